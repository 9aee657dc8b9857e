/*
 * Mutable record of a user or a saved contact: user and contact ids, nickname, phone, gender, ID
 * card number, address and photo, all strings with a getter and setter each. It is Serializable,
 * so a whole Person can travel in an Intent or Bundle. Every setter stores its argument as given,
 * null included, with no format check on phone or ID card. The same kinds of data also have
 * SharedPreferences keys in MyContants.
 */
package com.bradedex.jinkehome.Bean;

import java.io.Serializable;

/**
 * Description: 用户及常用联系人信息
 */
public class Person implements Serializable {
    private String userId;
    private String contactId;
    private String nickName;
    private String telNumber;
    private String gender;
    private String idCard;
    private String address;
    private String userPhoto;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
