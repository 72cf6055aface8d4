/*
 * Adds up the bytes of the internal and external cache folders by walking them recursively. It
 * formats the total in steps of 1024 as K, M or G.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.content.Context;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

import java.io.File;
import java.util.Locale;

/**
 * Size of the app's internal and external cache folders.
 */
public class CacheUtil {

    /**
     * The total as text, e.g. "0K", "12.5K", "3.20M"; "" when it cannot be read.
     */
    public static String getCacheSize() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return "";
        }
        // The external cache folder can be null; folderSize counts it as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        double kb = size / 1024.0;
        // 500 bytes is 0.49 KB and gives "0K". 12800 bytes gives "12.5K". 3355443 bytes is 3276.8
        // KB, which is 3.2 MB and gives "3.20M". Locale.US keeps the decimal point a dot.
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024;
        return mb < 1024 ? String.format(Locale.US, "%.2fM", mb) : String.format(Locale.US, "%.2fG", mb / 1024);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
