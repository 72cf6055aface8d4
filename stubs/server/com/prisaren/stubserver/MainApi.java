// Part of the stand-in backend (stubs/server): the main screen's start-up calls: session check, upload limit, the
// function and switch lists, the app's upgrade and the analytics upload.
package com.prisaren.stubserver;

import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

final class MainApi {
    static void register(Router r) {
        r.on("GET", "ref/account/phone/getLoginSuccess", q -> { // an unknown session is refused with 100 by q.user()
            q.user();
            return Map.of("data", 1);
        });
        r.on("GET", "ref/account/phone/appUploadVideoTime", MainApi::videoLimit);
        r.on("GET", "ref/sysconfig/rotationPicture/getSwitchFunctionList", MainApi::functions);
        r.on("GET", "ref/account/phone/upgrade", MainApi::upgrade);
        r.on("POST", "ref/logscada/boxLog/buryingPoint", MainApi::buryingPoint);
    }

    /** VideoLimitBean: the longest video (seconds) a user may upload (seed.json "videoLimitSeconds"). */
    private static Object videoLimit(Req q) {
        q.user();
        return Map.of("time", q.st.seed.get("videoLimitSeconds").getAsString(), "unlimited", 0);
    }

    /** HomeDataBean from seed.json: the interact grid, the mine grid, feature switches, menu switches and banners. */
    private static Object functions(Req q) {
        q.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("functionList", q.st.seed.get("functions"));
        m.put("myList", q.st.seed.get("myFunctions"));
        m.put("pfsList", q.st.seed.get("switches"));
        m.put("menuList", q.st.seed.get("menus"));
        m.put("pictureList", q.st.seed.get("banners"));
        return m;
    }

    /** UpgradeBean: state 1 (forced) below seed "minAppVersion", 2 (optional) below "appVersion", else 0. */
    private static Object upgrade(Req q) {
        q.user();
        String v = q.req("version"), latest = q.st.appVersion;
        int state = FamilyApi.compare(v, q.st.minAppVersion) < 0 ? 1 : FamilyApi.compare(v, latest) < 0 ? 2 : 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("url", state == 0 ? "" : q.base + "/files/app/" + latest + ".apk");
        m.put("mark", state == 0 ? "" : "新版本 " + latest);
        return m;
    }

    /** Keeps the uploaded analytics records (a JSON array body). */
    private static Object buryingPoint(Req q) {
        q.user();
        JsonParser.parseString(q.body).getAsJsonArray().forEach(q.st.buriedPoints::add);
        return null;
    }
}
