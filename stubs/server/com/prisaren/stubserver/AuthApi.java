// Part of the stand-in backend (stubs/server): SMS codes, phone and WeChat login, WeChat binding, session check.
package com.prisaren.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class AuthApi {
    private static final int BAD_CODE = -3;

    static void register(Router r) {
        r.on("GET", "ref/account/phone/sendmsg", AuthApi::sendCode);
        r.on("GET", "ref/account/phone/login", AuthApi::login);
        r.on("GET", "ref/account/wechat/login", AuthApi::wxLogin);
        r.on("GET", "ref/account/wechat/binding", AuthApi::wxBind);
    }

    private static Object sendCode(Req q) {
        String phone = q.phone("phone");
        // No text message goes out in this stub: the new code is only printed to the server
        // console, where a test reads it, and the call returns no data.
        System.out.println("[stub-server] sms code for " + phone + ": " + q.st.makeCode(phone));
        return null;
    }

    private static Object login(Req q) {
        String phone = q.phone("phone");
        if (!q.st.takeCode(phone, q.req("code"))) throw new Router.Fail(BAD_CODE, "验证码错误或已过期");
        State.User u = q.st.users.get(phone);
        boolean fresh = u == null;
        if (fresh) u = q.st.createUser(phone);
        return loginInfo(q.st, u, fresh, q.st.newSession(u));
    }

    /** Unknown WeChat identity: errorCode 0 with data.errorCode -221, which sends the app to bind a phone. */
    private static Object wxLogin(Req q) {
        String id = q.opt("unionId") != null ? q.opt("unionId") : q.opt("unionid") != null ? q.opt("unionid") : q.req("openId");
        State.User u = q.st.userByWx(id);
        if (u == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("errorCode", -221);
            m.put("unionId", id);
            return m;
        }
        return loginInfo(q.st, u, false, q.st.newSession(u));
    }

    /**
     * With a code (MobileVerify after an unknown WeChat login) it logs the phone in, creating the user if needed.
     * Without one (the account page) it binds WeChat to the session's own phone and keeps that session.
     */
    private static Object wxBind(Req q) {
        String phone = q.phone("login"), union = q.req("unionId"), code = q.opt("code");
        if (code != null) {
            if (!q.st.takeCode(phone, code)) throw new Router.Fail(BAD_CODE, "验证码错误或已过期");
        } else if (!phone.equals(q.user().phone)) {
            throw new Router.Fail(BAD_CODE, "手机号与当前账号不一致");
        }
        State.User u = q.st.users.get(phone), other = q.st.userByWx(union);
        if (other != null && other != u) throw new Router.Fail(BAD_CODE, "该微信已绑定其他手机号");
        if (u != null && u.wxUnionId != null && !u.wxUnionId.equals(union)) throw new Router.Fail(-2, "该手机号已绑定其他微信");
        boolean fresh = u == null;
        if (fresh) u = q.st.createUser(phone);
        u.wxUnionId = union;
        u.wxOpenId = q.opt("openId");
        u.wxNick = q.opt("nickName");
        if (u.nickname.isEmpty() && u.wxNick != null) u.nickname = u.wxNick;
        if (u.headImg.isEmpty() && q.opt("avatarUrl") != null) u.headImg = q.opt("avatarUrl");
        return loginInfo(q.st, u, fresh, code != null ? q.st.newSession(u) : q.token);
    }

    /** LoginInfoBean: what LoginPresenterImpl and MobileVerifyPresenterImpl read, from the user's current family. */
    static Map<String, Object> loginInfo(State st, State.User u, boolean fresh, String token) {
        State.Member mb = st.member(u.familyId, u.id);
        State.Family f = mb == null ? null : st.families.get(u.familyId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", 0);
        m.put("token", token);
        m.put("userId", u.id);
        m.put("login", u.phone);
        m.put("phone", u.phone);
        m.put("userName", u.nickname);
        m.put("img", u.headImg);
        m.put("nickName", u.wxNick);
        m.put("unionId", u.wxUnionId);
        m.put("rongToken", u.rongToken);
        m.put("serviceTime", System.currentTimeMillis());
        m.put("newUser", fresh ? 1 : 0);
        m.put("familyId", f == null ? 0 : f.id);
        m.put("familyName", f == null ? "" : f.name);
        m.put("familyRoleId", f == null ? 0 : mb.roleId);
        m.put("isAdmin", f != null && mb.admin ? 1 : 0);
        m.put("boxNum", f == null ? 0 : mb.boxNum);
        m.put("boxCount", f == null ? 0 : st.boxCount(f.id));
        m.put("baby", f == null ? null : st.babyJson(st.babyOf(f.id)));
        return m;
    }
}
