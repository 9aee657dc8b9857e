/*
 * One favourites entry: the page it came from plus product id, name and image, all strings that
 * can only be read through getters.
 */
package com.bradedex.jinkehome.Bean;

/**
 * Description: 我的收藏的一项
 */
public class CollectModel {
    private String fromPage;
    private String productId;
    private String productName;
    private String productImg;

    public String getFromPage() {
        return fromPage;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImg() {
        return productImg;
    }
}
