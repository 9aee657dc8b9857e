/*
 * Gson-mapped response carrying one order's full record under msg: codes and states, prices,
 * contact and address details, the related item's id, name, images and price, and times for
 * ordering, payment and withdrawal. It uses the same 26 key names as OrderMessage but keeps them
 * as public fields.
 */
package com.bradedex.jinkehome.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeanOrderDetail implements Serializable {


    @SerializedName("msg")
    public MyMsg msg;
    @SerializedName("success")
    public boolean success;

    public class MyMsg implements Serializable {
        @SerializedName("orderCode")
        public String orderCode;
        @SerializedName("address")
        public String address;
        @SerializedName("totalPrice")
        public String totalPrice;
        @SerializedName("telNo")
        public String telNo;
        /**
         * num stays a String here; a value such as "2" needs Integer.parseInt before any
         * arithmetic.
         */
        @SerializedName("num")
        public String num;
        @SerializedName("state")
        public String state;
        @SerializedName("checkState")
        public String checkState;
        @SerializedName("recPrice")
        public String recPrice;
        @SerializedName("recImg")
        public String recImg;
        @SerializedName("reOrder")
        public String reOrder;
        @SerializedName("fromPage")
        public String fromPage;
        @SerializedName("id")
        public String id;
        @SerializedName("recName")
        public String recName;
        @SerializedName("contactPerson")
        public String contactPerson;
        @SerializedName("recId")
        public String recId;
        @SerializedName("withdrawReason")
        public String withdrawReason;
        /**
         * The only int in msg; OrderMessage holds userId as a String, so copying between them
         * needs String.valueOf or Integer.parseInt, and a missing key leaves 0 here.
         */
        @SerializedName("userId")
        public int userId;
        @SerializedName("withdrawEndTime")
        public String withdrawEndTime;
        @SerializedName("withdrawStartTime")
        public String withdrawStartTime;
        @SerializedName("orderTime")
        public String orderTime;
        @SerializedName("payTime")
        public String payTime;
        @SerializedName("contactTelNo")
        public String contactTelNo;
        /**
         * The order-code start and end dates are separate strings; any range check must parse
         * both.
         */
        @SerializedName("orderCodeEndDate")
        public String orderCodeEndDate;
        @SerializedName("orderCodeStartDate")
        public String orderCodeStartDate;
        @SerializedName("withdrawType")
        public String withdrawType;
        @SerializedName("recDetailImg")
        public String recDetailImg;
    }
}
