/*
 * Holds static helpers that read the cached user's state and show modal prompts over a
 * BaseActivity. The check methods read box count, admin flag and family id from the UserCache
 * singleton, and checkFamily also gates navigation in the photo prompt. The BaseDialog prompts
 * look up a fragment under their own tag, dismiss it, then show a new dialog under that same tag
 * that cannot be cancelled by touch, so repeated calls replace the prompt instead of stacking it.
 * Confirm buttons route through ARouter paths, and the logout confirm clears the cached user, box
 * state and messaging session before requesting the login page.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.MsgJsonBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.PushDataBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp;

import java.net.URLDecoder;

/**
 * 这个类放置公用和对话框
 * 其他请在 其他类放置
 */

public class DialogUtil {


    /**
     * 已绑定盒子且已加入家庭
     */
    public static boolean checkFamily() {
        // True only when both values are positive; a box count or family id of 0 or less gives
        // false.
        return UserCache.getInstance().getBoxCount() > 0 && UserCache.getInstance().getFamilyId() > 0;
    }

    /**
     * 未绑定盒子、不是管理员且已加入家庭
     */
    public static boolean checkBind() {
        // The isAdmin != 1 test excludes admins, so this and checkAdminBind never both return true
        // for the same cached state; both still need a positive family id.
        return UserCache.getInstance().getBoxCount() <= 0 && UserCache.getInstance().getIsAdmin() != 1 && UserCache.getInstance().getFamilyId() > 0;
    }

    /**
     * 是管理员但没有绑定盒子，且已加入家庭
     */
    public static boolean checkAdminBind() {
        // Counterpart of checkBind for admins: same box and family tests, but isAdmin must equal
        // exactly 1.
        return UserCache.getInstance().getBoxCount() <= 0 && UserCache.getInstance().getIsAdmin() == 1 && UserCache.getInstance().getFamilyId() > 0;
    }

    /**
     * 是管理员可以进行的操作
     */
    public static boolean checkAdmin(){
        // Only the value 1 counts as admin; any other stored value, including 0, is treated as a
        // regular member.
        return UserCache.getInstance().getIsAdmin()==1;
    }


