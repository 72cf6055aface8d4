// Part of the stand-in backend (stubs/server): one request's parameters (query, form or JSON body) and session.
package com.prisaren.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final State st;
    final Map<String, String> p = new HashMap<>();
    final String token;
    /** "http://host:port" as the caller reached this server, for URLs of files it makes up. */
    final String base;
    /** The raw request body. */
    final String body;

    Req(HttpExchange ex, State st) throws IOException {
        this.st = st;
        parseForm(ex.getRequestURI().getRawQuery());
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !body.isEmpty()) {
            JsonElement json;
            try {
                json = JsonParser.parseString(body);
            } catch (JsonSyntaxException e) {
                throw new Router.Fail(-1, "请求体不是合法的JSON");
            }
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    p.putIfAbsent(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(body);
        }
        String t = p.containsKey("token") ? p.get("token") : ex.getRequestHeaders().getFirst("token");
        token = t == null ? "" : t;
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        try {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            throw new Router.Fail(-1, "请求参数编码错误");
        }
    }

    String opt(String k) {
        String v = p.get(k);
        return v == null || v.isEmpty() ? null : v;
    }

    String req(String k) {
        String v = opt(k);
        if (v == null) throw new Router.Fail(-1, "缺少参数 " + k);
        return v;
    }

    int optInt(String k, int def) {
        String v = opt(k);
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Router.Fail(-1, "参数 " + k + " 不是整数");
        }
    }

    /** A required positive id. */
    int id(String k) {
        int v = optInt(k, 0);
        if (v <= 0) throw new Router.Fail(-1, "参数 " + k + " 错误");
        return v;
    }

    String phone(String k) {
        String v = req(k);
        if (!v.matches("1\\d{10}")) throw new Router.Fail(-1, "手机号格式错误");
        return v;
    }

    /** The session's user; errorCode 100 when the token is unknown or was replaced by a later login. */
    State.User user() {
        State.User u = st.sessions.get(token);
        if (u == null) throw new Router.Fail(100, "登录已失效，请重新登录");
        return u;
    }

    /** The session user's membership in the family named by parameter k. */
    State.Member member(String k) {
        State.User me = user();
        int fid = id(k);
        if (!st.families.containsKey(fid)) throw new Router.Fail(-1, "家庭不存在");
        State.Member m = st.member(fid, me.id);
        if (m == null) throw new Router.Fail(-2, "你不是该家庭的成员");
        return m;
    }

    /** As member(k), for acts only the family's admin may do. */
    State.Member admin(String k) {
        State.Member m = member(k);
        if (!m.admin) throw new Router.Fail(-2, "只有家庭管理员可以进行此操作");
        return m;
    }
}
