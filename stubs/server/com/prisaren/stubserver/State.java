// Part of the stand-in backend (stubs/server): the in-memory state every endpoint reads and changes.
package com.prisaren.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class State {
    static final class User {
        int id, familyId;
        String phone, nickname = "", headImg = "", wxOpenId, wxUnionId, wxNick, rongToken;
    }

    static final class Family {
        int id, adminId, boxNum;
        String name;
    }

    static final class Box {
        int boxNum, familyId;
        String name;
    }

    static final class Member {
        int familyId, userId, roleId;
        boolean admin;
    }

    static final class Baby {
        int uid, familyId, sex;
        String name, birthday, img;
    }

    private static final long CODE_TTL = 5 * 60 * 1000L;
    private final SecureRandom rnd = new SecureRandom();
    private int seq = 10000;
    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    final Map<Integer, Family> families = new LinkedHashMap<>();
    final Map<Integer, Box> boxes = new LinkedHashMap<>();
    final List<Member> members = new ArrayList<>();
    final List<Baby> babies = new ArrayList<>();

    State(JsonObject seed) {
        this.seed = seed;
    }

    static JsonObject loadSeed() throws IOException {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("com/prisaren/stubserver/seed.json is not on the class path");
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String s : new String[]{"courses", "books", "functions", "banners"}) {
                if (!o.has(s) || !o.get(s).isJsonArray()) throw new IOException("seed.json lacks the array " + s);
            }
            return o;
        }
    }

    int nextId() {
        return ++seq;
    }

    User createUser(String phone) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.rongToken = "rong-" + u.id + "-" + UUID.randomUUID().toString().replace("-", "");
        users.put(phone, u);
        return u;
    }

    User userById(int id) {
        for (User u : users.values()) if (u.id == id) return u;
        return null;
    }

    User userByWx(String id) {
        for (User u : users.values()) if (id.equals(u.wxUnionId) || id.equals(u.wxOpenId)) return u;
        return null;
    }

    /** One session per user: a new login drops the user's earlier token. */
    String newSession(User u) {
        sessions.values().removeIf(x -> x == u);
        String t = UUID.randomUUID().toString().replace("-", "");
        sessions.put(t, u);
        return t;
    }

    String makeCode(String phone) {
        StringBuilder b = new StringBuilder();
        for (int i = 4 + rnd.nextInt(3); i > 0; i--) b.append(rnd.nextInt(10));
        codes.put(phone, b.toString());
        codeExpiry.put(phone, System.currentTimeMillis() + CODE_TTL);
        return b.toString();
    }

    String lastCode(String phone) {
        Long exp = codeExpiry.get(phone);
        return exp != null && exp > System.currentTimeMillis() ? codes.get(phone) : null;
    }

    /** True when code is the phone's live code; a matching code is used up. */
    boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(lastCode(phone))) return false;
        codes.remove(phone);
        codeExpiry.remove(phone);
        return true;
    }

    Member member(int familyId, int userId) {
        for (Member m : members) if (m.familyId == familyId && m.userId == userId) return m;
        return null;
    }

    int boxCount(int familyId) {
        int n = 0;
        for (Box b : boxes.values()) if (b.familyId == familyId) n++;
        return n;
    }

    Baby babyOf(int familyId) {
        for (Baby b : babies) if (b.familyId == familyId) return b;
        return null;
    }

    /** The fields the app reads through BindInfoBean.BabyInfoBean. */
    Map<String, Object> babyJson(Baby b) {
        if (b == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("babyUid", b.uid);
        m.put("babyName", b.name);
        m.put("babyBirthday", b.birthday);
        m.put("age", b.birthday == null || b.birthday.isEmpty() ? ""
                : String.valueOf(Period.between(LocalDate.parse(b.birthday), LocalDate.now()).getYears()));
        m.put("babySex", b.sex);
        m.put("babyImg", b.img);
        Family f = families.get(b.familyId);
        m.put("familyName", f == null ? "" : f.name);
        return m;
    }
}
