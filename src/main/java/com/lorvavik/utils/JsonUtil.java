/*
 * Thin wrappers over the shared Gson instance from GsonUtil. fromObject converts an object to
 * another type by serializing it to JSON and parsing that back as the target type.
 */
package com.lorvavik.utils;

import java.lang.reflect.Type;

/**
 * Description : JsonUtil
 */

public class JsonUtil {



    /**
     * 把Java对象转换成json字符串
     */
    public static String toJson(Object type) {
        return GsonUtil.getGsonInstance().toJson(type);
    }

    /**
     * 把json字符串转换成对象
     */
    public static <T> T fromJson(String json, Type clazz) {
        return GsonUtil.getGsonInstance().fromJson(json, clazz);
    }

    /**
     * 把json对象转换成对象
     */
    public static <T> T fromObject(Object json, Type clazz) {
        String jsonString = toJson(json);
        return fromJson(jsonString, clazz);
    }


}
