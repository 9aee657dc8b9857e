/*
 * Serializable holder for one package offering: ids for package, product and hospital, names, two
 * image fields, original and real prices, a discount flag and a sort position, all private Strings
 * with pass-through accessors. headImg is declared last, after its accessors.
 */
package com.bradedex.jinkehome.Bean;

import java.io.Serializable;

public class PhysicalProduct implements Serializable {

    private String packageName;
    /**
     * A String, not a boolean, so checks must compare text rather than test a flag.
     */
    private String isDiscount;
    private String img;
    private String packageId;
    /**
     * origPrice and realPrice are both text; for "200" and "150", parsing then subtracting gives a
     * difference of 50.
     */
    private String origPrice;
    /**
     * sortNo is a String, so sorting on it as text puts "10" before "9"; parse to int for numeric
     * order.
     */
    private String sortNo;
    private String hosId;
    private String realPrice;
    private String hosName;
    private String productId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    private String headImg;
}
