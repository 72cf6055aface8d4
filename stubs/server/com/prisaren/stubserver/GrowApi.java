// Part of the stand-in backend (stubs/server): what the family's box played, read back: the growth reports (today,
// this week, the liked and may-like content, the ability radar and the intelligences), the family and summer-camp
// growth by day, week and month, the baby's dynamics and the watch records, all computed from the state records the
// box stand-in kept (BoxDevice.records) and the course catalogue of seed.json ("aiCourses", "courseTables",
// "courseSeries", "summer"; a class or video counts "itemMinutes" long). Also the game shelf and game switch of a
// family (seed.json "games", "gameCategories", "gameShelf") and the course search (over "courseSeries").
package com.prisaren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class GrowApi {
    /** A family's game shelf (game ids on the TV, oldest first) and its game switch ("1" open, "0" closed). */
    static final class Games {
        final List<Integer> shelf = new ArrayList<>();
        String open = "1";
    }

    /** One state record of a box: its start and end (the end record, the next record, or now while it lasts). */
    private static final class Rec {
        Map<String, Object> json;
        JsonObject info;
        int state;
        long start, end;
        boolean finished;

        LocalDate day() {
            return Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate();
        }

        boolean course() {
            return state == BoxDevice.COURSE;
        }

        boolean summer() {
            return "KCXG_GNLX_SUMMER".equals(str(info, "type"));
        }
    }

    /** Today's behaviours: name, unit, the state whose records count, whether minutes (else times) count. */
    private static final Object[][] BEHAVIOURS = {{"上课", "分钟", BoxDevice.COURSE, true}, {"看动画", "分钟", BoxDevice.VIDEO, true},
            {"护眼", "分钟", BoxDevice.EYE_CARE, true}, {"喝水", "次", 2901, false}, {"吃饭", "次", 2902, false},
            {"睡觉", "次", 2903, false}, {"刷牙", "次", 2905, false}};
    private static final int SEARCH_PAGE = 2;

    static void register(Router r) {
        r.on("GET", "ref/reportgrowth/behavior/today", GrowApi::today);
        r.on("GET", "ref/reportgrowth/behavior/week", GrowApi::week);
        r.on("GET", "ref/reportgrowth/behavior/recommend", GrowApi::recommend);
        r.on("GET", "ref/reportgrowth/history/ace", GrowApi::ace);
        r.on("GET", "ref/growthReport/growth/report/history", GrowApi::intelligences);
        for (String period : new String[]{"day", "week", "month"}) {
            r.on("GET", "ref/reportgrowth/familyGrowth/" + period, q -> familyGrowth(q, !"day".equals(period), false));
            r.on("GET", "ref/reportgrowth/summerProgramGrowth/" + period, q -> familyGrowth(q, !"day".equals(period), true));
        }
        r.on("GET", "ref/socket/state/getList", GrowApi::dynamics);
        r.on("GET", "ref/socket/state/getHistory", GrowApi::watchRecords);
        r.on("GET", "ref/gamesdk/gameApply/getShipGameListForPhone", GrowApi::gameList);
        r.on("GET", "ref/gamesdk/gameApply/addGameRecordForUser", GrowApi::saveShelf);
        r.on("GET", "ref/gamesdk/gameApply/getGameStateForPhone", q -> games(q).open);
        r.on("GET", "ref/gamesdk/gameApply/updateGameStateForPhone", GrowApi::setGameSwitch);
        r.on("GET", "ref/classroom/search/wordHint", GrowApi::hints);
        r.on("GET", "ref/classroom/search/queryDhKc", GrowApi::search);
        r.on("GET", "ref/classroom/search/queryDhKcByType", GrowApi::searchMore);
    }

    /** The state records of every box while it was in family fid, oldest first. */
    private static List<Rec> records(State st, int fid) {
        List<Rec> l = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (State.Box b : st.boxes.values()) {
            if (b.device == null) continue;
            List<Map<String, Object>> recs = b.device.records;
            for (int i = 0; i < recs.size(); i++) {
                Map<String, Object> m = recs.get(i);
                if ((int) m.get("familyId") != fid) continue;
                Rec r = new Rec();
                r.json = m;
                r.state = (int) m.get("state");
                r.start = (long) m.get("createTime");
                String msg = (String) m.get("jsonMsg");
                r.info = msg == null || !msg.startsWith("{") ? new JsonObject() : JsonParser.parseString(msg).getAsJsonObject();
                r.finished = m.containsKey("endTime") || i + 1 < recs.size();
                r.end = m.containsKey("endTime") ? (long) m.get("endTime") : i + 1 < recs.size() ? (long) recs.get(i + 1).get("createTime") : now;
                l.add(r);
            }
        }
        l.sort(Comparator.comparingLong(x -> x.start));
        return l;
    }

    private static List<Rec> between(List<Rec> all, LocalDate from, LocalDate to, Predicate<Rec> p) {
        List<Rec> l = new ArrayList<>();
        for (Rec r : all) if (!r.day().isBefore(from) && !r.day().isAfter(to) && p.test(r)) l.add(r);
        return l;
    }

    /** The timetable class (aiCourses, courseTables) of courseId (which is its classId); null if none. */
    static JsonObject timetableClass(State st, String courseId) {
        List<JsonElement> classes = new ArrayList<>();
        st.seed.getAsJsonObject("aiCourses").getAsJsonArray("classes").forEach(classes::add);
        for (JsonElement t : st.seed.getAsJsonArray("courseTables")) t.getAsJsonObject().getAsJsonArray("classes").forEach(classes::add);
        for (JsonElement e : classes) if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) return e.getAsJsonObject();
        return null;
    }

    /**
     * A course of the catalogue by the id the box reports: a timetable class (its pageCode the series it is of), a
     * course of a series or of the summer camp: {name, subject, classify, points (its videos), pageCode, pageType}; null
     * if unknown.
     */
    static Map<String, Object> course(State st, String id) {
        JsonObject k = timetableClass(st, id);
        if (k != null) {
            return courseJson(k.get("className").getAsString(), k.get("subject").getAsString(), k.get("classify").getAsString(),
                    k.getAsJsonArray("list"), k.get("packId").getAsString(), k.get("type").getAsString());
        }
        for (JsonElement e : st.seed.getAsJsonArray("courseSeries")) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement l : s.getAsJsonArray("labels")) {
                for (JsonElement c : l.getAsJsonObject().getAsJsonArray("courses")) {
                    if (!c.getAsJsonObject().get("id").getAsString().equals(id)) continue;
                    return courseJson(c.getAsJsonObject().get("title").getAsString(), s.get("program").getAsString(),
                            s.get("title").getAsString(), c.getAsJsonObject().getAsJsonArray("videos"), s.get("id").getAsString(), s.get("type").getAsString());
                }
            }
        }
        JsonObject summer = st.seed.getAsJsonObject("summer");
        for (JsonElement w : summer.getAsJsonArray("weeks")) {
            for (JsonElement c : w.getAsJsonObject().getAsJsonArray("courses")) {
                JsonObject o = c.getAsJsonObject();
                if (!o.get("id").getAsString().equals(id)) continue;
                return courseJson(o.get("title").getAsString(), o.get("subTitle").getAsString(), o.get("subTitle").getAsString(),
                        o.getAsJsonArray("videos"), summer.get("id").getAsString(), "KCXG_GNLX_SUMMER");
            }
        }
        return null;
    }

    private static Map<String, Object> courseJson(String name, String subject, String classify, JsonArray videos, String code, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("subject", subject);
        m.put("classify", classify);
        List<String> points = new ArrayList<>();
        for (JsonElement v : videos) points.add(v.getAsJsonObject().get("title").getAsString());
        m.put("points", points);
        m.put("pageCode", code);
        m.put("pageType", type);
        return m;
    }

    /** The timetable classes' subjects, or their classifications, in catalogue order. */
    private static Set<String> classKeys(State st, String key) {
        Set<String> s = new LinkedHashSet<>();
        st.seed.getAsJsonObject("aiCourses").getAsJsonArray("classes").forEach(c -> s.add(c.getAsJsonObject().get(key).getAsString()));
        for (JsonElement t : st.seed.getAsJsonArray("courseTables")) {
            t.getAsJsonObject().getAsJsonArray("classes").forEach(c -> s.add(c.getAsJsonObject().get(key).getAsString()));
        }
        return s;
    }

    private static long itemMs(State st) {
        return st.seed.get("itemMinutes").getAsLong() * 60000;
    }

    /** A behaviour's amount in recs: minutes (any play counts a started minute) or times. */
    private static int amount(List<Rec> recs, Object[] b) {
        long n = 0;
        for (Rec r : recs) if (r.state == (int) b[2]) n += (boolean) b[3] ? (r.end - r.start + 59999) / 60000 : 1;
        return (int) n;
    }

    /** GrowTodayBean: classes and consecutive days of study, the knowledge points of today's courses, behaviours. */
    private static Object today(Req q) {
        List<Rec> all = records(q.st, q.member("familyId").familyId);
        LocalDate today = LocalDate.now();
        List<Rec> recs = between(all, today, today, r -> true), yesterday = between(all, today.minusDays(1), today.minusDays(1), r -> true);
        Map<String, Object> r = new LinkedHashMap<>();
        int days = 0;
        while (!between(all, today.minusDays(days), today.minusDays(days), Rec::course).isEmpty()) days++;
        r.put("studyCourse", between(all, today, today, Rec::course).size());
        r.put("studySeriaDay", days);
        List<Map<String, Object>> points = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Rec c : recs) {
            Map<String, Object> course = c.course() && seen.add(str(c.info, "id")) ? course(q.st, str(c.info, "id")) : null;
            if (course != null) points.add(Map.of("name", course.get("name"), "list", course.get("points")));
        }
        List<Map<String, Object>> behaviours = new ArrayList<>();
        for (Object[] b : BEHAVIOURS) {
            int v = amount(recs, b), y = amount(yesterday, b);
            if (v == 0) continue;
            String prompt = v > y ? "比昨天多" + (v - y) + b[1] : v < y ? "比昨天少" + (y - v) + b[1] : "和昨天一样";
            behaviours.add(Map.of("name", b[0], "value", v, "unit", b[1], "prompt", prompt));
        }
        r.put("knowledgePoints", points.isEmpty() ? null : points);
        r.put("behaviors", behaviours.isEmpty() ? null : behaviours);
        return r;
    }

    /** GrowWeekBean list: each behaviour of this week (Monday on) with its most in one day and its trend on last week. */
    private static Object week(Req q) {
        List<Rec> all = records(q.st, q.member("familyId").familyId);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        List<Rec> week = between(all, monday, monday.plusDays(6), r -> true), last = between(all, monday.minusDays(7), monday.minusDays(1), r -> true);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object[] b : BEHAVIOURS) {
            int v = amount(week, b), before = amount(last, b), most = 0;
            if (v == 0 && before == 0) continue;
            for (int d = 0; d < 7; d++) most = Math.max(most, amount(between(all, monday.plusDays(d), monday.plusDays(d), r -> true), b));
            l.add(Map.of("name", b[0], "value", v, "unit", b[1], "maxValue", most, "trend", Integer.signum(v - before)));
        }
        return l;
    }

    /**
     * GrowWeekLikeBean: liked = the course and the video played most this week; may like = the first course series
     * the family never played and the first game not on its TV.
     */
    private static Object recommend(Req q) {
        int fid = q.member("familyId").familyId;
        List<Rec> all = records(q.st, fid);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        Map<String, Integer> courses = new LinkedHashMap<>(), videos = new LinkedHashMap<>();
        Map<String, Rec> video = new LinkedHashMap<>();
        Set<String> playedSeries = new LinkedHashSet<>();
        for (Rec r : all) {
            Map<String, Object> c = r.course() ? course(q.st, str(r.info, "id")) : null;
            if (c != null) playedSeries.add((String) c.get("pageCode"));
            if (r.day().isBefore(monday)) continue;
            if (c != null) courses.merge(str(r.info, "id"), 1, Integer::sum);
            if (r.state == BoxDevice.VIDEO) {
                String id = str(r.info, "programSetId").isEmpty() ? str(r.info, "programId") : str(r.info, "programSetId");
                videos.merge(id, 1, Integer::sum);
                video.put(id, r);
            }
        }
        Map<String, Object> like = new LinkedHashMap<>(), may = new LinkedHashMap<>();
        String top = most(courses);
        if (top != null) {
            Map<String, Object> c = course(q.st, top);
            like.put("likeCourse", Map.of("id", c.get("pageCode"), "title", c.get("name"), "type", c.get("pageType"), "image", ""));
        }
        top = most(videos);
        if (top != null) {
            JsonObject i = video.get(top).info;
            like.put("likeProgram", Map.of("contentId", top, "title", str(i, "programSetName"), "type", str(i, "programType"), "himage", ""));
        }
        for (JsonElement e : q.st.seed.getAsJsonArray("courseSeries")) {
            JsonObject s = e.getAsJsonObject();
            if (playedSeries.contains(s.get("id").getAsString())) continue;
            may.put("mayLikeCourse", Map.of("id", s.get("id").getAsString(), "title", s.get("title").getAsString(),
                    "type", s.get("type").getAsString(), "image", s.get("bgImg").getAsString().isEmpty() ? "" : q.base + s.get("bgImg").getAsString()));
            break;
        }
        Games g = games(q.st, fid);
        for (JsonElement e : q.st.seed.getAsJsonArray("games")) {
            if (g.shelf.contains(e.getAsJsonObject().get("id").getAsInt())) continue;
            JsonObject game = game(q, e.getAsJsonObject());
            game.addProperty("isshowbox", "0");
            may.put("mayLikeGame", game);
            break;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("likeData", like.isEmpty() ? null : like);
        r.put("mayLikeData", may.isEmpty() ? null : may);
        return r;
    }

    private static String most(Map<String, Integer> counts) {
        String best = null;
        for (Map.Entry<String, Integer> e : counts.entrySet()) if (best == null || e.getValue() > counts.get(best)) best = e.getKey();
        return best;
    }

    /** Courses the family played of each subject (or classification) of the timetables, all time. */
    private static Map<String, Integer> bySubject(State st, int fid, String key) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (String s : classKeys(st, key)) m.put(s, 0);
        for (Rec r : records(st, fid)) {
            Map<String, Object> c = r.course() ? course(st, str(r.info, "id")) : null;
            if (c != null && m.containsKey(c.get(key))) m.merge((String) c.get(key), 1, Integer::sum);
        }
        return m;
    }

    /** GrowHistoryBean: per subject the family's courses against the average and the most of all families; the test entry. */
    private static Object ace(Req q) {
        int fid = q.member("familyId").familyId;
        Map<String, Integer> mine = bySubject(q.st, fid, "subject");
        Map<String, int[]> all = new LinkedHashMap<>();
        for (int f : q.st.families.keySet()) {
            bySubject(q.st, f, "subject").forEach((s, n) -> {
                int[] sumMax = all.computeIfAbsent(s, k -> new int[2]);
                sumMax[0] += n;
                sumMax[1] = Math.max(sumMax[1], n);
            });
        }
        List<Map<String, Object>> l = new ArrayList<>();
        mine.forEach((s, n) -> l.add(Map.of("name", s, "data", n, "avgValue", all.get(s)[0] / Math.max(1, q.st.families.size()),
                "maxValue", all.get(s)[1])));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("historyAce", l);
        r.put("ceping", q.base + "/files/grow/ceping.png");
        return r;
    }

    /** GrowUpHistoryBean: the courses the family played of each classification (the intelligences). */
    private static Object intelligences(Req q) {
        List<Map<String, Object>> l = new ArrayList<>();
        bySubject(q.st, q.member("familyId").familyId, "classify").forEach((s, n) -> l.add(Map.of("name", s, "score", n)));
        return Map.of("intelligence", l);
    }

    /** Study in [from, to] of a family: the courses of the timetables (or of the summer camp) its boxes played. */
    private static List<Rec> study(State st, int fid, LocalDate from, LocalDate to, boolean summer) {
        return between(records(st, fid), from, to, r -> r.course() && r.summer() == summer);
    }

    private static long ms(List<Rec> recs) {
        long ms = 0;
        for (Rec r : recs) ms += r.end - r.start;
        return ms;
    }

    /** The planned classes in [from, to]: the family's timetable by weekday, or the summer camp's courses by week. */
    private static List<Map<String, Object>> planned(State st, int fid, LocalDate from, LocalDate to, boolean summer) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (summer) {
            JsonObject camp = st.seed.getAsJsonObject("summer");
            LocalDate start = LocalDate.parse(camp.get("startDate").getAsString());
            for (JsonElement w : camp.getAsJsonArray("weeks")) {
                LocalDate ws = start.plusWeeks(w.getAsJsonObject().get("id").getAsInt() - 1);
                if (ws.isAfter(to) || ws.plusDays(6).isBefore(from)) continue;
                for (JsonElement c : w.getAsJsonObject().getAsJsonArray("courses")) l.add(course(st, c.getAsJsonObject().get("id").getAsString()));
            }
            return l;
        }
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            for (JsonObject c : HomeApi.classesOn(st, fid, d.getDayOfWeek().name())) l.add(course(st, c.get("courseId").getAsString()));
        }
        return l;
    }

    /** Percent of the other families that studied less in [from, to] than f (100 / 0 with no other family). */
    private static float rank(State st, int fid, LocalDate from, LocalDate to, boolean summer, Predicate<Rec> p) {
        long mine = ms(filter(study(st, fid, from, to, summer), p));
        int others = 0, less = 0;
        for (int f : st.families.keySet()) {
            if (f == fid) continue;
            others++;
            if (ms(filter(study(st, f, from, to, summer), p)) < mine) less++;
        }
        return others == 0 ? (mine > 0 ? 100 : 0) : less * 100f / others;
    }

    private static List<Rec> filter(List<Rec> l, Predicate<Rec> p) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : l) if (p.test(r)) out.add(r);
        return out;
    }

    /**
     * FamilyGrowthDayBean / FamilyGrowthWeekBean of [fromDate, toDate]: seconds studied against the planned classes'
     * time and the rank among families; the day's courses; by week or month also per subject the share of its planned
     * classes studied and the rank, and every classification lit once studied. errorCode -202 when there is nothing.
     */
    private static Object familyGrowth(Req q, boolean longer, boolean summer) {
        int fid = q.member("familyId").familyId;
        LocalDate from = LocalDate.parse(q.req("fromDate")), to = LocalDate.parse(q.req("toDate"));
        if (to.isBefore(from)) throw new Router.Fail(-1, "日期错误");
        List<Rec> studied = study(q.st, fid, from, to, summer);
        List<Map<String, Object>> plan = planned(q.st, fid, from, to, summer);
        if (studied.isEmpty() && plan.isEmpty()) throw new Router.Fail(-202, "暂无学习数据");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("data", ms(studied) / 1000);
        info.put("totalDuration", plan.size() * itemMs(q.st) / 1000);
        info.put("rank", rank(q.st, fid, from, to, summer, r -> true));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("playInfo", info);
        if (!longer) {
            List<Map<String, Object>> media = new ArrayList<>();
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            for (Rec s : studied) {
                Map<String, Object> c = course(q.st, str(s.info, "id"));
                if (c == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("contentId", str(s.info, "id").replaceAll("\\D", "").isEmpty() ? 0 : Long.parseLong(str(s.info, "id").replaceAll("\\D", "")));
                m.put("title", c.get("name"));
                m.put("subTitle", c.get("subject"));
                m.put("horizontalImg", "");
                m.put("createTime", time.format(new Date(s.start)));
                media.add(m);
            }
            info.put("todayMediaList", media);
            return r;
        }
        Map<String, int[]> subjects = new LinkedHashMap<>();
        for (Map<String, Object> c : plan) if (c != null) subjects.computeIfAbsent((String) c.get("subject"), k -> new int[2])[1]++;
        for (Rec s : studied) {
            Map<String, Object> c = course(q.st, str(s.info, "id"));
            if (c != null && subjects.containsKey(c.get("subject"))) subjects.get(c.get("subject"))[0]++;
        }
        List<Map<String, Object>> dimension = new ArrayList<>(), ranks = new ArrayList<>(), labels = new ArrayList<>();
        subjects.forEach((s, n) -> {
            dimension.add(Map.of("label", s, "value", Math.min(100, n[0] * 100 / n[1])));
            ranks.add(Map.of("label", s, "value", rank(q.st, fid, from, to, summer, x -> {
                Map<String, Object> c = course(q.st, str(x.info, "id"));
                return c != null && s.equals(c.get("subject"));
            })));
        });
        Set<String> lit = new LinkedHashSet<>();
        for (Rec s : studied) {
            Map<String, Object> c = course(q.st, str(s.info, "id"));
            if (c != null) lit.add((String) c.get("classify"));
        }
        Set<String> all = summer ? new LinkedHashSet<>(subjects.keySet()) : classKeys(q.st, "classify");
        all.addAll(lit);
        for (String c : all) labels.add(Map.of("label", c, "value", lit.contains(c) ? 1 : 0));
        r.put("dimension", dimension);
        r.put("dimensionRank", ranks);
        r.put("allLabels", labels);
        return r;
    }

    /** BoxStateListBean: the state records of the family's boxes (what started, newest first), index/size paged. */
    private static Object dynamics(Req q) {
        List<Rec> all = records(q.st, q.member("familyId").familyId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) rows.add(new LinkedHashMap<>(all.get(i).json));
        return Map.of("stateList", page(rows, q.optInt("index", 0), q.optInt("size", 20)));
    }

    /**
     * BoxStateListBean: what the family watched to its end or stopped (end records, subCode 2) of the states named
     * ("2201,2203"), newest first, with the share of the item's length played (playPercentage in jsonMsg).
     */
    private static Object watchRecords(Req q) {
        List<Rec> all = records(q.st, q.member("familyId").familyId);
        List<String> states = Arrays.asList(q.opt("state") == null ? new String[0] : q.opt("state").split(","));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Rec r = all.get(i);
            if (!r.finished || (!states.isEmpty() && !states.contains(String.valueOf(r.state)))) continue;
            Map<String, Object> row = new LinkedHashMap<>(r.json);
            row.remove("endTime");
            row.put("subCode", 2);
            JsonObject info = r.info.deepCopy();
            info.addProperty("playPercentage", Math.min(100, (r.end - r.start) * 100 / itemMs(q.st)));
            row.put("jsonMsg", info.toString());
            rows.add(row);
        }
        return Map.of("stateList", page(rows, q.optInt("index", 0), q.optInt("size", 20)));
    }

    private static <T> List<T> page(List<T> l, int index, int size) {
        int from = Math.min(Math.max(index, 0), l.size());
        return l.subList(from, Math.min(from + Math.max(size, 0), l.size()));
    }

    /** The games of the session user's current family; a new family's TV holds seed.json "gameShelf". */
    private static Games games(Req q) {
        return games(q.st, q.user().familyId);
    }

    private static Games games(State st, int fid) {
        return st.games.computeIfAbsent(fid, k -> {
            Games g = new Games();
            st.seed.getAsJsonArray("gameShelf").forEach(e -> g.shelf.add(e.getAsInt()));
            return g;
        });
    }

    private static JsonObject game(Req q, JsonObject seed) {
        JsonObject g = seed.deepCopy();
        for (String k : new String[]{"url", "phoneimg", "small_img", "age_icon"}) {
            if (!g.get(k).getAsString().isEmpty()) g.addProperty(k, q.base + g.get(k).getAsString());
        }
        return g;
    }

    /** GameListBean: the games on the family's TV (code 1), then every category of seed.json "gameCategories". */
    private static Object gameList(Req q) {
        Games g = games(q);
        List<Map<String, Object>> groups = new ArrayList<>();
        List<JsonObject> tv = new ArrayList<>();
        for (int id : g.shelf) {
            for (JsonElement e : q.st.seed.getAsJsonArray("games")) if (e.getAsJsonObject().get("id").getAsInt() == id) tv.add(game(q, e.getAsJsonObject()));
        }
        groups.add(Map.of("code", 1, "name", "电视上的游戏", "list", tv));
        for (JsonElement c : q.st.seed.getAsJsonArray("gameCategories")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : q.st.seed.getAsJsonArray("games")) {
                if (e.getAsJsonObject().get("kind").getAsInt() == c.getAsJsonObject().get("code").getAsInt()) l.add(game(q, e.getAsJsonObject()));
            }
            groups.add(Map.of("code", c.getAsJsonObject().get("code").getAsInt(), "name", c.getAsJsonObject().get("name").getAsString(), "list", l));
        }
        return Map.of("list", groups);
    }

    /** The games on the TV become ids ("3,7"; at most 6 known games; empty clears the shelf). */
    private static Object saveShelf(Req q) {
        Games g = games(q);
        List<Integer> ids = new ArrayList<>();
        for (String s : (q.opt("ids") == null ? "" : q.opt("ids")).split(",")) {
            if (s.isEmpty()) continue;
            boolean known = false;
            for (JsonElement e : q.st.seed.getAsJsonArray("games")) known |= String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(s);
            if (!known) throw new Router.Fail(-1, "游戏不存在");
            if (!ids.contains(Integer.parseInt(s))) ids.add(Integer.parseInt(s));
        }
        if (ids.size() > 6) throw new Router.Fail(-1, "电视上最多放6个游戏");
        g.shelf.clear();
        g.shelf.addAll(ids);
        return null;
    }

    /** Games on (status 1) or off (0) for the family. */
    private static Object setGameSwitch(Req q) {
        String s = q.req("status");
        if (!s.equals("0") && !s.equals("1")) throw new Router.Fail(-1, "状态错误");
        games(q).open = s;
        return null;
    }

    /** The course series of the catalogue, which the search looks through. */
    private static List<JsonObject> series(State st) {
        List<JsonObject> l = new ArrayList<>();
        st.seed.getAsJsonArray("courseSeries").forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static List<JsonObject> videos(JsonObject s) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement lab : s.getAsJsonArray("labels")) {
            for (JsonElement c : lab.getAsJsonObject().getAsJsonArray("courses")) {
                c.getAsJsonObject().getAsJsonArray("videos").forEach(v -> l.add(v.getAsJsonObject()));
            }
        }
        return l;
    }

    /** Suggestions for what is typed: titles of series, courses and videos holding it, at most 10. */
    private static Object hints(Req q) {
        q.user();
        String w = q.req("searchWord");
        Set<String> l = new LinkedHashSet<>();
        for (JsonObject s : series(q.st)) {
            List<String> titles = new ArrayList<>(List.of(s.get("title").getAsString()));
            for (JsonElement lab : s.getAsJsonArray("labels")) {
                lab.getAsJsonObject().getAsJsonArray("courses").forEach(c -> titles.add(c.getAsJsonObject().get("title").getAsString()));
            }
            for (JsonObject v : videos(s)) titles.add(v.get("title").getAsString());
            for (String t : titles) if (t.contains(w)) l.add(t);
        }
        return new ArrayList<>(l).subList(0, Math.min(10, l.size()));
    }

    /**
     * The results of a word by type: album = the series holding it (in a title of the series or its videos), video =
     * the videos titled with it, related = the other videos of those series; the word marked <hign>...</hign>.
     */
    private static Map<String, List<Map<String, Object>>> results(Req q) {
        q.user();
        String w = q.req("searchWord");
        Map<String, List<Map<String, Object>>> r = new LinkedHashMap<>();
        for (String k : new String[]{"album", "video", "related"}) r.put(k, new ArrayList<>());
        for (JsonObject s : series(q.st)) {
            boolean hit = s.get("title").getAsString().contains(w);
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject v : videos(s)) {
                if (!v.get("title").getAsString().contains(w)) {
                    others.add(v);
                    continue;
                }
                hit = true;
                r.get("video").add(video(s, v, w, w));
            }
            if (!hit) continue;
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("type", "KC");
            a.put("contentType", s.get("type").getAsString());
            a.put("contentId", s.get("id").getAsString());
            a.put("title", mark(s.get("title").getAsString(), w));
            a.put("subTitle", s.get("subTitle").getAsString());
            a.put("himg", s.get("bgImg").getAsString().isEmpty() ? "" : q.base + s.get("bgImg").getAsString());
            r.get("album").add(a);
            for (JsonObject v : others) r.get("related").add(video(s, v, w, s.get("program").getAsString()));
        }
        return r;
    }

    private static Map<String, Object> video(JsonObject s, JsonObject v, String w, String key) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "KCSP");
        m.put("contentType", s.get("type").getAsString());
        m.put("contentId", v.get("contentId").getAsString());
        m.put("title", mark(v.get("title").getAsString(), w));
        m.put("seriesId", s.get("id").getAsString());
        m.put("seriesTitle", s.get("title").getAsString());
        m.put("himg", v.get("img").getAsString());
        m.put("searchKey", List.of(mark(key, w)));
        return m;
    }

    private static String mark(String text, String w) {
        return text.replace(w, "<hign>" + w + "</hign>");
    }

    /** SearchResultBean: each type's count and its first page. */
    private static Object search(Req q) {
        Map<String, Object> r = new LinkedHashMap<>();
        results(q).forEach((k, l) -> r.put(k, Map.of("count", l.size(), "list", page(l, 0, SEARCH_PAGE))));
        return r;
    }

    /** Page "page" (the first page is 1) of one type (album, video or related) of a word's results. */
    private static Object searchMore(Req q) {
        List<Map<String, Object>> l = results(q).get(q.req("type"));
        if (l == null) throw new Router.Fail(-1, "类型错误");
        return page(l, (q.optInt("page", 1) - 1) * SEARCH_PAGE, SEARCH_PAGE);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
