package com.torrono.libnetwork.request;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST with a JSON body. An array param replaces the whole body; otherwise the entity (or the
 * JSONObject) is the base object and every param is put on top of it.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PostRequest(String url, long tag) {
        super(url, tag);
    }

    @Override
    protected okhttp3.Request generateRequest(okhttp3.Request.Builder builder) {
        String body;
        if (arrayJsonParam != null) {
            body = arrayJsonParam;
        } else {
            try {
                JSONObject json;
                if (objectParam != null) {
                    json = new JSONObject(new Gson().toJson(objectParam));
                } else if (jsonObjectParam != null) {
                    json = new JSONObject(jsonObjectParam.toString());
                } else {
                    json = new JSONObject();
                }
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                body = json.toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return builder.url(url)
                .post(RequestBody.create(body, JSON))
                .build();
    }
}
