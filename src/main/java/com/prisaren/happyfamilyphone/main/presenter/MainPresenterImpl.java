/*
 * Main-screen presenter for a phone app that talks to a paired box: it runs the start-up chain
 * (login check, messaging connect, box status, box version, then the view's upgrade prompt),
 * fetches the video upload limit, and checks box state before a video call or monitor session. For
 * monitoring it joins an RTC room, subscribes to the remote users' streams and binds their video
 * to the view's video view, and it ends the session on hang-up events. Voice commands are queued
 * in a static queue and sent by a main-thread handler, spaced about 200 ms apart. The view sits
 * behind a SoftReference, so every callback checks it before use; joinRoom must succeed before the
 * room-based methods do anything.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCCapture;
import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import com.heytap.mcssdk.utils.LogUtil;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoOfflineBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.VideoLimitBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.CheckBindStateUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.CheckVrmUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.VersionControllHelp;
import com.prisaren.happyfamilyphone.chat.bean.MessageBean;
import com.prisaren.happyfamilyphone.chat.utils.MessageQueue;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.MainContract;
import com.prisaren.happyfamilyphone.main.model.MainModel;
import com.prisaren.happyfamilyphone.main.util.VoiceCommandCallBack;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.List;

/**
 * Implements both the screen contract and the RTC room event listener, so setEventListener can
 * register this same object with the joined room.
 */
public class MainPresenterImpl implements MainContract.MainPresenter, RongRTCEventsListener {

    /**
     * Set by attachView and cleared by detachView; callbacks check both the reference and get(),
     * because the view can be detached or collected while a request is still pending.
     */
    private SoftReference<MainContract.MainView> mView;

    /**
     * Set only in the joinRoom success callback and not reset by quitRoom; while it is null, the
     * subscribe, bind and listener methods do nothing.
     */
    RongRTCRoom mRongRTCRoom;

    /**
     * Static, so it is shared by every presenter instance; sendMsgToBox adds entries and each
     * handler message with what 100 takes one out.
     */
    private static MessageQueue<Message> messageQueue = new MessageQueue<>(15);
    /**
     * Uptime in milliseconds of the last scheduled send, or a future time when sends are backed
     * up; the 200 ms spacing check reads it.
     */
    private static long sendTime = 0;

    @Override
    public void attachView(MainContract.MainView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        // The null check lets detachView be called more than once.
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * 检查盒子联网状态、版本号
     */
    private void checkBoxState() {
        // Box status is requested only when the dispatch helper reports it is not initialised and
        // both the family id and the box number are positive; otherwise the flow goes straight to
        // the version step.
        if (!BoxStateDispatchHelp.getInstance().isInit() && UserCache.getInstance().getFamilyId() > 0 && UserCache.getInstance().getBoxNum() > 0) {
            BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {
                @Override
                public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                    // A response with an error code or no data is handled like a network failure:
                    // version check if needed, otherwise the upgrade prompt.
                    if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null) {
                        // When the bind check fails, the version check is skipped and the view
                        // goes straight to checkUpgrade.
                        if (CheckBindStateUtil.checkBindState(boxStateBeanBaseResponse.getData(), true)) {
                            BoxStateDispatchHelp.getInstance().saveBoxStateInit();
                            // Each branch ends in either checkBoxVersion(true) or checkUpgrade, so
                            // the chain continues whether the box request succeeds, fails or is
                            // skipped.
                            if (!VersionControllHelp.getInstance().isInit()) {
                                checkBoxVersion(true);
                            } else {
                                if (mView != null && mView.get() != null) {
                                    mView.get().checkUpgrade();
                                }
                            }
                        } else if (mView != null && mView.get() != null) {
                            mView.get().checkUpgrade();
                        }
                    } else {
                        if (!VersionControllHelp.getInstance().isInit()) {
                            checkBoxVersion(true);
                        } else {
                            if (mView != null && mView.get() != null) {
                                mView.get().checkUpgrade();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String reason) {
                    if (!VersionControllHelp.getInstance().isInit()) {
                        checkBoxVersion(true);
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().checkUpgrade();
                        }
                    }
                }
            });
        } else {
            if (!VersionControllHelp.getInstance().isInit()) {
                checkBoxVersion(true);
            } else {
                if (mView != null && mView.get() != null) {
                    mView.get().checkUpgrade();
                }
            }
        }
    }

