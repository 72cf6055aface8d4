// Stand-in for PictureSelector 2.x PictureFileUtils: makes the save folder for a file name and copies files.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PictureFileUtils {
    /** Returns the path for fileName in directoryPath, or in the app's "PictureSelector" folder when that is empty. */
    public static String createDir(Context context, String fileName, String directoryPath) {
        File dir = TextUtils.isEmpty(directoryPath) ? context.getExternalFilesDir("PictureSelector") : new File(directoryPath);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "PictureSelector");
        }
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    public static void copyFile(String from, String to) throws IOException {
        if (from.equals(to)) {
            return;
        }
        try (FileChannel in = new FileInputStream(from).getChannel();
             FileChannel out = new FileOutputStream(to).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }
}
