/*
 * Data holder pairing a success flag with a nested message that carries one order's code, state,
 * total price, withdrawal type and end time, plus two process entries, each with its own date.
 * Both levels expose public fields alongside getters and setters, so direct field access and the
 * accessors read and write the same storage. Every message value is a String, so prices and dates
 * must be parsed by whoever uses them.
 */
package com.bradedex.jinkehome.Bean;

import java.io.Serializable;

public class BeanApplyReFundSuccess implements Serializable {
    /**
     * Stays false unless set, so an unfilled instance reads as not successful.
     */
    public boolean success;
    public MyMsg msg;

    public MyMsg getMsg() {
        return msg;
    }

    public void setMsg(MyMsg msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }




    /**
     * Non-static inner class: each MyMsg keeps a hidden reference to its enclosing object, and
     * Java serialization writes that object along with it.
     */
    public class MyMsg implements Serializable {
        public String withdrawEndTime;
        public String process2Date;
        public String process1;
        public String orderCode;
        public String process2;
        public String fromPage;
        public String state;
        public String id;
        public String totalPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWithdrawType() {
            return withdrawType;
        }

        public void setWithdrawType(String withdrawType) {
            this.withdrawType = withdrawType;
        }

        /**
         * Declared between accessors rather than with the other fields; Java lets the getter above
         * use it regardless of position.
         */
        public String withdrawType;

        public String getProcess2Date() {
            return process2Date;
        }

        public void setProcess2Date(String process2Date) {
            this.process2Date = process2Date;
        }

        /**
         * Pairs with process1 as process2Date pairs with process2, so each step's value and date
         * are held in separate strings.
         */
        public String process1Date;

        public String getProcess1() {
            return process1;
        }

        public void setProcess1(String process1) {
            this.process1 = process1;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getProcess2() {
            return process2;
        }

        public void setProcess2(String process2) {
            this.process2 = process2;
        }

        public String getFromPage() {
            return fromPage;
        }

        public void setFromPage(String fromPage) {
            this.fromPage = fromPage;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getProcess1Date() {
            return process1Date;
        }

        public void setProcess1Date(String process1Date) {
            this.process1Date = process1Date;
        }

        public String getWithdrawEndTime() {
            return withdrawEndTime;
        }

        public void setWithdrawEndTime(String withdrawEndTime) {
            this.withdrawEndTime = withdrawEndTime;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }
    }



}
