/*
 * Read-only hospital detail: id, image, name, opening hours as a start and end time plus a start
 * and end weekday, address, phone, introduction, a list of features and a collected flag. It is
 * Serializable, so a whole instance can travel in an Intent or Bundle. Every field is a String
 * except featureList, and none has a setter, so values come only from reflective parsing such as
 * MyGson.
 */
package com.bradedex.jinkehome.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 高端体检医院详情
 */
public class HosDetail implements Serializable {

    private String id;
    private String img;
    private String name;
    private String startTime;
    private String endTime;
    private String startWeek;
    private String endWeek;
    private String address;
    private String telNo;
    private String introduction;
    private List<String> featureList;
    private String isCollected;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartWeek() {
        return startWeek;
    }

    public String getEndWeek() {
        return endWeek;
    }

    public String getAddress() {
        return address;
    }

    public String getTelNo() {
        return telNo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<String> getFeatureList() {
        return featureList;
    }

    public String getIsCollected() {
        return isCollected;
    }
}
