/*
 * Checks with the server whether a box's version is still supported, stores the returned version
 * code, and when the server reports it as low, shows a non-cancelable dialog. From that dialog the
 * user can open an installed TV app or start an APK download. A single lazily created instance
 * keeps an isInit flag that is set by every checkVersion call. The three-argument checkVersion and
 * its one-argument dialog belong to the old upgrade path. Results go back through
 * IVersionControllCallBack. Dialog button presses are reported through
 * IVersionControllDialogCallBack. Both dialogs share one fragment tag, so showing either one first
 * dismisses the other.
 */
package com.prisaren.happyfamilyphone.baselibrary.util.help;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxVersionBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;

import java.util.List;

/**
 * 版本管控
 */
public class VersionControllHelp {

    /**
     * Volatile, so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed.
     */
    private static volatile VersionControllHelp instance;

    /**
     * Becomes true as soon as any checkVersion overload is called, and nothing in this class sets
     * it back to false.
     */
    private boolean isInit = false;

    private VersionControllHelp() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first test from creating two instances.
     */
    public static VersionControllHelp getInstance() {
        if (instance == null) {
            synchronized (VersionControllHelp.class) {
                if (instance == null) {
                    instance = new VersionControllHelp();
                }
            }
        }

        return instance;
    }

    /*********************************新版本升级逻辑**************************************/

    /**
     * 校验版本
     *
     * @param isControll 是否版本管控。 true: 版本管控；false：更新提示
     * @param callBack   校验结果回调
     */
    public void checkVersion(String boxNum, String appId,  final boolean isControll, final IVersionControllCallBack callBack) {
        // Passes a null dialog callback, so button presses in a low-version dialog are not
        // reported to the caller.
        checkVersion(boxNum, appId, isControll, callBack, null);
    }

