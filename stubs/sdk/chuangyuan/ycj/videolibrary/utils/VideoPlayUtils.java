// Stand-in for the chuangyuan video library's VideoPlayUtils: tells whether the screen is in landscape (full screen).
package chuangyuan.ycj.videolibrary.utils;

import android.content.Context;
import android.content.res.Configuration;

public class VideoPlayUtils {
    public static boolean isLand(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
