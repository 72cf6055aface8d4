// Stand-in for the family's TV box (a device): it keeps its own state (online, what plays, black screen, remote lock,
// guidance mode), takes the phone's command codes over the RongCloud IM stand-in and answers them as the box does;
// the stand-in backend's box-state call (ref/socket/state/getDevice) reports the same state.
package com.prisaren.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.message.CustomizeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;
import io.rong.imlib.DeviceEndpoint;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

final class BoxDevice implements DeviceEndpoint {
    static final int OFFLINE = 2, IDLE = 1000, VIDEO = 2201, COURSE = 2203, CALL = 2800, EYE_CARE = 2900;
    private static final Gson GSON = new Gson();
    private static final Map<Integer, String> GUIDANCE = Map.of(2901, "宝宝正在喝水", 2902, "宝宝正在吃饭", 2903, "宝宝正在睡觉",
            2904, "设备已关机", 2905, "宝宝正在刷牙", 2906, "宝宝正在上课");

    private final State st;
    final State.Box box;
    boolean online = true, locked, eyeCareLater, callAgreed;
    int state = IDLE, blackScreen;
    String message = "设备空闲", jsonMsg = "";
    long since = System.currentTimeMillis();
    /** Every command the box got, oldest first: the phone's JSON {event_name, box_id, family_id, user_id, data}. */
    final List<JsonObject> received = new ArrayList<>();
    /** The state records it pushed when something started, oldest first; endTime is added when it stops. */
    final List<Map<String, Object>> records = new ArrayList<>();

    BoxDevice(State st, State.Box box) {
        this.st = st;
        this.box = box;
    }

    /** Online boxes take messages under their box number; an offline one is unreachable and reports state 2. */
    void setOnline(boolean on) {
        synchronized (st) {
            online = on;
            if (!on) set(OFFLINE, "设备离线", "");
            else if (state == OFFLINE) set(IDLE, "设备空闲", "");
        }
        if (on) RongIMClient.registerDevice(String.valueOf(box.boxNum), this);
        else RongIMClient.unregisterDevice(String.valueOf(box.boxNum));
    }

    /** The box video-calls the phone (call stand-in), its baby's name, picture and sex (VideoCallExtraInfo) as the extra. */
    boolean callPhone() {
        State.Baby b;
        synchronized (st) {
            b = st.babyOf(box.familyId);
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("babyName", b == null ? "" : b.name);
        extra.put("babyIcon", b == null ? "" : b.img);
        extra.put("babySex", b == null ? 0 : b.sex);
        return io.rong.calllib.RongCallClient.getInstance().receiveCall(String.valueOf(box.boxNum), GSON.toJson(extra));
    }

    /** A call from the phone: the one the box agreed to (1029 answered with 1030) it takes; others ring with nobody to take them. */
    @Override
    public void onCall(String callId) {
        synchronized (st) {
            if (!callAgreed) return;
            callAgreed = false;
        }
        io.rong.calllib.RongCallClient.getInstance().remoteAnswer();
    }

    /** BoxStateListBean.BoxStateBean of the box now (getDevice's box_state, and the pushed state records). */
    Map<String, Object> stateJson(int subCode) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("boxId", box.boxNum);
        m.put("familyId", box.familyId);
        m.put("state", state);
        m.put("subCode", subCode);
        m.put("message", message);
        m.put("jsonMsg", jsonMsg.isEmpty() ? "{}" : jsonMsg); // nothing playing: an empty message, as the box sends it
        m.put("createTime", since);
        m.put("icon", "");
        m.put("homePageTitle", message);
        return m;
    }

