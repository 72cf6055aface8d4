package com.prisaren.happyfamilyphone.baselibrary.util;

import android.content.Context;

/**
 * Context-based dp conversion and screen width, for views that have a context at hand.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