    /**
     * 通知重新登录，确认后退出登录并跳转登录页 (TouchCancelable:false)
     */
    public static void showNotifyToLogin(final BaseActivity activity, String msg, final String tag) {


        Log.d("DialogUtil", "showNotifyToLogin msg=" + msg + ",tag=" + tag);

        // Boolean.parseBoolean returns true only for the text "true" in any letter case, so any
        // other value of isModule takes the dialog branch and only an explicit true shows the
        // toast instead.
        boolean module = Boolean.parseBoolean(activity.getResources().getString(R.string.isModule));
        if (module) {
            ToastHelp.showShort("开发模式");
        } else {


            // Dismissing any dialog already shown under this tag first means a second call with
            // the same tag replaces the prompt rather than adding another on top.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof BaseDialog) {
                ((BaseDialog) fragment).dismiss();
            }

            // Default layout is one right-hand button with the know label and an empty left label.
            String hint2 = activity.getResources().getString(R.string.know);
            String hint1 = "";

            // The "logout" tag turns the prompt into a two-button confirm with cancel on the left
            // and confirm on the right; every other tag keeps the defaults above.
            if ("logout".equals(tag)) {
                hint1 = BaseApplication.getInstance().getResources().getString(R.string.cancel);
                hint2 = BaseApplication.getInstance().getResources().getString(R.string.confirm);
            }


            // A null or empty message shows nothing, although any earlier dialog with this tag has
            // already been dismissed above.
            if (!TextUtils.isEmpty(msg))

                new BaseDialog()
                        .init(msg, hint1, hint2)
                        .setTouchCancelable(false)
                        .setListener(new BaseDialog.DialogLeftBtnListener() {
                            @Override
                            public void onLeftClick() {

                            }
                        }, new BaseDialog.DialogRightBtnListener() {
                            @Override
                            public void onRightClick() {
                                // Removes every notification this app has posted before the
                                // session is torn down.
                                NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                nm.cancelAll();
                                if (BaseApplication.activityList != null) {
                                    // Finishes every tracked activity except the one passed in;
                                    // that one is finished at the very end, after the login route
                                    // has been requested.
                                    for (int i = 0; i < BaseApplication.activityList.size(); i++) {
                                        if (BaseApplication.activityList.get(i) != activity) {
                                            BaseApplication.activityList.get(i).finish();
                                        }
                                    }
                                }
                                // The user cache, box state and messaging session are all cleared
                                // before navigation to the login page is requested.
                                UserCache.getInstance().clearUser();
                                BoxStateDispatchHelp.getInstance().clearState();
                                RongTools.getInstance().logout();
                                ARouter.getInstance().build("/login/LoginActivity").navigation();
                                activity.finish();
                            }
                        }).show(activity.getSupportFragmentManager(), tag);
        }

    }


    /**
     * 提示绑定盒子 (TouchCancelable:false)
     */
    public static void showBind(final BaseActivity activity) {

        // Same replace-by-tag step as the other prompts, using the fixed tag "showBind".
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("showBind");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }

        new BaseDialog()
                .init(activity.getResources().getString(R.string.bind_hint), activity.getResources().getString(R.string.cancel_after), activity.getResources().getString(R.string.confirm_bind))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // Here the isModule flag is read at click time, so the dialog always
                        // appears and only the confirm action turns into a toast in module mode.
                        boolean module = Boolean.parseBoolean(activity.getResources().getString(R.string.isModule));
                        if (module) {
                            ToastHelp.showShort("开发模式");
                        } else {

                            // Opens the scan-to-bind page with both the login and isAdd extras set
                            // to false.
                            ARouter.getInstance().build("/login/ScanBindActivity")
                                    .withBoolean("login", false)
                                    .withBoolean("isAdd", false)
                                    .navigation();
                        }

                    }
                }).show(activity.getSupportFragmentManager(), "showBind");
    }


    /**
     * Reminder message   (TouchCancelable:false)
     */
    public static void showNotify(final BaseActivity activity) {

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("showNotify");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }

        // Single-button notice built from the notify_hint text; both listeners are empty, so the
        // buttons add no action beyond what BaseDialog itself does.
        new BaseDialog()
                .init(activity.getResources().getString(R.string.notify_hint), "", activity.getResources().getString(R.string.know))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {

                    }
                }).show(activity.getSupportFragmentManager(), "showNotify");
    }

    /**
     * 提示消息   (管理员 TouchCancelable:false)
     */
    public static void showNotifyToAdmin(final BaseActivity activity, String msg) {
        Log.d("DialogUtil", "showNotifyToAdmin msg=" + msg);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("showNotifyToAdmin");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }
        // Unlike the left-label default above, this dialog has no cancel option; a null or empty
        // message skips showing but keeps the earlier dismissal.
        if (!TextUtils.isEmpty(msg))
            new BaseDialog()
                    .init(msg, "", activity.getResources().getString(R.string.know))
                    .setTouchCancelable(false)
                    .setListener(new BaseDialog.DialogLeftBtnListener() {
                        @Override
                        public void onLeftClick() {

                        }
                    }, new BaseDialog.DialogRightBtnListener() {
                        @Override
                        public void onRightClick() {

                        }
                    }).show(activity.getSupportFragmentManager(), "showNotifyToAdmin");

    }


    /**
     * 提示需要安装微信，确认后关闭页面 (TouchCancelable:false)
     */
    public static void showInstallWxPay(final BaseActivity activity, String msg) {


        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("showInstallWxPay");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }


        // The message is passed through without an emptiness check, and confirming finishes the
        // calling activity.
        new BaseDialog().init(msg, "", activity.getResources().getString(R.string.confirm))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        activity.finish();
                    }
                })
                .show(activity.getSupportFragmentManager(), "showInstallWxPay");


    }

    /**
     * 打开英语启蒙课表 (TouchCancelable:false)
     */
    public static void showEnglishTable(final BaseActivity activity, String message) {

        // The push payload is parsed in two stages: the outer JSON into PushDataBean, then the
        // msgJson string inside its data into MsgJsonBean, which later supplies the H5 address.
        final PushDataBean bean = JSON.parseObject(message, PushDataBean.class);
        final MsgJsonBean msgJsonBean = JSON.parseObject(bean.getData().getMsgJson(), MsgJsonBean.class);
        final ContentsBean contentsBean = bean.getContents();
        String hint;
        // The dialog text is the contents title when contents exist with a non-empty title;
        // otherwise a fixed Chinese prompt is used.
        if (contentsBean != null && !TextUtils.isEmpty(contentsBean.getTitle())) {
            hint = contentsBean.getTitle();
        } else {
            hint = "打开英语启蒙课表";
        }

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("showEnglishTable");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }

        new BaseDialog().init(hint, "取消", "确定")
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {

                        // The one-argument URLDecoder.decode uses the platform default charset to
                        // undo percent-encoding of the stored H5 address.
                        String url = URLDecoder.decode(msgJsonBean.getH5url());
                        String token = UserCache.getInstance().getToken();
                        int familyId = UserCache.getInstance().getFamilyId();
                        int boxId = UserCache.getInstance().getBoxNum();
                        String mobile = UserCache.getInstance().getPhone();
                        String appkey = EvmHelp.getInstance().getAppKey();
                        String channel = EvmHelp.getInstance().getChannel();
                        // Parameters are appended straight after the decoded address with no
                        // separator added and no encoding, so a base ending in "?" yields
                        // "?token=T&familyId=5&boxId=..."; the title is the contents title
                        // whenever contentsBean is non-null, even if empty, and hint only when it
                        // is null.
                        ARouter.getInstance().build("/base/BaseWebViewActivity").
                                withString("url", url + "token=" + token + "&familyId=" + familyId + "&boxId=" + boxId + "&mobile=" + mobile + "&appkey=" + appkey + "&channel=" + channel).withString("title", contentsBean != null ? contentsBean.getTitle() : hint).navigation();

                    }
                })
                .show(activity.getSupportFragmentManager(), "showEnglishTable");
    }

    /**
     * 开启拍照可以做的操作
     */
    public static void showBoxTakeCamera(final BaseActivity activity, final String message) {

        // Only the top-level message field is read for the prompt text, falling back to a fixed
        // Chinese prompt when it is null or empty.
        final PushDataBean bean = JSON.parseObject(message, PushDataBean.class);
        String hint;
        if (!TextUtils.isEmpty(bean.getMessage())) {
            hint = bean.getMessage();
        } else {
            hint = "打开家庭相册";
        }

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("showBoxTakeCamera");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }

        new BaseDialog().init(hint, "取消", "确定")
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // Navigation happens only when checkFamily holds, otherwise confirming
                        // does nothing; msgJson is parsed at click time, and the raw message
                        // string is forwarded alongside the parsed id, url, type, boxId and
                        // familyId.
                        if (checkFamily()) {
                            MsgJsonBean bean1 = JSON.parseObject(bean.getData().getMsgJson(), MsgJsonBean.class);
                            ARouter.getInstance().build("/camera/PhotoMessageActivity")
                                    .withString("id", bean1.getId())
                                    .withString("url", bean1.getUrl())
                                    .withString("type", bean1.getType())
                                    .withInt("boxId", bean1.getBoxId())
                                    .withInt("familyId", bean1.getFamilyId())
                                    .withString("message",message)
                                    .navigation();
                        }
                    }
                })
                .show(activity.getSupportFragmentManager(), "showBoxTakeCamera");
    }


    //权限相关
    public static void showPermissionDetail(Context context, String title, String content, final PermissionDialogListener listener) {

        // Inflated without a parent, so the layout's root parameters are not applied until the
        // dialog window sizes it below.
        View view = LayoutInflater.from(context).inflate(R.layout.permission_detail, null, false);
        TextView know = view.findViewById(R.id.permission_detail_know);
        TextView tvTitle = view.findViewById(R.id.permission_detail_title);
        TextView tvContent = view.findViewById(R.id.permission_detail_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        // Theme id 0 makes Dialog fall back to the context's default dialog theme.
        final Dialog dialog = new Dialog(context, 0);

        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so the callback sees it already
                // dismissed.
                dialog.dismiss();
                listener.onClick();
            }
        });
        dialog.setContentView(view);
        // With both flags false, neither an outside touch nor the back key closes the dialog,
        // leaving the know button as the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        // A transparent window background lets the inflated layout draw its own shape instead of
        // the theme's frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);

        // Width is 75% of the screen width, truncated to int; on a 1080 px wide screen that gives
        // 810 px, while height wraps the content.
        int dialogWidth = (int) (DisplayUtil.getScreenWidth(context) * 0.75);
        dialogWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

}
