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
        int id;
        String name, cover;
        final List<Integer> hobbies = new ArrayList<>();
        final List<String> classes = new ArrayList<>();
    }

    /** familyId 0: not bound. version: set when the box first binds, kept across unbinding. */
    static final class Box {
        int boxNum, familyId;
        String name, version;
        BoxDevice device;

        /** The box's MAC, made from its number. */
        String mac() {
            return String.format("02:00:00:%02x:%02x:%02x", boxNum >> 16 & 255, boxNum >> 8 & 255, boxNum & 255);
        }
    }

    /** boxNum: the box this member works with in the family (0 = none). */
    static final class Member {
        int familyId, userId, roleId, boxNum;
        boolean admin;
        String featureCode;
    }

    static final class Baby {
        int uid, familyId, sex;
        String name, birthday, img, featureCode;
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
    final Map<String, OssApi.Sts> sts = new HashMap<>();
    /** Stored OSS objects by "bucket/key". */
    final Map<String, OssApi.Obj> objects = new HashMap<>();
    final List<PhotoApi.SentFile> sentFiles = new ArrayList<>();
    final List<PhotoApi.Wish> wishes = new ArrayList<>();
    final com.google.gson.JsonArray buriedPoints = new com.google.gson.JsonArray();
    String appVersion, minAppVersion;
    /** Rights bought by families, "familyId:contentId"; the billing stand-in sells none (tests alone add to it). */
    final java.util.Set<String> rights = new java.util.HashSet<>();
    /** Eye-care settings by family and eye distance by box (EyeApi); game shelves and switches by family (GrowApi). */
    final Map<Integer, EyeApi.Eye> eyes = new HashMap<>();
    final Map<Integer, EyeApi.Distance> distances = new HashMap<>();
    final Map<Integer, GrowApi.Games> games = new HashMap<>();
    /** Each family's collected courses (myCollect), oldest first. */
    final Map<Integer, List<CourseApi.Collect>> collects = new HashMap<>();
    /** The timetable (courseFormId) each family switched to; seed.json "aiCourses" when none. */
    final Map<Integer, String> courseForms = new HashMap<>();
    /** The week days each family set for a series of a timetable (saveScheduleProgress), by "familyId:courseFormId:packId". */
    final Map<String, List<String>> lessonDays = new HashMap<>();
    /** Each family's album: collections, photos deleted from the wall, background song (AlbumApi). */
    final Map<Integer, AlbumApi.Album> albums = new HashMap<>();
    /** The picture-book dubbings members published (BookApi), oldest first. */
    final List<BookApi.Work> works = new ArrayList<>();

    State(JsonObject seed) {
        this.seed = seed;
        appVersion = seed.get("appVersion").getAsString();
        minAppVersion = seed.get("minAppVersion").getAsString();
    }

    static JsonObject loadSeed() throws IOException {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("com/prisaren/stubserver/seed.json is not on the class path");
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String s : new String[]{"courses", "books", "functions", "banners", "roles", "hobbies", "classes"}) {
                if (!o.has(s) || !o.get(s).isJsonArray()) throw new IOException("seed.json lacks the array " + s);
            }
            for (String s : new String[]{"boxVersion", "minBoxVersion", "maxFamiliesPerUser", "maxBoxesPerFamily"}) {
                if (!o.has(s)) throw new IOException("seed.json lacks " + s);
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

    List<Member> membersOf(int familyId) {
        List<Member> l = new ArrayList<>();
        for (Member m : members) if (m.familyId == familyId) l.add(m);
        l.sort((a, b) -> Boolean.compare(b.admin, a.admin));
        return l;
    }

    List<Member> familiesOf(int userId) {
        List<Member> l = new ArrayList<>();
        for (Member m : members) if (m.userId == userId) l.add(m);
        return l;
    }

    List<Box> boxesOf(int familyId) {
        List<Box> l = new ArrayList<>();
        for (Box b : boxes.values()) if (b.familyId == familyId) l.add(b);
        return l;
    }

    int boxCount(int familyId) {
        return boxesOf(familyId).size();
    }

    Member admin(int familyId) {
        for (Member m : membersOf(familyId)) if (m.admin) return m;
        return null;
    }

    Family newFamily(String name) {
        Family f = new Family();
        f.id = nextId();
        f.name = name;
        families.put(f.id, f);
        return f;
    }

    Member addMember(int familyId, User u, boolean admin) {
        Member m = new Member();
        m.familyId = familyId;
        m.userId = u.id;
        m.admin = admin;
        members.add(m);
        return m;
    }

    /** Drops m; an emptied family is dissolved (boxes freed, baby gone); a user left there moves to another family. */
    void leave(Member m) {
        members.remove(m);
        if (membersOf(m.familyId).isEmpty()) {
            for (Box b : boxesOf(m.familyId)) b.familyId = 0;
            babies.removeIf(b -> b.familyId == m.familyId);
            families.remove(m.familyId);
        }
        User u = userById(m.userId);
        if (u != null && u.familyId == m.familyId) {
            List<Member> rest = familiesOf(u.id);
            u.familyId = rest.isEmpty() ? 0 : rest.get(0).familyId;
        }
    }

    /** A box leaves its family; members that worked with it move to another box of the family (or none). */
    void unbindBox(Box b) {
        int fid = b.familyId;
        b.familyId = 0;
        List<Box> rest = boxesOf(fid);
        for (Member m : membersOf(fid)) if (m.boxNum == b.boxNum) m.boxNum = rest.isEmpty() ? 0 : rest.get(0).boxNum;
    }

    /** The name of a family role (1-based index into seed.json "roles"); "" for none. */
    String roleName(int roleId) {
        return roleId > 0 && roleId <= seed.getAsJsonArray("roles").size() ? seed.getAsJsonArray("roles").get(roleId - 1).getAsString() : "";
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
