package com.prisaren.happyfamilyphone.baselibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

import java.io.File;

/**
 * Runtime permission checks. checkPermission only reports: every caller explains the need in its
 * onFailed and then asks with ActivityCompat.requestPermissions itself, handling the answer in its
 * onRequestPermissionsResult, so no request is made here.
 */
public class PermissionUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"};

    public static void checkPermission(String permission, ICheckPermissionCallBack callBack) {
        checkPermission(new String[]{permission}, callBack);
    }

    /**
     * onSuccess when every permission is granted, onFailed when any is missing. Checked against the
     * top activity, or the application when no activity is up.
     */
    public static void checkPermission(String[] permissions, ICheckPermissionCallBack callBack) {
        Context context = BaseApplication.getTopActivity();
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        boolean granted = true;
        if (permissions != null) {
            for (String permission : permissions) {
                if (!isGranted(context, permission)) {
                    granted = false;
                    break;
                }
            }
        }
        if (callBack != null) {
            if (granted) {
                callBack.onSuccess();
            } else {
                callBack.onFailed();
            }
        }
    }

    private static boolean isGranted(Context context, String permission) {
        // From Android 11 on, for apps that target it, this permission no longer exists in effect
        // and is never granted.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True for a build signed with test keys or an su binary in one of the usual places.
     */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public interface ICheckPermissionCallBack {
        void onSuccess();

        void onFailed();
    }
}
