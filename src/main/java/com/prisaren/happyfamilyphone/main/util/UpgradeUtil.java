/*
 * Runs the app-update flow: checkUpgrade asks MainModel.getInstance() for an UpgradeBean, and when
 * the state is 1 or 2 and the URL is non-empty it passes the release notes and URL to showUpgrade.
 * showUpgrade replaces any dialog already shown under the "showUpgrade" tag with a new
 * BaseUpgradeDialog. When the user chooses to upgrade, it checks storage permissions, then either
 * starts UpgradeService with the URL or opens the URL in a viewer activity. The isAuto flag
 * separates a background check from one the user started: only the latter shows the loading
 * indicator, the no-update toast and the network-error toast.
 */
package com.prisaren.happyfamilyphone.main.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseUpgradeDialog;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UpgradeBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.model.MainModel;
import com.prisaren.happyfamilyphone.main.ui.service.UpgradeService;

/**
 * 说明：升级相关类
 */
public class UpgradeUtil {

    /**
     * 版本检测
     */
    public static void checkUpgrade(boolean isAuto, BaseActivity activity) {
        // Only a user-started check shows the loading indicator, so only that path dismisses it
        // again in onSuccess and onFailure.
        if (!isAuto) {
            if (activity != null) {
                activity.showLoading();
            }
        }

        MainModel.getInstance().checkUpgrade(new ICallBack<BaseResponse<UpgradeBean>>() {
            @Override
            public void onSuccess(BaseResponse<UpgradeBean> result) {

                if (!isAuto) {
                    if (activity != null) {
                        activity.dismissLoading();
                    }
                }

                // An update is handled only when the code is SUCCESS and the UpgradeBean is
                // non-null; every other result except NO_ACTION with data shows the generic error
                // toast, even on an automatic check.
                if (result.getErrorCode() == ResponseCode.SUCCESS && result.getData() != null) {

                    if (result.getData().getState() == 0) { //没有更新
                        if (!isAuto) {//如果是自动检测就不开启打扰式通知的升级提示
                            ToastHelp.showShort(R.string.version_check_hint);
                        }
                    } else { //有更新
                        // State 1 is passed as isMust true and state 2 as false; any other
                        // non-zero state, a null activity or an empty URL shows nothing.
                        if (activity != null && !TextUtils.isEmpty(result.getData().getUrl())) {
                            if (result.getData().getState() == 1) {
                                showUpgrade(activity, true, result.getData().getMark(), result.getData().getUrl());
                            } else if (result.getData().getState() == 2) {
                                showUpgrade(activity, false, result.getData().getMark(), result.getData().getUrl());
                            }
                        }
                    }
                } else if (result.getErrorCode() == ResponseCode.NO_ACTION && result.getData() != null) {
                    //升级暂不处理
                } else {
                    ToastHelp.showShort(R.string.base_response_error);
                }
            }

            @Override
            public void onFailure(String reason) {
                if (!isAuto) {
                    if (activity != null) {
                        activity.dismissLoading();
                        ToastHelp.showShort(R.string.base_net_error);
                    }
                }
            }
        });

    }

    /**
     * 版本更新
     */
    public static void showUpgrade(final BaseActivity activity, final boolean isMust, String mark, final String url) {
        // Dismisses an upgrade dialog already attached under the same tag before adding a new one,
        // so repeated checks do not stack dialogs.
        Fragment fm = activity.getSupportFragmentManager().findFragmentByTag("showUpgrade");
        if (fm != null && fm instanceof BaseUpgradeDialog) {
            BaseUpgradeDialog baseDialog = ((BaseUpgradeDialog) fm);
            baseDialog.dismiss();
        }

        // isMust true selects dialog mode 2 and false selects mode 1; a touch outside never
        // cancels the dialog.
        new BaseUpgradeDialog().init(isMust ? 2 : 1).setMessage(formatMark(mark)).setTouchCancelable(false).setListener(new BaseUpgradeDialog.UpgradeDialogListener() {
            @Override
            public void onUpgrade() {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                // If permission is granted, UpgradeService gets the URL, a title and isMust under
                // "upgradeLoading"; if it is refused, the URL is opened through ACTION_VIEW
                // instead.
                PermissionUtil.checkPermission(permissions, new PermissionUtil.ICheckPermissionCallBack() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(activity, UpgradeService.class);
                        intent.putExtra("upgradeUrl", url);
                        intent.putExtra("upgradeTitle", activity.getString(R.string.upgrade_title));
                        intent.putExtra("upgradeLoading", isMust);
                        activity.startService(intent);
                        ToastHelp.showShort(R.string.upgrading);
                    }

                    @Override
                    public void onFailed() {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }
                });

            }

            @Override
            public void onLater() {

            }
        }).show(activity.getSupportFragmentManager(), "showUpgrade");
    }

    /**
     * Turns release notes into display lines: null or empty gives null, text with newlines is
     * split on them (String.split drops trailing empty entries, so "a\nb\n" gives two lines), and
     * any other text becomes a one-element array.
     */
    public static String[] formatMark(String mark) {
        if (TextUtils.isEmpty(mark)) {
            return null;
        } else {
            if (mark.contains("\n")) {
                return mark.split("\n");
            } else {
                String[] marks = new String[1];
                marks[0] = mark;
                return marks;
            }
        }
    }
}
