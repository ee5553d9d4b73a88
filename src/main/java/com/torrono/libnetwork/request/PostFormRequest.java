/*
 * Builds a POST with a url-encoded form body made from params, with each value turned into text by
 * String.valueOf; object, JSON and file parameters are not used here.
 */
package com.torrono.libnetwork.request;

import java.util.Map;

import okhttp3.FormBody;

public class PostFormRequest<T> extends Request<T, PostFormRequest> {
    public PostFormRequest(String url, long tag) {
        super(url, tag);
    }

    @Override
    protected okhttp3.Request generateRequest(okhttp3.Request.Builder builder) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(),
                    String.valueOf(entry.getValue()));
        }
        return builder.url(url)
                .post(bodyBuilder.build())
                .build();
    }
}
