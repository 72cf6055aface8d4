// Part of the stand-in backend (stubs/server): the home and interact tabs: the photo wall (cover and the photos the
// family sent), the baby's status records from the box, today's classes, layout pages, the class card, the family
// header, the box's OEM channel and the purchase check of paid functions.
package com.prisaren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {
    private static final int PAGE = 10;

    static void register(Router r) {
        r.on("GET", "ref/account/photowall/getSurfacePlot", HomeApi::cover);
        r.on("GET", "ref/account/photowall/saveSurfacePlot", HomeApi::saveCover);
        r.on("GET", "ref/account/photowall/show", HomeApi::photos);
        r.on("GET", "ref/socket/state/getListByHome", HomeApi::statusList);
        r.on("GET", "ref/classroom/ai-course/getAiCourseList", HomeApi::todayClasses);
        r.on("GET", "ref/account/layout/details", HomeApi::layout);
        r.on("GET", "ref/account/phone/getJYGYInfo", HomeApi::classCard);
        r.on("GET", "ref/account/user/getFamilyNameByFamilyId", HomeApi::familyName);
        r.on("GET", "ref/account/phone/oemChannel", HomeApi::oem);
    }

    /** The family's photo wall cover ("" while none is set). */
    private static Object cover(Req q) {
        String c = q.st.families.get(q.member("familyId").familyId).cover;
        return c == null ? "" : c;
    }

    private static Object saveCover(Req q) {
        q.st.families.get(q.member("familyId").familyId).cover = q.req("imgUrl");
        return "封面设置成功";
    }

    /**
     * FamilyAlbumBean {param}: the photos (resourceType 0) and videos (1) the family sent from the phone, newest first.
     * The phone's album kinds (sole PHOTO_TYPE_HJH, PHOTO_VIDEO) hold them; other kinds (the box's and the school's
     * pictures) hold nothing here; sole "collect" is the family's favourites (AlbumApi). pageIndex/pageSize page the list
     * when given.
     */
    private static Object photos(Req q) {
        State.Member m = q.member("familyId");
        String sole = q.opt("sole");
        int type = q.optInt("resourceType", -1);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> l = "collect".equals(sole) ? AlbumApi.collected(q.st, m.familyId) : new ArrayList<>();
        if (sole == null || "PHOTO_TYPE_HJH".equals(sole) || "PHOTO_VIDEO".equals(sole)) {
            for (int i = q.st.sentFiles.size() - 1; i >= 0; i--) {
                PhotoApi.SentFile f = q.st.sentFiles.get(i);
                int kind = "image".equals(f.type) ? 0 : "video".equals(f.type) ? 1 : -1;
                if (f.familyId != m.familyId || f.url == null || kind < 0 || (type >= 0 && kind != type) || AlbumApi.deleted(q.st, f)) continue;
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", f.id);
                p.put("resourceUrl", f.url);
                p.put("resourceType", kind);
                p.put("resourceTitle", f.comment == null ? "" : f.comment);
                p.put("createTime", time.format(new Date(f.time)));
                p.put("updateTime", time.format(new Date(f.time)));
                p.put("likeNum", 0);
                p.put("sourceType", "0");
                p.put("collectId", AlbumApi.collectId(q.st, f));
                l.add(p);
            }
        }
        int size = q.optInt("pageSize", 0), from = Math.min(size > 0 ? q.optInt("pageIndex", 0) * size : 0, l.size());
        return Map.of("param", l.subList(from, size > 0 ? Math.min(from + size, l.size()) : l.size()));
    }

    /**
     * HomeBobyStatusListBean: the state records of the member's box, newest first from index, and today's minutes
     * of videos and courses played.
     */
    private static Object statusList(Req q) {
        State.Member m = q.member("familyId");
        State.Box b = q.st.boxes.get(m.boxNum);
        List<Map<String, Object>> rows = new ArrayList<>();
        long now = System.currentTimeMillis(), played = 0;
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        if (b != null && b.familyId == m.familyId && b.device != null) {
            List<Map<String, Object>> recs = b.device.records;
            for (int i = recs.size() - 1; i >= 0; i--) {
                Map<String, Object> r = recs.get(i);
                rows.add(new LinkedHashMap<>(r));
                long start = (long) r.get("createTime");
                long end = r.containsKey("endTime") ? (long) r.get("endTime") : i + 1 < recs.size() ? (long) recs.get(i + 1).get("createTime") : now;
                int state = (int) r.get("state");
                if (start >= today && (state == BoxDevice.VIDEO || state == BoxDevice.COURSE)) played += end - start;
            }
        }
        int from = Math.min(q.optInt("index", 0), rows.size());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("playTime", played / 60000 + "分钟");
        r.put("stateList", rows.subList(from, Math.min(from + PAGE, rows.size())));
        return r;
    }

    /** OneClickClassBean: the family's timetable (timetable()) with its classes of week (MONDAY ... SUNDAY). */
    private static Object todayClasses(Req q) {
        int fid = q.member("familyId").familyId;
        JsonObject t = timetable(q.st, fid);
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"title", "img", "courseFormId"}) r.put(k, t.get(k).getAsString());
        if (!t.get("img").getAsString().isEmpty()) r.put("img", q.base + t.get("img").getAsString());
        r.put("classList", classesOn(q.st, fid, q.req("week")));
        return r;
    }

    /** seed.json "aiCourses", or the one of "courseTables" the family switched to (State.courseForms). */
    static JsonObject timetable(State st, int familyId) {
        for (JsonElement t : st.seed.getAsJsonArray("courseTables")) {
            if (t.getAsJsonObject().get("courseFormId").getAsString().equals(st.courseForms.get(familyId))) return t.getAsJsonObject();
        }
        return st.seed.getAsJsonObject("aiCourses");
    }

    static List<JsonObject> classesOn(State st, int familyId, String week) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement c : timetable(st, familyId).getAsJsonArray("classes")) {
            for (String w : CourseApi.days(st, familyId, timetable(st, familyId), c.getAsJsonObject())) {
                if (w.equals(week)) l.add(c.getAsJsonObject());
            }
        }
        return l;
    }

    /** What the box plays for today's classes (1023): the first class of week's timetable ("" when none). */
    static String firstCourseId(State st, int familyId, String week) {
        List<JsonObject> l = classesOn(st, familyId, week);
        return l.isEmpty() ? "" : l.get(0).get("courseId").getAsString();
    }

    /**
     * The blocks (HldhPageBean) of the layout page code (code:contentId for a page of a template or zone) in seed.json
     * "layouts"; an unknown page has none. A today's
     * classes block (LAYOUT_ONE_PLUS) gets the classes of the user's family's timetable for today.
     */
    private static Object layout(Req q) {
        State.User me = q.user();
        JsonObject pages = q.st.seed.getAsJsonObject("layouts");
        String code = q.req("code") + (q.opt("contentId") == null ? "" : ":" + q.opt("contentId"));
        JsonArray page = pages.has(code) ? pages.getAsJsonArray(code).deepCopy() : new JsonArray();
        String today = LocalDate.now().getDayOfWeek().name();
        for (JsonElement b : page) {
            if (!"LAYOUT_ONE_PLUS".equals(b.getAsJsonObject().get("blockCode").getAsString())) continue;
            JsonObject data = new JsonObject();
            data.add("classList", new com.google.gson.Gson().toJsonTree(classesOn(q.st, me.familyId, today)));
            b.getAsJsonObject().add("data", data);
        }
        return page;
    }

    /** JygyInfoResponse: the class the family of phone's user joined last, or no jygyInfo. */
    private static Object classCard(Req q) {
        q.user();
        State.User u = q.st.users.get(q.req("phone"));
        State.Family f = u == null ? null : q.st.families.get(u.familyId);
        Map<String, Object> info = null;
        if (f != null && !f.classes.isEmpty()) {
            String code = f.classes.get(f.classes.size() - 1);
            for (JsonElement e : q.st.seed.getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("code").getAsString().equals(code)) continue;
                info = new LinkedHashMap<>();
                for (String k : new String[]{"schoolName", "className", "img"}) info.put(k, c.get(k).getAsString());
                info.put("redirectUrl", q.base + "/webu/jygy/#/class?code=" + code);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("jygyInfo", info);
        return r;
    }

    /** FamilyNameBean: the family's name and its baby's picture. */
    private static Object familyName(Req q) {
        int fid = q.member("familyId").familyId;
        State.Baby b = q.st.babyOf(fid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("name", q.st.families.get(fid).name);
        r.put("img", b == null ? "" : b.img);
        return r;
    }

    /**
     * OemBean: the OEM channel (seed.json "oem", its banner a path here) and the Kx entry (seed.json "ksense", with the
     * box's MAC) of the box the user works with; none without a box.
     */
    private static Object oem(Req q) {
        State.User u = q.user();
        State.Member m = q.st.member(u.familyId, u.id);
        State.Box b = m == null ? null : q.st.boxes.get(m.boxNum);
        JsonObject o = null;
        if (b != null && b.familyId == m.familyId) {
            o = q.st.seed.getAsJsonObject("oem").deepCopy();
            o.addProperty("phoneBannerImg", q.base + o.get("phoneBannerImg").getAsString());
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("oemChannel", o);
        JsonObject k = o == null ? null : q.st.seed.getAsJsonObject("ksense").deepCopy();
        if (k != null) {
            for (String p : new String[]{"ksenseH5Url", "ksenseImgUrl"}) k.addProperty(p, q.base + k.get(p).getAsString());
            k.addProperty("mac", b.mac());
        }
        r.put("ksenseMacInfo", k);
        return r;
    }
}
