// Part of the stand-in backend (stubs/server): the box controls set from the phone: eye care (time limit, play mode,
// the programmes played while the eyes rest, from seed.json "eyePrograms"; started and stopped on the family's box),
// the eye distance setting of a box, the parental guidance modes (seed.json "guideFunctions") and the class check
// before the class mode (today's classes of the family's timetable).
package com.prisaren.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EyeApi {
    /** A family's eye-care settings; since: when eye care started (0 = off); status by programme (jieId), absent = chosen. */
    static final class Eye {
        int limitTime = 30, playType = 1;
        long since;
        final Map<Integer, Integer> status = new HashMap<>();
    }

    /** A box's eye distance (metres) and whether the box watches it. */
    static final class Distance {
        String distance = "2.5";
        int on;
    }

    private static final Map<String, Integer> GUIDE_STATES = Map.of("JZYD_HS", 2901, "JZYD_CF", 2902, "JZYD_SJ", 2903,
            "JZYD_GJ", 2904, "JZYD_SY", 2905, "JZYD_SK", 2906);

    static void register(Router r) {
        r.on("GET", "ref/eye/eye/v2/queryFamilySetting", EyeApi::settings);
        r.on("POST", "ref/eye/eye/v2/eyeSetting", EyeApi::save);
        r.on("POST", "ref/eye/eye/v2/queryContinue", q -> eyeCare(q, true));
        r.on("GET", "ref/eye/eye/v2/stopEyesCare", q -> eyeCare(q, false));
        r.on("GET", "ref/eye/eye/v2/queryDistanceSetting", EyeApi::distance);
        r.on("GET", "ref/eye/eye/v2/distanceSetting", EyeApi::setDistance);
        r.on("GET", "ref/sysconfig/rotationPicture/getGuideFunctionList", EyeApi::guideModes);
        r.on("GET", "ref/classroom/oneClickClass/list", EyeApi::todayClasses);
    }

    /** The session user, who must be the userId named; the family is the user's current one. */
    private static State.Member me(Req q) {
        State.User u = q.user();
        if (q.optInt("userId", u.id) != u.id) throw new Router.Fail(-2, "无权查看该用户的设置");
        State.Member m = q.st.member(u.familyId, u.id);
        if (m == null) throw new Router.Fail(-1, "请先加入家庭");
        return m;
    }

    private static State.Box box(State st, State.Member m) {
        State.Box b = st.boxes.get(m.boxNum);
        return b != null && b.familyId == m.familyId && b.device != null ? b : null;
    }

    /**
     * EyesCareQuerySettingBean: limit, play mode, the minutes eye care has run (0 while off; at least 1 while on) and
     * every programme with its chosen status. Eye care past its time limit has ended on the box.
     */
    private static Object settings(Req q) {
        State.Member m = me(q);
        Eye e = q.st.eyes.computeIfAbsent(m.familyId, k -> new Eye());
        State.Box b = box(q.st, m);
        long minutes = e.since == 0 ? 0 : (System.currentTimeMillis() - e.since) / 60000;
        if (e.since != 0 && e.limitTime > 0 && minutes >= e.limitTime) {
            e.since = 0;
            if (b != null) b.device.eyeCare(false, true);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("limitTime", e.limitTime);
        r.put("playType", e.playType);
        r.put("eyeCareTime", e.since == 0 ? 0 : Math.max(1, minutes));
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement t : q.st.seed.getAsJsonArray("eyePrograms")) {
            JsonObject type = t.getAsJsonObject();
            for (JsonElement p : type.getAsJsonArray("list")) {
                JsonObject o = p.getAsJsonObject();
                int id = o.get("jieId").getAsInt();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", type.get("type").getAsInt());
                row.put("typeName", type.get("typeName").getAsString());
                row.put("jieId", id);
                row.put("jieName", o.get("jieName").getAsString());
                row.put("jieUrl", q.base + "/files/eye/" + id + ".mp3");
                row.put("duration", o.get("duration").getAsInt());
                row.put("status", e.status.getOrDefault(id, 1));
                row.put("playing", 0);
                l.add(row);
            }
        }
        r.put("programList", l);
        return r;
    }

    /** EyesSettingBean: the limit (0, 15, 30 or 45 minutes; empty keeps it), play mode (0 random, 1 loop), programmes. */
    private static Object save(Req q) {
        Eye e = q.st.eyes.computeIfAbsent(me(q).familyId, k -> new Eye());
        String limit = q.opt("limitTime");
        if (limit != null && !List.of("0", "15", "30", "45").contains(limit)) throw new Router.Fail(-1, "时长错误");
        int playType = q.optInt("playType", e.playType);
        if (playType != 0 && playType != 1) throw new Router.Fail(-1, "播放模式错误");
        if (limit != null) e.limitTime = Integer.parseInt(limit);
        e.playType = playType;
        if (q.opt("dataList") != null) {
            for (JsonElement d : JsonParser.parseString(q.opt("dataList")).getAsJsonArray()) {
                e.status.put(d.getAsJsonObject().get("jieId").getAsInt(), d.getAsJsonObject().get("status").getAsInt() == 1 ? 1 : 0);
            }
        }
        return null;
    }

    /** Starts (StartEyesBean: finishNow, else once what plays ends) or stops eye care on the family's box. */
    private static Object eyeCare(Req q, boolean on) {
        State.Member m = me(q);
        Eye e = q.st.eyes.computeIfAbsent(m.familyId, k -> new Eye());
        e.since = on ? System.currentTimeMillis() : 0;
        State.Box b = box(q.st, m);
        if (b != null) b.device.eyeCare(on, !"false".equals(q.opt("finishNow")));
        return null;
    }

    /** The member's box, named by boxId. */
    private static int boxOf(Req q) {
        State.User u = q.user();
        int num = q.id("boxId");
        State.Box b = q.st.boxes.get(num);
        if (b == null || q.st.member(b.familyId, u.id) == null) throw new Router.Fail(-2, "设备不属于你的家庭");
        return num;
    }

    /** EyeDistanceInfoBean of the box. */
    private static Object distance(Req q) {
        Distance d = q.st.distances.computeIfAbsent(boxOf(q), k -> new Distance());
        return Map.of("distance", d.distance, "distanceSwitch", d.on);
    }

    /** The distance (1.5 ... 3.5 m) and the switch of the box. */
    private static Object setDistance(Req q) {
        Distance d = q.st.distances.computeIfAbsent(boxOf(q), k -> new Distance());
        String dist = q.req("distance");
        if (!List.of("1.5", "2.0", "2.5", "3.0", "3.5").contains(dist)) throw new Router.Fail(-1, "距离错误");
        int on = q.optInt("distanceSwitch", d.on);
        d.distance = dist;
        d.on = on == 1 ? 1 : 0;
        return null;
    }

    /** distanceSwitch of a box as getDevice reports it. */
    static int distanceSwitch(State st, int boxNum) {
        Distance d = st.distances.get(boxNum);
        return d == null ? 0 : d.on;
    }

    /** DictionaryInfoBean: the guidance modes of sole (seed.json "guideFunctions"); close marks the one the box runs. */
    private static Object guideModes(Req q) {
        State.User u = q.user();
        State.Member m = q.st.member(u.familyId, u.id);
        State.Box b = m == null ? null : box(q.st, m);
        String sole = q.req("sole");
        List<Map<String, Object>> l = new ArrayList<>();
        JsonObject all = q.st.seed.getAsJsonObject("guideFunctions");
        if (all.has(sole)) {
            for (JsonElement e : all.getAsJsonArray(sole)) {
                Integer st = GUIDE_STATES.get(e.getAsString());
                l.add(Map.of("sole", e.getAsString(), "close", b != null && st != null && b.device.state == st));
            }
        }
        return Map.of("result_list", l);
    }

    /** OneClickClassBean: the classes on the family's timetable today. */
    private static Object todayClasses(Req q) {
        int fid = q.member("familyId").familyId;
        JsonObject t = HomeApi.timetable(q.st, fid);
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"title", "img", "courseFormId"}) r.put(k, t.get(k).getAsString());
        r.put("classList", HomeApi.classesOn(q.st, fid, LocalDate.now().getDayOfWeek().name().toUpperCase(Locale.ROOT)));
        return r;
    }
}
