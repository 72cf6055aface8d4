/*
 * Gathers events that should interrupt the caller into one listener: screen off, shutdown,
 * Home/recents/assist or lock dialogs, outgoing calls, and the phone going off-hook, each reported
 * as a type code through handup, plus headset plug changes through headSetOn. A dynamically
 * registered BroadcastReceiver handles the broadcast events, and a PhoneStateListener registered
 * with TelephonyManager tracks call state. Both callbacks read the shared listener field. The
 * constructor only builds these objects; start registers them and unregisterBroadcastReceiver
 * removes them, so the two calls must come in pairs.
 */
package com.prisaren.happyfamilyphone.chat.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class PhoneStateAndKeyClickReceiver {
    /**
     * Type codes passed to handup; several sources can map to the same code.
     */
    public static int TYPE_CLICK_HOME = 0;
    public static int TYPE_ANSWER_PHONE = 1;
    public static int TYPE_SCREEN_OFF = 2;
    public static int TYPE_SHUTDOWN = 3;
    private static final String TAG = "MyBroadReceiver";
    /**
     * These strings equal the matching Intent constants, so the switch below matches the actions
     * added to the filter.
     */
    private static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    private static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
    private static final String ACTION_CALLED = "android.intent.action.ANSWER";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_LOCK_1 = "lock";
    private static final String SYSTEM_DIALOG_REASON_LOCK_2 = "dream";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private MyBroadReceiver screenReceiver;
    private CallInListener callInListener;

    public PhoneStateAndKeyClickReceiver(Context context) {
        mContext = context;
        screenReceiver = new MyBroadReceiver();
        callInListener = new CallInListener(mContext);
    }

    //广播接收者
    class MyBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "action" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // Screen off and the "lock"/"dream" system-dialog reasons both map to
                // TYPE_SCREEN_OFF.
                case ACTION_SCREEN_OFF: //屏幕关闭
                    if (listener != null) {
                        listener.handup(TYPE_SCREEN_OFF);
                    }
                    break;
                case ACTION_SHUTDOWN: //手机关机
                    if (listener != null) {
                        listener.handup(TYPE_SHUTDOWN);
                    }
                    break;
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: //监听 Home,RecentApp 两个按钮点击
                    setHomeListener(intent);

                    break;
                // An outgoing call and an off-hook state both report TYPE_ANSWER_PHONE, so the
                // listener cannot tell them apart.
                case Intent.ACTION_NEW_OUTGOING_CALL://打电话了
                    if (listener != null) {
                        listener.handup(TYPE_ANSWER_PHONE);

                    }
                    break;

                case Intent.ACTION_HEADSET_PLUG: {

                    int state;
                    // Only "state" values 1 and 0 are reported; a missing extra or any other value
                    // is ignored.
                    if (intent.hasExtra("state")) {
                        state = intent.getIntExtra("state", 0);
                        if (state == 1 && listener != null) {
                            listener.headSetOn(true);
                        } else if (state == 0 && listener != null) {
                            listener.headSetOn(false);
                        }
                    }

                }
                break;
            }
        }
    }


    class CallInListener extends PhoneStateListener {
        TelephonyManager phoneManager;

        CallInListener(Context context) {
            phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        void listen() {// 监听
            phoneManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }

        void clearListen() {
            phoneManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.d(TAG, "onCallStateChanged");
            // Ringing and idle states are ignored; only picking up or dialing (off-hook) is
            // reported.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (listener != null) {
                    listener.handup(TYPE_ANSWER_PHONE);

                }
            }

        }
    }

    /**
     * 设置Home键监听
     */
    private void setHomeListener(Intent intent) {
        // The "reason" extra decides the code: homekey, recentapps and assist give
        // TYPE_CLICK_HOME, lock and dream give TYPE_SCREEN_OFF. A missing or other reason gives
        // nothing.
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        Log.d(TAG, "Receiver reason: " + reason);
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        switch (reason) {
            case SYSTEM_DIALOG_REASON_HOME_KEY:
            case SYSTEM_DIALOG_REASON_RECENT_APPS:
            case SYSTEM_DIALOG_REASON_ASSIST:
                if (listener != null) {
                    listener.handup(TYPE_CLICK_HOME);
                }
                break;
            case SYSTEM_DIALOG_REASON_LOCK_1:
            case SYSTEM_DIALOG_REASON_LOCK_2:
                if (listener != null) {
                    listener.handup(TYPE_SCREEN_OFF);
                }
                break;
        }
    }

    /**
     * Stays null until start, which is why every callback checks it before use.
     */
    private PhoneStateAndKeyClickListener listener;
    public interface PhoneStateAndKeyClickListener {
        void handup(int type);

        void headSetOn(boolean isOn);
    }

    public void start(PhoneStateAndKeyClickListener listener) {
        // The listener is set before registering, so no early event is dropped by the null checks.
        this.listener = listener;
        registerBroadcastReceiver();//注册屏幕关闭，Home键监听
        callInListener.listen();
        // Runs last so a screen that is already off when start is called is reported at once,
        // since no SCREEN_OFF broadcast will arrive for it.
        getScreenState();
    }

    //直接开机就锁屏
    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (manager != null) {
            boolean screenOn = manager.isScreenOn();
            if (!screenOn && listener != null) {
                listener.handup(TYPE_SCREEN_OFF);
            }
        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so call this only once after each start.
     */
    public void unregisterBroadcastReceiver() {
        //取消注册
        mContext.unregisterReceiver(screenReceiver);
        callInListener.clearListen();
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        //注册广播接收者
        mContext.registerReceiver(screenReceiver, filter);
    }


}