    @Override
    public void onMessage(Message msg) {
        JsonObject in = JsonParser.parseString(((CustomizeMessage) msg.getContent()).getContent()).getAsJsonObject();
        String raw = in.has("data") && !in.get("data").isJsonNull() ? in.get("data").getAsString() : "";
        JsonObject data = raw.startsWith("{") ? JsonParser.parseString(raw).getAsJsonObject() : new JsonObject();
        int code = in.get("event_name").getAsInt();
        synchronized (st) {
            received.add(in);
            switch (code) {
                case 1029:
                    callAgreed = true;
                    reply(1030, null);
                    break;
                case 1031:
                    monitor();
                    break;
                case 1013:
                    String set = str(data, "resourceId").isEmpty() ? owner(str(data, "videoId")) : str(data, "resourceId");
                    play(VIDEO, "正在播放" + str(data, "programSetName"), Map.of("programId", str(data, "videoId"),
                            "programSetId", set, "programType", str(data, "programType"),
                            "programSetName", str(data, "programSetName")));
                    reply(1015, Map.of("status", 1, "videoId", str(data, "videoId")));
                    break;
                case 1016: case 1023: case 1034: case 1037:
                    Map<String, Object> course = course(code, data), known = GrowApi.course(st, String.valueOf(course.get("id")));
                    play(COURSE, known == null ? "正在上课" : "正在学习" + known.get("name"), course);
                    Map<String, Object> answer = new LinkedHashMap<>(course);
                    answer.put("status", 1);
                    reply(code == 1034 ? 1035 : code == 1037 ? 1038 : 1018, answer);
                    break;
                case 1014: case 1017: case 1024: case 1036: case 1039:
                    if (state == VIDEO || state == COURSE) stop();
                    break;
                case 1025: case 1026:
                    guidance(code == 1025, data.has("orderCode") ? data.get("orderCode").getAsInt() : 0);
                    break;
                case 1027:
                    int command = data.has("command") ? data.get("command").getAsInt() : -1;
                    if (command >= 0) locked = command == 0; // 0 locks the remote, 1 unlocks it; enable: the remote works
                    reply(1028, Map.of("enable", !locked, "command", command));
                    break;
                case 1033:
                    blackScreen = data.has("command") ? data.get("command").getAsInt() : blackScreen;
                    push(Map.of("blackScreenSwitch", blackScreen, "boxId", box.boxNum));
                    break;
                default: // 1003/1004/1005 text, video, picture; 1008-1012, 1040 voice: shown on the TV, kept above
            }
        }
    }

    /**
     * The command's course fields as the box reports them back; today's classes (1023) start with the day's first. A
     * timetable class is reported as the seed has it, by its classId, with the content it plays first (programID); a 365
     * plan's course (1034) or a summer camp's (1037) with the type and content (page code) of the page it is played from.
     */
    private Map<String, Object> course(int code, JsonObject data) {
        Map<String, Object> c = new LinkedHashMap<>();
        String id = str(data, "id");
        if (id.isEmpty() && code == 1023) id = HomeApi.firstCourseId(st, box.familyId, str(data, "week"));
        JsonObject cls = GrowApi.timetableClass(st, id);
        c.put("id", cls == null ? id : cls.get("classId").getAsInt());
        for (String k : new String[]{"packId", "pageId", "type"}) c.put(k, cls == null ? str(data, k) : cls.get(k).getAsString());
        if (cls != null) c.put("programID", cls.getAsJsonArray("list").get(0).getAsJsonObject().get("contentId").getAsString());
        if (code == 1034 || code == 1037) { // a 365 plan's or the summer camp's course (sent by its id alone): its page
            c.put("type", code == 1034 ? "KCXG_GNLX_365" : "KCXG_GNLX_SUMMER");
            c.put("content", code == 1034 ? id : st.seed.getAsJsonObject("summer").get("id").getAsString());
        }
        return c;
    }

    /** The content of seed.json "contents" an episode (videoId) is of, "" if none: the programme set the box reports. */
    private String owner(String videoId) {
        for (Map.Entry<String, JsonElement> e : st.seed.getAsJsonObject("contents").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            for (JsonElement ep : c.has("childs") ? c.getAsJsonArray("childs") : new JsonArray()) {
                if (videoId.equals(ep.getAsJsonObject().get("contentId").getAsString())) return e.getKey();
            }
        }
        return "";
    }

