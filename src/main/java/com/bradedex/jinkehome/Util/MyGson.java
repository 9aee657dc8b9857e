package com.bradedex.jinkehome.Util;

import com.google.gson.Gson;

/**
 * Description: json转实体类
 */
public class MyGson {
    public static Object jsonToBean(String json, Class<?> cls) {
        return new Gson().fromJson(json, cls);
    }
}
