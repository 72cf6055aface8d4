// Part of the stand-in backend (stubs/server): the download server of the app's installer files, the address that
// ref/account/phone/upgrade hands out (<base>/files/app/<version>.apk).
package com.prisaren.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class FilesApi {
    private FilesApi() {
    }

    /** GET /files/app/<version>.apk of the version on offer: a zip (as an APK is) naming that version; false otherwise. */
    static boolean apk(HttpExchange ex, State st) throws IOException {
        Matcher m = Pattern.compile("/files/app/([0-9.]+)\\.apk").matcher(ex.getRequestURI().getPath());
        String version;
        synchronized (st) {
            version = st.appVersion;
        }
        if (!"GET".equals(ex.getRequestMethod()) || !m.matches() || !m.group(1).equals(version)) return false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Name: " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, out.size());
        ex.getResponseBody().write(out.toByteArray());
        return true;
    }
}
