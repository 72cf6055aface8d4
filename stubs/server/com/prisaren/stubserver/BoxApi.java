// Part of the stand-in backend (stubs/server): the box-state call, as the box stand-in (BoxDevice) reports it, and the
// family members to call up when the box is off.
package com.prisaren.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BoxApi {
    static void register(Router r) {
        r.on("GET", "ref/socket/state/getDevice", BoxApi::device);
        r.on("GET", "ref/account/phone/getUserListByOffline", BoxApi::offlineMembers);
    }

    /**
     * BoxStateBean: box_state from the box; a user no longer in the family gets family_user_state 604, a box no
     * longer in the family box_user_state 605 (the app then asks to sign in again).
     */
    private static Object device(Req q) {
        State.User me = q.user();
        int fid = q.optInt("familyId", 0), num = q.optInt("boxId", 0);
        State.Box b = q.st.boxes.get(num);
        Map<String, Object> r = new LinkedHashMap<>();
        if (q.st.member(fid, me.id) == null) {
            r.put("family_user_state", userState(fid, num, 604, "你已被移出该家庭"));
        } else if (b == null || b.familyId != fid) {
            r.put("box_user_state", userState(fid, num, 605, "设备已解绑"));
        } else {
            r.put("box_state", b.device.stateJson(1));
            r.put("blackScreenSwitch", b.device.blackScreen);
            r.put("monitorSwitch", 0);
            r.put("distanceSwitch", EyeApi.distanceSwitch(q.st, num));
            r.put("roleName", "");
        }
        return r;
    }

    private static Map<String, Object> userState(int familyId, int boxId, int state, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("familyId", familyId);
        m.put("boxId", boxId);
        m.put("state", state);
        m.put("message", msg);
        return m;
    }

    /** UserInfoOfflineBean list: the other members of the user's current family, with their role names. */
    private static Object offlineMembers(Req q) {
        State.User me = q.user();
        List<Map<String, Object>> l = new ArrayList<>();
        for (State.Member m : q.st.membersOf(me.familyId)) {
            if (m.userId == me.id) continue;
            State.User u = q.st.userById(m.userId);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("img", u.headImg);
            o.put("phone", u.phone);
            o.put("roleName", q.st.roleName(m.roleId));
            l.add(o);
        }
        return l;
    }
}
