package com.prisaren.happyfamilyphone.baselibrary.rongyun;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.message.CustomizeMessage;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.message.SystemMessage;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.FormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;

import org.greenrobot.eventbus.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The app's RongCloud IM link to the family's box: set-up, the session under the token saved at
 * sign-in, and box commands. A command goes as a CustomizeMessage to the private conversation
 * whose target id is the box number, its JSON being {event_name: command code (MessageConstance),
 * box_id, family_id, user_id, data: the payload as JSON text ("" for none)}.
 */
public class RongTools {

    private static final String TAG = "RongTools";
    private static final String KEY_TOKEN = "rong_token";
    private static final String KEY_SERVICE_TIME = "service_time";
    private static volatile RongTools instance;

    public static RongTools getInstance() {
        if (instance == null) {
            synchronized (RongTools.class) {
                if (instance == null) {
                    instance = new RongTools();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the message types, MessageReceiver, the connection watcher and the call listeners.
     */
    public void init(Application application) {
        RongIMClient.init(application);
        RongIMClient.registerMessageType(CustomizeMessage.class);
        RongIMClient.registerMessageType(SystemMessage.class);
        RongIMClient.setOnReceiveMessageListener(new MessageReceiver());
        RongIMClient.setConnectionStatusListener(status -> {
            Log.d(TAG, "connection status " + status);
            if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                onKickedOffline();
            }
        });
        RongCallTools.setReceivedCallListener();
        RongCallTools.setCallListener();
        RongCallTools.setProfile();
    }

    /**
     * Another sign-in of this account ended the session: the login prompt shows now on a
     * foreground page, otherwise on the next page that comes up (BaseApplication).
     */
    private void onKickedOffline() {
        BaseEvent<Object> event = new BaseEvent<>();
        event.setFlag("rong_kicked_offline");
        EventBus.getDefault().post(event);
        BaseActivity top = BaseApplication.getTopActivity();
        if (top != null && !top.isFinishing() && BaseApplication.getInstance().activityCount > 0) {
            DialogUtil.showNotifyToLogin(top, top.getString(R.string.login_hint), "toLogin");
        } else {
            BaseApplication.isKickedOffline = true;
        }
    }

    /**
     * Connects with the saved token unless already connected or connecting, or no token is saved.
     */
    public void connect() {
        String token = SpHelp.getInstance().getString(KEY_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "connect: no token saved");
            return;
        }
        if (RongIMClient.getContext() == null) {
            init(BaseApplication.getInstance());
        }
        ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        if (status == ConnectionStatus.CONNECTED || status == ConnectionStatus.CONNECTING) {
            return;
        }
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Log.d(TAG, "connected as " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                Log.e(TAG, "connect failed: " + code);
            }

            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "connect failed: token refused");
            }
        });
    }

    public void saveRongToken(String token) {
        SpHelp.getInstance().save(KEY_TOKEN, token == null ? "" : token);
    }

    public void saveServiceTime(long serviceTime) {
        SpHelp.getInstance().save(KEY_SERVICE_TIME, serviceTime);
    }

    /**
     * True while connected; otherwise tells the user, starts reconnecting and returns false.
     */
    public boolean checkStatus() {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED) {
            return true;
        }
        ToastHelp.showShort(R.string.base_net_error);
        connect();
        return false;
    }

    /**
     * Closes the connection and keeps the token, for a later connect.
     */
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * Ends the session for good: disconnects and forgets the token.
     */
    public void logout() {
        RongIMClient.getInstance().logout();
        SpHelp.getInstance().save(KEY_TOKEN, "");
    }

    /**
     * Box notices come as notifications: when they are switched off, asks once to switch them on
     * in the system settings.
     */
    public void judgePermission(final Activity activity) {
        if (Util.isNotificationsEnabled() || !(activity instanceof FragmentActivity)) {
            return;
        }
        SpHelp.getInstance().save("first_judge_push_permission", false);
        new BaseDialog().init("开启推送通知，及时接收设备和家人的消息", activity.getString(R.string.cancel_after), activity.getString(R.string.confirm))
                .setTouchCancelable(false)
                .setListener(() -> {
                }, () -> Util.openAppNotificationSetting(activity))
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "pushPermission");
    }

    /**
     * Sends command cmd with content (null, a JSON String, a fastjson JSONObject or a bean) to the
     * box target. The result comes on the main thread; when the link is down it also reconnects.
     */
    public void sendMessage(String target, int cmd, Object content, final ISendMessageCallback callback) {
        JSONObject message = new JSONObject();
        message.put("event_name", cmd);
        message.put("box_id", FormatUtil.parseIntSafely(target, 0));
        message.put("family_id", UserCache.getInstance().getFamilyId());
        message.put("user_id", UserCache.getInstance().getUserId());
        message.put("data", content == null ? "" : content instanceof String ? content : JSON.toJSONString(content));
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, target,
                CustomizeMessage.obtain(message.toJSONString()), new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Message sent) {
                        if (callback != null) {
                            callback.onSuccess(sent);
                        }
                    }

                    @Override
                    public void onError(Message sent, RongIMClient.ErrorCode code) {
                        Log.e(TAG, "send " + cmd + " to " + target + " failed: " + code);
                        if (code == RongIMClient.ErrorCode.NOT_CONNECTED) {
                            connect();
                        }
                        if (callback != null) {
                            callback.onFailure(code.name());
                        }
                    }
                });
    }
}
