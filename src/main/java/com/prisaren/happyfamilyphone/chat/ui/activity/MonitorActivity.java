/*
 * Opens a video session with the user's box in which the local camera and microphone are turned
 * off. The box's state is checked first, and busy or failed states end the screen with a toast and
 * a delayed finish. Otherwise camera and microphone permissions are checked before a call carrying
 * {"isMonitor":true} starts. A 10-second timer fails the attempt unless a connect or disconnect
 * arrives first, and on connect the remote surface fills frameLayout. The call listener, the two
 * timers and the loading views are shared across these steps and released in destroy; every exit
 * path goes through delayFinish.
 */
package com.prisaren.happyfamilyphone.chat.ui.activity;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.MyCallProxy;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongCallTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.chat.R;
import com.prisaren.happyfamilyphone.chat.presenter.VideoCallPresenterImpl;
import com.prisaren.happyfamilyphone.chat.ui.service.PhoneStateAndKeyClickReceiver;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MonitorActivity extends BaseActivity {
    private FrameLayout frameLayout;
    private RelativeLayout loading;
    private ImageView animation;
    /**
     * The 10-second no-answer timer from delayCount; connect, disconnect and destroy cancel it.
     */
    private Subscription subscription;
    /**
     * The pending delayed finish; delayFinish cancels any earlier one, so at most one is live.
     */
    private Subscription finishSubscription;
    /**
     * Matched in onRequestPermissionsResult to recognise the camera and microphone request.
     */
    static final int REQUEST_VIDEO_CALL_PERMISSION_CODE = 100;
    static final String[] VIDEO_CALL_PERMISSIONS = new String[]{
            permission.RECORD_AUDIO,
            permission.CAMERA};
    // 电话监听
    private PhoneStateAndKeyClickReceiver phoneStateAndKeyClickReceiver = null;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_monitor);
        //保持屏幕常亮
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate() {
        // initView must run before initData, because it registers the call listener that receives
        // the events of the call started from initData's permission path.
        registerHomeKeyReceiver();
        //加载界面控件
        initView();
        initData();
    }

    @Override
    protected void destroy() {

        // Cancelling both timers keeps a finish or a failure toast from firing after destroy, and
        // clearing the listener stops later call events from reaching this activity's views.
        dismissMonitorLoading();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (finishSubscription != null && !finishSubscription.isUnsubscribed()) {
            finishSubscription.unsubscribe();
        }

        MyCallProxy.getInstance().setCallListener(null);

        if (phoneStateAndKeyClickReceiver != null) {
            phoneStateAndKeyClickReceiver.unregisterBroadcastReceiver();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hangs up, drops the video surface and finishes after 2 s; returning true without calling
        // super keeps the default back handling from finishing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RongCallTools.handUp();
            if (frameLayout != null) {
                frameLayout.removeAllViews();
            }
            delayFinish(2000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 加载界面控件
     */
    private void initView() {
        // The on-screen back button behaves exactly like the back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongCallTools.handUp();
                //移除视频控件
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                delayFinish(2000);
            }
        });
        frameLayout = findViewById(R.id.fl_chat);
        loading = findViewById(R.id.rl_loading);
        ImageView loadingText = new ImageView(this);
        loadingText.setImageResource(R.mipmap.ic_monitor_loading);
        // The loading label sits right of and below the screen centre: with getScreenHeight()
        // returning 1920 and dp2px(30f) returning 90, topMargin is 960 + 90 = 1050.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) UnitUtil.dp2px(43.5f), (int) UnitUtil.dp2px(25f));
        layoutParams.addRule(5);
        layoutParams.addRule(6);
        layoutParams.topMargin = (int) (UnitUtil.getScreenHeight() / 2 + UnitUtil.dp2px(30f));
        layoutParams.leftMargin = (int) (UnitUtil.getScreenWidth() / 2 + UnitUtil.dp2px(20f));
        loadingText.setLayoutParams(layoutParams);
        loading.addView(loadingText);
        animation = new ImageView(this);
        RelativeLayout.LayoutParams animatioLayoutParams = new RelativeLayout.LayoutParams((int) UnitUtil.dp2px(87f), (int) UnitUtil.dp2px(130f));
        animatioLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        animation.setLayoutParams(animatioLayoutParams);
        // The drawable must be an AnimationDrawable for the cast and start below to work; it keeps
        // running until dismissMonitorLoading removes the view.
        animation.setImageResource(R.drawable.monitor_loading_animation);
        ((AnimationDrawable) animation.getDrawable()).start();
        loading.addView(animation);
        // Registered before any call can start, so connect and disconnect events are not missed.
        registerChatListener();

    }

    /**
     * 初始化音视频
     */
    private void initData() {
        //检查设备状态
        BoxStateHelp.checkBoxState(new BoxStateHelp.ICheckStateCallBack() {
            // The branches are tried in order: someone already watching, then a distance check
            // running in a video-like state, then a failed check, then busy states. Only the last
            // else path goes on to permissions.
            @Override
            public void checkResult(boolean isSuc, int state, int type, String description, String rawResponse, int isInVideo, int isInVideoRaise, String liveUserName) {
                //正在监听
                if (isInVideo == 1) {
                    // This branch is tested before isSuc, so it wins even when the state check
                    // itself failed.
                    dismissMonitorLoading();
                    ToastHelp.showShort(liveUserName + "正在看宝宝，请稍后重试");
                    delayFinish(1000);
                } else if (isInVideoRaise == 1
                        && (state == AppConstance.BOX_STATE_VIDEO
                        || state == AppConstance.BOX_STATE_FAMILY_VIDEO
                        || state == AppConstance.BOX_STATE_COLLEGE
                        || state == AppConstance.BOX_STATE_PICTURE_BOOK)) {
                    // Blocks only when the raise flag is set and the box is in one of the four
                    // listed states; the raise flag alone does not block.
                    dismissMonitorLoading();
                    ToastHelp.showShort("斯泰正在检测宝宝与电视的距离，请稍后重试");
                    delayFinish(1000);
                } else {
                    if (isSuc) {
                        // Each listed state counts as busy, so the toast shows the box's own
                        // description followed by the retry-later text.
                        if (state != AppConstance.BOX_STATE_CLOSE
                                && state != AppConstance.BOX_STATE_VIDEO_CALL
                                && state != AppConstance.BOX_STATE_CAMERA
                                && state != AppConstance.BOX_STATE_DOUBLESCREEN_GAME
                                && state != AppConstance.BOX_STATE_USE) {
                            // The call is only started from inside requestPermission or from
                            // onRequestPermissionsResult.
                            requestPermission(VIDEO_CALL_PERMISSIONS, REQUEST_VIDEO_CALL_PERMISSION_CODE);
                        } else {
                            dismissMonitorLoading();
                            ToastHelp.showShort(description + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                            delayFinish(1000);
                        }
                    } else {
                        // A failed state check is reported as a network error.
                        dismissMonitorLoading();
                        ToastHelp.showShort(R.string.base_net_error);
                        delayFinish(1000);
                    }
                }
            }
        });
    }

    /**
     * 等待10秒
     */
    private void delayCount() {
        // Delivered on the main thread; if neither onCallConnected nor onCallDisconnected cancels
        // it within 10 s, the attempt is reported as failed and the screen closes after 1 s.
        subscription = Observable.timer(10000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                //10秒钟后，没有回馈，监听失败
                dismissMonitorLoading();
                ToastHelp.showShort(R.string.monitor_connect_fail);
                delayFinish(1000);
            }
        });
    }

    private void delayFinish(int time) {
        // Replacing the pending finish means only the latest delay counts: a back press (2000 ms)
        // followed by a disconnect (1000 ms) finishes 1 s after the disconnect.
        if (finishSubscription != null && !finishSubscription.isUnsubscribed()) {
            finishSubscription.unsubscribe();
        }
        finishSubscription = Observable.timer(time, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).unsubscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                finish();
            }
        });
    }

    /**
     * 注册语音的拨打相关监听
     */
    private void registerChatListener() {
        // MyCallProxy holds a single listener, so setting this one replaces any other, and destroy
        // or a disconnect sets it back to null.
        MyCallProxy.getInstance().setCallListener(new IRongCallListener() {
            @Override
            public void onCallOutgoing(RongCallSession rongCallSession, SurfaceView surfaceView) {

            }

            @Override
            public void onCallConnected(RongCallSession rongCallSession, SurfaceView surfaceView) {
                // Connecting cancels the no-answer timer before any UI work, so the failure toast
                // cannot follow a successful connect.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                // View changes and call-client settings are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With local video and audio both off, only the box's stream is carried.
                        RongCallClient.getInstance().setEnableLocalVideo(false);
                        //关闭本地的音频
                        RongCallClient.getInstance().setEnableLocalAudio(false);
                        dismissMonitorLoading();
                    }
                });
            }

            @Override
            public void onCallDisconnected(RongCallSession rongCallSession, final RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
                // Cancelling the timer here keeps the 10 s failure toast from stacking on the
                // disconnect toast.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                //隐藏loading
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissMonitorLoading();
                        Log.d("onCallDisconnected", "--callDisconnectedReason::" + String.valueOf(callDisconnectedReason));
                        // Only HANGUP, REMOTE_HANGUP, REMOTE_NETWORK_ERROR and REMOTE_BUSY_LINE
                        // show a toast; any other reason just closes the screen after 1 s.
                        switch (callDisconnectedReason) {
                            case HANGUP:
                                ToastHelp.showShort(R.string.monitor_disconnect);
                                break;
                            case REMOTE_HANGUP:
                            case REMOTE_NETWORK_ERROR:
                                ToastHelp.showShort(R.string.monitor_box_hangup);
                                break;
                            case REMOTE_BUSY_LINE:
                                ToastHelp.showShort(R.string.video_call_target_calling_tip);
                                break;
                        }
                        delayFinish(1000);
                    }
                });
                // Cleared right after posting the UI work, so later events from this session are
                // ignored.
                MyCallProxy.getInstance().setCallListener(null);
            }

            @Override
            public void onRemoteUserRinging(String userId) {

            }

            @Override
            public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {

            }

            // Each joined remote surface replaces whatever frameLayout held, so at most one video
            // view is shown.
            @Override
            public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView surfaceView) {
                //设置显示在前面，不被遮挡
                surfaceView.setZOrderMediaOverlay(true);
                //去掉所有的，确保当前只有一个视频配置
                frameLayout.removeAllViews();
                frameLayout.addView(surfaceView);
            }

            @Override
            public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {

            }

            @Override
            public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView surfaceView) {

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
            public void onNetworkSendLost(int lossRate, final int delay) {

            }

            @Override
            public void onNetworkReceiveLost(String userId, int lossRate) {

            }

            @Override
            public void onFirstRemoteVideoFrame(String userId, int height, int width) {

            }

            @Override
            public void onAudioLevelSend(String s) {

            }

            @Override
            public void onAudioLevelReceive(HashMap<String, String> map) {
            }

            @Override
            public void onRemoteUserPublishVideoStream(String userId, String streamId, String tag, SurfaceView surfaceView) {

            }

            @Override
            public void onRemoteUserUnpublishVideoStream(String userId, String streamId, String tag) {

            }
        });
    }

    /**
     * 注册Home键监听
     */
    private void registerHomeKeyReceiver() {
        // Both listener callbacks are empty; the receiver is only started here and unregistered in
        // destroy.
        phoneStateAndKeyClickReceiver = new PhoneStateAndKeyClickReceiver(this);
        phoneStateAndKeyClickReceiver.start(new PhoneStateAndKeyClickReceiver.PhoneStateAndKeyClickListener() {

            @Override
            public void headSetOn(boolean head) {

            }

            @Override
            public void handup(int phoneState) {
            }
        });
    }

    /**
     * 权限请求
     */
    private void requestPermission(final String[] permission, final int requestCode) {
        // On success, starts the call to the box with {"isMonitor":true} as extra data and arms
        // the 10 s timer. On failure, an explanation dialog is shown first, and only its click
        // triggers the system request whose answer arrives in onRequestPermissionsResult.
        PermissionUtil.checkPermission(permission, new PermissionUtil.ICheckPermissionCallBack() {
            @Override
            public void onSuccess() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isMonitor", true);
                RongCallTools.startCall(UserCache.getInstance().getBoxNum() + "", jsonObject.toString());
                delayCount();
            }

            @Override
            public void onFailed() {
                String cameraDesc = MonitorActivity.this.getResources().getString(R.string.permission_camera_desc);
                String audioDesc = MonitorActivity.this.getResources().getString(R.string.permission_audio_desc);
                // Title and content are built from the camera and audio strings in that order,
                // matching VIDEO_CALL_PERMISSIONS' two entries.
                String title = Util.buildTitle(MonitorActivity.this.getResources().getString(R.string.permission_camera), MonitorActivity.this.getResources().getString(R.string.permission_audio));
                String content = Util.buildContent(cameraDesc, audioDesc);
                DialogUtil.showPermissionDetail(MonitorActivity.this, title, content, new PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        ActivityCompat.requestPermissions(MonitorActivity.this, permission, requestCode);
                    }
                });
            }
        });
    }

    /**
     * 隐藏loading
     */
    private void dismissMonitorLoading() {
        // Repeated calls are harmless: the animation view is removed and nulled once, and later
        // calls only set the container to GONE again.
        if (loading != null) {
            if (animation != null) {
                animation.clearAnimation();
                loading.removeView(animation);
                animation = null;
            }
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected VideoCallPresenterImpl createPresenter() {
        // No presenter is created; the return type only narrows the base method's signature.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_VIDEO_CALL_PERMISSION_CODE) {
            // Starting from the length test makes an empty result, as from a cancelled request,
            // count as denied; [GRANTED, DENIED] also ends false at the second entry.
            boolean isGranted = grantResults.length > 0;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            // Same start sequence as requestPermission's onSuccess: call the box with the monitor
            // flag, then arm the 10 s timer.
            if (isGranted) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isMonitor", true);
                RongCallTools.startCall(UserCache.getInstance().getBoxNum() + "", jsonObject.toString());
                delayCount();
            } else {
                // A denial closes the screen at once, without the usual delay.
                ToastHelp.showShort(R.string.video_call_permission);
                MonitorActivity.this.finish();
            }
        }
    }
}
