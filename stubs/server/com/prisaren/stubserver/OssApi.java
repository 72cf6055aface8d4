// Part of the stand-in backend (stubs/server): STS tokens for Aliyun OSS, the bucket the OSS SDK puts objects into
// (each request signed with an issued token), public reads of the objects (of a video also its snapshot, a JPEG),
// and the picture moderation scan.
package com.prisaren.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class OssApi {
    static final long STS_TTL = 60 * 60 * 1000L;
    private static final String SCAN_PATH = "/green/image/scan";

    /** Credentials of one STS grant: signing with them is allowed on one bucket until expires. */
    static final class Sts {
        String id, secret, token, bucket;
        long expires;
    }

    static final class Obj {
        byte[] data;
        String type, etag;
        long time;
    }

    static void register(Router r) {
        r.on("GET", "ref/account/security/token", OssApi::sts);
    }

    /** AliyunInfoBean for the session's user, valid for bucketName for an hour. */
    private static Object sts(Req q) {
        q.user();
        String bucket = q.req("bucketName");
        if (!bucket.matches("[a-z0-9][a-z0-9-]{1,61}[a-z0-9]")) throw new Router.Fail(-1, "bucketName 不合法");
        long now = System.currentTimeMillis();
        q.st.sts.values().removeIf(s -> s.expires < now);
        Sts s = new Sts();
        s.id = "STS." + random(12);
        s.secret = random(20);
        s.token = random(48);
        s.bucket = bucket;
        s.expires = now + STS_TTL;
        q.st.sts.put(s.id, s);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accessKeyId", s.id);
        m.put("accessKeySecret", s.secret);
        m.put("securityToken", s.token);
        m.put("expiration", Instant.ofEpochMilli(s.expires).truncatedTo(ChronoUnit.SECONDS).toString());
        return m;
    }

    /**
     * Requests outside the JSON API. Signed PUT/GET/HEAD /key work on the signing grant's bucket (the SDK
     * sends no bucket in the path when the endpoint is an IP); unsigned GET/HEAD /bucket/key is the CDN's public
     * read; POST /green/image/scan is the moderation scan. False when the request is none of these.
     */
    static boolean serve(HttpExchange ex, State st) throws IOException {
        // The SDK's "//key" would parse as an authority: take the path from the raw request target.
        String raw = ex.getRequestURI().toString().replaceFirst("[?#].*", "");
        String method = ex.getRequestMethod(), path = URI.create("http://stub" + raw).getPath().replaceFirst("^/+", "");
        Headers h = ex.getRequestHeaders();
        byte[] body = ex.getRequestBody().readAllBytes();
        if ("POST".equals(method) && ("/" + path).equals(SCAN_PATH)) {
            scan(ex, st, body);
            return true;
        }
        String auth = h.getFirst("Authorization");
        if (path.isEmpty() || !method.matches("PUT|GET|HEAD") || auth == null && !method.matches("GET|HEAD")) {
            return false;
        }
        Obj o;
        synchronized (st) {
            // Without Authorization the key is the path as sent, and any stored object can be
            // read, unlike OSS, where an anonymous read needs a public-read ACL on the object or
            // bucket and otherwise gets 403 AccessDenied.
            String key = path;
            if (auth != null) {
                Sts s = grant(st, auth, "OSS ", h.getFirst("x-oss-security-token"));
                // The signed resource is only /bucket/key, with no sub-resources taken from the
                // query, and Date is never compared with the clock, unlike OSS, which signs
                // sub-resources such as acl or x-oss-process and refuses a Date more than 15
                // minutes off with RequestTimeTooSkewed.
                String sign = method + "\n" + nz(h.getFirst("Content-MD5")) + "\n" + nz(h.getFirst("Content-Type")) + "\n"
                        + nz(h.getFirst("Date")) + "\n" + prefixed(h, "x-oss-") + "/" + (s == null ? "" : s.bucket) + "/" + path;
                if (s == null || !auth.equals("OSS " + s.id + ":" + hmac(s.secret, sign))) {
                    ossError(ex, 403, s == null ? "InvalidAccessKeyId" : "SignatureDoesNotMatch", "签名或令牌无效");
                    return true;
                }
                key = s.bucket + "/" + path;
            }
            if ("PUT".equals(method)) {
                o = new Obj();
                o.data = body;
                o.type = h.getFirst("Content-Type") == null ? "application/octet-stream" : h.getFirst("Content-Type");
                o.etag = hex(md5(body));
                o.time = System.currentTimeMillis();
                st.objects.put(key, o);
            } else {
                o = st.objects.get(key);
            }
        }
        if (o == null) {
            ossError(ex, 404, "NoSuchKey", "对象不存在");
            return true;
        }
        if ("GET".equals(method) && nz(ex.getRequestURI().getRawQuery()).startsWith("x-oss-process=video/snapshot")) {
            // A video's frame as a JPEG (f_jpg), as the album's thumbnails ask: the stand-in decodes no video, a plain one.
            Obj frame = new Obj();
            // Every object gets the same image whatever t_, w_ or h_ the query names, unlike OSS,
            // which takes the frame at t_ milliseconds and scales it to w_ and h_.
            frame.data = FilesApi.plainImage(640, 360, "jpg");
            frame.type = "image/jpeg";
            frame.etag = hex(md5(frame.data));
            frame.time = o.time;
            o = frame;
        }
        ex.getResponseHeaders().set("x-oss-request-id", random(12));
        ex.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
        boolean content = "GET".equals(method);
        if (!"PUT".equals(method)) {
            ex.getResponseHeaders().set("Content-Type", o.type);
            ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Instant.ofEpochMilli(o.time).atZone(ZoneOffset.UTC)));
        }
        if ("HEAD".equals(method)) ex.getResponseHeaders().set("Content-Length", String.valueOf(o.data.length));
        ex.sendResponseHeaders(200, content && o.data.length > 0 ? o.data.length : -1);
        if (content) ex.getResponseBody().write(o.data);
        return true;
    }

    /**
     * Image scan in the moderation API's shape: a task's picture is fetched from the store by its URL's path
     * (/bucket/key); every scene suggests "block" when the key contains one of seed.json "blockedPictureMarks".
     */
    private static void scan(HttpExchange ex, State st, byte[] body) throws IOException {
        Headers h = ex.getRequestHeaders();
        String auth = nz(h.getFirst("Authorization"));
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> data = new ArrayList<>();
        int status = 200;
        synchronized (st) {
            Sts s = grant(st, auth, "acs ", h.getFirst("x-acs-security-token"));
            String sign = "POST\n" + nz(h.getFirst("Accept")) + "\n" + nz(h.getFirst("Content-MD5")) + "\n"
                    + nz(h.getFirst("Content-Type")) + "\n" + nz(h.getFirst("Date")) + "\n" + prefixed(h, "x-acs-") + SCAN_PATH;
            JsonObject req = null;
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject() && e.getAsJsonObject().has("tasks")) req = e.getAsJsonObject();
            } catch (RuntimeException e) {
                req = null;
            }
            if (s == null || !auth.equals("acs " + s.id + ":" + hmac(s.secret, sign))
                    || !Base64.getEncoder().encodeToString(md5(body)).equals(h.getFirst("Content-MD5"))) {
                status = 403;
            } else if (req == null) {
                status = 400;
            } else {
                for (JsonElement t : req.getAsJsonArray("tasks")) {
                    data.add(task(st, t.getAsJsonObject(), req.has("scenes") ? req.getAsJsonArray("scenes") : new JsonArray()));
                }
            }
        }
        reply.put("code", status);
        reply.put("msg", status == 200 ? "OK" : status == 403 ? "签名或令牌无效" : "请求格式错误");
        reply.put("requestId", UUID.randomUUID().toString());
        reply.put("data", data);
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
    }

    private static Map<String, Object> task(State st, JsonObject t, Iterable<JsonElement> scenes) {
        String url = t.has("url") ? t.get("url").getAsString() : "";
        String key;
        try {
            key = URI.create(url).getPath().replaceFirst("^/+", "");
        } catch (IllegalArgumentException e) {
            key = "";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dataId", t.has("dataId") ? t.get("dataId").getAsString() : null);
        m.put("taskId", "img" + random(12));
        m.put("url", url);
        if (!st.objects.containsKey(key)) {
            m.put("code", 596);
            m.put("msg", "下载图片失败");
            return m;
        }
        // Blocking is decided from the object's key alone, never from the image bytes, and rate is
        // a fixed 99.9, unlike the moderation service, which judges the picture and gives a
        // confidence for each scene.
        boolean block = false;
        for (JsonElement mark : st.seed.getAsJsonArray("blockedPictureMarks")) {
            block |= key.toLowerCase().contains(mark.getAsString().toLowerCase());
        }
        List<Object> results = new ArrayList<>();
        for (JsonElement scene : scenes) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("scene", scene.getAsString());
            r.put("suggestion", block ? "block" : "pass");
            r.put("label", block ? scene.getAsString() : "normal");
            r.put("rate", 99.9);
            results.add(r);
        }
        m.put("code", 200);
        m.put("msg", "OK");
        m.put("results", results);
        return m;
    }

    /** The live grant whose key id the Authorization header ("<scheme><id>:<signature>") names, if token matches. */
    private static Sts grant(State st, String auth, String scheme, String token) {
        if (auth == null || !auth.startsWith(scheme) || auth.indexOf(':') < 0) return null;
        Sts s = st.sts.get(auth.substring(scheme.length(), auth.indexOf(':')));
        return s != null && s.expires > System.currentTimeMillis() && s.token.equals(token) ? s : null;
    }

    /** Headers starting with prefix as "name:value\n", names lower-cased and sorted. */
    private static String prefixed(Headers h, String prefix) {
        Map<String, String> m = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            String k = e.getKey().toLowerCase();
            if (k.startsWith(prefix)) m.put(k, e.getValue().get(0).trim());
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) b.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        return b.toString();
    }

    private static void ossError(HttpExchange ex, int status, String code, String msg) throws IOException {
        String id = random(12);
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + id + "</RequestId><HostId>stub</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.getResponseHeaders().set("x-oss-request-id", id);
        ex.sendResponseHeaders(status, "HEAD".equals(ex.getRequestMethod()) ? -1 : out.length);
        if (!"HEAD".equals(ex.getRequestMethod())) ex.getResponseBody().write(out);
    }

    private static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    private static String random(int n) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, Math.min(n, 32))
                + (n > 32 ? random(n - 32) : "");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
