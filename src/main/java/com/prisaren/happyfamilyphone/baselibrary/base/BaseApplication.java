/*
 * Process-wide setup and activity tracking. onCreate does its work only in the process whose name
 * equals the package name: it registers lifecycle callbacks, then sets up the request helpers, the
 * router, the preferences and the database. initThirds and initSwitch are left for callers to
 * invoke. The callbacks keep activityList in creation order and activityCount as the number of
 * started activities. On each resume they choose between a pending re-login prompt, a Wi-Fi proxy
 * warning and a server check of the login state. The static activityList, mTopActivity and
 * isKickedOffline are shared between those callbacks and the static helpers.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.svideosdk.AlivcSdkCore;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.db.DbHelp;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginStateBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.umeng.UmengHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.CheckVrmUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.SpeechUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Set only in the main process, so getInstance() returns null in any other process.
     */
    private static BaseApplication instance;
    /**
     * Incremented on each start and decremented on each stop, so a value of 1 means exactly one
     * activity is currently started.
     */
    public int activityCount;

    public static BaseApplication getInstance() {
        return instance;
    }

    private String mLogPath;
    /**
     * Created in registerActivityLife, so it stays null outside the main process; entries run from
     * the oldest to the newest created activity.
     */
    public static List<Activity> activityList;
    /**
     * Cache of the last BaseActivity found by the top-activity helpers; it keeps its old value
     * when a scan finds none.
     */
    public static BaseActivity mTopActivity;
    /**
     * Set when a token-expired prompt could not be shown; the next resumed BaseActivity then shows
     * the login prompt instead.
     */
    public static boolean isKickedOffline;

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the same app also create this Application, and this check keeps them
        // from repeating the setup below.
        if (mainProcess()) {
            instance = this;
            // Registering the callbacks here also creates activityList, which the static helpers
            // read.
            registerActivityLife();
            initRequest();
            initRouter();
            initSp();
            DbHelp.getInstance().initDb();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can be loaded.
        MultiDex.install(this);
    }

    /**
     * Not called from onCreate, so callers decide when these SDKs start.
     */
    public void initThirds() {
        RongTools.getInstance().init(this);
        initQc();
        UmengHelp.getInstance().init();
        UmengHelp.getInstance().initUmeng();
        SpeechUtil.getInstance().init(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public boolean mainProcess() {
        // An unmatched pid yields an empty name, which never equals the package name, so that case
        // counts as not the main process.
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the entry whose pid matches this process.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    private void initRequest() {
        EvmHelp.getInstance().initLocalEvm();
        RequestHelp.getInstance().initLService();
        CheckVrmUtil.getInstance().checkVrm(this);
    }

    /**
     * Resets the four preference flags to false; nothing in onCreate calls it.
     */
    public void initSwitch() {
        SpHelp.getInstance().save(AppConstance.DHBG, false);
        SpHelp.getInstance().save(AppConstance.SSKC, false);
        SpHelp.getInstance().save(AppConstance.JRTJ, false);
        SpHelp.getInstance().save(AppConstance.NLBQ, false);
    }

    private void initRouter() {
        ARouter.init(this);
    }

    private void initSp() {
        SpHelp.getInstance().init();
    }

    private void initQc() {
        QupaiHttpFinal.getInstance().initOkHttpFinal();
        AlivcSdkCore.register(this);
        AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogDebug);
        // AlivcSDK运行时SDK输出日志等级
        AlivcSdkCore.setDebugLoggerLevel(AlivcSdkCore.AlivcDebugLoggerLevel.AlivcDLAll);
        // AlivcSDK运行时SDK文件日志设置
        if (TextUtils.isEmpty(mLogPath)) {
            // mLogPath guards this block, so repeated initQc calls keep the first file; for
            // example, a currentTs of 123456 writes to Log/log_123456.log in the external files
            // directory.
            long currentTs = System.currentTimeMillis();
            mLogPath = getExternalFilesDir("Log").getAbsolutePath() + "/log_" + currentTs + ".log";
            AlivcSdkCore.setLogPath(mLogPath);
        }
    }

    private void registerActivityLife() {
        activityList = new ArrayList<>();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                // Each created activity is appended, so the last entry is the most recently
                // created activity that has not yet been destroyed.
                activityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                Log.d("BaseApplication", "--execute onActivityStarted activityCount::" + activityCount);
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // A pending kick-off is handled on the next resume: a BaseActivity clears the flag
                // and shows the login prompt after 500 ms, while any other activity is finished
                // and the flag stays set until a BaseActivity resumes.
                if (isKickedOffline) {
                    if (activity instanceof BaseActivity) {
                        isKickedOffline = false;
                        final BaseActivity a = (BaseActivity) activity;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showNotifyToLogin(a, a.getResources().getString(R.string.login_hint), "toLogin");
                            }
                        }, 500);
                    } else {
                        activity.finish();
                    }
                } else {
                    // The proxy warning is considered only while the show_proxy_tip preference is
                    // true (its default) and the Wi-Fi connection uses a proxy.
                    if (SpHelp.getInstance().getBoolean("show_proxy_tip", true) && NetUtil.isWifiProxy(activity)) {
                        if (activity instanceof BaseActivity) {
                            final BaseActivity a = (BaseActivity) activity;
                            // The left button accepts and the right button logs out; both store
                            // show_proxy_tip as false, so the warning does not appear again.
                            new BaseDialog().init(a.getResources().getString(R.string.proxy_tip),
                                    a.getResources().getString(R.string.agree), a.getResources().getString(R.string.app_logout))
                                    .setTouchCancelable(false)
                                    .setListener(new BaseDialog.DialogLeftBtnListener() {
                                        @Override
                                        public void onLeftClick() {
                                            SpHelp.getInstance().save("show_proxy_tip", false);
                                        }
                                    }, new BaseDialog.DialogRightBtnListener() {
                                        @Override
                                        public void onRightClick() {
                                            SpHelp.getInstance().save("show_proxy_tip", false);
                                            // 清除通知栏所有通知
                                            NotificationManager notificationManager = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
                                            notificationManager.cancelAll();
                                            // Every other tracked activity is finished first; then
                                            // the user data, the box state and the messaging
                                            // session are cleared before the login screen opens
                                            // and this activity finishes.
                                            if (activityList != null) {
                                                for (int i = 0; i < activityList.size(); i++) {
                                                    if (activityList.get(i) != a) {
                                                        activityList.get(i).finish();
                                                    }
                                                }
                                            }
                                            UserCache.getInstance().clearUser();
                                            BoxStateDispatchHelp.getInstance().clearState();
                                            RongTools.getInstance().logout();
                                            ARouter.getInstance().build("/login/LoginActivity").navigation();
                                            a.finish();
                                        }
                                    })
                                    .show(a.getSupportFragmentManager(), "proxyTip");
                        } else {
                            // Activities that are not a BaseActivity are finished instead of
                            // showing the warning.
                            activity.finish();
                        }
                    } else {
                        // The server check runs only with exactly one started activity and with
                        // both a stored token and a stored phone; for example, with two started
                        // activities the count is 2 and no request is sent.
                        if (activityCount == 1 && !TextUtils.isEmpty(UserCache.getInstance().getToken()) && !TextUtils.isEmpty(UserCache.getInstance().getPhone())) {
                            BaseModel.getInstance().checkLoginState(new ICallBack<BaseResponse<LoginStateBean>>() {
                                @Override
                                public void onSuccess(BaseResponse<LoginStateBean> loginStateBeanBaseResponse) {
                                    // Only an error code of 0 together with data whose nested
                                    // value is anything other than 1 leads to the token-expired
                                    // prompt; every other response is ignored.
                                    if (loginStateBeanBaseResponse.getErrorCode() == 0) {
                                        if (loginStateBeanBaseResponse.getData() != null && loginStateBeanBaseResponse.getData().getData() != 1) {
                                            // The target is picked now, and getTopBaseActivity
                                            // also finishes any newer activities that are not a
                                            // BaseActivity.
                                            final BaseActivity topBaseActivity = getTopBaseActivity();
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // If that activity is gone when the delay ends,
                                                    // isKickedOffline defers the prompt to the next
                                                    // resumed BaseActivity.
                                                    if (topBaseActivity == null || topBaseActivity.isFinishing() || topBaseActivity.isDestroyed()) {
                                                        isKickedOffline = true;
                                                        return;
                                                    }
                                                    DialogUtil.showNotifyToLogin(topBaseActivity, topBaseActivity.getResources().getString(R.string.token_expired), "toLogin");
                                                }
                                            }, 500);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String s) {
                                    // A failed check repeats checkVrm against the top activity and
                                    // reopens the messaging connection.
                                    CheckVrmUtil.getInstance().checkVrm(getTopBaseActivity());
                                    RongTools.getInstance().connect();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                Log.d("BaseApplication", "--execute onActivityStopped activityCount::" + activityCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroyed activities leave the list, so the finish loops only reach live
                // screens.
                activityList.remove(activity);
            }
        });
    }

    /**
     * Finishes every tracked activity and empties the list; it needs registerActivityLife to have
     * run, because activityList starts out null.
     */
    public static void clearActivity() {
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).finish();
        }
        activityList.clear();
    }

    /**
     * Scans from newest to oldest and returns the first BaseActivity; when none is found it
     * returns whatever mTopActivity already held, possibly null.
     */
    public static BaseActivity getTopActivity() {
        if (activityList != null && activityList.size() > 0) {
            for (int i = activityList.size() - 1; i >= 0; i--) {
                if (activityList.get(i) instanceof BaseActivity) {
                    mTopActivity = ((BaseActivity) activityList.get(i));
                    break;
                }
            }
        }
        return mTopActivity;
    }

    /**
     * Works like getTopActivity but finishes each newer non-BaseActivity it passes; for example,
     * with [A(base), B, C] it finishes C and then B and returns A, while B and C stay listed until
     * they are destroyed.
     */
    public static BaseActivity getTopBaseActivity() {
        if (activityList != null && activityList.size() > 0) {
            for (int i = activityList.size() - 1; i >= 0; i--) {
                if (activityList.get(i) instanceof BaseActivity) {
                    mTopActivity = ((BaseActivity) activityList.get(i));
                    break;
                } else  {
                    activityList.get(i).finish();
                }
            }
        }
        return mTopActivity;
    }

    @Override
    public void onTerminate() {
        // Router resources are released before the framework's own termination step.
        ARouter.getInstance().destroy();
        super.onTerminate();
    }
}
