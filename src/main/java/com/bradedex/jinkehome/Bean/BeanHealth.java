/*
 * Gson-mapped response whose msg carries two lists: ads, image entries tied to a food id, name and
 * type, and rows, paged items with a name, image, summary and source type. page and totalNo arrive
 * as strings, so paging arithmetic needs parsing first.
 */
package com.bradedex.jinkehome.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanHealth implements Serializable {


    @SerializedName("msg")
    public MyMsg msg;
    @SerializedName("success")
    public boolean success;

    public class MyMsg implements Serializable {
        /**
         * Parsed independently of rows; an absent ads key leaves this null without affecting rows.
         */
        @SerializedName("ads")
        public ArrayList<MyAds> ads;
        @SerializedName("page")
        public String page;
        @SerializedName("rows")
        public ArrayList<MyRow> rows;
        @SerializedName("totalNo")
        public String totalNo;

        public class MyAds implements Serializable {
            @SerializedName("foodId")
            public String foodId;
            @SerializedName("foodName")
            public String foodName;
            @SerializedName("id")
            public String id;
            @SerializedName("img")
            public String img;
            @SerializedName("typeId")
            public String typeId;

        }

        /**
         * Same five keys and types as the row class in BeanHealthNoTop.
         */
        public class MyRow implements Serializable {
            @SerializedName("name")
            public String name;
            @SerializedName("img")
            public String img;
            @SerializedName("fromType")
            public String fromType;
            @SerializedName("id")
            public String id;
            @SerializedName("abstractDesc")
            public String abstractDesc;

        }
    }
}
