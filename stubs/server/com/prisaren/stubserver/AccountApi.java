// Part of the stand-in backend (stubs/server): account security: change phone, unbind WeChat, cancel the account.
package com.prisaren.stubserver;

final class AccountApi {
    static void register(Router r) {
        r.on("GET", "ref/account/phone/changephone", AccountApi::changePhone);
        r.on("GET", "ref/account/wechat/unbinding", AccountApi::wxUnbind);
        r.on("GET", "ref/admin/dbclear/userDel", AccountApi::userDel);
    }

    /** The code must be the one sent to the new phone; the account keeps its id, families and WeChat. */
    private static Object changePhone(Req q) {
        State.User me = q.user();
        String phone = q.phone("phone"), code = q.req("code");
        if (phone.equals(me.phone)) throw new Router.Fail(-2, "新手机号与当前手机号相同");
        if (q.st.users.containsKey(phone)) throw new Router.Fail(-2, "该手机号已注册");
        if (!q.st.takeCode(phone, code)) throw new Router.Fail(-3, "验证码错误或已过期");
        q.st.users.remove(me.phone);
        me.phone = phone;
        q.st.users.put(phone, me);
        return null;
    }

    private static Object wxUnbind(Req q) {
        State.User me = self(q);
        if (me.wxUnionId == null) throw new Router.Fail(-2, "当前账号未绑定微信");
        if (!me.wxUnionId.equals(q.req("unionid"))) throw new Router.Fail(-1, "微信账号与当前账号不一致");
        me.wxUnionId = me.wxOpenId = me.wxNick = null;
        return null;
    }

    /** Leaves every family (an admin's family keeps its other members, without admin), drops sessions and user. */
    private static Object userDel(Req q) {
        State.User me = self(q);
        for (State.Member m : q.st.familiesOf(me.id)) q.st.leave(m);
        q.st.sessions.values().removeIf(u -> u == me);
        q.st.users.remove(me.phone);
        return null;
    }

    /** The session's user, who must be the one named by the id parameter. */
    private static State.User self(Req q) {
        State.User me = q.user();
        if (q.id("id") != me.id) throw new Router.Fail(-2, "只能操作自己的账号");
        return me;
    }
}
