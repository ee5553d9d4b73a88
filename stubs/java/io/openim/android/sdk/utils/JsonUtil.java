// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): JSON helper.
package io.openim.android.sdk.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T toObj(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toString(Object object) {
        return GSON.toJson(object);
    }
}
