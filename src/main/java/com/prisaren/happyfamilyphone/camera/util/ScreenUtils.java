package com.prisaren.happyfamilyphone.camera.util;

import android.content.Context;

/**
 * Screen measurements for the camera module and the screens that size dialogs by it.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
