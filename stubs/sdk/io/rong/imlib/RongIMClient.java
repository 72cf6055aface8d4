// Stand-in for RongCloud IMLib RongIMClient: an in-process IM link; sent messages reach the device registered under the target id, devices answer through deliver().
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<Class<?>, Constructor<? extends MessageContent>> TYPES = new HashMap<>();
    private static final Map<String, DeviceEndpoint> DEVICES = new HashMap<>();
    private static final List<Message> PENDING = new ArrayList<>();
    private static Context context;
    private static OnReceiveMessageWrapperListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    /** The user (token) this app connected as last; null after logout. */
    private static volatile String user;

    static {
        registerMessageType(TextMessage.class);
    }

    public enum ErrorCode { NOT_INIT, NOT_CONNECTED, TARGET_OFFLINE, MESSAGE_TYPE_NOT_REGISTERED }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode code);

        public abstract void onTokenIncorrect();
    }

    public interface SendMessageCallback {
        void onSuccess(Message message);

        void onError(Message message, ErrorCode code);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTING, CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /** left: messages still to come in this batch; offline: received while disconnected. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The app key names the app on a real IM service; the in-process link has only this app. */
    public static void init(Context ctx, String appKey) {
        init(ctx);
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }

    /** A non-empty token connects (the token is the user id here); an empty one is refused. */
    public static void connect(final String token, final ConnectCallback callback) {
        if (context == null) {
            post(() -> callback.onError(ErrorCode.NOT_INIT));
        } else if (TextUtils.isEmpty(token)) {
            post(callback::onTokenIncorrect);
        } else {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            post(() -> {
                if (status != ConnectionStatusListener.ConnectionStatus.CONNECTING) return;
                setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                user = token;
                callback.onSuccess(token);
                for (int i = 0; i < PENDING.size(); i++) {
                    dispatch(PENDING.get(i), PENDING.size() - 1 - i, true);
                }
                PENDING.clear();
            });
        }
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Disconnects and drops the messages kept for this user while offline. */
    public void logout() {
        user = null;
        PENDING.clear();
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** The type must have a public (byte[]) constructor that rebuilds it from encode(). */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        try {
            TYPES.put(type, type.getConstructor(byte[].class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " needs a public (byte[]) constructor", e);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            SendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), callback);
    }

    /** Hands the message to the device online under its target id, then reports the outcome on the main looper. */
    public void sendMessage(final Message message, final SendMessageCallback callback) {
        final DeviceEndpoint device = DEVICES.get(message.getTargetId());
        final Message wire = copy(message);
        ErrorCode error = null;
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            error = ErrorCode.NOT_CONNECTED;
        } else if (wire == null) {
            error = ErrorCode.MESSAGE_TYPE_NOT_REGISTERED;
        } else if (device == null) {
            error = ErrorCode.TARGET_OFFLINE;
        }
        final ErrorCode result = error;
        post(() -> {
            if (result == null) device.onMessage(wire);
            if (callback == null) return;
            if (result == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, result);
            }
        });
    }

    /** Device side: the device with this target id comes online (replacing any earlier one). */
    public static void registerDevice(String targetId, DeviceEndpoint device) {
        DEVICES.put(targetId, device);
    }

    public static void unregisterDevice(String targetId) {
        DEVICES.remove(targetId);
    }

    /** The device online under targetId, or null (the call stand-in rings it). */
    public static DeviceEndpoint device(String targetId) {
        return DEVICES.get(targetId);
    }

    /** Device side: a message for one user's phone (the token it connects with): this app gets it only as that user. */
    public static void deliver(Message message, String toUser) {
        if (toUser.equals(user)) deliver(message);
    }

    /** Device side: delivers a message to this app (its target id = the sending device); kept until connect while offline. */
    public static void deliver(Message message) {
        final Message received = copy(message);
        if (received == null) {
            Log.w(TAG, "dropped a message of an unregistered type from " + message.getTargetId());
            return;
        }
        post(() -> {
            if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                dispatch(received, 0, false);
            } else {
                PENDING.add(received);
            }
        });
    }

    /** Service side: another client signed in with this user, which ends this connection. */
    public static void kickOffline() {
        post(() -> {
            if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        });
    }

    private static void dispatch(Message message, int left, boolean offline) {
        if (receiveListener != null) receiveListener.onReceived(message, left, false, offline);
    }

    /** The message as it comes off the wire: content rebuilt from its bytes; null for an unregistered type. */
    private static Message copy(Message message) {
        MessageContent content = message.getContent();
        Constructor<? extends MessageContent> decoder = content == null ? null : TYPES.get(content.getClass());
        if (decoder == null) return null;
        try {
            Message copy = Message.obtain(message.getTargetId(), message.getConversationType(),
                    decoder.newInstance(content.encode()));
            copy.setExtra(message.getExtra());
            copy.setReceivedStatus(message.getReceivedStatus());
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot rebuild " + content.getClass().getName(), e);
        }
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) statusListener.onChanged(newStatus);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
