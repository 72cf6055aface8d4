// Part of the stand-in backend (stubs/server): binding boxes, box versions, a family's boxes, families and members.
package com.prisaren.stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FamilyApi {
    static void register(Router r) {
        r.on("GET", "ref/account/phone/join_family", q -> info(q.st, join(q.st, q.user(), q.id("boxnum"), q.optInt("family_id", 0))));
        r.on("GET", "ref/account/phone/getBoxVersionByBoxId", FamilyApi::boxVersion);
        r.on("GET", "ref/account/user/getFamilyExistUser", FamilyApi::inFamily);
        r.on("GET", "ref/account/phone/getInfoByFamilyIdAndBoxId", FamilyApi::switchTo);
        r.on("GET", "ref/account/phone/getFamilyBox", FamilyApi::boxList);
        r.on("GET", "ref/account/phone/changBoxList", FamilyApi::changeBox);
        r.on("GET", "ref/account/box/updateBoxName", FamilyApi::renameBox);
        r.on("GET", "ref/account/phone/out_family", FamilyApi::unbind);
        r.on("GET", "ref/account/phone/out_old_family", FamilyApi::unbindOld);
        r.on("GET", "ref/account/phone/getFamilyList", FamilyApi::familyList);
        r.on("GET", "ref/account/phone/exitFamily", FamilyApi::exit);
        r.on("GET", "ref/account/phone/updateFamilyName", FamilyApi::rename);
        r.on("GET", "ref/account/phone/getFamilyMemberList", FamilyApi::memberList);
        r.on("GET", "ref/account/phone/delFamilyUser", FamilyApi::removeMember);
        r.on("GET", "ref/account/phone/turnAdmin", FamilyApi::turnAdmin);
        r.on("GET", "ref/sysconfig/rotationPicture/getFunctionByCode", FamilyApi::function);
    }

    /**
     * A bound box takes the user into its family (as admin if it has none). A free box joins the family named by
     * familyHint if the user is its admin (-4 at the box limit), else it founds a new family with the user as admin.
     * Joining or founding a family is refused with -5 at the user's family limit.
     */
    static State.Member join(State st, State.User me, int num, int familyHint) {
        State.Box b = st.boxes.get(num);
        State.Member m;
        if (b != null && b.familyId > 0) {
            m = st.member(b.familyId, me.id);
            if (m == null) {
                checkFamilies(st, me);
                m = st.addMember(b.familyId, me, st.admin(b.familyId) == null);
            }
        } else {
            State.Member cur = st.member(familyHint, me.id);
            if (cur != null && cur.admin) {
                if (st.boxCount(cur.familyId) >= st.seed.get("maxBoxesPerFamily").getAsInt()) {
                    throw new Router.Fail(-4, "该家庭绑定的设备已达上限，请先解绑设备");
                }
                m = cur;
            } else {
                checkFamilies(st, me);
                String owner = me.nickname.isEmpty() ? "尾号" + me.phone.substring(7) : me.nickname;
                m = st.addMember(st.newFamily(owner + "的家庭").id, me, true);
            }
            if (b == null) {
                b = new State.Box();
                b.boxNum = num;
                b.version = st.seed.get("boxVersion").getAsString();
                st.boxes.put(num, b);
                b.device = new BoxDevice(st, b);
                b.device.setOnline(!st.seed.getAsJsonArray("offlineBoxes").contains(new com.google.gson.JsonPrimitive(num)));
            }
            b.familyId = m.familyId;
            b.name = "设备" + num;
            for (State.Member x : st.membersOf(m.familyId)) if (x.boxNum == 0) x.boxNum = num;
        }
        m.boxNum = num;
        me.familyId = m.familyId;
        return m;
    }

    private static void checkFamilies(State st, State.User me) {
        if (st.familiesOf(me.id).size() >= st.seed.get("maxFamiliesPerUser").getAsInt()) {
            throw new Router.Fail(-5, "加入的家庭数量已达上限，请先退出其他家庭");
        }
    }

    /** MemberListInfoBean.MemberInfoBean (a superset of BindInfoBean): the family as member m sees it. */
    static Map<String, Object> info(State st, State.Member m) {
        State.Family f = st.families.get(m.familyId);
        State.User u = st.userById(m.userId);
        State.Member a = st.admin(f.id);
        int boxes = st.boxCount(f.id);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("familyId", f.id);
        r.put("familyName", f.name);
        r.put("roleId", m.roleId);
        r.put("isAdmin", m.admin ? 1 : 0);
        r.put("adminPhone", a == null ? "" : st.userById(a.userId).phone);
        r.put("userName", u.nickname);
        r.put("userImg", u.headImg);
        r.put("boxNum", m.boxNum);
        r.put("boxCount", boxes);
        r.put("deviceNum", boxes);
        r.put("memberNum", st.membersOf(f.id).size());
        r.put("baby", st.babyJson(st.babyOf(f.id)));
        return r;
    }

    /** BoxVersionBean: a known box answers with its stored version, a new one with the version it will get. */
    private static Object boxVersion(Req q) {
        q.user();
        State.Box b = q.st.boxes.get(q.id("boxnum"));
        String v = b != null ? b.version : q.st.seed.get("boxVersion").getAsString();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", v);
        m.put("flag", compare(v, q.st.seed.get("minBoxVersion").getAsString()) >= 0 ? 1 : 0);
        m.put("downlLoadInfo", Map.of("androidUrl", q.base + "/files/tv/" + q.st.seed.get("boxVersion").getAsString() + ".apk"));
        return m;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** FamilyStateBean: status "1" when the session's user is a member of the family. */
    private static Object inFamily(Req q) {
        State.User me = q.user();
        int fid = q.id("family_id");
        if (!q.st.families.containsKey(fid)) throw new Router.Fail(-1, "家庭不存在");
        return Map.of("status", q.st.member(fid, me.id) != null ? "1" : "0");
    }

    /** Makes family_id and its box box_id the user's current ones. */
    private static Object switchTo(Req q) {
        State.Member m = q.member("family_id");
        State.Box b = boxIn(q, m.familyId);
        m.boxNum = b.boxNum;
        q.user().familyId = m.familyId;
        return info(q.st, m);
    }

    /** DeviceListBean: the family's boxes (box_id and boundCode = box number, their MAC) and its admin's name. */
    private static Object boxList(Req q) {
        int fid = q.member("family_id").familyId;
        List<Map<String, Object>> l = new ArrayList<>();
        for (State.Box b : q.st.boxesOf(fid)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("box_id", b.boxNum);
            m.put("name", b.name);
            m.put("boundCode", b.boxNum);
            m.put("macAddress", b.mac());
            l.add(m);
        }
        State.Member a = q.st.admin(fid);
        State.User au = a == null ? null : q.st.userById(a.userId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("adminname", au == null ? null : au.nickname.isEmpty() ? au.phone : au.nickname);
        r.put("boxCount", l.size());
        r.put("list", l);
        return r;
    }

    /** Makes box_id the user's current box, and its family the current family. */
    private static Object changeBox(Req q) {
        State.User me = q.user();
        State.Box b = bound(q);
        State.Member m = q.st.member(b.familyId, me.id);
        if (m == null) throw new Router.Fail(-2, "你不是该设备所在家庭的成员");
        m.boxNum = b.boxNum;
        me.familyId = b.familyId;
        return null;
    }

    private static Object renameBox(Req q) {
        State.User me = q.user();
        State.Box b = bound(q);
        State.Member m = q.st.member(b.familyId, me.id);
        if (m == null || !m.admin) throw new Router.Fail(-2, "只有家庭管理员可以修改设备名称");
        b.name = name(q);
        return null;
    }

    /** UnbindInfoBean: the family's box count after unbinding and the box the admin now works with (null: none). */
    private static Object unbind(Req q) {
        State.Member m = q.admin("family_id");
        State.Box b = boxIn(q, m.familyId);
        for (State.Member x : q.st.membersOf(m.familyId)) if (x != m && x.boxNum == b.boxNum) tell(q.st, x, 602, "管理员已解绑设备");
        q.st.unbindBox(b);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("boxCount", q.st.boxCount(m.familyId));
        r.put("boxinfo", m.boxNum > 0 ? Map.of("box_id", m.boxNum) : null);
        return r;
    }

    /** Leaving the family of a box that is too old (an admin also unbinds the box). */
    private static Object unbindOld(Req q) {
        State.Member m = q.member("family_id");
        State.Box b = boxIn(q, m.familyId);
        if (m.admin) q.st.unbindBox(b);
        q.st.leave(m);
        return null;
    }

    private static Object familyList(Req q) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (State.Member m : q.st.familiesOf(q.user().id)) l.add(info(q.st, m));
        return Map.of("list", l);
    }

    /** The admin must hand over first unless alone (then the family is dissolved). Replies the new current family. */
    private static Object exit(Req q) {
        State.Member m = q.member("familyId");
        if (m.admin && q.st.membersOf(m.familyId).size() > 1) throw new Router.Fail(-2, "请先将管理员转让给其他成员");
        q.st.leave(m);
        State.User me = q.user();
        return me.familyId > 0 ? info(q.st, q.st.member(me.familyId, me.id)) : null;
    }

    private static Object rename(Req q) {
        q.st.families.get(q.admin("family_id").familyId).name = name(q);
        return null;
    }

    /** FamilyMemberListBean: admin first. */
    private static Object memberList(Req q) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (State.Member m : q.st.membersOf(q.member("family_id").familyId)) {
            State.User u = q.st.userById(m.userId);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("userId", u.id);
            r.put("userName", u.nickname);
            r.put("userIcon", u.headImg);
            r.put("isAdmin", m.admin ? 1 : 0);
            l.add(r);
        }
        return Map.of("list", l);
    }

    private static Object removeMember(Req q) {
        State.Member m = other(q, q.admin("family_id"));
        tell(q.st, m, 604, "你已被移出该家庭");
        q.st.leave(m);
        return null;
    }

    private static Object turnAdmin(Req q) {
        State.Member mine = q.admin("familyId"), m = other(q, mine);
        m.admin = true;
        mine.admin = false;
        State.User me = q.user();
        tell(q.st, m, 9003, (me.nickname.isEmpty() ? me.phone : me.nickname) + "已将家庭管理员转让给你");
        return null;
    }

    /** The box member m works with pushes m's phone a login-state record (BoxDevice.pushUserState); none without a box. */
    private static void tell(State st, State.Member m, int code, String msg) {
        State.Box b = st.boxes.get(m.boxNum);
        if (b != null && b.device != null) b.device.pushUserState(m, m.familyId, code, msg);
    }

    /** The member named by uid in mine's family, not mine itself. */
    private static State.Member other(Req q, State.Member mine) {
        int uid = q.id("uid");
        if (uid == mine.userId) throw new Router.Fail(-2, "不能对自己进行此操作");
        State.Member m = q.st.member(mine.familyId, uid);
        if (m == null) throw new Router.Fail(-1, "该用户不是家庭成员");
        return m;
    }

    private static State.Box boxIn(Req q, int familyId) {
        State.Box b = q.st.boxes.get(q.id("box_id"));
        if (b == null || b.familyId != familyId) throw new Router.Fail(-1, "设备不属于该家庭");
        return b;
    }

    private static State.Box bound(Req q) {
        State.Box b = q.st.boxes.get(q.id("box_id"));
        if (b == null || b.familyId == 0) throw new Router.Fail(-1, "设备不存在或已解绑");
        return b;
    }

    private static String name(Req q) {
        String n = q.req("name").trim();
        if (n.isEmpty() || n.length() > 20) throw new Router.Fail(-1, "名称须为1到20个字");
        return n;
    }

    /** 1 when the function of this code (seed.json "functions": {code, name, img, isOpen}) is open to the family, else 0. */
    private static Object function(Req q) {
        q.member("familyId");
        for (JsonElement f : q.st.seed.getAsJsonArray("functions")) {
            if (q.req("code").equals(f.getAsJsonObject().get("code").getAsString())) return f.getAsJsonObject().get("isOpen").getAsInt();
        }
        return 0;
    }
}
