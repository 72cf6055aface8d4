// Part of the stand-in backend (stubs/server): maps "METHOD path" to the handler of an area class.
package com.prisaren.stubserver;

import java.util.HashMap;
import java.util.Map;

final class Router {
    interface Api {
        Object handle(Req q);
    }

    /** A reply with a non-zero errorCode; thrown by handlers and by Req's parameter checks. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private final Map<String, Api> routes = new HashMap<>();

    void on(String method, String path, Api api) {
        routes.put(method + " " + strip(path), api);
    }

    Api find(String method, String path) {
        return routes.get(method + " " + strip(path));
    }

    private static String strip(String path) {
        return path.replaceAll("^/+|/+$", "");
    }
}
