/*
 * Shares one Gson instance: callers deserialize JSON into a given reflective Type, serialize any
 * object, or fetch the instance for other Gson calls.
 */
package com.torrono.tv.lib.utils.parse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {

    private static Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * 使用Gson反序列化
     *
     * @param json    json字符串
     * @param classOf 反序列化的类型
     */
    public static <T> T fromJson(String json, Type classOf) throws JsonSyntaxException {
        // A null string returns null before Gson is called, while malformed JSON still throws
        // JsonSyntaxException to the caller.
        if (null == json) {
            return null;
        }
        return gson.fromJson(json, classOf);
    }

    /**
     * 使用Gson序列化
     */
    public static String toJson(Object changeto) {
        return gson.toJson(changeto);
    }

    /**
     * 获取Gson对象
     */
    public static Gson getGsonInstance() {
        return gson;
    }
}
