// Stand-in for Aliyun short video AlivcSdkCore: the SDK set-up; keeps the log settings and logs them.
package com.aliyun.svideosdk;

import android.content.Context;
import android.util.Log;

public class AlivcSdkCore {

    private static final String TAG = "AlivcSdkCore";

    public enum AlivcLogLevel { AlivcLogDebug }

    public enum AlivcDebugLoggerLevel { AlivcDLAll }

    public static void register(Context context) {
        Log.d(TAG, "registered " + context.getPackageName());
    }

    public static void setLogLevel(AlivcLogLevel level) {
        Log.d(TAG, "log level " + level);
    }

    public static void setDebugLoggerLevel(AlivcDebugLoggerLevel level) {
        Log.d(TAG, "debug logger " + level);
    }

    public static void setLogPath(String path) {
        Log.d(TAG, "log path " + path);
    }
}
