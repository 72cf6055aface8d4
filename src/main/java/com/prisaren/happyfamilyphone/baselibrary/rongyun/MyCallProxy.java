/*
 * Relays Rong call events to a single listener that can be swapped at runtime.
 * RongCallTools.setCallListener registers getInstance() with the SDK once, and screens attach or
 * detach by calling setCallListener. Outgoing, connection, disconnection, remote-user, media-type
 * and error callbacks are forwarded when a listener is set and dropped otherwise. The microphone,
 * stream-publish, audio-level, network-loss and first-frame callbacks are never forwarded.
 */
package com.prisaren.happyfamilyphone.baselibrary.rongyun;

import android.view.SurfaceView;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.util.HashMap;

public class MyCallProxy implements IRongCallListener {

    /**
     * getInstance creates this lazily and checks for null a second time inside the class lock, so
     * concurrent first calls share one instance.
     */
    private static MyCallProxy mInstance;
    /**
     * Only one listener is held at a time. Setting a new one replaces the old one, and setting
     * null stops all forwarding.
     */
    private IRongCallListener mCallListener;

    public static MyCallProxy getInstance() {
        if (null == mInstance) {
            synchronized (MyCallProxy.class) {
                if (null == mInstance) {
                    mInstance = new MyCallProxy();
                }
            }
        }

        return mInstance;
    }

    public void setCallListener(IRongCallListener listener) {
        this.mCallListener = listener;
    }

    @Override
    public void onCallOutgoing(RongCallSession rongCallSession, SurfaceView surfaceView) {
        // An event that arrives while no listener is set is lost, not queued.
        if (null != mCallListener) {
            mCallListener.onCallOutgoing(rongCallSession, surfaceView);
        }
    }

    @Override
    public void onCallConnected(RongCallSession rongCallSession, SurfaceView surfaceView) {
        if (null != mCallListener) {
            mCallListener.onCallConnected(rongCallSession, surfaceView);
        }
    }

    @Override
    public void onCallDisconnected(RongCallSession rongCallSession, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
        if (null != mCallListener) {
            mCallListener.onCallDisconnected(rongCallSession, callDisconnectedReason);
        }
    }

    @Override
    public void onRemoteUserRinging(String s) {
        if (null != mCallListener) {
            mCallListener.onRemoteUserRinging(s);
        }
    }

    @Override
    public void onRemoteUserJoined(String s, RongCallCommon.CallMediaType callMediaType, int i, SurfaceView surfaceView) {
        if (null != mCallListener) {
            mCallListener.onRemoteUserJoined(s, callMediaType, i, surfaceView);
        }
    }

    @Override
    public void onRemoteCameraDisabled(String s, boolean b) {
        if (null != mCallListener) {
            mCallListener.onRemoteCameraDisabled(s, b);
        }
    }

    /**
     * This callback is not forwarded even when a listener is set.
     */
    @Override
    public void onRemoteMicrophoneDisabled(String s, boolean b) {

    }

    @Override
    public void onRemoteUserInvited(String s, RongCallCommon.CallMediaType callMediaType) {
        if (null != mCallListener) {
            mCallListener.onRemoteUserInvited(s, callMediaType);
        }
    }

    @Override
    public void onRemoteUserLeft(String s, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
        if (null != mCallListener) {
            mCallListener.onRemoteUserLeft(s, callDisconnectedReason);
        }
    }

    @Override
    public void onMediaTypeChanged(String s, RongCallCommon.CallMediaType callMediaType, SurfaceView surfaceView) {
        if (null != mCallListener) {
            mCallListener.onMediaTypeChanged(s, callMediaType, surfaceView);
        }
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode callErrorCode) {
        if (null != mCallListener) {
            mCallListener.onError(callErrorCode);
        }
    }

    /**
     * This and the callbacks below do nothing, so the listener never sees stream, audio-level,
     * network-loss or first-frame events.
     */
    @Override
    public void onRemoteUserPublishVideoStream(String s, String s1, String s2, SurfaceView surfaceView) {

    }

    @Override
    public void onRemoteUserUnpublishVideoStream(String s, String s1, String s2) {

    }

    @Override
    public void onAudioLevelSend(String s) {

    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> audioLevels) {

    }

    @Override
    public void onNetworkSendLost(int i, int i1) {

    }

    @Override
    public void onNetworkReceiveLost(String s, int i) {

    }

    @Override
    public void onFirstRemoteVideoFrame(String s, int i, int i1) {

    }
}