    /**
     * 校验版本
     *
     * @param isControll 是否版本管控。 true: 版本管控；false：更新提示
     * @param callBack   校验结果回调
     */
    public void checkVersion(String boxNum, String appId, final boolean isControll, final IVersionControllCallBack callBack, final IVersionControllDialogCallBack  dialogCallBack) {
        // Set before the request is sent, so isInit() returns true even if this check later fails
        // or never answers.
        isInit = true;
        BaseModel.getInstance().getBoxVersion(boxNum, appId, new ICallBack<BaseResponse<BoxVersionBean>>() {
            @Override
            public void onSuccess(BaseResponse<BoxVersionBean> boxVersionBeanBaseResponse) {
                // Outcomes: success with data goes on to the flag check; success with null data
                // gives error(true); NO_ACTION gives no callback at all; any other code gives
                // error(true); a transport failure gives error(false).
                if (boxVersionBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (boxVersionBeanBaseResponse.getData() != null) {
                        Log.d("onSuccess", "--boxVersion::" + boxVersionBeanBaseResponse.getData().getCode());
                        // The version code is saved under "box_version" before the flag is read,
                        // so it is stored whatever the flag turns out to be.
                        SpHelp.getInstance().save("box_version", boxVersionBeanBaseResponse.getData().getCode());
                        //版本正常
                        if (boxVersionBeanBaseResponse.getData().getFlag() == 1) {
                            // Flag 1 marks a normal version and only reports checkVersion(true). A
                            // flag that is neither 1 nor 0 stores the code but calls no callback.
                            if (callBack != null) {
                                callBack.checkVersion(true);
                            }

                        } else if (boxVersionBeanBaseResponse.getData().getFlag() == 0) {
                            // Flag 0 reports checkVersion(false) first and only then shows the
                            // dialog.
                            if (callBack != null) {
                                callBack.checkVersion(false);
                            }
                            //版本低

                            //如果已安装TV端应用则直接打开，否则提示下载
                            if (isAppInstall("com.prisaren.ShambalaFullHouseTV")) {
                                showVersionDialog(2, isControll, boxVersionBeanBaseResponse.getData().getDownlLoadInfo().getAndroidUrl(), dialogCallBack);
                            } else {
                                showVersionDialog(1, isControll, boxVersionBeanBaseResponse.getData().getDownlLoadInfo().getAndroidUrl(), dialogCallBack);
                            }

                        }

                    } else {
                        if (callBack != null) {
                            callBack.error(true);
                        }
                    }
                } else if (boxVersionBeanBaseResponse.getErrorCode() == ResponseCode.NO_ACTION) {
                    //掉线逻辑已在接口登录统一处理
                } else {
                    if (callBack != null) {
                        callBack.error(true);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // False here separates a request that never got a response from the server-side
                // errors above, which pass true.
                if (callBack != null) {
                    callBack.error(false);
                }
            }
        });
    }

    /**
     * 是否初始化
     *
     * @return true 已经初始化  false未初始化
     */
    public boolean isInit() {
        // Reports only whether a check was started, not whether one succeeded.
        return isInit;
    }

    /**
     * 引入新版本：检查TV是否存在
     *
     * @param packageName
     * @return
     */
    public boolean isAppInstall(String packageName) {
        // An empty or null package name returns false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
        // Scans every installed package with a linear search and stops at the first exact name
        // match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * 引入新版本：打开TV
     *
     * @param packageName
     */
    public void openApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Will hold the class name of the package's launcher activity if one is found.
        String app = null;
        PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> pkinfo = packageManager.queryIntentActivities(resolveIntent,
                PackageManager.GET_ACTIVITIES);
        // Takes the first launcher activity whose package matches, then stops.
        for (int i = 0; i < pkinfo.size(); i++) {
            ResolveInfo info = pkinfo.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                app = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(app)) {
            // Fallback when the query found no launcher activity. If the package manager also
            // returns no launch intent, the method does nothing.
            Intent intent1 = BaseApplication.getInstance().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (intent1 != null) {
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                BaseApplication.getInstance().startActivity(intent1);
            }
        } else {
            // Points the launcher intent at the exact activity found, so only that package's
            // activity can answer it.
            ComponentName openBrowser = new ComponentName(packageName, app);
            resolveIntent.setComponent(openBrowser);
            BaseApplication.getInstance().startActivity(resolveIntent);

        }
    }

    /**
     * 调起安装apk
     *
     * @param loadUrl 下载链接
     */
    public void installApk(String loadUrl) {
        // A missing URL shows a toast and starts nothing.
        if (TextUtils.isEmpty(loadUrl)) {
            ToastHelp.showShort(R.string.version_error_load_url);
            return;
        }
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 24 is Android 7.0. The URI is set the same way on both branches, and only the
        // read-permission flag differs.
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(Uri.parse(loadUrl));
        } else {
            intent.setData(Uri.parse(loadUrl));
        }
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * 引入弹窗
     *
     * @param type       1：兼容旧版本：下载
     *                   2：兼容新版本：打开
     * @param isControll 是否版本管控
     * @param loadUrl    apk下载链接
     */
    public void showVersionDialog(final int type, final boolean isControll, final String loadUrl,  final IVersionControllDialogCallBack callBack) {
        // With a type other than 1 or 2, title and hint stay empty strings.
        String title = "";
        String hint = "";
        String okBtnText = "";
        if (type == 1) {
            //兼容旧版本：下载
            title = BaseApplication.getInstance().getResources().getString(R.string.version_error_to_load_hint);
            hint = BaseApplication.getInstance().getResources().getString(R.string.version_error_to_load);
        }
        if (type == 2) {
            //兼容新版本：打开
            title = BaseApplication.getInstance().getResources().getString(R.string.version_error_to_open_hint);
            hint = BaseApplication.getInstance().getResources().getString(R.string.version_error_to_open);
        }
        // The label is filled only for a controlled check. Otherwise an empty string is passed as
        // the second init argument.
        if (isControll) { //版本管控
            okBtnText = BaseApplication.getInstance().getResources().getString(R.string.cancel_after);
        }
        // Dismisses any dialog already shown under this tag, whichever overload created it, so the
        // new one replaces it.
        Fragment dialog = BaseApplication.getTopActivity().getSupportFragmentManager().findFragmentByTag("showVersionDialog");
        if (dialog != null && dialog instanceof BaseDialog) {
            ((BaseDialog) dialog).dismiss();
        }
        // Copy of the parameter used by the right-button listener below.
        final int finalType = type;
        new BaseDialog().init(title, okBtnText, hint).setTouchCancelable(false).setListener(new BaseDialog.DialogLeftBtnListener() {
            @Override
            public void onLeftClick() {
                // The left button only reports false and takes no other action.
                if (callBack != null) {
                    callBack.onBtnClick(false);
                }
            }
        }, new BaseDialog.DialogRightBtnListener() {
            @Override
            public void onRightClick() {
                // The right button first reports true, then opens or installs according to the
                // type.
                if (callBack != null) {
                    callBack.onBtnClick(true);
                }
                if (finalType == 1) {
                    installApk(loadUrl);
                }
                if (finalType == 2) {
                    openApp("com.prisaren.ShambalaFullHouseTV");
                }
                // When the check is not controlled, the right button also clears the cached user
                // and box state, logs out through RongTools and closes the app's activities. This
                // runs after the install or open intent has been started.
                if (!isControll) { //非版本管控
                    UserCache.getInstance().clearUser();
                    BoxStateDispatchHelp.getInstance().clearState();
                    RongTools.getInstance().logout(); //融云断连
                    BaseApplication.clearActivity();

                }
            }
        }).show(BaseApplication.getTopActivity().getSupportFragmentManager(), "showVersionDialog");
    }


    /**
     * checkVersion(true) means flag 1, and checkVersion(false) means flag 0. error(true) means the
     * server answered with an error code or no data, and error(false) means the request failed.
     * unbindBox reuses checkVersion(true) to report a successful unbind.
     */
    public interface IVersionControllCallBack {
        void checkVersion(boolean isNormal);

        void error(boolean isAPIError);
    }


    /*********************************旧版本升级逻辑**************************************/

    /**
     * 校验版本
     *
     * @param callBack 校验结果回调
     */
    public void checkVersion(final IVersionControllCallBack callBack, final IVersionControllDialogCallBack  dialogCallBack) {
        isInit = true;
        // The box number comes from UserCache, and concatenating it with "" turns it into a
        // string. The app id is fixed at "1".
        BaseModel.getInstance().getBoxVersion("" + UserCache.getInstance().getBoxNum(), "1", new ICallBack<BaseResponse<BoxVersionBean>>() {
            @Override
            public void onSuccess(BaseResponse<BoxVersionBean> boxVersionBeanBaseResponse) {
                if (boxVersionBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (boxVersionBeanBaseResponse.getData() != null) {
                        Log.d("onSuccess", "--boxVersion::" + boxVersionBeanBaseResponse.getData().getCode());
                        SpHelp.getInstance().save("box_version", boxVersionBeanBaseResponse.getData().getCode());
                        //版本正常
                        if (boxVersionBeanBaseResponse.getData().getFlag() == 1) {
                            if (callBack != null) {
                                callBack.checkVersion(true);
                            }

                        } else if (boxVersionBeanBaseResponse.getData().getFlag() == 0) {
                            // As in the four-argument path, the caller hears false before the
                            // old-style dialog appears.
                            if (callBack != null) {
                                callBack.checkVersion(false);
                            }
                            //版本低
                            showVersionDialog(dialogCallBack);
                        }

                    } else {
                        if (callBack != null) {
                            callBack.error(true);
                        }
                    }
                } else if (boxVersionBeanBaseResponse.getErrorCode() == ResponseCode.NO_ACTION) {
                    //掉线逻辑已在接口登录统一处理
                } else {
                    if (callBack != null) {
                        callBack.error(true);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (callBack != null) {
                    callBack.error(false);
                }
            }
        });
    }

    /**
     * Offers unbind or cancel rather than install or open. Here the left button reports true and
     * the right reports false, the reverse of the four-argument dialog. Neither button acts by
     * itself, so the caller must react, for example by calling unbindBox.
     */
    public void showVersionDialog(final  IVersionControllDialogCallBack dialogCallBack) {
        Fragment dialog = BaseApplication.getTopActivity().getSupportFragmentManager().findFragmentByTag("showVersionDialog");
        if (dialog != null && dialog instanceof BaseDialog) {
            ((BaseDialog) dialog).dismiss();
        }
        new BaseDialog().init(BaseApplication.getInstance().getResources().getString(R.string.version_hint)
                , BaseApplication.getInstance().getResources().getString(R.string.version_unbind)
                , BaseApplication.getInstance().getResources().getString(R.string.cancel)).setTouchCancelable(false).setListener(new BaseDialog.DialogLeftBtnListener() {
            @Override
            public void onLeftClick() {
                if (dialogCallBack != null) {
                    dialogCallBack.onBtnClick(true);
                }
            }
        }, new BaseDialog.DialogRightBtnListener() {
            @Override
            public void onRightClick() {
                if (dialogCallBack != null) {
                    dialogCallBack.onBtnClick(false);
                }
            }
        }).show(BaseApplication.getTopActivity().getSupportFragmentManager(), "showVersionDialog");
    }

    /**
     * Maps the unbind response the same way as a version check: success gives checkVersion(true),
     * NO_ACTION gives no callback, any other code gives error(true), and a failed request gives
     * error(false).
     */
    public void unbindBox(final IVersionControllCallBack callBack) {
        BaseModel.getInstance().unbindOldFamily(new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (callBack != null) {
                        callBack.checkVersion(true);
                    }
                } else if (baseResponse.getErrorCode() == ResponseCode.NO_ACTION) { //掉线
                    //掉线逻辑已在接口登录统一处理
                } else {
                    if (callBack != null) {
                        callBack.error(true);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (callBack != null) {
                    callBack.error(false);
                }
            }
        });
    }


    /**
     * Receives which dialog button was pressed. What true means depends on which showVersionDialog
     * overload raised the dialog.
     */
    public interface IVersionControllDialogCallBack {
        void onBtnClick(boolean isConfirm); // true: 确定  false：取消
    }
}
