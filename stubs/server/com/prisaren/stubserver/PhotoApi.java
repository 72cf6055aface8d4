// Part of the stand-in backend (stubs/server): files sent to a family's box, wishes on photos, the text censor.
package com.prisaren.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PhotoApi {
    /** The text censor: not an ILocalService endpoint, for camera.util.TextCensorUtil. */
    static final String CENSOR = "ref/stub/censor/text";

    /** type/url: read from content when it is {"type","url"} (photos, videos); chat files keep content alone. */
    static final class SentFile {
        int id, familyId, boxNum, userId;
        String type, url, content, comment;
        long time;
    }

    /** photoId: the photo's id as the app has it (a sent file's id, or one the box gave). */
    static final class Wish {
        int id, familyId, boxNum, userId, resourceType;
        String photoId, photoUrl, text;
        long time;
    }

    static void register(Router r) {
        r.on("POST", "ref/account/play/sendfile", PhotoApi::sendFile);
        r.on("GET", "ref/account/photowall/wishes", PhotoApi::defaultWishes);
        r.on("GET", "ref/account/photowall/photoWishes", PhotoApi::photoWishes);
        r.on("POST", "ref/account/photowall/photoWishes", PhotoApi::addWish);
        r.on("GET", "ref/account/photowall/delWishes", PhotoApi::delWish);
        r.on("GET", CENSOR, PhotoApi::censor);
        r.on("POST", CENSOR, PhotoApi::censor);
    }

    /** Records a file the user sends to the family's box {familyId, boxId, content, comment?}; replies {id}. */
    private static Object sendFile(Req q) {
        State.Member m = q.member("familyId");
        State.Box b = q.st.boxes.get(q.id("boxId"));
        if (b == null || b.familyId != m.familyId) throw new Router.Fail(-1, "设备不属于该家庭");
        SentFile f = new SentFile();
        f.content = q.req("content");
        try {
            JsonElement c = JsonParser.parseString(f.content);
            if (c.isJsonObject() && c.getAsJsonObject().has("url")) {
                f.url = c.getAsJsonObject().get("url").getAsString();
                f.type = c.getAsJsonObject().has("type") ? c.getAsJsonObject().get("type").getAsString() : null;
            }
        } catch (RuntimeException e) {
            throw new Router.Fail(-1, "content 不是合法的JSON");
        }
        f.id = q.st.nextId();
        f.familyId = m.familyId;
        f.boxNum = b.boxNum;
        f.userId = m.userId;
        f.comment = q.opt("comment");
        f.time = System.currentTimeMillis();
        q.st.sentFiles.add(f);
        return Map.of("id", f.id);
    }

    static List<Map<String, Object>> sentFiles(State st, int familyId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (SentFile f : st.sentFiles) {
            if (f.familyId != familyId) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f.id);
            m.put("boxId", f.boxNum);
            m.put("userId", f.userId);
            m.put("type", f.type);
            m.put("url", f.url);
            m.put("content", f.content);
            m.put("comment", f.comment);
            l.add(m);
        }
        return l;
    }

    /** WishesBean {id, wishes} for each of seed.json "wishes". */
    private static Object defaultWishes(Req q) {
        q.user();
        List<Object> l = new ArrayList<>();
        int i = 0;
        for (JsonElement w : q.st.seed.getAsJsonArray("wishes")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", ++i);
            m.put("wishes", w.getAsString());
            l.add(m);
        }
        return l;
    }

    /** The wishes on photo id in familyId, newest first, with each author's avatar and role in that family. */
    private static Object photoWishes(Req q) {
        State.Member me = q.member("familyId");
        String photo = q.req("id");
        List<Object> l = new ArrayList<>();
        for (int i = q.st.wishes.size() - 1; i >= 0; i--) {
            Wish w = q.st.wishes.get(i);
            if (w.familyId != me.familyId || !w.photoId.equals(photo)) continue;
            State.User u = q.st.userById(w.userId);
            State.Member a = q.st.member(w.familyId, w.userId);
            int role = a == null ? 0 : a.roleId;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", w.id);
            m.put("userId", w.userId);
            m.put("roleName", q.st.roleName(role));
            m.put("img", u == null ? "" : u.headImg);
            m.put("wishes", w.text);
            m.put("createTime", w.time);
            l.add(m);
        }
        return l;
    }

    /** A wish {id, wishes, familyId?, boxId?, img?, resourceType?} on a photo by the session's user (family: current one). */
    private static Object addWish(Req q) {
        State.Member me = q.opt("familyId") == null ? q.st.member(q.user().familyId, q.user().id) : q.member("familyId");
        if (me == null) throw new Router.Fail(-2, "你不是该家庭的成员");
        Wish w = new Wish();
        w.photoId = q.req("id");
        w.text = q.req("wishes").trim();
        if (w.text.isEmpty() || w.text.length() > 100) throw new Router.Fail(-1, "祝福语长度应为1到100个字");
        w.id = q.st.nextId();
        w.familyId = me.familyId;
        w.userId = me.userId;
        w.boxNum = q.optInt("boxId", me.boxNum);
        w.resourceType = q.optInt("resourceType", 0);
        w.photoUrl = q.opt("img");
        w.time = System.currentTimeMillis();
        q.st.wishes.add(w);
        return null;
    }

    /** Revokes wish id; only its author may. */
    private static Object delWish(Req q) {
        State.User me = q.user();
        int id = q.id("id");
        for (Wish w : q.st.wishes) {
            if (w.id != id) continue;
            if (w.userId != me.id) throw new Router.Fail(-2, "只能撤销自己的祝福语");
            q.st.wishes.remove(w);
            return null;
        }
        throw new Router.Fail(-1, "祝福语不存在");
    }

    /**
     * Checks text against seed.json "sensitiveWords" in the censor service's reply shape: conclusionType 1 passes,
     * 2 fails with data[].hits[].words naming the words found.
     */
    private static Object censor(Req q) {
        String text = q.p.getOrDefault("text", "");
        List<String> hits = new ArrayList<>();
        for (JsonElement w : q.st.seed.getAsJsonArray("sensitiveWords")) {
            if (text.contains(w.getAsString()) && !hits.contains(w.getAsString())) hits.add(w.getAsString());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("conclusion", hits.isEmpty() ? "合规" : "不合规");
        m.put("conclusionType", hits.isEmpty() ? 1 : 2);
        List<Object> data = new ArrayList<>();
        if (!hits.isEmpty()) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("type", 12);
            d.put("subType", 0);
            d.put("conclusion", "不合规");
            d.put("conclusionType", 2);
            d.put("msg", "存在不当用语");
            d.put("hits", List.of(Map.of("words", hits)));
            data.add(d);
        }
        m.put("data", data);
        return m;
    }
}
