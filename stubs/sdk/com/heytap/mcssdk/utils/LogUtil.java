// Stand-in for the OPPO push SDK LogUtil: debug lines go to android.util.Log.
package com.heytap.mcssdk.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String message) {
        Log.d("mcssdk", message);
    }
}
