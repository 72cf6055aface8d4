// Stand-in for Umeng share UMShareAPI: a sign-in that reaches no platform; getPlatformInfo hands back the settable stand-in identity.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> identity = standInIdentity();
    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The identity every sign-in returns (keys openid, unionid, uid, name, iconurl, gender); null restores the default. */
    public static void setTestIdentity(Map<String, String> newIdentity) {
        identity = newIdentity == null ? standInIdentity() : new HashMap<>(newIdentity);
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** No platform screen was opened, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "onActivityResult " + requestCode + " not ours");
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = new HashMap<>(identity);
        Log.d("UMShareAPI", "getPlatformInfo " + platform + " auth=" + config.needAuthOnGetUserInfo());
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
    }

    private static Map<String, String> standInIdentity() {
        Map<String, String> map = new HashMap<>();
        map.put("openid", "standin-openid");
        map.put("unionid", "standin-unionid");
        map.put("uid", "standin-unionid");
        map.put("name", "Stand-in WeChat user");
        map.put("iconurl", "");
        map.put("gender", "男");
        return map;
    }
}
