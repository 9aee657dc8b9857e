/*
 * Serializable holder for one package's detail view: product and hospital ids, names, address and
 * phone, main and detail images, a process description, purchase notice, start and end times,
 * prices, review count and score, and a collected flag. Every field is a private String with a
 * getter and setter that pass values through unchanged. Fields are spread in three groups between
 * the accessors, which Java permits.
 */
package com.bradedex.jinkehome.Bean;

import java.io.Serializable;

public class PhysicalTestDetail implements Serializable {
    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Named proId here while PhysicalProduct uses productId, so moving data between the two needs
     * an explicit copy.
     */
    private String proId;
    private String img;

    public String getDetailImg() {
        return detailImg;
    }

    public void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    public String getDetailProcess() {
        return detailProcess;
    }

    public void setDetailProcess(String detailProcess) {
        this.detailProcess = detailProcess;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBuyNotice() {
        return buyNotice;
    }

    public void setBuyNotice(String buyNotice) {
        this.buyNotice = buyNotice;
    }

    public String getEvalCount() {
        return evalCount;
    }

    public void setEvalCount(String evalCount) {
        this.evalCount = evalCount;
    }

    public String getEvalScore() {
        return evalScore;
    }

    public void setEvalScore(String evalScore) {
        this.evalScore = evalScore;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String detailImg;
    private String detailProcess;
    private String hosId;
    private String origPrice;
    /**
     * endTime and startTime are separate unparsed strings; comparing them as text orders correctly
     * only if both share one fixed-width format.
     */
    private String endTime;
    private String hosName;
    private String startTime;
    private String address;
    private String buyNotice;
    /**
     * evalCount and evalScore are text; for "12" and "4.5", Integer.parseInt and
     * Double.parseDouble give 12 and 4.5 before any arithmetic.
     */
    private String evalCount;
    private String evalScore;
    private String telNo;
    /**
     * realPrice pairs with origPrice above; both need parsing, e.g. "99" and "129" differ by 30.
     */
    private String realPrice;
    private String packageName;

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * A String rather than a boolean, like the isCollected field in BeanOverseaResource's rows.
     */
    private String isCollected;


}
