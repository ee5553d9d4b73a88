package com.torrono.libnetwork.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlCreator {

    /**
     * Appends each param to the url's query, encoded, after any query the url already has.
     */
    public static String createUrlFromParams(String url, HashMap<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
