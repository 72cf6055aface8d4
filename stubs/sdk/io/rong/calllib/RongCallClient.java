// Stand-in for RongCloud CallLib RongCallClient: an in-process one-to-one call; the far end (a device) answers, calls in or hangs up through the device-side methods.
package io.rong.calllib;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import cn.rongcloud.rtc.RongRTCConfig;

import io.rong.imlib.DeviceEndpoint;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.function.Consumer;

public class RongCallClient {

    private static final RongCallClient INSTANCE = new RongCallClient();
    private static IRongReceivedCallListener receivedCallListener;
    private IRongCallListener listener;
    private RongCallSession session;
    private SurfaceView localVideo;
    private boolean localAudio = true;
    private boolean localVideoOn = true;
    private boolean speakerphone;
    private boolean frontCamera = true;
    private RongRTCConfig rtcConfig;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        receivedCallListener = listener;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        this.listener = listener;
    }

    /** Records the session, reports onCallOutgoing with the local preview and rings the device online under targetId; returns the call id, or null on error. */
    public String startCall(Conversation.ConversationType type, String targetId, List<String> userIds,
                            List<String> observerIds, RongCallCommon.CallMediaType mediaType, String extra) {
        RongCallCommon.CallErrorCode error = check();
        if (error != null) {
            post(l -> l.onError(error));
            return null;
        }
        RongCallSession s = open(targetId, extra, false);
        post(l -> l.onCallOutgoing(s, localVideo));
        DeviceEndpoint callee = RongIMClient.device(targetId);
        if (callee != null) callee.onCall(s.getCallId());
        return s.getCallId();
    }

    public void acceptCall(String callId) {
        RongCallSession s = session;
        if (s != null && s.incoming && !s.connected && s.getCallId().equals(callId)) {
            s.connected = true;
            post(l -> l.onCallConnected(s, localVideo));
            SurfaceView remote = new SurfaceView(RongIMClient.getContext());
            post(l -> l.onRemoteUserJoined(s.getTargetId(), RongCallCommon.CallMediaType.VIDEO, 1, remote));
        }
    }

    public void hangUpCall() {
        RongCallSession s = session;
        if (s == null) return;
        session = null;
        RongCallCommon.CallDisconnectedReason reason = s.connected ? RongCallCommon.CallDisconnectedReason.HANGUP
                : s.incoming ? RongCallCommon.CallDisconnectedReason.REJECT : RongCallCommon.CallDisconnectedReason.CANCEL;
        post(l -> l.onCallDisconnected(s, reason));
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public RongCallSession getCallSession() {
        return session;
    }

    public void setEnableLocalAudio(boolean enabled) {
        localAudio = enabled;
    }

    public void setEnableLocalVideo(boolean enabled) {
        localVideoOn = enabled;
    }

    public void setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
    }

    public void setRTCConfig(RongRTCConfig.Builder builder) {
        rtcConfig = builder.buildDefaultMode();
    }

    /** Device side: the device fromId calls this app; the received-call listener is told. Returns false when busy or offline. */
    public boolean receiveCall(String fromId, String extra) {
        if (check() != null) return false;
        RongCallSession s = open(fromId, extra, true);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (receivedCallListener != null) receivedCallListener.onReceivedCall(s);
        });
        return true;
    }

    /** Device side: the called device answers; the call connects and its video joins. */
    public void remoteAnswer() {
        RongCallSession s = session;
        if (s == null) return;
        if (!s.connected) {
            s.connected = true;
            post(l -> l.onCallConnected(s, localVideo));
        }
        SurfaceView remote = new SurfaceView(RongIMClient.getContext());
        post(l -> l.onRemoteUserJoined(s.getTargetId(), RongCallCommon.CallMediaType.VIDEO, 1, remote));
    }

    /** Device side: the device ends the call (declines, withdraws or hangs up). */
    public void remoteHangUp() {
        RongCallSession s = session;
        if (s == null) return;
        session = null;
        RongCallCommon.CallDisconnectedReason reason = s.connected ? RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP
                : s.incoming ? RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL
                : RongCallCommon.CallDisconnectedReason.REMOTE_REJECT;
        post(l -> l.onCallDisconnected(s, reason));
    }

    private RongCallCommon.CallErrorCode check() {
        if (RongIMClient.getInstance().getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return RongCallCommon.CallErrorCode.NOT_CONNECTED;
        }
        return session != null ? RongCallCommon.CallErrorCode.CALL_IN_PROGRESS : null;
    }

    /** A new call starts with the microphone, the camera and the front camera on. */
    private RongCallSession open(String peerId, String extra, boolean incoming) {
        session = new RongCallSession(peerId, extra, incoming);
        localAudio = localVideoOn = frontCamera = true;
        localVideo = new SurfaceView(RongIMClient.getContext());
        return session;
    }

    private void post(Consumer<IRongCallListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.accept(listener);
        });
    }
}
