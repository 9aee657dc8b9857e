package com.bradedex.jinkehome.Bean;

/**
 * A labelled item of the higher-health channel: a hot word, an article or a category.
 */
public class Tag {

    private String itemName;
    private String itemId;

    public String getItemName() {
        return itemName;
    }

    public String getItemId() {
        return itemId;
    }
}
