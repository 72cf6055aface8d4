// Part of the stand-in backend (stubs/server): a stand-in for the order and rights service (billing). It sells
// nothing: a family has no rights, so content that is not free (seed.json "freeContent") is refused as unpaid and the
// app is pointed at a goods page. Only test code may give a family a right (State.rights).
package com.prisaren.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

final class BillingApi {
    static void register(Router r) {
        r.on("GET", "ref/order/family/getRightsRef", BillingApi::rights);
        r.on("GET", "ref/order/goods/getRecommend", BillingApi::goods);
    }

    /**
     * AuthentyBean: state "1" for free content (seed "freeContent", or a function ([OEM_]code) that seed "functions"
     * has open) or a right the family holds, else "0" with the right's type (1).
     */
    private static Object rights(Req q) {
        State.User me = q.user();
        String content = q.req("contentId");
        boolean ok = q.st.seed.getAsJsonArray("freeContent").contains(new JsonPrimitive(content))
                || q.st.rights.contains(me.familyId + ":" + content);
        for (JsonElement f : q.st.seed.getAsJsonArray("functions")) {
            JsonObject o = f.getAsJsonObject();
            if (o.get("code").getAsString().equals(content.replaceFirst("^OEM_", ""))) ok |= o.get("isOpen").getAsInt() == 1;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", ok ? "1" : "0");
        m.put("msg", ok ? "" : "该内容需开通后使用");
        m.put("oemMsg", ok ? "" : "该功能需开通后使用");
        m.put("rightsType", ok ? 0 : 1);
        m.put("familyId", me.familyId);
        return m;
    }

    /** GoodBean: the goods that gives the right, and its page (the app adds its own query parameters). */
    private static Object goods(Req q) {
        State.User me = q.user();
        String content = q.opt("contentId");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsId", Math.abs((q.req("rightsType") + content).hashCode() % 9000) + 1000);
        m.put("goodsUrl", q.base + "/pay/goods?rightsType=" + q.req("rightsType") + (content == null ? "" : "&contentId=" + content));
        m.put("rightsType", q.optInt("rightsType", 0));
        m.put("familyId", me.familyId);
        return m;
    }
}
