// Part of the stand-in backend (stubs/server): the course screens (com.prisaren.sft.hx_hldh "Kc"). Course series come
// from seed.json "courseSeries" with their labels and courses; a course is free when its first video is in
// "freeContent" and open to a family that holds the right to that video (State.rights, BillingApi), and a label or
// series counts as bought once the family holds a right in it. Also the family's collection, the timetables it can
// switch to ("aiCourses" and "courseTables", read by HomeApi), the summer camp ("summer"), this week's 365 plan
// ("family365") and the week days a family set for a timetable's series (find lessons; HomeApi's timetable follows them).
package com.prisaren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CourseApi {
    /** One collected item of a family (CollectListBean.CollectBean). */
    static final class Collect {
        int collectId;
        String collectType, collectName, collectImg;
    }

    static void register(Router r) {
        r.on("GET", "ref/classroom/newcourse/labels", CourseApi::labels);
        r.on("GET", "ref/classroom/newcourse/list", CourseApi::labelCourses);
        r.on("GET", "ref/classroom/newcourse/getCourseDetailForPhone", CourseApi::seriesCourses);
        r.on("GET", "ref/classroom/newcourse/listSeries", CourseApi::seriesList);
        r.on("GET", "ref/classroom/search/listSeriesBySubject", CourseApi::seriesList);
        r.on("GET", "ref/classroom/courseSeriesGroup/getCourseSeriesListById", CourseApi::seriesGroup);
        r.on("GET", "ref/account/myCollect", CourseApi::collects);
        r.on("POST", "ref/account/myCollect", CourseApi::collect);
        r.on("DELETE", "ref/account/myCollect", CourseApi::uncollect);
        r.on("GET", "ref/classroom/ai-course/getChangeCourseTableList", CourseApi::timetables);
        r.on("GET", "ref/classroom/ai-course/changeCourseTable", CourseApi::switchTimetable);
        r.on("GET", "ref/account/summer/weeks", CourseApi::summerWeeks);
        r.on("GET", "ref/account/summer/timetable", CourseApi::summerTimetable);
        r.on("GET", "ref/order/family365/getWeekCourse", CourseApi::week365);
        r.on("GET", "ref/classroom/ai-course/getScheduleProgressSeriesList", CourseApi::lessonSeries);
        r.on("GET", "ref/classroom/ai-course/getScheduleProgress", CourseApi::lessonDays);
        r.on("POST", "ref/classroom/ai-course/saveScheduleProgress", CourseApi::saveLessonDays);
    }

    private static final String[] DAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};
    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** The week days the classes of series (packId) are on in timetable t for a family: those it saved, else the seed's. */
    static List<String> days(State st, int fid, JsonObject t, JsonObject cls) {
        List<String> saved = st.lessonDays.get(fid + ":" + t.get("courseFormId").getAsString() + ":" + cls.get("packId").getAsInt());
        if (saved != null) return saved;
        List<String> l = new ArrayList<>();
        for (JsonElement w : cls.getAsJsonArray("weeks")) l.add(w.getAsString());
        return l;
    }

    private static JsonObject timetable(State st, String courseFormId) {
        for (JsonObject t : allTimetables(st)) if (t.get("courseFormId").getAsString().equals(courseFormId)) return t;
        throw new Router.Fail(-2, "课表不存在");
    }

    /** LessonSeekBean list: the series (packs) of timetable courseFormId. */
    private static Object lessonSeries(Req q) {
        q.member("familyId");
        Map<Integer, Map<String, Object>> r = new LinkedHashMap<>();
        for (JsonElement e : timetable(q.st, q.req("courseFormId")).getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(c.get("packId").getAsInt()));
            m.put("title", c.get("packName").getAsString());
            m.put("img", "");
            r.putIfAbsent(c.get("packId").getAsInt(), m);
        }
        return new ArrayList<>(r.values());
    }

    /** GetScheduleProgressBean list: each week day, rule "1" when the family's classes of series courseSeriesId are on it. */
    private static Object lessonDays(Req q) {
        int fid = q.member("familyId").familyId, pack = q.id("courseSeriesId");
        JsonObject t = timetable(q.st, q.req("courseFormId"));
        for (JsonElement e : t.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("packId").getAsInt() != pack) continue;
            List<String> on = days(q.st, fid, t, e.getAsJsonObject());
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = 0; i < DAYS.length; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(i + 1));
                m.put("week", DAYS[i]);
                m.put("weekName", DAY_NAMES[i]);
                m.put("rule", on.contains(DAYS[i]) ? "1" : "0");
                l.add(m);
            }
            return l;
        }
        throw new Router.Fail(-1, "课程系列不存在");
    }

    /** Keeps the week days (rule "1") the family picked for the series; the timetable shows its classes on those days. */
    private static Object saveLessonDays(Req q) {
        int fid = q.member("familyId").familyId;
        JsonObject t = timetable(q.st, q.req("courseFormId"));
        List<String> on = new ArrayList<>();
        for (JsonElement e : com.google.gson.JsonParser.parseString(q.req("data")).getAsJsonArray()) {
            String week = e.getAsJsonObject().get("week").getAsString();
            if (!java.util.Arrays.asList(DAYS).contains(week)) throw new Router.Fail(-1, "星期错误");
            if ("1".equals(e.getAsJsonObject().get("rule").getAsString())) on.add(week);
        }
        q.st.lessonDays.put(fid + ":" + t.get("courseFormId").getAsString() + ":" + q.id("courseSeriesId"), on);
        return null;
    }

    /** KcCourseLabelsBean of series id; with demand=bought only the labels the family bought. */
    private static Object labels(Req q) {
        JsonObject s = series(q.st, q.id("id"));
        int fid = "bought".equals(q.opt("demand")) ? q.member("familyId").familyId : 0;
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("labels")) {
            if (fid != 0 && !bought(q.st, fid, e.getAsJsonObject())) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.getAsJsonObject().get("id").getAsInt());
            m.put("label", e.getAsJsonObject().get("label").getAsString());
            l.add(m);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("age", s.get("age").getAsString());
        r.put("program", s.get("program").getAsString());
        r.put("bgImg", url(q, s.get("bgImg").getAsString()));
        r.put("ace", new JsonArray());
        r.put("list", l);
        return r;
    }

    /** KcCoursesBean: the courses of label typeId as the family sees them (free, locked, bought). */
    private static Object labelCourses(Req q) {
        int fid = q.member("familyId").familyId, id = q.id("typeId");
        for (JsonElement s : q.st.seed.getAsJsonArray("courseSeries")) {
            for (JsonElement l : s.getAsJsonObject().getAsJsonArray("labels")) {
                JsonObject label = l.getAsJsonObject();
                if (label.get("id").getAsInt() == id) return pack(q, fid, s.getAsJsonObject(), label.getAsJsonArray("courses"), label);
            }
        }
        throw new Router.Fail(-1, "课程不存在");
    }

    /** KcCoursesBean of a timetable course (type 3): every course of series contentId. */
    private static Object seriesCourses(Req q) {
        int fid = q.member("familyId").familyId;
        JsonObject s = series(q.st, q.id("contentId"));
        JsonArray all = new JsonArray();
        for (JsonElement l : s.getAsJsonArray("labels")) all.addAll(l.getAsJsonObject().getAsJsonArray("courses"));
        return pack(q, fid, s, all, s.getAsJsonArray("labels").get(0).getAsJsonObject());
    }

    private static Map<String, Object> pack(Req q, int fid, JsonObject series, JsonArray courses, JsonObject label) {
        List<JsonObject> l = new ArrayList<>();
        boolean all = true;
        for (JsonElement e : courses) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("freeWatch", free(q.st, c) ? 1 : 0);
            c.addProperty("growthPlanStatus", plan(q.st, c) ? 1 : 0);
            all &= open(q.st, fid, c);
            l.add(c);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", series.get("id").getAsInt());
        r.put("title", series.get("title").getAsString());
        r.put("packType", series.get("type").getAsString());
        r.put("payType", series.get("payType").getAsString());
        r.put("auth", all ? 1 : 0);
        r.put("introduceImg", url(q, label.get("introduceImg").getAsString()));
        r.put("horizontalImg", url(q, series.get("bgImg").getAsString()));
        r.put("list", l);
        return r;
    }

    /** KcBean list: the series the family bought (demand=bought), or the series of subject (listSeriesBySubject) or type. */
    private static Object seriesList(Req q) {
        int fid = "bought".equals(q.opt("demand")) ? q.member("familyId").familyId : 0;
        String key = q.opt("subject") != null ? "subject" : "type", value = fid == 0 ? q.req(key) : null;
        List<Map<String, Object>> r = new ArrayList<>();
        for (JsonElement e : q.st.seed.getAsJsonArray("courseSeries")) {
            JsonObject s = e.getAsJsonObject();
            boolean in = value != null && s.has(key) && value.equals(s.get(key).getAsString());
            int n = 0;
            for (JsonElement l : s.getAsJsonArray("labels")) {
                in |= fid != 0 && bought(q.st, fid, l.getAsJsonObject());
                n += l.getAsJsonObject().getAsJsonArray("courses").size();
            }
            if (!in) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.get("id").getAsInt());
            for (String k : new String[]{"title", "subTitle", "type"}) m.put(k, s.get(k).getAsString());
            m.put("xImg", url(q, s.get("bgImg").getAsString()));
            m.put("episodes", "共" + n + "节");
            m.put("phoneEpisodesIsshow", "1");
            r.add(m);
        }
        return r;
    }

    /** CouorseSeriesGroup: the series (CourseSeriesBean) of seed.json "courseSeries" in group groupId. */
    private static Object seriesGroup(Req q) {
        int group = q.id("groupId");
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : q.st.seed.getAsJsonArray("courseSeries")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.has("groupId") || s.get("groupId").getAsInt() != group) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("courseSeriesId", s.get("id").getAsInt());
            m.put("groupId", group);
            for (String k : new String[]{"title", "subTitle", "type"}) m.put(k, s.get(k).getAsString());
            m.put("xImg", url(q, s.get("bgImg").getAsString()));
            l.add(m);
        }
        if (l.isEmpty()) throw new Router.Fail(-1, "课程合集不存在");
        return Map.of("courseList", l);
    }

    /** CollectListBean: with collectId whether the family collected it, else a page (pageNum from 1) of its collection, newest first. */
    private static Object collects(Req q) {
        int fid = q.member("familyId").familyId;
        List<Map<String, Object>> l = new ArrayList<>();
        for (Collect c : q.st.collects.getOrDefault(fid, Collections.emptyList())) {
            if (q.opt("collectId") == null || c.collectId == q.optInt("collectId", 0)) l.add(0, json(c, fid));
        }
        int size = q.optInt("pageSize", l.size()), from = Math.min(Math.max(q.optInt("pageNum", 1) - 1, 0) * size, l.size());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", l.size());
        r.put("data", l.subList(from, Math.min(from + size, l.size())));
        return r;
    }

    private static Object collect(Req q) {
        int fid = q.member("familyId").familyId;
        Collect c = new Collect();
        c.collectId = q.id("collectId");
        c.collectType = q.req("collectType");
        c.collectName = q.opt("collectName");
        c.collectImg = q.opt("collectImg");
        List<Collect> l = q.st.collects.computeIfAbsent(fid, k -> new ArrayList<>());
        if (find(l, c.collectId, c.collectType) != null) throw new Router.Fail(-1, "已收藏");
        l.add(c);
        return null;
    }

    private static Object uncollect(Req q) {
        List<Collect> l = q.st.collects.getOrDefault(q.member("familyId").familyId, new ArrayList<>());
        if (!l.remove(find(l, q.id("collectId"), q.req("collectType")))) throw new Router.Fail(-1, "未收藏该内容");
        return null;
    }

    private static Collect find(List<Collect> l, int id, String type) {
        for (Collect c : l) if (c.collectId == id && type.equals(c.collectType)) return c;
        return null;
    }

    private static Map<String, Object> json(Collect c, int fid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("collectId", c.collectId);
        m.put("collectType", c.collectType);
        m.put("collectName", c.collectName);
        m.put("collectImg", c.collectImg);
        m.put("familyId", fid);
        return m;
    }

    /** ChangeCourseTableListBean list: the timetables a family can follow, the one it follows checked. */
    private static Object timetables(Req q) {
        int fid = q.member("familyId").familyId;
        String now = HomeApi.timetable(q.st, fid).get("courseFormId").getAsString();
        List<Map<String, Object>> r = new ArrayList<>();
        for (JsonObject t : allTimetables(q.st)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.get("courseFormId").getAsString());
            m.put("title", t.get("title").getAsString());
            m.put("subTitle", t.has("subTitle") ? t.get("subTitle").getAsString() : "");
            m.put("ximg", t.has("ximg") ? url(q, t.get("ximg").getAsString()) : "");
            m.put("check", m.get("id").equals(now));
            r.add(m);
        }
        return r;
    }

    private static Object switchTimetable(Req q) {
        int fid = q.member("familyId").familyId;
        String id = q.req("courseFormId");
        for (JsonObject t : allTimetables(q.st)) {
            if (t.get("courseFormId").getAsString().equals(id)) {
                q.st.courseForms.put(fid, id);
                return null;
            }
        }
        throw new Router.Fail(-2, "课表不存在");
    }

    private static List<JsonObject> allTimetables(State st) {
        List<JsonObject> l = new ArrayList<>();
        l.add(st.seed.getAsJsonObject("aiCourses"));
        for (JsonElement t : st.seed.getAsJsonArray("courseTables")) l.add(t.getAsJsonObject());
        return l;
    }

    /** SummerWeeksBean: the camp, its weeks and the week it is in now (its last week once over). */
    private static Object summerWeeks(Req q) {
        q.member("familyId");
        JsonObject s = q.st.seed.getAsJsonObject("summer");
        LocalDate start = LocalDate.parse(s.get("startDate").getAsString());
        JsonArray weeks = s.getAsJsonArray("weeks");
        long week = Math.max(0, Math.min(ChronoUnit.WEEKS.between(start, LocalDate.now()), weeks.size() - 1));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", s.get("id").getAsInt());
        d.put("title", s.get("title").getAsString());
        d.put("startDate", start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        d.put("horizontalPoster", url(q, s.get("horizontalPoster").getAsString()));
        d.put("detailsPoster", url(q, s.get("detailsPoster").getAsString()));
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement w : weeks) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", w.getAsJsonObject().get("id").getAsInt());
            m.put("label", w.getAsJsonObject().get("label").getAsString());
            l.add(m);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("current", weeks.get((int) week).getAsJsonObject().get("id").getAsInt());
        r.put("detail", d);
        r.put("weeks", l);
        return r;
    }

    /** SummerTimetableBean list: the courses of week of camp spId. */
    private static Object summerTimetable(Req q) {
        q.user();
        JsonObject s = q.st.seed.getAsJsonObject("summer");
        if (q.id("spId") != s.get("id").getAsInt()) throw new Router.Fail(-1, "活动不存在");
        for (JsonElement w : s.getAsJsonArray("weeks")) {
            if (w.getAsJsonObject().get("id").getAsInt() == q.id("week")) return w.getAsJsonObject().get("courses");
        }
        throw new Router.Fail(-1, "活动周不存在");
    }

    /** FamilyCourseBean: the 365 plan's courses of this week for the family's box, today's first (back to Monday). */
    private static Object week365(Req q) {
        State.User me = q.user();
        State.Box b = q.st.boxes.get(q.optInt("boxId", 0));
        if (b == null || q.st.member(b.familyId, me.id) == null) throw new Router.Fail(-1, "设备不存在");
        JsonObject p = q.st.seed.getAsJsonObject("family365");
        List<JsonObject> l = new ArrayList<>();
        for (LocalDate d = LocalDate.now(); ; d = d.minusDays(1)) {
            JsonObject c = p.getAsJsonObject("courses").getAsJsonObject(d.getDayOfWeek().name()).deepCopy();
            c.add("wfgmediaList", c.remove("videos"));
            l.add(c);
            if (d.getDayOfWeek() == DayOfWeek.MONDAY) break;
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("horizontalImg", url(q, p.get("horizontalImg").getAsString()));
        s.put("detailsImg", url(q, p.get("detailsImg").getAsString()));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("wfgsubject", s);
        r.put("wfgcourseList", l);
        return r;
    }

    private static JsonObject series(State st, int id) {
        for (JsonElement s : st.seed.getAsJsonArray("courseSeries")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject();
        }
        throw new Router.Fail(-1, "课程不存在");
    }

    /** The content a course is played and paid by: its first video. */
    private static String content(JsonObject course) {
        return course.getAsJsonArray("videos").get(0).getAsJsonObject().get("contentId").getAsString();
    }

    /** Whether seed.json "growthPlans" has a plan of course (type "2"). */
    private static boolean plan(State st, JsonObject course) {
        for (JsonElement p : st.seed.getAsJsonArray("growthPlans")) {
            if ("2".equals(p.getAsJsonObject().get("type").getAsString()) && course.get("id").getAsString().equals(p.getAsJsonObject().get("content").getAsString())) return true;
        }
        return false;
    }

    private static boolean free(State st, JsonObject course) {
        return st.seed.getAsJsonArray("freeContent").contains(new JsonPrimitive(content(course)));
    }

    private static boolean open(State st, int fid, JsonObject course) {
        return free(st, course) || st.rights.contains(fid + ":" + content(course));
    }

    private static boolean bought(State st, int fid, JsonObject label) {
        for (JsonElement c : label.getAsJsonArray("courses")) {
            if (st.rights.contains(fid + ":" + content(c.getAsJsonObject()))) return true;
        }
        return false;
    }

    /** A seed path ("/files/...") as a URL of this server; "" stays "". */
    private static String url(Req q, String path) {
        return path.isEmpty() ? "" : q.base + path;
    }
}
