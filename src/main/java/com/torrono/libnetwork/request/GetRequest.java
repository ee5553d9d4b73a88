/*
 * Builds a GET whose query string UrlCreator makes from params; an entity or JSONObject parameter
 * makes building the call throw a RuntimeException.
 */
package com.torrono.libnetwork.request;

import com.torrono.libnetwork.util.UrlCreator;

public class GetRequest<T> extends Request<T, GetRequest> {

    public GetRequest(String url, long tag) {
        super(url, tag);
    }

    @Override
    protected okhttp3.Request generateRequest(okhttp3.Request.Builder builder) {
        if (objectParam != null || jsonObjectParam != null) {
            throw new RuntimeException("Get 请求不支持实体类参数");
        }
        String newUrl = UrlCreator.createUrlFromParams(url, params);
        return builder.get()
                .url(newUrl)
                .build();
    }
}
