/*
 * Plain serializable holder for one order with 26 private String fields, each behind a getter and
 * setter that store and return values unchanged. The field names match the keys of
 * BeanOrderDetail's msg one for one, but userId here is a String where that class has an int.
 * Sixteen fields are declared at the top and ten more at the bottom after the accessors. Nothing
 * is validated, so null and empty values pass straight through.
 */
package com.bradedex.jinkehome.Bean;

import java.io.Serializable;

public class OrderMessage implements Serializable {
    private String recDetailImg;
    private String orderCode;
    private String recPrice;
    /**
     * Compared as text; matching a state code needs equals() since the field is a String.
     */
    private String state;//订单状态
    private String payTime;
    private String id;
    private String contactTelNo;
    /**
     * A String here; converting from BeanOrderDetail's int userId needs String.valueOf, e.g. 1024
     * becomes "1024".
     */
    private String userId;
    /**
     * withdrawStartTime and withdrawEndTime sit in different field groups; both are raw strings,
     * so any window check must parse them.
     */
    private String withdrawStartTime;
    private String telNo;
    /**
     * Held as text like every field; no conversion to boolean happens here.
     */
    private String reOrder;
    /**
     * checkState is a separate string from state; nothing here ties their values together.
     */
    private String checkState;
    /**
     * Prices such as totalPrice and recPrice are text and need parsing, e.g. "59.90" via new
     * BigDecimal, before comparison or sums.
     */
    private String totalPrice;
    private String orderTime;
    private String recId;
    private String withdrawType;

    /**
     * Getters return the stored reference, so a field never set comes back as null.
     */
    public String getRecDetailImg() {
        return recDetailImg;
    }

    public void setRecDetailImg(String recDetailImg) {
        this.recDetailImg = recDetailImg;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRecPrice() {
        return recPrice;
    }

    public void setRecPrice(String recPrice) {
        this.recPrice = recPrice;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactTelNo() {
        return contactTelNo;
    }

    public void setContactTelNo(String contactTelNo) {
        this.contactTelNo = contactTelNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWithdrawStartTime() {
        return withdrawStartTime;
    }

    public void setWithdrawStartTime(String withdrawStartTime) {
        this.withdrawStartTime = withdrawStartTime;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getReOrder() {
        return reOrder;
    }

    public void setReOrder(String reOrder) {
        this.reOrder = reOrder;
    }

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
    }

    /**
     * Accessors from here down use fields declared at the bottom of the class; Java lets methods
     * reference fields regardless of declaration order.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getWithdrawReason() {
        return withdrawReason;
    }

    public void setWithdrawReason(String withdrawReason) {
        this.withdrawReason = withdrawReason;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getOrderCodeEndDate() {
        return orderCodeEndDate;
    }

    public void setOrderCodeEndDate(String orderCodeEndDate) {
        this.orderCodeEndDate = orderCodeEndDate;
    }

    public String getWithdrawEndTime() {
        return withdrawEndTime;
    }

    public void setWithdrawEndTime(String withdrawEndTime) {
        this.withdrawEndTime = withdrawEndTime;
    }

    public String getRecImg() {
        return recImg;
    }

    public void setRecImg(String recImg) {
        this.recImg = recImg;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getOrderCodeStartDate() {
        return orderCodeStartDate;
    }

    public void setOrderCodeStartDate(String orderCodeStartDate) {
        this.orderCodeStartDate = orderCodeStartDate;
    }

    /**
     * Second field group, declared after the accessors; adding a field means writing its getter
     * and setter by hand as the others do.
     */
    private String num;
    private String withdrawReason;
    private String address;
    private String fromPage;
    private String orderCodeEndDate;
    private String withdrawEndTime;
    private String recImg;
    private String contactPerson;
    private String recName;
    /**
     * Pairs with orderCodeEndDate declared earlier in this group; both stay unparsed strings.
     */
    private String orderCodeStartDate;

}
