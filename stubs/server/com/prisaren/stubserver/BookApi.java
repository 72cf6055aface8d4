// Part of the stand-in backend (stubs/server): the books and content part (com.prisaren.sft.hx_hldh): the books
// tab's navigation ("navigate"; its pages are HomeApi's layouts), content details ("contents", "-101" once taken
// down) and whether the family's box plays one, categories ("categories"), growth plans ("growthPlans"), picture
// books ("books") with the dubbings the family's members published (their recordings in the object store), the
// courses pushed to a family-women group ("familyWomen", one a day back from today), strategy articles
// ("articles") and pushed articles ("pushContents").
package com.prisaren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BookApi {
    /** One dubbing of a picture book a member published (its audio an object in the store). */
    static final class Work {
        int familyId, roleId, bookId;
        String audioUrl, durations;
        long time;
    }

    static void register(Router r) {
        r.on("GET", "ref/account/layout/getNavigate", q -> {
            q.user();
            return q.st.seed.get("navigate");
        });
        r.on("GET", "ref/cmsinto/content/contentDetails", BookApi::details);
        r.on("GET", "ref/account/play/send_video_status", BookApi::playState);
        r.on("GET", "ref/cmsinto/content/categoryInfo", BookApi::category);
        r.on("GET", "ref/account/growthTeach/query", q -> plan(q, p -> q.req("type").equals(str(p, "type")) && q.req("content").equals(str(p, "content"))));
        r.on("GET", "ref/account/growthTeach/queryById", q -> plan(q, p -> q.req("id").equals(str(p, "id"))));
        r.on("GET", "ref/account/phone/phone_common", BookApi::books);
        r.on("GET", "ref/account/recordResource/indexRecord", BookApi::bookIntro);
        r.on("GET", "ref/account/recordResource/recordDetailIndex", BookApi::bookPages);
        r.on("GET", "ref/account/recordResource/savaRecord", BookApi::publish);
        r.on("POST", "ref/account/recordResource/publicRecord", BookApi::works);
        r.on("POST", "ref/account/recordResource/delRecord", BookApi::deleteWorks);
        r.on("GET", "ref/account/phone/summerProgram/banner", q -> {
            q.member("familyId");
            String img = str(group(q), "banner");
            return img.isEmpty() ? null : q.base + img;
        });
        r.on("GET", "ref/classroom/zoomClass/getPushCourseList", BookApi::groupCourses);
        r.on("GET", "ref/account/article/listByType", BookApi::articles);
        r.on("GET", "ref/account/article/getById", q -> article(q, "articles"));
        r.on("GET", "ref/account/pushMsg/getPushContentInfo", q -> article(q, "pushContents"));
    }

    /** HldhDetailsBean of contentId; episodes (childs) that are contents themselves come with their own fields. */
    private static Object details(Req q) {
        q.user();
        q.req("contentType");
        String id = q.req("contentId");
        JsonObject c = content(q.st, id);
        if (c == null) throw new Router.Fail(-1, "内容不存在");
        if (c.has("offline")) throw new Router.Fail(-101, "内容已下架");
        JsonObject r = fill(q, c.deepCopy(), id, str(c, "payType"));
        if (c.has("childs")) {
            JsonArray childs = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("childs")) {
                String cid = str(e.getAsJsonObject(), "contentId");
                JsonObject child = content(q.st, cid) == null ? e.getAsJsonObject().deepCopy() : content(q.st, cid).deepCopy();
                child.remove("childs");
                childs.add(fill(q, child, cid, str(c, "payType")));
            }
            r.add("childs", childs);
        }
        return r;
    }

    private static JsonObject fill(Req q, JsonObject o, String id, String payType) {
        o.addProperty("contentId", id);
        o.addProperty("code", id);
        if (!o.has("payType")) o.addProperty("payType", payType);
        o.addProperty("freeWatch", free(q.st, id) ? 1 : 0);
        o.addProperty("himage", url(q, str(o, "himage")));
        return o;
    }

    /** "2" (playing) while the box the member works with plays video_id, else "0". */
    private static Object playState(Req q) {
        State.Member m = q.member("family_id");
        String video = q.req("video_id");
        State.Box b = q.st.boxes.get(m.boxNum);
        if (b == null || b.familyId != m.familyId || b.device == null || b.device.state != BoxDevice.VIDEO) return "0";
        return video.equals(str(JsonParser.parseString(b.device.jsonMsg).getAsJsonObject(), "programId")) ? "2" : "0";
    }

    /** HldhListBean: the contents of a category. */
    private static Object category(Req q) {
        q.user();
        String id = q.req("categoryId");
        JsonObject cat = q.st.seed.getAsJsonObject("categories").getAsJsonObject(id);
        if (cat == null) throw new Router.Fail(-1, "栏目不存在");
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("contents")) {
            JsonObject c = content(q.st, e.getAsString());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("contentId", e.getAsString());
            m.put("contentType", str(c, "type"));
            m.put("title", str(c, "title"));
            m.put("subTitle", str(c, "description"));
            m.put("himage", url(q, str(c, "himage")));
            m.put("episodes", c.has("childs") ? "共" + c.getAsJsonArray("childs").size() + "集" : "");
            m.put("phoneEpisodesIsshow", "1");
            l.add(m);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("categoryId", id);
        r.put("categoryTitle", str(cat, "title"));
        r.put("contents", l);
        return r;
    }

    /** ContentsBean of the first seed growth plan that matches; null when none. */
    private static Object plan(Req q, java.util.function.Predicate<JsonObject> match) {
        q.user();
        for (JsonElement e : q.st.seed.getAsJsonArray("growthPlans")) {
            if (!match.test(e.getAsJsonObject())) continue;
            JsonObject p = e.getAsJsonObject().deepCopy();
            for (JsonElement c : p.getAsJsonArray("contentsList")) {
                if (str(c.getAsJsonObject(), "content").startsWith("/files/")) c.getAsJsonObject().addProperty("content", q.base + str(c.getAsJsonObject(), "content"));
            }
            return p;
        }
        return null;
    }

    /** HldhBookListBean: a page (start from 1) of the picture books. */
    private static Object books(Req q) {
        q.user();
        if (!"LYHB_LB".equals(q.req("type"))) throw new Router.Fail(-1, "类型错误");
        JsonArray all = q.st.seed.getAsJsonArray("books");
        long size = q.optInt("size", all.size()), from = Math.max(q.optInt("start", 1) - 1, 0) * size;
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = (int) Math.min(from, all.size()); i < Math.min(from + size, all.size()); i++) {
            JsonObject b = all.get(i).getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.get("id").getAsInt());
            m.put("title", str(b, "title"));
            m.put("img", url(q, str(b, "img")));
            m.put("xImg", url(q, str(b, "img")));
            l.add(m);
        }
        return Map.of("list", l);
    }

    /** HldhBookIntroBean: the book, its narration (role 0) and the dubbings published in the phone user's family. */
    private static Object bookIntro(Req q) {
        State.User u = q.user();
        if (!u.phone.equals(q.req("phoneNumber"))) throw new Router.Fail(-1, "手机号与登录用户不符");
        JsonObject b = book(q.st, q.id("id"));
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"title", "describe", "region", "year", "language", "age", "type", "program"}) d.put(k, str(b, k));
        d.put("ace", new JsonArray());
        d.put("hImg", url(q, str(b, "img")));
        d.put("xImg", url(q, str(b, "img")));
        d.put("videoId", b.get("id").getAsString());
        List<Map<String, Object>> param = new ArrayList<>();
        param.add(record("原声", 0, "", url(q, str(b, "audioUrl"))));
        for (Work w : q.st.works) {
            if (w.familyId == u.familyId && w.bookId == b.get("id").getAsInt()) {
                param.add(record(w.roleId > 0 ? q.st.roleName(w.roleId) : "家人", w.roleId,
                        q.base + "/files/role/" + w.roleId + ".png", w.audioUrl));
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", d);
        r.put("param", param);
        return r;
    }

    private static Map<String, Object> record(String role, int roleId, String avatar, String audio) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("role", role);
        m.put("roleId", roleId);
        m.put("avertUrl", avatar);
        m.put("videoUrl", audio);
        return m;
    }

    /** HldhBookRecordListBean: the book's pages, each a segment (startTime, reqDuration ms) of its narration. */
    private static Object bookPages(Req q) {
        q.member("family_id");
        JsonObject b = book(q.st, q.id("id"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("pages")) {
            JsonObject p = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("videoId", b.get("id").getAsInt());
            m.put("title", str(b, "title"));
            m.put("audioUrl", url(q, str(b, "audioUrl")));
            m.put("imgUrl", url(q, str(p, "img")));
            m.put("words", str(p, "words"));
            m.put("startTime", p.get("startTime").getAsLong());
            m.put("reqDuration", p.get("duration").getAsLong());
            l.add(m);
        }
        return Map.of("param", l);
    }

    /** Publishes (or publishes again) the member's dubbing: one duration per page, the audio an object in the store. */
    private static Object publish(Req q) {
        State.Member m = q.member("family_id");
        JsonObject b = book(q.st, q.id("id"));
        String audio = q.req("audio_url"), durations = q.req("durations");
        // In this stub the audio must already be an object in this server's own store, given as a
        // URL that starts with q.base and a slash; a URL under any other host is refused.
        if (!audio.startsWith(q.base + "/") || !q.st.objects.containsKey(audio.substring(q.base.length() + 1))) {
            throw new Router.Fail(-1, "录音文件不存在");
        }
        if (!durations.matches("\\d+(,\\d+)*") || durations.split(",").length != b.getAsJsonArray("pages").size()) {
            throw new Router.Fail(-1, "录音时长与绘本页数不符");
        }
        int role = q.optInt("role_id", m.roleId);
        q.st.works.removeIf(w -> w.familyId == m.familyId && w.roleId == role && w.bookId == b.get("id").getAsInt());
        Work w = new Work();
        w.familyId = m.familyId;
        w.roleId = role;
        w.bookId = b.get("id").getAsInt();
        w.audioUrl = audio;
        w.durations = durations;
        w.time = System.currentTimeMillis();
        q.st.works.add(w);
        return null;
    }

    /** HldhBookPublishBean: the dubbings of the member's role in the family, newest first, a page (pageNo from 1). */
    private static Object works(Req q) {
        State.Member m = q.member("family_id");
        int role = q.optInt("role_id", m.roleId);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Work w : q.st.works) {
            if (w.familyId != m.familyId || w.roleId != role) continue;
            JsonObject b = book(q.st, w.bookId);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("videoId", w.bookId);
            p.put("pictureBookId", w.bookId);
            p.put("title", str(b, "title"));
            p.put("imgUrl", url(q, str(b, "img")));
            p.put("familyId", w.familyId);
            p.put("roleId", w.roleId);
            p.put("duration", Arrays.stream(w.durations.split(",")).mapToInt(Integer::parseInt).sum());
            p.put("lastModifyDate", w.time);
            l.add(0, p);
        }
        long size = q.optInt("pageSize", Integer.MAX_VALUE), from = Math.max(q.optInt("pageNo", 1) - 1, 0) * size;
        return Map.of("param", l.subList((int) Math.min(from, l.size()), (int) Math.min(from + size, l.size())));
    }

    private static Object deleteWorks(Req q) {
        State.Member m = q.member("family_id");
        int role = q.optInt("role_id", m.roleId);
        List<String> ids = Arrays.asList(q.req("huiBenIds").split(","));
        if (!q.st.works.removeIf(w -> w.familyId == m.familyId && w.roleId == role && ids.contains(String.valueOf(w.bookId)))) {
            throw new Router.Fail(-1, "作品不存在");
        }
        return null;
    }

    /**
     * FamilyWomenBean: a page (pageNum from 1) of the courses pushed to the group, the newest (today's) first, one a
     * day; a course is free when its video is in "freeContent", bought (auth 1) when the family holds its right.
     */
    private static Object groupCourses(Req q) {
        int fid = q.member("familyId").familyId;
        JsonObject g = group(q);
        JsonArray all = g.getAsJsonArray("courses");
        int size = q.optInt("pageSize", 20), from = Math.min(Math.max(q.optInt("pageNum", 1) - 1, 0) * size, all.size());
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = from; i < Math.min(from + size, all.size()); i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            String video = str(c, "contentId"), lesson = c.get("lesson").getAsString();
            JsonObject v = new JsonObject();
            v.addProperty("contentId", video);
            v.addProperty("title", str(c, "title"));
            v.addProperty("img", "");
            JsonObject entry = new JsonObject();
            entry.addProperty("id", Integer.parseInt(lesson));
            entry.addProperty("title", str(c, "title"));
            entry.addProperty("pageId", lesson);
            entry.addProperty("freeWatch", free(q.st, video) ? 1 : 0);
            entry.add("videos", new JsonArray());
            entry.getAsJsonArray("videos").add(v);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", c.get("id").getAsInt());
            info.put("courseId", c.get("id").getAsString());
            info.put("packId", c.get("id").getAsString());
            info.put("title", str(c, "title"));
            info.put("packType", str(g, "packType"));
            info.put("type", str(g, "packType"));
            info.put("payType", str(g, "payType"));
            info.put("auth", q.st.rights.contains(fid + ":" + video) ? 1 : 0);
            info.put("showLabel", str(g, "title"));
            info.put("img", "");
            info.put("list", List.of(entry));
            Map<String, Object> m = new LinkedHashMap<>();
            // The date is not stored in this stub but made from the list position i, so with the
            // default page size the first course of page 2 (i = 20) is dated twenty days before
            // now.
            m.put("createAt", time.format(new Date(System.currentTimeMillis() - i * 86400000L)));
            m.put("courseInfo", info);
            l.add(m);
        }
        return Map.of("data", l);
    }

    private static JsonObject group(Req q) {
        JsonObject g = q.st.seed.getAsJsonObject("familyWomen").getAsJsonObject(q.req("groupId"));
        if (g == null) throw new Router.Fail(-1, "分组不存在");
        return g;
    }

    /** HldhStrategyListBean: the articles of a type (its page title aside). */
    private static Object articles(Req q) {
        q.user();
        String type = q.req("type");
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : q.st.seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!type.equals(str(a, "type"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.get("id").getAsInt());
            m.put("subTitle", str(a, "subTitle"));
            m.put("previewType", a.get("previewType").getAsInt());
            m.put("previewImage", url(q, str(a, "previewImage")));
            l.add(m);
        }
        return Map.of("list", l);
    }

    /** HldhStrategyArticleBean of the article (or pushed content) id. */
    private static Object article(Req q, String kind) {
        q.user();
        String id = q.req("id");
        for (JsonElement e : q.st.seed.getAsJsonArray(kind)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return Map.of("content", str(e.getAsJsonObject(), "content"));
        }
        throw new Router.Fail(-1, "文章不存在");
    }

    private static JsonObject content(State st, String id) {
        JsonObject all = st.seed.getAsJsonObject("contents");
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    private static JsonObject book(State st, int id) {
        for (JsonElement e : st.seed.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Router.Fail(-1, "绘本不存在");
    }

    private static boolean free(State st, String contentId) {
        return st.seed.getAsJsonArray("freeContent").contains(new JsonPrimitive(contentId));
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** A seed path ("/files/...") as a URL of this server; "" stays "". */
    private static String url(Req q, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : q.base + path;
    }
}
