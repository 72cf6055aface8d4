/*
 * Runs the one-to-one video call screen for both the caller and the callee, with the intent extra
 * "callAction" choosing which side this is. onCreate reads that action, loads the other party's
 * name, icon and sex, starts the ringtone and asks for camera and microphone permission; only
 * after the grant does setupView place the call or start the answer countdown. One Handler drives
 * every timed step through one-second self-rescheduling messages: the outgoing timeout, the call
 * duration, the auto-hide of the controls, the incoming timeout and a delayed finish. Call client
 * callbacks move the local and remote video views between the large and small containers and turn
 * disconnect reasons into on-screen messages.
 */
package com.prisaren.happyfamilyphone.chat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.request.gson.GsonHelp;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.MyCallProxy;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongCallTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.chat.R;
import com.prisaren.happyfamilyphone.chat.bean.VideoCallExtraInfo;
import com.prisaren.happyfamilyphone.chat.contract.VideoCallContract;
import com.prisaren.happyfamilyphone.chat.presenter.VideoCallPresenterImpl;
import com.prisaren.happyfamilyphone.chat.ui.service.PhoneStateAndKeyClickReceiver;
import com.prisaren.happyfamilyphone.chat.utils.Utils;
import com.prisaren.happyfamilyphone.chat.weight.VideoCallLayout;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Route(path = "/chat/VideoCallAcivity")
public class VideoCallAcivity extends BaseActivity<VideoCallPresenterImpl> implements VideoCallContract.VideoCallView, IRongCallListener {
    private static String TAG = "VideoChatAcivity";

    /**
     * Handler message codes chained from 1001 so they stay distinct: 01 is the outgoing countdown
     * tick, 02 the call duration tick, 03 the delayed finish, 04 the control auto-hide tick and 05
     * the incoming countdown tick.
     */
    private static final int mHandlerTag01 = 1001;
    private static final int mHandlerTag02 = mHandlerTag01 + 1;
    private static final int mHandlerTag03 = mHandlerTag02 + 1;
    private static final int mHandlerTag04 = mHandlerTag03 + 1;
    private static final int mHandlerTag05 = mHandlerTag04 + 1;

    /**
     * Counted in handler ticks of 1000 ms, so this is seconds; it bounds both the outgoing
     * countdown (outgoingTime) and the incoming one (incommingTime).
     */
    private int overTimeLimit = 30; //默认超时时间
    /**
     * Ticks after the finger lifts before the controls hide: ACTION_UP queues the first tick 1 s
     * later, and counts 1,2,3,4,5 reach the limit, so the controls hide about 5 s after release.
     */
    private int cleanScreenLimit = 5;   //默认清屏时间
    private String targetUserID;


    private FrameLayout largeContainer, smallContainer;
    private LinearLayout smallContainerll;
    private VideoCallLayout videoCallLayout;
    private MessageHandler handler;


    private MediaPlayer mMediaPlayer;
    private boolean isMute = false;

    /**
     * Outgoing and incoming countdowns count whole ticks; chatTime is in milliseconds and grows by
     * 1000 per tick; cleanScreenTime counts auto-hide ticks and is reset to 0 on each touch down.
     */
    private int outgoingTime = 0;
    private int incommingTime = 0;
    private long chatTime = 0;
    private long cleanScreenTime = 0;


    private Context mContext;

    private String targetName;
    private String targetUrl;
    private int babySex;

    private Toast toast;
    private TextView toastTextView;
    private PhoneStateAndKeyClickReceiver phoneStateAndKeyClickReceiver = null;
    /**
     * Set in onCallConnected and cleared in onCallDisconnected; the headset listener only switches
     * the speaker while this is true.
     */
    private boolean isConnected = false;

    private String myId;

    /**
     * Filled only on the incoming side, when the session extra parses; stays null on parse failure
     * or for outgoing calls.
     */
    private VideoCallExtraInfo extraInfo;  //extra 包含宝贝信息：头像、性别、昵称

