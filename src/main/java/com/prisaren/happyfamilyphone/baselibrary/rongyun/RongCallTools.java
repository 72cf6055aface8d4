/*
 * Static wrappers around RongCallClient for one-to-one video calls. They cover listener setup,
 * starting, accepting and hanging up calls, camera and mute toggles, and the RTC video settings.
 * An incoming call posts an EventBus event and then opens the video call page through ARouter,
 * while call progress is routed to MyCallProxy.
 */
package com.prisaren.happyfamilyphone.baselibrary.rongyun;

import android.util.Log;

import cn.rongcloud.rtc.RongRTCConfig;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;

import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RongCallTools {

    public static void setReceivedCallListener(){
        //收到呼叫事件后的监听
        RongCallClient.setReceivedCallListener(new IRongReceivedCallListener() {
            @Override
            public void onReceivedCall(RongCallSession rongCallSession) {
                // The event is posted before the page is requested through ARouter.
                sendReceiverCallBroadcast();
                ARouter.getInstance()
                        .build("/chat/VideoCallAcivity")
                        .withString("callAction", "action_incomming_call")
                        .navigation();
            }

            @Override
            public void onCheckPermission(RongCallSession rongCallSession) {
                sendReceiverCallBroadcast();
                ARouter.getInstance()
                        .build("/chat/VideoCallAcivity")
                        .withString("callAction", "action_incomming_call")
                        .navigation();
            }
        });
    }

    public static void setCallListener(){
        //呼叫结果事件监听
        RongCallClient.getInstance().setVoIPCallListener(MyCallProxy.getInstance());
    }

    /**
     * Calls one user in a private conversation with video, and passes s to the SDK unchanged as
     * the last startCall argument.
     */
    public static void startCall(String callTargetId, String s) {
        List<String> userIds = new ArrayList<String>();
        userIds.add(callTargetId);
        RongCallClient.getInstance().startCall(
                Conversation.ConversationType.PRIVATE, callTargetId, userIds,
                null, RongCallCommon.CallMediaType.VIDEO, s);
    }

    public static void switchCamera() {
        RongCallClient.getInstance().switchCamera();
    }

    public static String getCallId() {
        RongCallSession session =  RongCallClient.getInstance().getCallSession();
        // An empty string, not null, is returned when no call session exists.
        return null == session ? "" : session.getCallId();
    }

    public static void acceptCall(String callId) {
        RongCallClient.getInstance().acceptCall(callId);
    }

    public static void handUp(){
        RongCallClient.getInstance().hangUpCall();
    }

    public static void mute(boolean mute) {
        // Muting turns local audio off, so mute(true) passes false.
        RongCallClient.getInstance().setEnableLocalAudio(!mute);
    }

    public static void setProfile() {
        // The profile is chosen by its enum name and looked up again through
        // getRongRTCVideoProfile, giving 720x1280 at 15 frames per second. The bitrate is bounded
        // between 500 and 1000, and hardware encoding and decoding are turned on.
        String profile = RongCallCommon.CallVideoProfile.VD_720x1280_15f.name();
        Log.d("RongYun", "rong setProfile::" + profile);
        RongRTCConfig.Builder builderRongRTCConfig = new RongRTCConfig.Builder();
        builderRongRTCConfig.setVideoProfile(RongRTCConfig.RongRTCVideoProfile.getRongRTCVideoProfile(profile));
        builderRongRTCConfig.setMaxRate(1000);
        builderRongRTCConfig.setMinRate(500);
        builderRongRTCConfig.enableHardWareEncodeHighProfile(true);
        builderRongRTCConfig.enableHardWareDecode(true);
        builderRongRTCConfig.enableHardWareEncode(true);
        RongCallClient.getInstance().setRTCConfig(builderRongRTCConfig);
    }


    private static void sendReceiverCallBroadcast() {
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setFlag("action_incomming_call");
        EventBus.getDefault().post(baseEvent);
    }
}
