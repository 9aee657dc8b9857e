/*
 * Parses JSON into a new instance of cls; malformed JSON throws JsonSyntaxException.
 */
package com.bradedex.jinkehome.Util;

import com.google.gson.Gson;

/**
 * Description: json转实体类
 */
public class MyGson {
    public static <T> T jsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
