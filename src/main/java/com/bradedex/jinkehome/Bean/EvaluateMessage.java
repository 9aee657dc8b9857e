/*
 * One product review as read-only strings: time, text, reviewer name and photo, score and an
 * image. The score is a String, so comparing or averaging scores needs parsing first.
 */
package com.bradedex.jinkehome.Bean;

/**
 * Description: 商品评价
 */
public class EvaluateMessage {
    private String evalTime;
    private String evalDesc;
    private String userName;
    private String evalScore;
    private String img;
    private String userPhoto;

    public String getEvalTime() {
        return evalTime;
    }

    public String getEvalDesc() {
        return evalDesc;
    }

    public String getUserName() {
        return userName;
    }

    public String getEvalScore() {
        return evalScore;
    }

    public String getImg() {
        return img;
    }

    public String getUserPhoto() {
        return userPhoto;
    }
}