    /** 1032 {result, room_id}: an idle enough box opens a room and publishes its camera and microphone there. */
    private void monitor() {
        boolean ok = state != CALL;
        String room = ok ? "monitor-" + box.boxNum + "-" + System.currentTimeMillis() : "";
        if (ok) {
            RongRTCEngine.getInstance().getRoom(room).addRemoteUser(new RongRTCRemoteUser("box-" + box.boxNum,
                    Arrays.asList(new RongRTCAVInputStream(MediaType.VIDEO), new RongRTCAVInputStream(MediaType.AUDIO))));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", ok);
        d.put("room_id", room);
        reply(1032, d);
    }

    private void guidance(boolean on, int order) {
        if (on && GUIDANCE.containsKey(order)) {
            play(order, GUIDANCE.get(order), Map.of("orderCode", order));
        } else if (!on && state == order) {
            stop();
            push(stateJson(1)); // and reports that it is idle again
        }
    }

    /** Eye care set through the backend: starts now, or (later) once what plays now ends; off ends it. */
    void eyeCare(boolean on, boolean now) {
        if (!online) return;
        eyeCareLater = on && !now && state != IDLE;
        if (on && !eyeCareLater) play(EYE_CARE, "宝宝正在护眼", Map.of());
        else if (!on && state == EYE_CARE) stop();
    }

    private void play(int newState, String msg, Map<String, Object> info) {
        set(newState, msg, GSON.toJson(info));
        records.add(stateJson(1));
        push(records.get(records.size() - 1));
    }

    /** The end record (subCode 2) of what played, then the box is idle. */
    private void stop() {
        Map<String, Object> end = stateJson(2);
        if (!records.isEmpty()) records.get(records.size() - 1).put("endTime", System.currentTimeMillis());
        set(IDLE, "设备空闲", "");
        push(end);
        if (eyeCareLater) eyeCare(true, true);
    }

    private void set(int newState, String msg, String json) {
        state = newState;
        message = msg;
        jsonMsg = json;
        since = System.currentTimeMillis();
    }

    private void reply(int code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("event_name", code);
        m.put("box_id", box.boxNum);
        m.put("data", data == null ? "" : GSON.toJson(data));
        RongIMClient.deliver(Message.obtain(String.valueOf(box.boxNum), Conversation.ConversationType.PRIVATE,
                CustomizeMessage.obtain(GSON.toJson(m))));
    }

    /**
     * A login-state record for one member's phone (602 admin unbound the box, 604 removed from the family, 605 box
     * unbound, 606 removed on the box, 9003 made admin), as the box pushes it; an offline box pushes nothing.
     */
    void pushUserState(State.Member to, int familyId, int code, String msg) {
        if (!online) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("boxId", box.boxNum);
        m.put("familyId", familyId);
        m.put("state", code);
        m.put("subCode", 1);
        m.put("message", msg);
        RongIMClient.deliver(Message.obtain(String.valueOf(box.boxNum), Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(GSON.toJson(m))), st.userById(to.userId).rongToken);
    }

    /** The box is unbound on the TV: it leaves its family and tells each member working with it (605). */
    void unbindHere() {
        int fid = box.familyId;
        for (State.Member m : st.membersOf(fid)) if (m.boxNum == box.boxNum) pushUserState(m, fid, 605, "设备已解绑");
        st.unbindBox(box);
    }

    /** A member is removed from the box's family on the TV (606). */
    void removeHere(State.Member m) {
        pushUserState(m, m.familyId, 606, "你已在设备端被移出家庭");
        st.leave(m);
    }

    /** A state record or notice as the box pushes it (a plain text message, not a command reply). */
    private void push(Object json) {
        RongIMClient.deliver(Message.obtain(String.valueOf(box.boxNum), Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(GSON.toJson(json))));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