    /**
     * Holds the 10-second wait started by sendRequestOver; cancelled when the "videoCallable"
     * event arrives and in destroy.
     */
    private Subscription subscription;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_video_chat_acivity);
        mContext = this;
    }

    @Override
    protected void onCreate() {
        Log.d(TAG, "onCreate");
        callAction = getIntent().getStringExtra("callAction");
        monitorSwitch = getIntent().getIntExtra("monitor_swtich", 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The guard keeps a second register call from throwing if the instance is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerHomeKeyReceiver();
        initView();
        initData();
        startRing();
        // Routes the call client callbacks (onCallOutgoing, onCallConnected, onCallDisconnected
        // and the rest) to this activity.
        MyCallProxy.getInstance().setCallListener(this);
        requestPermission(VIDEO_CALL_PERMISSIONS, REQUEST_VIDEO_CALL_PERMISSION_CODE);
    }

    @Override
    protected void destroy() {
        Log.d(TAG, "destroy");
        MyCallProxy.getInstance().setCallListener(null);
        EventBus.getDefault().unregister(this);
        isKicked = false;
        RongCallTools.handUp();
        stopRing();
        largeContainer.removeAllViews();
        if (phoneStateAndKeyClickReceiver != null) {
            phoneStateAndKeyClickReceiver.unregisterBroadcastReceiver();

        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected VideoCallPresenterImpl createPresenter() {
        return new VideoCallPresenterImpl();
    }

    private void initView() {
        // The toast uses its own inflated layout, so toast() only swaps the text of toastTextView
        // and shows the same Toast again.
        largeContainer = (FrameLayout) findViewById(R.id.large_preview);
        smallContainer = (FrameLayout) findViewById(R.id.small_preview);
        smallContainerll = (LinearLayout) findViewById(R.id.small_preview_ll);

        videoCallLayout = (VideoCallLayout) findViewById(R.id.button_layout);

        handler = new MessageHandler(this);

        View toastRoot = ((Activity) mContext).getLayoutInflater().inflate(R.layout.chat_video_call_toast_view, null);
        toast = new Toast(mContext);
        toast.setView(toastRoot);
        toastTextView = (TextView) toastRoot.findViewById(R.id.text);
        toast.setDuration(Toast.LENGTH_SHORT);


        videoCallLayout.setOnCallUIClickListener(new VideoCallLayout.OnCallUIClickListener() {
            @Override
            public void onSwitchCameraClick() {
                RongCallTools.switchCamera();
            }

            @Override
            public void onAcceptClick() {
                stopRing();
                handler.removeMessages(mHandlerTag05);
                String callId = RongCallTools.getCallId();
                if (TextUtils.isEmpty(callId)) {
                    remoteHandup(R.string.video_call_target_handup);
                } else {
                    videoCallLayout.changeLayout("action_connected");
                    RongCallTools.acceptCall(callId);
                }
            }

            @Override
            public void onMuteClick() {
                isMute = !isMute;
                videoCallLayout.setMute(isMute);
                RongCallTools.mute(isMute);

            }

            @Override
            public void onHandUpClick(boolean isHandup) {
                localHandup(isHandup);
            }

            @Override
            public void onCancel() {
                localCancel();

            }
        });

        largeContainer.setOnTouchListener(new View.OnTouchListener() {
            // Touch down cancels the auto-hide countdown, resets its counter and shows the
            // controls; touch up restarts the countdown. Returning true consumes ACTION_DOWN,
            // which is what makes ACTION_UP reach this listener.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeMessages(mHandlerTag04);
                        cleanScreenTime = 0;
                        videoCallLayout.hideChatButton(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.sendEmptyMessageDelayed(mHandlerTag04, 1000);
                        break;
                }
                return true;
            }
        });
    }

    private void initData() {
        // The target id is the cached box number as a string. On the incoming side the session
        // extra JSON supplies the baby info; if it is empty or fails to parse, the cache is used
        // only when the session target id equals that box number. Example: box 42 and caller "42"
        // give the cached name and icon, while caller "7" leaves name and icon null and babySex 0.
        int boxNum = UserCache.getInstance().getBoxNum();
        targetUserID = boxNum + "";
        myId = UserCache.getInstance().getUserId() + "";
        if ("action_incomming_call".equals(callAction)) {  //如果是接收端，从extra中拿数据
            String extra = "";
            String fromId = "";
            if (RongCallClient.getInstance().getCallSession() != null) {
                extra = RongCallClient.getInstance().getCallSession().getExtra();
                fromId = RongCallClient.getInstance().getCallSession().getTargetId();
            }
            Log.i(TAG, "extra:" + extra);
            if (!TextUtils.isEmpty(extra)) {
                try {
                    extraInfo = GsonHelp.getInstance().createGson().fromJson(extra, VideoCallExtraInfo.class);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
            if (extraInfo == null) {
                if (targetUserID.equals(fromId)) {
                    targetName = UserCache.getInstance().getBabyName();
                    targetUrl = UserCache.getInstance().getBabyIcon();
                    babySex = UserCache.getInstance().getBabySex();
                }
            } else {
                targetName = extraInfo.getBabyName();
                targetUrl = extraInfo.getBabyIcon();
                babySex = extraInfo.getBabySex();
            }
        } else {  //如果是发起端，从本地缓存中取数据
            targetName = UserCache.getInstance().getBabyName();
            targetUrl = UserCache.getInstance().getBabyIcon();
            babySex = UserCache.getInstance().getBabySex();
        }
    }

    private void setupView() {
        // For an outgoing call, a newer box is asked through the presenter, whose answer comes
        // back in sendRequestOver and later the "videoCallable" event; an older box is called
        // directly with extra {"isMonitor":false}. Either way the outgoing countdown starts, while
        // an incoming call starts the answer timeout; the layout is then configured with the data
        // from initData.
        if ("action_outgoing_call".equals(callAction)) {

            if (Utils.isNewBoxVersion()) {
                if (getPresenter() != null) {
                    getPresenter().requestVideoCall();
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isMonitor", false);
                RongCallTools.startCall(targetUserID, jsonObject.toJSONString());
            }

            handler.sendEmptyMessageDelayed(mHandlerTag01, 1000);
        } else {
            handler.sendEmptyMessageDelayed(mHandlerTag05, 1000);
        }
        videoCallLayout.config(callAction, targetUrl, targetName, babySex);
    }

    @Override
    public void sendRequestOver(boolean isSuccess) {
        // On success the box gets 10 s: if the "videoCallable" event does not cancel this timer
        // first, a failure toast is shown and the screen closes. On failure only the toast is
        // shown and the outgoing countdown keeps running to its own timeout.
        if (isSuccess) {
            subscription = Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            ToastHelp.showShort(R.string.monitor_connect_fail);
                            finish();
                        }
                    });
        } else {
            ToastHelp.showShort(R.string.monitor_connect_fail);
        }
    }

    private void localCancel() {
        // Cancels a call still ringing out: the outgoing countdown is removed so it cannot show a
        // second hang-up, and finish is delayed 3 s so the hung-up layout and toast stay visible.
        RongCallTools.handUp();
        videoCallLayout.changeLayout("action_handup");
        smallContainerll.setVisibility(View.GONE);
        stopRing();
        toast(getString(R.string.video_call_local_handup));
        handler.removeMessages(mHandlerTag01);
        handler.sendEmptyMessageDelayed(mHandlerTag03, 3000);
    }

    private void localHandup(boolean isHandup) {
        // isHandup true comes from a connected call, so the small local preview is removed; false
        // means the call was still ringing, so only the ringtone is stopped. Both paths finish
        // after 3 s.
        RongCallTools.handUp();
        videoCallLayout.changeLayout("action_handup");
        if (isHandup) {
            smallContainerll.setVisibility(View.GONE);
            smallContainer.removeAllViews();
        } else {
            stopRing();
        }
        handler.sendEmptyMessageDelayed(mHandlerTag03, 3000);
    }

    private void remoteHandup(int resid) {
        // Only updates the screen and schedules finish; it does not end the session itself, so a
        // caller that needs the call ended, such as the outgoing timeout, calls
        // RongCallTools.handUp() before this.
        videoCallLayout.changeLayout("action_handup");
        smallContainerll.setVisibility(View.GONE);
        smallContainer.removeAllViews();
        smallContainer.setVisibility(View.GONE);
        toast(getString(resid));
        handler.sendEmptyMessageDelayed(mHandlerTag03, 3000);
    }


    public void startRing() {
        // A new looping player is created on each call, with the outgoing or incoming tone chosen
        // by callAction; it plays until stopRing releases it.
        if ("action_outgoing_call".equals(callAction)) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.voip_outgoing_ring);
        } else {
            mMediaPlayer = MediaPlayer.create(this, R.raw.voip_ingoing_ring);
        }
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }

    public void stopRing() {
        // The null check and the reset to null make repeated calls harmless, which matters because
        // accept, hang-up, connect, disconnect and destroy all call this.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void toast(String content) {
        toastTextView.setText(content);
        toast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the screen still shows a ringing state, back counts as a local hang-up and the key
        // is consumed; in any other state back keeps its default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "onKeyDown");
            // 呼叫中按返回键视为本地挂断
            if ("action_incomming_call".equals(videoCallLayout.getCurrentAction())
                    || "action_outgoing_call".equals(videoCallLayout.getCurrentAction())) {
                toast(getString(R.string.video_call_local_handup));
                localHandup(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static with a weak reference so queued delayed messages do not keep a closed activity alive;
     * if the activity is gone, the message is dropped. Each repeating tick queues its own next
     * tick 1 s later until its limit is hit or it is removed.
     */
    static class MessageHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        MessageHandler(Activity ativity) {
            mWeakReference = new WeakReference<>(ativity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VideoCallAcivity theActivity = (VideoCallAcivity) mWeakReference.get();
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case mHandlerTag01:
                    // Shows the seconds left: with a limit of 30 the display goes 29, 28 down to
                    // 0, and on the 30th tick the ring stops, the call is hung up and the
                    // no-connection message is shown.
                    theActivity.outgoingTime++;
                    theActivity.videoCallLayout.updateOutgoingTime(theActivity.overTimeLimit - theActivity.outgoingTime);
                    if (theActivity.outgoingTime >= theActivity.overTimeLimit) {
                        theActivity.stopRing();
                        RongCallTools.handUp();
                        theActivity.remoteHandup(R.string.video_call_target_no_connection);
                        theActivity.handler.removeMessages(mHandlerTag01);
                    } else {
                        theActivity.handler.sendEmptyMessageDelayed(mHandlerTag01, 1000);
                    }
                    break;
                case mHandlerTag02:
                    // Formats the running total, such as 65000 ms after 65 ticks; this tick only
                    // stops through destroy or the kicked-offline event, which remove all
                    // messages.
                    theActivity.chatTime += 1000;
                    theActivity.videoCallLayout.refreshChatTime(Utils.timeFormat(theActivity.chatTime));
                    theActivity.handler.sendEmptyMessageDelayed(mHandlerTag02, 1000);
                    break;
                case mHandlerTag03:
                    theActivity.finish();
                    break;
                case mHandlerTag04:
                    // The counter is reset by each touch down, so the controls hide only after
                    // cleanScreenLimit ticks with no new touch.
                    theActivity.cleanScreenTime += 1;
                    if (theActivity.cleanScreenTime >= theActivity.cleanScreenLimit) {
                        theActivity.videoCallLayout.hideChatButton(true);
                        theActivity.handler.removeMessages(mHandlerTag04);
                    } else {
                        theActivity.handler.sendEmptyMessageDelayed(mHandlerTag04, 1000);
                    }
                    break;
                case mHandlerTag05:
                    // Unlike the outgoing countdown this shows nothing; after overTimeLimit ticks
                    // an unanswered call is ended as a local hang-up, which also stops the
                    // ringtone.
                    theActivity.incommingTime++;
                    if (theActivity.incommingTime >= theActivity.overTimeLimit) {
                        theActivity.localHandup(false);
                        theActivity.handler.removeMessages(mHandlerTag05);
                    } else {
                        theActivity.handler.sendEmptyMessageDelayed(mHandlerTag05, 1000);
                    }
                    break;
            }
        }
    }


    private void registerHomeKeyReceiver() {
        // Screen-off and home only end the call while it is still ringing in; any other state
        // reported by the receiver ends the call and closes the screen in every call state.
        phoneStateAndKeyClickReceiver = new PhoneStateAndKeyClickReceiver(VideoCallAcivity.this);
        phoneStateAndKeyClickReceiver.start(new PhoneStateAndKeyClickReceiver.PhoneStateAndKeyClickListener() {

            @Override
            public void handup(int hangUpState) {
                if (hangUpState == PhoneStateAndKeyClickReceiver.TYPE_SCREEN_OFF ||
                        hangUpState == PhoneStateAndKeyClickReceiver.TYPE_CLICK_HOME) {
                    if (videoCallLayout != null
                            && "action_incomming_call".equals(videoCallLayout.getCurrentAction())) {   //锁屏或者点击home键时，如果当前是来电状态，则复位，否则不复位
                        RongCallTools.handUp();
                        if (mMediaPlayer != null) {
                            stopRing();
                        }
                        finish();
                    }

                } else {
                    RongCallTools.handUp();
                    if (mMediaPlayer != null) {
                        stopRing();
                    }
                    finish();
                }
            }


            @Override
            public void headSetOn(boolean isOn) {

                //通话中才监控耳机开关
                if (isConnected) {
                    Log.d(TAG, "headSetOn：" + (isOn ? "on" : "off"));

                    if (isOn) {
                        RongCallClient.getInstance().setEnableSpeakerphone(false);
                    } else {
                        RongCallClient.getInstance().setEnableSpeakerphone(true);
                    }
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent myEvent) {
        if ("rong_kicked_offline".equals(myEvent.getFlag())) {
            isKicked = true;
            handler.removeCallbacksAndMessages(null);
        }
        if ("videoCallable".equals(myEvent.getFlag())) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isMonitor", false);
            RongCallTools.startCall(targetUserID, jsonObject.toString());
        }
    }


    /**
     * Audio and camera are requested together under one code so onRequestPermissionsResult can
     * judge them as one set.
     */
    static final int REQUEST_VIDEO_CALL_PERMISSION_CODE = 100;
    static final String[] VIDEO_CALL_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private void requestPermission(final String[] permission, final int permission_code) {
        // When both are already granted, setupView runs at once; otherwise an explanation dialog
        // is shown first and its button starts the system request, whose answer arrives in
        // onRequestPermissionsResult.
        PermissionUtil.checkPermission(permission, new PermissionUtil.ICheckPermissionCallBack() {
            @Override
            public void onSuccess() {
                setupView();
            }

            @Override
            public void onFailed() {
                String audioDesc = getResources().getString(R.string.permission_audio_desc);
                String cameraDesc = getResources().getString(R.string.permission_camera_desc);
                String permissionTitle = Util.buildTitle(getResources().getString(R.string.permission_audio),
                        getResources().getString(R.string.permission_camera));
                String permissionContent = Util.buildContent(audioDesc, cameraDesc);
                DialogUtil.showPermissionDetail(VideoCallAcivity.this, permissionTitle, permissionContent, new PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        ActivityCompat.requestPermissions(VideoCallAcivity.this, permission, permission_code);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was interrupted and counts as denied.
        if (requestCode == REQUEST_VIDEO_CALL_PERMISSION_CODE) {
            boolean isAllAllow = grantResults.length > 0;
            // Any single denial clears the flag: {GRANTED, DENIED} shows the permission toast and
            // closes the screen without starting a call.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllAllow = false;
                    break;
                }
            }
            if (isAllAllow) {
                setupView();
            } else {
                ToastHelp.showShort(R.string.video_call_permission);
                finish();
            }
        }
    }

    @Override
    public void onCallOutgoing(RongCallSession rongCallSession, SurfaceView surfaceView) {
        Log.i(TAG, "onCallOutgoing callid:" + rongCallSession.getCallId());
        largeContainer.removeAllViews();
        surfaceView.setZOrderMediaOverlay(false);
        largeContainer.addView(surfaceView);
    }

    @Override
    public void onCallConnected(RongCallSession rongCallSession, SurfaceView surfaceView) {
        Log.i(TAG, "onCallConnected callid:" + rongCallSession.getCallId());
        stopRing();
        isConnected = true;
        handler.removeMessages(mHandlerTag01);
        handler.removeMessages(mHandlerTag05);
        videoCallLayout.changeLayout("action_connected");
        if ("action_outgoing_call".equals(callAction)) {
            largeContainer.removeAllViews();
        }
        smallContainerll.setVisibility(View.VISIBLE);
        smallContainer.setVisibility(View.VISIBLE);

        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(true);
            surfaceView.setZOrderOnTop(true);
            smallContainer.addView(surfaceView);
        }
        if (!Util.isWiredHeadsetOn(this) && !Util.hasBluetoothA2dpConnected()) {
            RongCallClient.getInstance().setEnableSpeakerphone(true);
        } else {
            RongCallClient.getInstance().setEnableSpeakerphone(false);
        }
        handler.sendEmptyMessageDelayed(mHandlerTag02, 1000);
    }

    @Override
    public void onCallDisconnected(RongCallSession rongCallSession, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
        Log.i(TAG, "onCallDisconnected， reason:" + callDisconnectedReason);
        isConnected = false;
        stopRing();

        switch (callDisconnectedReason) {
            case HANGUP:
            case REJECT:
            case CANCEL:
                break;
            case REMOTE_HANGUP:
            case REMOTE_NETWORK_ERROR:
            case REMOTE_NO_RESPONSE:
                remoteHandup(R.string.video_call_target_handup);
                break;
            case REMOTE_REJECT:
                remoteHandup(R.string.video_call_target_no_connection);
                break;
            case REMOTE_CANCEL:
                remoteHandup(R.string.video_call_target_cancel);
                break;
            case REMOTE_BUSY_LINE:
                remoteHandup(R.string.video_call_target_calling_tip);
                break;
            case NETWORK_ERROR:
                if (!isKicked) {
                    remoteHandup(R.string.video_call_target_handup);
                }
                break;
            default:
                remoteHandup(R.string.video_call_target_handup);
                break;
        }
        MyCallProxy.getInstance().setCallListener(null);
    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {

    }

    @Override
    public void onRemoteUserRinging(String userId) {
        Log.i(TAG, "onRemoteUserRinging:" + userId);
    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView surfaceView) {
        Log.i(TAG, "onRemoteUserJoined:" + userId);
        handler.sendEmptyMessageDelayed(mHandlerTag04, 1000);
        surfaceView.setZOrderMediaOverlay(false);
        largeContainer.addView(surfaceView);

        smallContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击小窗，切换。
                try {
                    // If either container is empty, getChildAt(0) returns null and the later
                    // setZOrder call throws; the catch just logs it and leaves the views as they
                    // were.
                    SurfaceView smallView = (SurfaceView) smallContainer.getChildAt(0);
                    SurfaceView largeView = (SurfaceView) largeContainer.getChildAt(0);
                    smallContainer.removeAllViews();
                    largeContainer.removeAllViews();
                    smallView.setZOrderOnTop(false);
                    smallView.setZOrderMediaOverlay(false);
                    largeContainer.addView(smallView);
                    largeView.setZOrderOnTop(true);
                    largeView.setZOrderMediaOverlay(true);
                    smallContainer.addView(largeView);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }

            }
        });
    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {

    }

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {

    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {

    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {

    }

    @Override
    public void onRemoteMicrophoneDisabled(String userId, boolean disabled) {

    }

    @Override
    public void onNetworkSendLost(int lossPacket, int totalPackage) {

    }

    @Override
    public void onNetworkReceiveLost(String userId, int lossRate) {

    }

    @Override
    public void onAudioLevelSend(String level) {

    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> levelMap) {
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int width, int hegiht) {

    }

    @Override
    public void onRemoteUserPublishVideoStream(String s, String s1, String s2, SurfaceView surfaceView) {

    }

    @Override
    public void onRemoteUserUnpublishVideoStream(String s, String s1, String s2) {

    }

    /**
     * Read from the intent in onCreate.
     */
    int monitorSwitch;
    /**
     * "action_outgoing_call" marks the caller; any other value, normally "action_incomming_call",
     * is treated as the incoming side.
     */
    String callAction;
    /**
     * Set by the kicked-offline event, read when the call drops with NETWORK_ERROR, and reset in
     * destroy.
     */
    boolean isKicked = false;
}