    /**
     * 检查盒子版本信息
     */
    @Override
    public void checkBoxVersion(boolean isInit) {
        // When DialogUtil.checkFamily() is false, no version request is made; with isInit false,
        // no branch of this method calls the view.
        if (DialogUtil.checkFamily()) {
            // The box number becomes a string through concatenation; "1" and false are passed on
            // as they are.
            VersionControllHelp.getInstance().checkVersion(UserCache.getInstance().getBoxNum() + "", "1", false, new VersionControllHelp.IVersionControllCallBack() {
                @Override
                public void checkVersion(boolean isAvailable) {
                    // A check that returns unavailable leaves the view alone, but an error still
                    // calls checkUpgrade, so the start-up chain can finish after a failed version
                    // request.
                    if (isAvailable && mView != null && mView.get() != null && isInit) {
                        mView.get().checkUpgrade();
                    }
                }

                @Override
                public void error(boolean isAvailable) {
                    if (mView != null && mView.get() != null && isInit) {
                        mView.get().checkUpgrade();
                    }
                }
            });
        } else {
            if (mView != null && mView.get() != null && isInit) {
                mView.get().checkUpgrade();
            }
        }
    }

    /**
     * 检查登录状态
     */
    @Override
    public void checkLoginState() {
        // The inner else pairs with the unbraced outer if: an error code or missing data counts as
        // logged in, data value 1 also counts as logged in, and any other value means the session
        // was ended elsewhere.
        BaseModel.getInstance().checkLoginState(new ICallBack<BaseResponse<LoginStateBean>>() {
            @Override
            public void onSuccess(BaseResponse<LoginStateBean> loginStateBeanBaseResponse) {
                if (loginStateBeanBaseResponse.getErrorCode() == 0
                        && loginStateBeanBaseResponse.getData() != null)
                    if (loginStateBeanBaseResponse.getData().getData() != 1) {
                        // In the background, only the kicked-offline flag is set so it can be
                        // handled later; in the foreground, a dialog is posted on the main thread
                        // after 500 ms.
                        if (Util.isRunBackground(BaseApplication.getInstance())) {
                            BaseApplication.isKickedOffline = true;
                        } else {
                            // The top activity is captured now and checked again when the runnable
                            // runs, because it may finish during the delay; in that case the flag
                            // is set instead.
                            BaseActivity activity = BaseApplication.getTopBaseActivity();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                                        BaseApplication.isKickedOffline = true;
                                        return;
                                    }
                                    DialogUtil.showNotifyToLogin(activity, activity.getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.token_expired), "toLogin");
                                }
                            }, 500);
                        }
                    } else {
                        // The messaging connection is opened before the box check, so box messages
                        // can arrive once the status flow runs.
                        RongTools.getInstance().connect();
                        checkBoxState();
                    }
                else {
                    RongTools.getInstance().connect();
                    checkBoxState();
                }
            }

            @Override
            public void onFailure(String reason) {
                // A failed login request still continues the start-up chain, after checkVrm runs
                // against the current top activity.
                BaseActivity activity = BaseApplication.getTopBaseActivity();
                CheckVrmUtil.getInstance().checkVrm(activity);
                RongTools.getInstance().connect();
                checkBoxState();
            }
        });

    }

    /**
     * 获取上传视频时长
     */
    @Override
    public void getVideoLimitTime() {
        // Failures are ignored, so any limit saved earlier under the same key stays in use.
        MainModel.getInstance().getVideoConfig(new ICallBack<BaseResponse<VideoLimitBean>>() {
            @Override
            public void onSuccess(BaseResponse<VideoLimitBean> videoLimitBeanBaseResponse) {
                if (videoLimitBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS
                        && videoLimitBeanBaseResponse.getData() != null) {
                    // The server value is stored unchanged; this presenter never reads it back.
                    SpHelp.getInstance().save("upload_video_time_limit", videoLimitBeanBaseResponse.getData().getTime());
                }
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    /**
     * 获取盒子状态(专门给视频请求使用)
     */
    @Override
    public void checkBoxState(int videoType) {
        // videoType 0 selects the video-call path and any other value selects the monitor path;
        // the loading indicator is dismissed before the result is checked.
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {
            @Override
            public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                } else {
                    // Without a view there is nothing to update, so the response is dropped.
                    return;
                }
                if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null) {
                    BoxStateBean bean = boxStateBeanBaseResponse.getData();
                    // If the bind check fails or no box state is present, no more UI is shown; the
                    // loading indicator is already gone.
                    if (CheckBindStateUtil.checkBindState(bean, true)) {
                        BoxStateListBean.BoxStateBean boxState = bean.getBoxState();
                        if (boxState != null) {
                            String message = boxState.getMessage();
                            int state = boxState.getState();
                            // A box that is already in a video call or in use blocks both paths
                            // and shows its own message followed by the retry-later text.
                            if (state != AppConstance.BOX_STATE_VIDEO_CALL && state != AppConstance.BOX_STATE_USE) {
                                // Call path: a closed box leads to the offline user list and a
                                // call-up prompt, the listed daily-routine states show the box
                                // message, and any other state opens the video call with the
                                // monitor switch value.
                                if (videoType == 0) {
                                    if (state != AppConstance.BOX_STATE_CLOSE && state != AppConstance.BOX_STATE_CLOSEBOX) {
                                        // Example: videoType 0 with state BOX_STATE_SLEEP is
                                        // neither in-call nor closed, so it matches this list and
                                        // ends in dismissMonitorLoading(false, 0) plus the box
                                        // message and retry text.
                                        if (state != AppConstance.BOX_STATE_EYESHIELD && state != AppConstance.BOX_STATE_SLEEP && state != AppConstance.BOX_STATE_DRINKWATERE && state != AppConstance.BOX_STATE_BRUSH
                                                && state != AppConstance.BOX_STATE_CLASS && state != AppConstance.BOX_STATE_EAT) {
                                            mView.get().jump2VideoCall(bean.getMonitorSwitch());
                                        } else {
                                            mView.get().dismissMonitorLoading(false, 0);
                                            ToastHelp.showShort(message + BaseApplication.getInstance().getResources().getString(com.prisaren.happyfamilyphone.chat.R.string.retry_later));
                                        }
                                    } else {
                                        mView.get().dismissMonitorLoading(false, 0);
                                        // The offline user list is passed to showCallUp as
                                        // received, without checking the error code.
                                        BaseModel.getInstance().getUserListByOffline(new ICallBack<BaseResponse<List<UserInfoOfflineBean>>>() {
                                            @Override
                                            public void onSuccess(BaseResponse<List<UserInfoOfflineBean>> baseResponse) {
                                                if (mView != null && mView.get() != null) {
                                                    mView.get().showCallUp(baseResponse.getData());
                                                }
                                            }

                                            @Override
                                            public void onFailure(String reason) {
                                            }
                                        });
                                    }
                                } else if (bean.getDistanceSwitch() == 1 && (state == AppConstance.BOX_STATE_VIDEO || state == AppConstance.BOX_STATE_FAMILY_VIDEO
                                        || state == AppConstance.BOX_STATE_FAMILY_SUMMER_VIDEO || state == AppConstance.BOX_STATE_COLLEGE || state == AppConstance.BOX_STATE_PICTURE_BOOK)) {
                                    ToastHelp.showShort("斯泰正在检测宝宝与电视的距离，请稍后重试");
                                    mView.get().dismissMonitorLoading(false, 0);
                                } else if (bean.getMonitorSwitch() == 1) {
                                    ToastHelp.showShort(bean.getRoleName() + "正在看宝宝，请稍后重试");
                                    mView.get().dismissMonitorLoading(false, 0);
                                } else if (state != AppConstance.BOX_STATE_CLOSE && state != AppConstance.BOX_STATE_CLOSEBOX && state != AppConstance.BOX_STATE_CAMERA && state != AppConstance.BOX_STATE_DOUBLESCREEN_GAME) {
                                    // showMonitorLoading runs before beginMonitor, so the loading
                                    // state is visible while the view sets up the session.
                                    mView.get().showMonitorLoading();
                                    mView.get().beginMonitor();
                                } else {
                                    mView.get().dismissMonitorLoading(false, 0);
                                    ToastHelp.showShort(message + BaseApplication.getInstance().getResources().getString(com.prisaren.happyfamilyphone.chat.R.string.retry_later));
                                }
                            } else {
                                mView.get().dismissMonitorLoading(false, 0);
                                ToastHelp.showShort(message + BaseApplication.getInstance().getResources().getString(com.prisaren.happyfamilyphone.chat.R.string.retry_later));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String reason) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
            }
        });
    }

    /**
     * 加入会话
     */
    public void joinRoom(String roomId) {
        // The capture singleton gets this config before the join request, so the session uses
        // these video settings.
        RongRTCConfig config = new RongRTCConfig.Builder()
                //设置分辨率
                .setVideoResolution(RongRTCConfig.RongRTCVideoResolution.RESOLUTION_720_1280)
                //设置最大码率
                .setMaxRate(1500)
                //设置最小码率
                .setMinRate(350)
                //关闭 H.264 硬编码
                .enableHardWareEncode(false)
                //启用 H.264 高层次编码
                .enableHardWareEncodeHighProfile(true)
                .buildDefaultMode();
        RongRTCCapture.getInstance().setRTCConfig(config);

        RongRTCEngine.getInstance().joinRoom(roomId, new JoinRoomUICallBack() {
            @Override
            protected void onUiSuccess(RongRTCRoom rongRTCRoom) {
                LogUtil.d(" --monitor joinRoom>onUiSuccess::" + rongRTCRoom.getRoomId());
                // The room is stored before the three calls that follow, because each of them
                // reads mRongRTCRoom and does nothing while it is null.
                mRongRTCRoom = rongRTCRoom;
                setEventListener();
                subscribeAll();
                addRemoteUsersView();
            }

            @Override
            protected void onUiFailed(RTCErrorCode rtcErrorCode) {
                LogUtil.d(" --monitor joinRoom>onUiFailed::" + rtcErrorCode);
                if (mView != null && mView.get() != null) {
                    // The failure passes a string resource id; the box-state branches pass 0 when
                    // they show their own toast instead.
                    mView.get().dismissMonitorLoading(false, com.prisaren.happyfamilyphone.chat.R.string.monitor_connect_fail);
                }
            }
        });
    }

    /**
     * 添加画面（会议房间里已有的）
     */
    private void addRemoteUsersView() {
        if (mRongRTCRoom != null) {
            // Only streams already present at join time are bound here; streams published later
            // arrive through onRemoteUserPublishResource.
            Collection<RongRTCRemoteUser> remoteUsers = mRongRTCRoom.getRemoteUsers().values();
            for (RongRTCRemoteUser remoteUser : remoteUsers) {
                for (RongRTCAVInputStream remoteAVInputStream : remoteUser.getRemoteAVStreams()) {
                    // Only VIDEO streams get the view, and every such stream from every remote
                    // user is pointed at the same single video view; audio streams are not bound.
                    if (remoteAVInputStream.getMediaType() == MediaType.VIDEO) {
                        if (mView != null && mView.get() != null) {
                            remoteAVInputStream.setRongRTCVideoView(mView.get().getVideoView());
                        }
                    }
                }
            }
        }
    }

    /**
     * 订阅其他人多媒体资源
     */
    private void subscribeAll() {
        if (mRongRTCRoom != null) {
            Collection<RongRTCRemoteUser> remoteUsers = mRongRTCRoom.getRemoteUsers().values();
            LogUtil.d("--monitor subscribeAll " + remoteUsers.size());
            for (RongRTCRemoteUser remoteUser : remoteUsers) {
                // One subscribe call per remote user covers all of that user's streams; if any
                // user's subscription fails, the monitor ends with the hang-up message.
                remoteUser.subscribeAVStream(remoteUser.getRemoteAVStreams(), new RongRTCResultUICallBack() {
                    @Override
                    public void onUiSuccess() {
                        LogUtil.d(" --monitor subscribeAll>onUiSuccess");
                    }

                    @Override
                    public void onUiFailed(RTCErrorCode rtcErrorCode) {
                        LogUtil.d("--monitor subscribeAll>onUiFailed::" + rtcErrorCode.toString());
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissMonitorLoading(false, com.prisaren.happyfamilyphone.chat.R.string.monitor_box_hangup);
                        }
                    }
                });
            }
        }
    }

    /**
     * 退出房间
     */
    public void quitRoom(String roomId, boolean isRestart) {
        // With isRestart true, a successful quit is followed by joinRoom on the same id, which
        // sets up the room, listener and subscriptions again; a failed quit is only logged and
        // does not rejoin.
        RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                LogUtil.d("--monitor quitRoom>onUiSuccess isRestart:" + isRestart);
                if (isRestart) {
                    joinRoom(roomId);
                }
            }

            @Override
            public void onUiFailed(RTCErrorCode rtcErrorCode) {
                LogUtil.d("--monitor quitRoom>onUiFailed");
            }
        });
    }

    /**
     * 设置事件监听
     */
    private void setEventListener() {
        if (mRongRTCRoom != null) {
            // removeListener undoes this registration; both do nothing until a room has been
            // joined.
            mRongRTCRoom.registerEventsListener(this);
        }
    }

    /**
     * 移除事件监听
     */
    public void removeListener() {
        if (mRongRTCRoom != null)
            mRongRTCRoom.unRegisterEventsListener(this);
    }

    /**
     * 事件回调
     */

    @Override
    public void onRemoteUserPublishResource(RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> streams) {
        // The loop walks remoteUser.getRemoteAVStreams() rather than the streams argument, so
        // video streams that are already bound get the view set again; no new subscription is made
        // here.
        LogUtil.d(" --monitor onRemoteUserPublishResource::" + remoteUser.getRemoteAVStreams());
        for (RongRTCAVInputStream remoteAVInputStream : remoteUser.getRemoteAVStreams()) {
            LogUtil.d(" --monitor onRemoteUserPublishResource type::" + remoteAVInputStream.getMediaType());
            if (remoteAVInputStream.getMediaType() == MediaType.VIDEO) {
                if (mView != null && mView.get() != null) {
                    remoteAVInputStream.setRongRTCVideoView(mView.get().getVideoView());
                }
            }
        }

    }

    @Override
    public void onRemoteUserAudioStreamMute(RongRTCRemoteUser remoteUser, RongRTCAVInputStream stream, boolean mute) {
        // Mute changes, enable changes and unpublish events are only logged; the view is not
        // updated.
        LogUtil.d(" --monitor onRemoteUserAudioStreamMute>");
    }

    @Override
    public void onRemoteUserVideoStreamEnabled(RongRTCRemoteUser remoteUser, RongRTCAVInputStream stream, boolean enable) {
        LogUtil.d(" --monitor onRemoteUserVideoStreamEnabled");
    }

    @Override
    public void onRemoteUserUnpublishResource(RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> streams) {
        LogUtil.d(" --monitor onRemoteUserUnpublishResource");
    }

    @Override
    public void onUserJoined(RongRTCRemoteUser remoteUser) {
    }

    /**
     * Any remote user leaving ends the monitor session with the hang-up message, whoever that user
     * is.
     */
    @Override
    public void onUserLeft(RongRTCRemoteUser remoteUser) {
        LogUtil.d("--monitor onUserLeft userId:" + remoteUser.getUserId());
        if (mView != null && mView.get() != null) {
            mView.get().dismissMonitorLoading(false, com.prisaren.happyfamilyphone.chat.R.string.monitor_box_hangup);
        }
    }

    /**
     * Going offline is handled the same way as leaving.
     */
    @Override
    public void onUserOffline(RongRTCRemoteUser remoteUser) {
        LogUtil.d("--monitor onUserOffline userId:" + remoteUser.getUserId());
        if (mView != null && mView.get() != null) {
            mView.get().dismissMonitorLoading(false, com.prisaren.happyfamilyphone.chat.R.string.monitor_box_hangup);
        }
    }

    @Override
    public void onKickedByServer() {

    }

    @Override
    public void onVideoTrackAdd(String userId, String tag) {

    }

    @Override
    public void onFirstFrameDraw(String userId, String type) {
    }

    /**
     * Only the message extra is logged; the message is not passed on.
     */
    @Override
    public void onReceiveMessage(io.rong.imlib.model.Message message) {
        LogUtil.d("--monitor onReceiveMessage:" + message.getExtra());
    }

    @Override
    public void onLeaveRoom() {
        LogUtil.d("--monitor onLeaveRoom:");
    }

    /**
     * 发送语音命令到盒子
     *
     * @param text
     */
    @Override
    public void sendVoiceCommandToBox(String text, VoiceCommandCallBack callBack) {
        // The command is sent with itemId 0, and complete() is called as soon as it is queued,
        // before it is sent and whatever the result.
        MessageBean messageBean = new MessageBean();
        messageBean.setText(text);
        sendMsgToBox(0, MessageConstance.VOICE_COMMAND_FROM_MOBILE_TO_BOX, messageBean);
        callBack.complete();
    }

    private void sendMsgToBox(long itemId, int type, MessageBean messageBean) {
        // Empty text queues nothing and shows a hint instead; the caller's complete() still runs.
        if (!TextUtils.isEmpty(messageBean.getText())) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", messageBean);
            bundle.putInt("type", type);
            bundle.putLong("itemId", itemId);
            message.setData(bundle);
            try {
                messageQueue.add(message);
                // If more than 200 ms have passed since sendTime, the send is triggered at once.
                // Otherwise it is delayed by queue size times 200 ms, and sendTime moves to that
                // future time, so later calls in the window are delayed too. Example: with one
                // entry pending, a new add 50 ms after a send gives size 2, a delay of 400 ms and
                // sendTime = now + 400.
                if (SystemClock.uptimeMillis() - sendTime > 200) {
                    sendTime = SystemClock.uptimeMillis();
                    handler.sendEmptyMessage(100);
                } else {
                    sendTime = SystemClock.uptimeMillis() + messageQueue.size() * 200;
                    handler.sendEmptyMessageDelayed(100, messageQueue.size() * 200);
                }
            } catch (Exception e) {
                Log.e("messageQueue", Log.getStackTraceString(e));
            }
        } else {
            ToastHelp.showShort(com.prisaren.happyfamilyphone.chat.R.string.chat_no_speck_tips);
        }
    }

    /**
     * Runs on the main looper; each message with what 100 takes one queued entry and sends it to
     * the box number as target, so one trigger is posted per add. Because the queue is static, any
     * instance's handler can send entries added by another.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                Message msg2 = messageQueue.poll();
                // A null poll means earlier triggers already emptied the queue, so the trigger
                // does nothing.
                if (msg2 != null) {
                    long itemId = msg2.getData().getLong("itemId");
                    int type = msg2.getData().getInt("type");
                    // The three fields are read back with the same Bundle keys that sendMsgToBox
                    // used.
                    MessageBean messageBean = (MessageBean) msg2.getData().getSerializable("bean");
                    //发送消息至对方
                    RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", type, messageBean, new ISendMessageCallback() {
                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            // Both results are shown only as toasts; a failed entry is not put
                            // back in the queue.
                            ToastHelp.showShort(R.string.send_message_to_box_success);
                        }

                        @Override
                        public void onFailure(String reason) {
                            ToastHelp.showShort(com.prisaren.happyfamilyphone.chat.R.string.base_net_error);
                        }
                    });
                }
            }
        }
    };
}
