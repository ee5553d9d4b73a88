/*
 * Reads single values or a flat key-to-string map from a JSON object string with org.json. It also
 * builds player parameter objects that hold url, position and looping, and optionally width,
 * height, a fixed x and y of 0, onTop and an ijkOption object. Each reader turns empty input or a
 * parse failure into a fixed default ("", false, 0, null or an empty map) instead of throwing, so
 * a missing key and invalid JSON look the same to callers. Each builder returns null if filling
 * its object throws.
 */
package com.torrono.tv.lib.utils.parse;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 解析json字符串
 *
 */
public class JsonUtil {

    /**
     * 从JSONObject中获取指定key的字符串
     *
     * @param jsonStr
     * @param key
     * @return
     */
    public static String getStringFromJsonObject(String jsonStr, String key) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the JSONObject
        // constructor.
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        } else {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // optString gives "" for an absent key and the text form of any other value, e.g.
                // the number 5 becomes "5".
                return json.optString(key);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * 从JSONObject中获取指定key的Boolean值
     *
     * @param jsonStr
     * @param key
     * @return
     */
    public static boolean getBooleanFromJsonObject(String jsonStr, String key) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        } else {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // optBoolean also accepts the strings "true" and "false" in any case; a missing
                // key or any other value gives false.
                return json.optBoolean(key);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * 从JSONObject中获取指定key的int
     *
     * @param jsonStr
     * @param key
     * @return
     */
    public static int getIntegerFromJsonObject(String jsonStr, String key) {
        if (TextUtils.isEmpty(jsonStr)) {
            return 0;
        } else {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // optInt coerces numbers and numeric strings and truncates decimals, e.g. 3.9
                // becomes 3; a missing or non-numeric value gives 0.
                return json.optInt(key);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * 从JSONObject中获取指定key的Object
     *
     * @param jsonStr
     * @param key
     * @return
     */
    public static Object getObjectFromJsonObject(String jsonStr, String key) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // The raw stored value is returned, such as a JSONObject, JSONArray, String,
                // Boolean or boxed number, or null when the key is absent.
                return json.opt(key);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 将json对象的所有键值解析为字符串Map
     *
     * @param jsonStr
     * @return
     */
    public static HashMap<String, String> parseMapFromJsonObject(String jsonStr) {
        // The map is created before the empty check, so every path returns a non-null, possibly
        // empty map.
        HashMap<String, String> map = new HashMap<String, String>(0);
        if (TextUtils.isEmpty(jsonStr)) {
            return map;
        } else {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Each top-level value is kept as its optString text, so a nested object or
                    // array becomes one entry holding its JSON text rather than further entries.
                    String value = obj.optString(key);
                    map.put(key, value);
                }
            } catch (Exception e) {
            }
            // A parse failure in the constructor leaves the map empty rather than null.
            return map;
        }
    }

    /**
     * 生成播放器参数json
     *
     * @param url
     * @param position
     * @return
     */
    public static JSONObject generatePlayerJson(String url, int position, boolean looping) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("url", url);
            json.put("position", position);
            json.put("looping", looping);
        } catch (Exception e) {
            // Any exception discards the half-built object and returns null, so callers should
            // check the result.
            json = null;
        }
        return json;
    }

    /**
     * 生成播放器参数json
     *
     * @param url
     * @param position
     * @return
     */
    public static JSONObject generatePlayerJson(String url, int position, boolean looping, JSONObject ijkOption) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("url", url);
            json.put("position", position);
            json.put("looping", looping);
            // JSONObject.put with a null value removes the key, so a null ijkOption yields the
            // same object as the three-field overload.
            json.put("ijkOption", ijkOption);
        } catch (Exception e) {
            json = null;
        }
        return json;
    }

    /**
     * 生成播放器参数json
     *
     * @param url
     * @param width
     * @param height
     * @param position
     * @param onTop
     * @return
     */
    public static JSONObject generatePlayerJson(String url, int width, int height, int position, boolean looping, boolean onTop) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("url", url);
            // x and y are always 0; only width and height come from the caller.
            json.put("x", 0);
            json.put("y", 0);
            json.put("width", width);
            json.put("height", height);
            json.put("position", position);
            json.put("looping", looping);
            json.put("onTop", onTop);
        } catch (Exception e) {
            json = null;
        }
        return json;
    }

    /**
     * 生成播放器参数json
     *
     * @param url
     * @param width
     * @param height
     * @param position
     * @param onTop
     * @return
     */
    public static JSONObject generatePlayerJson(String url, int width, int height, int position, boolean looping, boolean onTop, JSONObject ijkOption) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("url", url);
            json.put("x", 0);
            json.put("y", 0);
            json.put("width", width);
            json.put("height", height);
            json.put("position", position);
            json.put("looping", looping);
            json.put("onTop", onTop);
            // As in the shorter ijkOption overload, a null ijkOption leaves the key out of the
            // object.
            json.put("ijkOption", ijkOption);
        } catch (Exception e) {
            json = null;
        }
        return json;
    }
}
