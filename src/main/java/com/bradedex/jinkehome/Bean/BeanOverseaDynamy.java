/*
 * Gson-mapped paged list response whose rows each give an id, name, image, source and date, all as
 * strings. page and totalNo are strings too, so a next-page check needs both parsed.
 */
package com.bradedex.jinkehome.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanOverseaDynamy implements Serializable {

    @SerializedName("msg")
    public MyMsg msg;
    @SerializedName("success")
    public boolean success;

    public class MyMsg implements Serializable {
        @SerializedName("totalNo")
        public String totalNo;
        @SerializedName("page")
        public String page;
        @SerializedName("rows")
        public ArrayList<MyRow> rows;

        public class MyRow implements Serializable {
            /**
             * Date arrives as raw text; sorting rows by it compares strings unless it is parsed
             * first.
             */
            @SerializedName("date")
            public String date;
            @SerializedName("name")
            public String name;
            @SerializedName("fromSources")
            public String fromSources;
            @SerializedName("img")
            public String img;
            @SerializedName("id")
            public String id;
        }
    }
}
