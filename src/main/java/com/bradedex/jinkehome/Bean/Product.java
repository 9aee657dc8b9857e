/*
 * One store product, read-only: id, name, description, two prices (realPrice and storePrice),
 * sales and review counts, address, phone, two images, notice text and a collected flag.
 */
package com.bradedex.jinkehome.Bean;

/**
 * Description: 竹隐养生馆商品
 */
public class Product {
    private String id;
    private String name;
    private String itemDesc;
    /**
     * Prices and counts are all Strings, so sorting or arithmetic on them needs parsing, which
     * fails on empty or non-numeric text.
     */
    private String realPrice;
    private String storePrice;
    private String sellCount;
    private String address;
    private String telNo;
    private String evalCount;
    private String img;
    private String headImg;
    private String noticeItems;
    private String isCollected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getStorePrice() {
        return storePrice;
    }

    public String getSellCount() {
        return sellCount;
    }

    public String getAddress() {
        return address;
    }

    public String getTelNo() {
        return telNo;
    }

    public String getEvalCount() {
        return evalCount;
    }

    public String getImg() {
        return img;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNoticeItems() {
        return noticeItems;
    }

    public String getIsCollected() {
        return isCollected;
    }
}
