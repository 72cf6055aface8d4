/*
 * Gathers static helpers for device and package identity (Android ID, version code and name,
 * channel, app label), installed-app checks, process importance, audio output state, content-URL
 * host rewriting, notification settings and permission dialog text. Most helpers reach the
 * platform through the BaseApplication singleton, so that singleton has to exist before they are
 * called. Several package lookups catch their failure, log it and return a default such as 0 or an
 * empty string instead of throwing.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.umeng.analytics.AnalyticsConfig;

import java.util.List;

public class Util {

    /**
     * 获取唯一标识符
     */
    public static String getUuid() {
        // The ANDROID_ID secure setting, a per-device hex string that on Android 8 and later also
        // differs per signing key and user.
        return Settings.Secure.getString(BaseApplication.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    /**
     * Reads exactly the same setting as getUuid, so both return the same value.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取应用的版本号
     */
    public static int getApkVersionCode() {
        int code = 0;
        try {
            PackageInfo pinfo = BaseApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            code = pinfo.versionCode;
        } catch (Exception e) {
            Log.i("util error", "get apk version code error " + e.getMessage());
        }
        return code;
    }

    /**
     * 获取应用的版本名
     */
    public static String getApkVersionName() {
        String name = "";
        try {
            PackageInfo pinfo = BaseApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            name = pinfo.versionName;
        } catch (Exception e) {
            Log.i("util error", "get apk version name error " + e.getMessage());
        }
        return name;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data first. If that is missing or empty, it asks the Umeng
     * analytics config. If both fail, it returns an empty string.
     */
    public static String getChannelName() {
        String channelName = "";
        try {
            PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,因为友盟设置的meta-data是在application标签中，而不是某activity标签中，所以用ApplicationInfo
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        Object channel = applicationInfo.metaData.get("UMENG_CHANNEL");
                        if (channel != null) {
                            // String.valueOf lets non-text meta-data become text, for example a
                            // numeric channel parsed as Integer 1001 becomes "1001".
                            channelName = String.valueOf(channel);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(channelName)) {
                channelName = AnalyticsConfig.getChannel(BaseApplication.getInstance());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.e("Util", "getChannelName channelName="+channelName);
        return channelName;
    }


    public static boolean isWxInstall() {
        return isAppInstalled(BaseApplication.getInstance(), "com.tencent.mm");
    }

    /**
     * The app counts as installed when getPackageInfo returns a result. NameNotFoundException
     * leaves packageInfo null, which gives false. A null or empty name returns false without any
     * lookup.
     */
    private static boolean isAppInstalled(Context context, String uri) {
        if (uri == null || uri.isEmpty()) { return false; }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Scans the full installed-package list for an exact name match instead of looking the name up
     * directly. A null list gives false.
     */
    public static boolean isQQInstall() {
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the first process whose name equals the package name, so a secondary process
     * such as "pkg:remote" is ignored. Importance exactly IMPORTANCE_BACKGROUND gives true; any
     * other level, or no matching process, gives false.
     */
    public static boolean isRunBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断app是否在前台运行
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The app counts as foreground when its own process entry has foreground importance.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list gives false. Only IMPORTANCE_FOREGROUND exactly counts, so visible
        // or foreground-service importance returns false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断手机是否连接了蓝牙耳机
     *
     * @return true 耳机已连接/false未连接
     */
    public static boolean hasBluetoothA2dpConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True only when Bluetooth is enabled and the A2DP media-audio profile reports
        // STATE_CONNECTED. A device connected on other profiles only does not count.
        return mBluetoothAdapter.isEnabled() && BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
    }

    /**
     * 判断是否插入耳机
     *
     * @return true 耳机已连接/false未连接
     */
    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * Rewrites content.example URLs onto the host that EvmHelp supplies, and only when the
     * server_envir resource equals "M". In every other case, and whenever an exception is thrown,
     * the URL is returned unchanged.
     */
    public static String checkHostUrl(String url) {
        String result = url;
        try {
            if(BaseApplication.getInstance().getResources().getString(R.string.server_envir).equals("M")) {
                String evmUrl = EvmHelp.getInstance().getUrl();
                if(!TextUtils.isEmpty(evmUrl) && evmUrl.contains("://")) {
                    int startIndex = evmUrl.indexOf("://");
                    if (startIndex >= 0 && startIndex < url.length()) {
                        evmUrl = evmUrl.substring(startIndex);
                        evmUrl = evmUrl.replace("://", "");
                    }
                }

                // An empty evmUrl is contained in every string, so nothing is rewritten when
                // EvmHelp gives no host.
                if(!TextUtils.isEmpty(url) && (url.startsWith("https://content.example") || url.startsWith("http://content.example")) && !url.contains(evmUrl)) {
                    String urlKey = "content.example/";
                    int index = url.indexOf(urlKey);
                    if (index >= 0 && index < url.length()) {
                        String suffixUrl = url.substring(index);
                        suffixUrl = suffixUrl.replace(urlKey, "");

                        result = EvmHelp.getInstance().getEvmUrl() + suffixUrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isNotificationsEnabled() {
        // Reports the app-wide notification switch as NotificationManagerCompat sees it.
        return NotificationManagerCompat.from(BaseApplication.getInstance()).areNotificationsEnabled();
    }

    /**
     * First tries the app-notification settings screen, passing the package and uid under both the
     * platform extras and the app_package and app_uid keys. If starting it throws, it opens the
     * app details screen instead. An exception from that second attempt is not caught.
     */
    public static void openAppNotificationSetting(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Intent intent = new Intent();
        try {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid);
            intent.putExtra("app_package", pkg);
            intent.putExtra("app_uid", uid);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", pkg, null));
            context.startActivity(intent);
        }
    }

    /**
     * Prefixes the permission_title string, joins the descriptions with "、" and appends "权限". For
     * example, ("相机","存储") gives the title followed by "相机、存储权限". With no arguments only the
     * prefix and "权限" remain.
     */
    public static String buildTitle(String... des) {
        StringBuffer content = new StringBuffer();
        content.append(BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.permission_title));

        int i = 0;
        for (String s : des) {
            if (i > 0) {
                content.append("、");
            }
            content.append(s);
            i++;
        }

        content.append("权限");
        return content.toString();
    }

    /**
     * Puts permission_content and a newline first, then each description on its own line with no
     * trailing newline. With no arguments the result ends with that first newline.
     */
    public static String buildContent(String... des) {
        StringBuffer content = new StringBuffer();
        content.append(BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.permission_content));

        content.append("\n");
        int i = 0;
        for (String s : des) {
            if (i > 0) {
                content.append("\n");
            }
            content.append(s);
            i++;
        }

        return content.toString();
    }

    /**
     * Returns the app's own label as loaded by PackageManager from its ApplicationInfo, cast from
     * CharSequence. The lookup's exception is swallowed.
     */
    public static  String getAppName(){
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try{
            pm = BaseApplication.getInstance().getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(BaseApplication.getInstance().getPackageName(), 0);
        }catch(PackageManager.NameNotFoundException e){

        }
        return (String) pm.getApplicationLabel(ai);
    }

    public static String getPrivicyUrl() {
        // Compares the app label with one exact name. Any other label, including a translated one,
        // gets the Hjwxrt privacy page.
        String url = getAppName().equals("合家欢少儿智能家") ? "http://content.example/web4/Hjwxrt2/privacy.html" : "http://content.example/web4/Hjwxrt/privacy.html";
        return url;
    }

    public static String getRuleUrl() {
        // Uses the same label test as getPrivicyUrl to choose between the two user-rules pages.
        String url = getAppName().equals("合家欢少儿智能家") ? "http://content.example/web4/Hjwxrt2/rulesuser.html" : "http://content.example/web4/Hjwxrt/rulesuser.html";
        return url;
    }
}
