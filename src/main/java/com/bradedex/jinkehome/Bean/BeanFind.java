/*
 * Gson-mapped response holding a success flag and a msg with paging counters and a list of product
 * rows. Each @SerializedName repeats its field name, so a Java field can be renamed without
 * changing the JSON key it reads.
 */
package com.bradedex.jinkehome.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanFind implements Serializable {


    @SerializedName("msg")
    public MyMsg msg;
    @SerializedName("success")
    public boolean success;


    public class MyMsg implements Serializable {
        @SerializedName("totalNo")
        public String totalNo;
        @SerializedName("page")
        public String page;
        /**
         * Null when the JSON has no rows key; for {"rows":[{"id":7}]}, rows.get(0).id is 7 and the
         * other row fields stay null or 0.
         */
        @SerializedName("rows")
        public ArrayList<MyRow> rows;


        public class MyRow implements Serializable {
            @SerializedName("productType")
            public String productType;
            @SerializedName("productImg")
            public String productImg;
            @SerializedName("fromPage")
            public String fromPage;
            @SerializedName("productName")
            public String productName;
            @SerializedName("productShop")
            public String productShop;
            @SerializedName("id")
            public int id;
            @SerializedName("sortNo")
            public int sortNo;
            @SerializedName("productId")
            public int productId;
            @SerializedName("productDescription")
            public String productDescription;


        }
    }
}
