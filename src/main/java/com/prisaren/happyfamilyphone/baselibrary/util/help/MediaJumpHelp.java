/*
 * Lets the user choose a camera or gallery source from a bottom sheet, then opens the chosen
 * screen through ARouter for a result; audio recording has its own entry. showDialog replaces any
 * open sheet and routes item 0 to the camera, item 1 to the gallery and anything else to the
 * cancel callback. Each jump reads the isModule string resource first and shows a toast instead of
 * navigating when it parses as true. Results return to the activity under request codes 201
 * (camera), 202 (audio) and 203 (gallery).
 */
package com.prisaren.happyfamilyphone.baselibrary.util.help;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BottomDialog;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;

/**
 * 统一跳转帮助类封装
 */
public class MediaJumpHelp {

    public static void showDialog(BaseActivity activity, int count, DialogCallback callback) {
        // Dismissing any dialog already shown under the same tag keeps two sheets from stacking
        // when showDialog is called twice.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("showBottomSelectDialog");
        if (fragment instanceof BaseDialog) {
            BaseDialog dialog = (BaseDialog) fragment;
            dialog.dismiss();
        }
        new BottomDialog().init().setListener(new BottomDialog.DialogBtnListener() {
            @Override
            public void onItemClick(int resultCode) {
                if (resultCode == 0) {
                    jump2Camera(activity, count);
                } else if (resultCode == 1) {
                    jump2OpenGallery(activity, count);
                } else {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            }
        }).show(activity.getSupportFragmentManager(), "showBottomSelectDialog");
    }

    /**
     * 跳转相机
     */
    private static void jump2Camera(BaseActivity activity, int count) {
        // Boolean.parseBoolean returns true only for the text "true", ignoring case, so any other
        // resource value leads to navigation.
        if (Boolean.parseBoolean(activity.getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            // count is forwarded unchanged; the activity must match request code 201 when handling
            // the returned result.
            ARouter.getInstance().build("/camera/TakeCameraActivity")
                    .withString("type", "kx")
                    .withInt("count", count)
                    .navigation(activity, 201);
        }
    }

    /**
     * 跳转录音
     */
    public static void jump2Audio(BaseActivity activity, int duration) {
        if (Boolean.parseBoolean(activity.getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/main/KxAudioRecordActivity").withInt("duration", duration).navigation(activity, 202);
        }
    }

    /**
     * 跳转相册
     */
    private static void jump2OpenGallery(BaseActivity activity, int count) {
        if (Boolean.parseBoolean(activity.getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/picture/PictureSelectorActivity")
                    .withBoolean("is_generate_config", true)
                    .withInt("count", count)
                    .navigation(activity, 203);
        }
    }
    public interface DialogCallback {
        void onCancel();
    }
}
