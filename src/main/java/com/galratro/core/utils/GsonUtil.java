/*
 * Parses JSON into a given class through one shared Gson instance that every call reuses.
 */
package com.galratro.core.utils;

import com.google.gson.Gson;

/**
 * json 解析
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** json 转对象，解析失败返回 null */
    public static <T> T getJsonObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("GsonUtil " + e);
            return null;
        }
    }
}
