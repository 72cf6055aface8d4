// Part of the stand-in backend (stubs/server): a user's profile as seen in a family.
package com.prisaren.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class UserApi {
    static void register(Router r) {
        r.on("GET", "ref/account/phone/getUserInfo", UserApi::userInfo);
    }

    /** UserInfoBean {img, name, roleId}: uid defaults to the session's user, family_id to its current family. */
    private static Object userInfo(Req q) {
        State.User me = q.user();
        State.User u = q.st.userById(q.optInt("uid", me.id));
        if (u == null) throw new Router.Fail(-3, "用户不存在");
        State.Member mb = q.st.member(q.optInt("family_id", me.familyId), u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("img", u.headImg);
        m.put("name", u.nickname);
        m.put("roleId", mb == null ? 0 : mb.roleId);
        return m;
    }
}
