// Stand-in for Umeng share PlatformConfig: takes the platform keys; nothing is sent, so they are only logged as set.
package com.umeng.socialize;

import android.text.TextUtils;
import android.util.Log;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
        Log.d("PlatformConfig", "WeChat app id set: " + !TextUtils.isEmpty(appId));
    }

    public static void setQQZone(String appId, String appKey) {
        Log.d("PlatformConfig", "QQ app id set: " + !TextUtils.isEmpty(appId));
    }
}
