// Stand-in for the app's back end: the base of one part's paths, kept in a file of its own.
package com.torrono.standin;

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

    abstract void routes();

    void open(String path, ApiStandIn.Handler handler) {
        server.open(path, handler);
    }

    void auth(String path, ApiStandIn.Handler handler) {
        server.auth(path, handler);
    }
}
