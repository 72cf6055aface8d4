// Stand-in for PictureSelector 2.x DoubleUtils: tells a second tap within 800 ms from a new one.
package com.luck.picture.lib.tools;

import android.os.SystemClock;

public class DoubleUtils {
    private static final long GAP_MS = 800;
    private static long lastClick = -GAP_MS;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < GAP_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
