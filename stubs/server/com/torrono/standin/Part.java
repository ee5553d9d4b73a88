// Stand-in for the app's back end: the base of one part's paths, kept in a file of its own.
package com.torrono.standin;

import com.google.gson.Gson;

import java.util.List;

/**
 * Paths of one part of the app (e.g. the camera features, messages) that the stand-in answers.
 * A part registers its handlers in {@link #routes()}, called from ApiStandIn.routes(), with
 * {@link #open} (no token) or {@link #auth}; it keeps its data in the store, read and written under
 * the store's lock as every handler runs.
 */
abstract class Part {

    final ApiStandIn server;
    final Store store;

    Part(ApiStandIn server) {
        this.server = server;
        this.store = server.store();
    }

    private static final Gson GSON = new Gson();

    abstract void routes();

    /**
     * {dataList, total} of page pageNumber (from 1) of pageSize items (10 when not sent).
     */
    static Object page(Call call, List<?> list) {
        int size = call.str("pageSize") == null ? 10 : Integer.parseInt(call.str("pageSize"));
        int number = call.str("pageNumber") == null ? 1 : Integer.parseInt(call.str("pageNumber"));
        int from = Math.min(list.size(), Math.max(0, (number - 1) * size));
        return ApiStandIn.obj("dataList", GSON.toJsonTree(list.subList(from, Math.min(list.size(), from + size))),
                "total", list.size());
    }

    void open(String path, ApiStandIn.Handler handler) {
        server.open(path, handler);
    }

    void auth(String path, ApiStandIn.Handler handler) {
        server.auth(path, handler);
    }
}
