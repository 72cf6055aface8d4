// Part of the stand-in backend (stubs/server): chat's call: the search behind a spoken command to the box (over
// seed.json "aiCourses": its classes and their videos).
package com.prisaren.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ChatApi {
    static void register(Router r) {
        r.on("GET", "ref/classroom/search/voiceCommand", ChatApi::voiceCommand);
    }

    /**
     * VoiceCommandSearchBean for the spoken text ("斯泰斯泰,播放两只老虎"): a class named in it (beCourse 1, the course
     * fields the box plays it by) or a class's video titled in it (beCourse 0); errorCode -100 when nothing matches.
     */
    private static Object voiceCommand(Req q) {
        q.member("familyId");
        String text = q.req("content");
        for (JsonElement e : q.st.seed.getAsJsonObject("aiCourses").getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> r = new LinkedHashMap<>();
            if (text.contains(c.get("className").getAsString())) {
                r.put("beCourse", 1);
                r.put("id", c.get("courseId").getAsString());
                for (String k : new String[]{"packId", "pageId", "type"}) r.put(k, c.get(k).getAsString());
                return r;
            }
            for (JsonElement v : c.getAsJsonArray("list")) {
                if (!text.contains(v.getAsJsonObject().get("title").getAsString())) continue;
                r.put("beCourse", 0);
                r.put("videoId", v.getAsJsonObject().get("contentId").getAsString());
                r.put("resourceId", c.get("courseId").getAsString());
                r.put("beHistory", 0);
                return r;
            }
        }
        throw new Router.Fail(-100, "没有找到相关视频");
    }
}
