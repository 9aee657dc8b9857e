package com.bradedex.jinkehome.Bean;

import java.io.Serializable;

/**
 * A hospital of the green passway, a row of a hospital search, or one of a hospital's departments:
 * Gson fills the fields each reply holds.
 */
public class Department implements Serializable {

    private String hosId;
    private String hosName;
    private String headImg;
    private String img;
    private String city;
    private String area;
    private String departId;
    private String departName;

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getImg() {
        return img;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDepartId() {
        return departId;
    }

    public String getDepartName() {
        return departName;
    }
}
