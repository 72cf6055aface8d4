// Part of the stand-in backend (stubs/server): the HTTP server on 127.0.0.1 that answers the app's ILocalService.
package com.prisaren.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static HttpServer server;
    private static ExecutorService pool;
    private static State state;

    private StubServer() {
    }

    /** Starts on 127.0.0.1:port with fresh state. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("stub server already running");
        State st = new State(State.loadSeed());
        Router r = new Router();
        AuthApi.register(r);
        UserApi.register(r);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", ex -> serve(ex, r, st));
        pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        s.start();
        server = s;
        state = st;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        state = null;
    }

    /** The live SMS code last sent to phone, or null. */
    public static synchronized String lastCode(String phone) {
        if (state == null) return null;
        synchronized (state) {
            return state.lastCode(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        start(8866);
        System.out.println("[stub-server] listening on http://127.0.0.1:8866/");
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex, Router r, State st) throws IOException {
        try {
            Router.Api api = r.find(ex.getRequestMethod(), ex.getRequestURI().getPath());
            if (api == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Req q = new Req(ex, st);
                Object data;
                synchronized (st) {
                    data = api.handle(q);
                }
                env.put("errorCode", 0);
                env.put("errorMsg", "");
                env.put("data", data);
            } catch (Router.Fail f) {
                env.put("errorCode", f.code);
                env.put("errorMsg", f.getMessage());
                env.put("data", null);
            }
            byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }
}
