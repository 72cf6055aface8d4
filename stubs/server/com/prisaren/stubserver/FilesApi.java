// Part of the stand-in backend (stubs/server): the download server of the app's installer files, the address that
// ref/account/phone/upgrade hands out (<base>/files/app/<version>.apk), of the box's (<base>/files/tv/<version>.apk,
// FamilyApi's box version check), of the documents web pages open (<base>/files/docs/<name>.pdf), of the audio the
// seed names (books' narration, eye-care programmes, album songs, growth plans' audio rows), of its pictures (seed.json
// "pictures") and of the web pages the app opens (seed.json "webPages": its H5 pages and the goods page; the games' pages).
package com.prisaren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class FilesApi {
    private FilesApi() {
    }

    /** GET /files/app/<version>.apk (or tv/ of seed.json "boxVersion") of the version on offer: a zip (as an APK is) naming that version; false otherwise. */
    static boolean apk(HttpExchange ex, State st) throws IOException {
        Matcher m = Pattern.compile("/files/(app|tv)/([0-9.]+)\\.apk").matcher(ex.getRequestURI().getPath());
        String version;
        synchronized (st) {
            version = !m.matches() ? null : m.group(1).equals("app") ? st.appVersion : st.seed.get("boxVersion").getAsString();
        }
        if (!"GET".equals(ex.getRequestMethod()) || version == null || !m.group(2).equals(version)) return false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Name: " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return send(ex, "application/vnd.android.package-archive", out.toByteArray());
    }

    /**
     * GET an audio address of the seed: a "books" audioUrl (lasting to the end of its last page), an "eyePrograms" one
     * (/files/eye/<jieId>.mp3, its duration), an album song's or a growth plan's audio row (a minute): silent MP3 frames;
     * false otherwise.
     */
    static boolean audio(HttpExchange ex, State st) throws IOException {
        String path = ex.getRequestURI().getPath();
        long ms = -1;
        synchronized (st) {
            for (JsonElement b : st.seed.getAsJsonArray("books")) {
                if (!path.equals(b.getAsJsonObject().get("audioUrl").getAsString())) continue;
                for (JsonElement p : b.getAsJsonObject().getAsJsonArray("pages")) {
                    ms = Math.max(ms, p.getAsJsonObject().get("startTime").getAsLong() + p.getAsJsonObject().get("duration").getAsLong());
                }
            }
            for (JsonElement t : st.seed.getAsJsonArray("eyePrograms")) {
                for (JsonElement p : t.getAsJsonObject().getAsJsonArray("list")) {
                    if (path.equals("/files/eye/" + p.getAsJsonObject().get("jieId").getAsInt() + ".mp3")) ms = p.getAsJsonObject().get("duration").getAsLong() * 1000;
                }
            }
            for (JsonElement s : st.seed.getAsJsonObject("album").getAsJsonArray("songs")) {
                if (path.equals(s.getAsJsonObject().get("songUrl").getAsString())) ms = 60000;
            }
            for (JsonElement p : st.seed.getAsJsonArray("growthPlans")) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("contentsList")) {
                    if ("2".equals(c.getAsJsonObject().get("type").getAsString()) && path.equals(c.getAsJsonObject().get("content").getAsString())) ms = 60000;
                }
            }
        }
        if (!"GET".equals(ex.getRequestMethod()) || ms < 0) return false;
        // MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104 bytes and 1152 samples a frame; all-zero side info is silence.
        byte[] out = new byte[(int) (ms * 44100 / 1152000 + 1) * 104];
        for (int i = 0; i < out.length; i += 104) System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0}, 0, out, i, 4);
        return send(ex, "audio/mpeg", out);
    }

    /** GET /files/docs/<name>.pdf of seed.json "docs": a PDF with a page for each of its texts; false otherwise. */
    static boolean pdf(HttpExchange ex, State st) throws IOException {
        Matcher m = Pattern.compile("/files/docs/(\\w+)\\.pdf").matcher(ex.getRequestURI().getPath());
        JsonArray texts;
        synchronized (st) {
            texts = m.matches() && st.seed.getAsJsonObject("docs").has(m.group(1)) ? st.seed.getAsJsonObject("docs").getAsJsonArray(m.group(1)) : null;
        }
        if (!"GET".equals(ex.getRequestMethod()) || texts == null) return false;
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + texts.size() + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < texts.size(); i++) {
            String text = "BT /F1 24 Tf 72 720 Td (" + texts.get(i).getAsString().replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        byte[] out = pdf.toString().getBytes(StandardCharsets.US_ASCII);
        return send(ex, "application/pdf", out);
    }

    /** GET a web page of seed.json "webPages" (path: title) or a "games" url (its name): a plain HTML page of that title; false otherwise. */
    static boolean page(HttpExchange ex, State st) throws IOException {
        String path = ex.getRequestURI().getPath(), title;
        synchronized (st) {
            title = st.seed.getAsJsonObject("webPages").has(path) ? st.seed.getAsJsonObject("webPages").get(path).getAsString() : null;
            for (JsonElement g : st.seed.getAsJsonArray("games")) {
                if (path.equals(g.getAsJsonObject().get("url").getAsString())) title = g.getAsJsonObject().get("name").getAsString();
            }
        }
        if (!"GET".equals(ex.getRequestMethod()) || title == null) return false;
        byte[] out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        return send(ex, "text/html; charset=utf-8", out);
    }

    /** GET a path of seed.json "pictures" (path: [width, height]): a plain PNG of that size; false otherwise. */
    static boolean picture(HttpExchange ex, State st) throws IOException {
        JsonArray size;
        synchronized (st) {
            size = st.seed.getAsJsonObject("pictures").getAsJsonArray(ex.getRequestURI().getPath());
        }
        if (!"GET".equals(ex.getRequestMethod()) || size == null) return false;
        return send(ex, "image/png", plainImage(size.get(0).getAsInt(), size.get(1).getAsInt(), "png"));
    }

    /** A plain (one colour) picture of width x height in format ("png", "jpg"). */
    static byte[] plainImage(int width, int height, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** Answers 200 with body as contentType; true (the request is served). */
    static boolean send(HttpExchange ex, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        return true;
    }
}
