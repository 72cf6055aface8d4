// Stand-in for Umeng's common SDK (an analytics service): keeps its settings, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        Log.d("UMConfigure", "analytics stay on this device (channel " + channel + ")");
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static boolean isInit() {
        return initialized;
    }
}
