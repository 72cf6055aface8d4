package com.prisaren.happyfamilyphone.baselibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. Working copies are named "copy_..." in the cache folder; callers delete files by
 * that mark once they are uploaded.
 */
public class FileUtil {

    /**
     * Folder for pictures taken or saved by the app, ending with a separator.
     */
    public static final String PICS_DOWN_PATH = picturesDir();

    private static String picturesDir() {
        Context context = BaseApplication.getInstance();
        File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The file's bytes as Base64 without line breaks; "" when it cannot be read.
     */
    public static String file2Base64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Copies the file into the cache folder; returns the copy's path, or "" on failure.
     */
    public static String copyFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        File target = newCopyFile(path, null);
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return "";
        }
    }

    /**
     * Writes the bitmap as a JPEG named fileName into dir, creating dir if needed.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A new "copy_<millis>_<name>" file in the cache folder; extension replaces the source's when
     * given.
     */
    static File newCopyFile(String sourcePath, String extension) {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String name = new File(sourcePath).getName();
        if (extension != null) {
            int dot = name.lastIndexOf('.');
            name = (dot > 0 ? name.substring(0, dot) : name) + extension;
        }
        return new File(dir, "copy_" + System.currentTimeMillis() + "_" + name);
    }
}
