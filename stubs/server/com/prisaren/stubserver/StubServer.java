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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static HttpServer server;
    private static ExecutorService pool;
    private static State state;
    /** "path errorCode" of each call answered since start, oldest first. */
    private static final List<String> SERVED = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StubServer() {
    }

    /** Starts on 127.0.0.1:port with fresh state. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("stub server already running");
        State st = new State(State.loadSeed());
        Router r = new Router();
        AuthApi.register(r);
        UserApi.register(r);
        AccountApi.register(r);
        FamilyApi.register(r);
        OssApi.register(r);
        PhotoApi.register(r);
        BoxApi.register(r);
        MainApi.register(r);
        BillingApi.register(r);
        HomeApi.register(r);
        CourseApi.register(r);
        ChatApi.register(r);
        GrowApi.register(r);
        EyeApi.register(r);
        AlbumApi.register(r);
        BookApi.register(r);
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
        SERVED.clear();
        for (State.Box b : st.boxes.values()) if (b.device != null) b.device.setOnline(b.device.online);
    }

    public static synchronized void stop() {
        if (server == null) return;
        for (State.Box b : state.boxes.values()) io.rong.imlib.RongIMClient.unregisterDevice(String.valueOf(b.boxNum));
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

    /** A fresh session for phone (the user is created if new), as a login would give. */
    public static String token(String phone) {
        return edit(st -> st.newSession(user(st, phone)));
    }

    /** Binds boxNum for phone as join_family does from the user's current family; returns the family id. */
    public static int bindBox(String phone, int boxNum) {
        return edit(st -> {
            State.User u = user(st, phone);
            return FamilyApi.join(st, u, boxNum, u.familyId).familyId;
        });
    }

    /** Sets phone's role (1-based index into seed.json "roles") in its current family. */
    public static void setRole(String phone, int roleId) {
        edit(st -> current(st, phone).roleId = roleId);
    }

    /** Gives phone's current family a new baby (sex 1 boy / 2 girl, birthday yyyy-MM-dd); returns its uid. */
    public static int addBaby(String phone, String name, int sex, String birthday) {
        return edit(st -> {
            State.Baby b = new State.Baby();
            b.uid = st.nextId();
            b.familyId = current(st, phone).familyId;
            st.babies.removeIf(x -> x.familyId == b.familyId);
            b.name = name;
            b.sex = sex;
            b.birthday = birthday;
            b.img = "";
            st.babies.add(b);
            return b.uid;
        });
    }

    /** Changes a bound box's stored version (e.g. below seed.json "minBoxVersion" to make it too old). */
    public static void setBoxVersion(int boxNum, String version) {
        edit(st -> st.boxes.get(boxNum).version = version);
    }

    /** What a login of phone would reply (family, role, box, baby ...) without a new session; null if no such user. */
    public static Map<String, Object> account(String phone) {
        return edit(st -> st.users.containsKey(phone) ? AuthApi.loginInfo(st, st.users.get(phone), false, null) : null);
    }

    /** The face code saved for phone in its current family (updateinfo), or for that family's baby (savebaby). */
    public static String featureCode(String phone, boolean baby) {
        return edit(st -> baby ? st.babyOf(current(st, phone).familyId).featureCode : current(st, phone).featureCode);
    }

    /** What sendfile recorded for the family, oldest first: {id, boxId, userId, type, url, content, comment}. */
    public static List<Map<String, Object>> sentFiles(int familyId) {
        return edit(st -> PhotoApi.sentFiles(st, familyId));
    }

    /** What the box stand-in of boxNum got, oldest first: {event_name, box_id, family_id, user_id, data}. */
    public static List<String> boxReceived(int boxNum) {
        return edit(st -> {
            List<String> l = new java.util.ArrayList<>();
            for (com.google.gson.JsonObject o : st.boxes.get(boxNum).device.received) l.add(o.toString());
            return l;
        });
    }

    /** The box stand-in's state code now (1000 idle, 2 offline, 2201 video, 2203 course, 29xx guidance ...). */
    public static int boxState(int boxNum) {
        return edit(st -> st.boxes.get(boxNum).device.state);
    }

    /** Sets the app version the backend offers and the lowest one it still lets run (below it the upgrade is forced). */
    public static void setAppVersion(String latest, String min) {
        edit(st -> {
            st.appVersion = latest;
            st.minAppVersion = min;
            return null;
        });
    }

    /** The analytics records uploaded so far, as JSON text. */
    public static String buriedPoints() {
        return edit(st -> st.buriedPoints.toString());
    }

    /** "path errorCode" of each call answered since start, oldest first (path without its leading slash). */
    public static List<String> served() {
        return new java.util.ArrayList<>(SERVED);
    }

    /** Switches a bound box on or off: an offline box is unreachable over IM and reports state 2. */
    public static void setBoxOnline(int boxNum, boolean online) {
        BoxDevice d = edit(st -> st.boxes.get(boxNum).device);
        d.setOnline(online);
    }

    /** On the TV: the box is unbound from its family; the members working with it get 605 from the box. */
    public static void unbindOnBox(int boxNum) {
        edit(st -> {
            st.boxes.get(boxNum).device.unbindHere();
            return null;
        });
    }

    /** On the TV: phone's user is removed from the box's family; the phone gets 606 from the box. */
    public static void removeOnBox(int boxNum, String phone) {
        edit(st -> {
            State.Box b = st.boxes.get(boxNum);
            b.device.removeHere(st.member(b.familyId, user(st, phone).id));
            return null;
        });
    }

    /** The box video-calls the phone; false when the phone is offline or in a call. */
    public static boolean boxCalls(int boxNum) {
        return edit(st -> st.boxes.get(boxNum).device).callPhone();
    }

    private static State.User user(State st, String phone) {
        State.User u = st.users.get(phone);
        return u != null ? u : st.createUser(phone);
    }

    private static State.Member current(State st, String phone) {
        State.User u = user(st, phone);
        State.Member m = st.member(u.familyId, u.id);
        if (m == null) throw new IllegalStateException(phone + " has no current family");
        return m;
    }

    /** The running state, for tests in this package alone. */
    static synchronized State state() {
        return state;
    }

    private static synchronized <T> T edit(Function<State, T> f) {
        if (state == null) throw new IllegalStateException("stub server not running");
        synchronized (state) {
            return f.apply(state);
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
                if (!UserApi.rolePicture(ex, st) && !FilesApi.apk(ex, st) && !FilesApi.pdf(ex, st) && !FilesApi.audio(ex, st) && !FilesApi.page(ex, st) && !FilesApi.picture(ex, st) && !OssApi.serve(ex, st)) ex.sendResponseHeaders(404, -1);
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
            SERVED.add(ex.getRequestURI().getPath().replaceAll("^/+", "") + " " + env.get("errorCode"));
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
