package com.prisaren.happyfamilyphone.baselibrary.base;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Keeps the app's text at the standard size: a system font scale other than 1 is reset to 1 for
 * the wrapped context, so layouts sized in sp do not grow with the system setting.
 */
public class FontContextWrapper {

    public static Context wrap(Context context) {
        if (context == null) {
            return null;
        }
        Configuration current = context.getResources().getConfiguration();
        if (current.fontScale == 1f) {
            return context;
        }
        Configuration config = new Configuration(current);
        config.fontScale = 1f;
        return context.createConfigurationContext(config);
    }
}
