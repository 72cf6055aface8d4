// Stand-in for Tencent Bugly (a crash-report service): records that it was started, sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static String appId;

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
        Log.d("CrashReport", "crash reports stay on this device (app id " + id + ")");
    }

    public static String getAppId() {
        return appId;
    }
}
