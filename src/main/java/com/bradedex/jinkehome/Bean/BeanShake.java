/*
 * Gson-mapped response whose msg carries only an id and a name, both strings, beside the success
 * flag.
 */
package com.bradedex.jinkehome.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeanShake implements Serializable {

    @SerializedName("msg")
    public MyMsg msg;
    @SerializedName("success")
    public boolean success;

    public class MyMsg implements Serializable {

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }
}
