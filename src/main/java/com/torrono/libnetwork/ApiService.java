/*
 * Builds POST, form and file-upload requests against a base URL, registers each under a fresh
 * numeric tag in a shared map, and holds the one OkHttpClient, converter and login token that all
 * requests use. init must run first, because createUrl reads the URL provider, updateToken writes
 * to the preferences, and the client is created there. A request stays in the map until its tag is
 * cancelled or removed.
 */
package com.torrono.libnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torrono.libnetwork.convert.Converter;
import com.torrono.libnetwork.convert.GsonConverter;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.libnetwork.request.PostFormRequest;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.libnetwork.request.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Entry point of the network layer: builds requests for a path under the base URL, keeps them by
 * tag so they can be cancelled, and holds the login token, which goes out as the X-Api-Token
 * header on every call and is kept across restarts.
 */
public class ApiService {

    /**
     * Gives the base URL; it is asked again for each request, so a changed address takes effect
     * at once.
     */
    public interface BaseUrlProvider {
        String getBaseUrl();
    }

    public static final String TOKEN_HEADER = "X-Api-Token";
    private static final String SP_NAME = "KHX";
    private static final String SP_KEY_TOKEN = "apiToken";

    /**
     * Tags start at 1 and rise by one per request, so no two requests in a process share a tag.
     */
    private static final AtomicLong sTagCreator = new AtomicLong();
    /**
     * Shared by every caller; the concurrent map lets registering, cancelling and removing happen
     * on different threads.
     */
    private static final Map<Long, Request> sRequests = new ConcurrentHashMap<>();
    private static final Converter sConverter = new GsonConverter();
    private static OkHttpClient sOkHttpClient;
    private static BaseUrlProvider sBaseUrlProvider;
    private static SharedPreferences sPreferences;
    private static String sToken;

    public static void init(Context context, BaseUrlProvider baseUrlProvider) {
        sBaseUrlProvider = baseUrlProvider;
        sPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The saved token is loaded here so a login survives a restart; it is "" when none was
        // saved.
        sToken = sPreferences.getString(SP_KEY_TOKEN, "");
        sOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    okhttp3.Request request = chain.request();
                    // The token is read anew for each call, so updateToken and clearToken affect
                    // every request sent after them, and an empty token sends no header.
                    String token = getToken();
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header(TOKEN_HEADER, token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }

    public static <T> PostRequest<T> post(String path) {
        // The tag is registered before the request is returned, so the caller can cancel it at
        // once through cancelRequestByTag.
        long tag = sTagCreator.incrementAndGet();
        PostRequest<T> request = new PostRequest<>(createUrl(path), tag);
        sRequests.put(tag, request);
        return request;
    }

    public static <T> PostFormRequest<T> postForm(String path) {
        long tag = sTagCreator.incrementAndGet();
        PostFormRequest<T> request = new PostFormRequest<>(createUrl(path), tag);
        sRequests.put(tag, request);
        return request;
    }

    public static <T> FileUploadRequest<T> fileUpload(String path) {
        long tag = sTagCreator.incrementAndGet();
        FileUploadRequest<T> request = new FileUploadRequest<>(createUrl(path), tag);
        sRequests.put(tag, request);
        return request;
    }

    /**
     * Paths are relative to the base URL; a leading "/" names the same path.
     */
    private static String createUrl(String path) {
        String baseUrl = sBaseUrlProvider.getBaseUrl();
        if (path.startsWith("/") && baseUrl.endsWith("/")) {
            path = path.substring(1);
        }
        return baseUrl + path;
    }

    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }

    public static Converter getConverter() {
        return sConverter;
    }

    public static String getToken() {
        return sToken;
    }

    public static void updateToken(String token) {
        // The in-memory token changes at once, while apply() writes the preference in the
        // background.
        sToken = token;
        sPreferences.edit().putString(SP_KEY_TOKEN, token).apply();
    }

    public static void clearToken() {
        updateToken("");
    }

    public static void cancelRequestByTag(Long tag) {
        // Removing before cancelling means a second cancel of the same tag finds nothing and does
        // nothing.
        Request request = sRequests.remove(tag);
        if (request != null) {
            request.cancel();
        }
    }

    public static void removeRequestByTag(long tag) {
        // Forgets the request without cancelling it.
        sRequests.remove(tag);
    }
}
