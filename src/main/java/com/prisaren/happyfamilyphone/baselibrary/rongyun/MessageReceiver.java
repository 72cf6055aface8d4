/*
 * Handles each incoming Rong IM message. onReceived takes the text out of the three known content
 * types, then routes it by whether the message arrived live and whether it is a CustomizeMessage.
 * Live custom messages go to showNotfication and then checkMessage, which turn JSON commands into
 * EventBus BaseEvents tagged by flag. Other live messages are checked for a black-screen switch
 * and otherwise passed to checkToLogin, which may show login or admin dialogs or forward a box
 * state to BoxStateDispatchHelp. Most handlers compare the box and family ids in the message with
 * UserCache, and an id of zero or below matches any box or family.
 */
package com.prisaren.happyfamilyphone.baselibrary.rongyun;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MonitorStateBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.message.CustomizeMessage;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.message.SystemMessage;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * As an OnReceiveMessageWrapperListener it holds no state of its own, so anything kept from a
 * message lives in UserCache, SpHelp or the posted events.
 */
public class MessageReceiver extends RongIMClient.OnReceiveMessageWrapperListener {

    private static final String TAG = "MessageReceiver";

    /**
     * 收到消息的处理。
     *
     * @param message 收到的消息实体。
     * @param left    剩余未拉取消息数目。
     * @param hasPackage 是否在服务器端还存在未下载的消息
     * @param offline 是否离线消息
     * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式
     */
    @Override
    public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
        // Content stays empty for any other message type, and each helper below returns at once on
        // empty text.
        String content = "";
        boolean isCustomizeMessage = false;
        if (message.getContent() instanceof CustomizeMessage) {
            content = ((CustomizeMessage) message.getContent()).getContent();
            isCustomizeMessage = true;
        } else if (message.getContent() instanceof SystemMessage) {
            content = ((SystemMessage) message.getContent()).getContent();
            // Like counting runs before the offline check, so it also applies to offline system
            // messages, while everything below is skipped for them.
            checkFabulous(message);
        } else if (message.getContent() instanceof TextMessage) {
            content = ((TextMessage) message.getContent()).getContent();
        }
        // Offline messages get no handling beyond the like count above, and the method still
        // returns false for them.
        if (!offline) {
            if (isCustomizeMessage) {
                Log.e(TAG, "处理消息1：" + content);
                showNotfication(content);
                checkMessage(content);
            } else {
                Log.e(TAG, "处理消息2：" + content);
                try {
                    // A black-screen command must carry both keys and name the cached box. For
                    // example, {"boxId":3,"blackScreenSwitch":1} with box 3 cached posts
                    // IM_BLACK_SCREEN with event 1.
                    JSONObject jsonObject = JSON.parseObject(content);
                    if (jsonObject.containsKey("blackScreenSwitch") && jsonObject.containsKey("boxId")) {
                        int boxId = jsonObject.getIntValue("boxId");
                        if (UserCache.getInstance().getBoxNum() == boxId) {//当前盒子
                            BaseEvent baseEvent = new BaseEvent();
                            baseEvent.setFlag("IM_BLACK_SCREEN");
                            baseEvent.setEvent(jsonObject.getIntValue("blackScreenSwitch"));
                            EventBus.getDefault().post(baseEvent);
                            // Returning here skips checkToLogin, so a matched black-screen message
                            // is not also read as a box state.
                            return false;
                        }
                    }
                }catch (Exception e) {
                    // Content that is not a JSON object lands here and still falls through to
                    // checkToLogin.
                    e.printStackTrace();
                }
                checkToLogin(content);
            }
        }
        // Returning false leaves ringtone and background notification to Rong's default handling,
        // as the contract above describes.
        return false;
    }

    /**
     * Parses the content as a box state and applies three independent checks: a forced re-login
     * for the unbind and delete states, an admin promotion for the cached family, and a dispatch
     * of remaining box states to BoxStateDispatchHelp. Content that cannot be parsed returns
     * without any action.
     */
    private void checkToLogin(String content) {
        if (TextUtils.isEmpty(content)) return;
        BoxStateListBean.BoxStateBean boxStateBean;
        try {
            boxStateBean = new Gson().fromJson(content, BoxStateListBean.BoxStateBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (boxStateBean != null) {
            // Concatenation turns the state into text, so every comparison below is string
            // equality against the AppConstance values.
            String state = boxStateBean.getState() + "";
            int familyId = boxStateBean.getFamilyId();
            int boxId = boxStateBean.getBoxId();
            // An id of zero or below matches any box or family. For example, boxId 0 with familyId
            // 7 passes only when the cached family is 7.
            if ((boxId <= 0 || UserCache.getInstance().getBoxNum() == boxId) && (familyId <= 0 || UserCache.getInstance().getFamilyId() == familyId)) {
                if (!TextUtils.isEmpty(state)) {
                    if (state.equals(AppConstance.USER_STATE_UNBIND) || state.equals(AppConstance.USER_STATE_DELETE) || state.equals(AppConstance.USER_STATE_BOX_UNBIND) || state.equals(AppConstance.USER_STATE_BOX_DELETE)) {
                        // Each of the four states below replaces this text with its own string
                        // resource before the dialog is shown.
                        String msg = "请重新登录!";
                        if (state.equals(AppConstance.USER_STATE_UNBIND)) {
                            msg = BaseApplication.getInstance().getResources().getString(R.string.admin_unbind_hint);
                        } else if (state.equals(AppConstance.USER_STATE_DELETE)) {
                            msg = BaseApplication.getInstance().getResources().getString(R.string.delete_user_hint);
                        } else if (state.equals(AppConstance.USER_STATE_BOX_UNBIND)) {
                            msg = BaseApplication.getInstance().getResources().getString(R.string.box_unbind_hint);
                        } else if (state.equals(AppConstance.USER_STATE_BOX_DELETE)) {
                            msg = BaseApplication.getInstance().getResources().getString(R.string.box_delete_user_hint);
                        }
                        DialogUtil.showNotifyToLogin(BaseApplication.getTopActivity(), msg,
                                "showNotifyToLogin");
                    }
                }
            }
            // Unlike the check above, a family id of zero never matches here, because the cached
            // family must be positive and equal to it.
            if (UserCache.getInstance().getFamilyId() > 0 && UserCache.getInstance().getFamilyId() == familyId) {
                if (!TextUtils.isEmpty(state) && state.equals(AppConstance.USER_STATE_CHANGE_ADMIN)) {
                    DialogUtil.showNotifyToAdmin(BaseApplication.getTopActivity(), boxStateBean.getMessage());
                    UserCache.getInstance().saveIsAdmin(1);
                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.setFlag("changeFamilyAdmin");
                    EventBus.getDefault().post(baseEvent);
                }
            }

            // Only box-level states are dispatched. The bind, unbind, add, delete, box-delete,
            // box-unbind and admin-change states are excluded, a subCode of 0 is never forwarded,
            // and the family id is not checked.
            if ((boxId <= 0 || UserCache.getInstance().getBoxNum() == boxId) && !TextUtils.isEmpty(state) && !state.equals(AppConstance.USER_STATE_BIND)
                    && !state.equals(AppConstance.USER_STATE_UNBIND) && !state.equals(AppConstance.USER_STATE_ADD) && !state.equals(AppConstance.USER_STATE_DELETE) && !state.equals(AppConstance.USER_STATE_BOX_DELETE)
                    && !state.equals(AppConstance.USER_STATE_BOX_UNBIND) && boxStateBean.getSubCode() != 0 && !state.equals(AppConstance.USER_STATE_CHANGE_ADMIN)) {
                BoxStateDispatchHelp.getInstance().dispatchBoxState(boxStateBean);
            }
        }
    }

    /**
     * Reads event_name and box_id from a custom command. For a matching box it posts one BaseEvent
     * whose flag tells subscribers which reply arrived, and unknown event codes post nothing.
     */
    private void checkMessage(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        JSONObject jsonObject = JSON.parseObject(msg);
        Object eventCodeObject = jsonObject.get("event_name");
        // event_name is used only when it parses as an Integer; a string or any other type leaves
        // 0, which matches no branch.
        int eventCode = 0;
        if (eventCodeObject instanceof Integer) {
            eventCode = (Integer) eventCodeObject;
        }
        // A missing box_id reads as 0, so the command applies to every box.
        int boxId = jsonObject.getIntValue("box_id");
        if (eventCode == AppConstance.SEND_START_VIDEO && (boxId <= 0 || UserCache.getInstance().getBoxNum() == boxId)) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataJsonObject = JSON.parseObject(data);
                int status = dataJsonObject.getIntValue("status");
                String videoId = dataJsonObject.getString("videoId");
                // Status 0 posts an error and status 1 a start. Any other status, or a missing
                // videoId, posts nothing.
                if ((status == 0 || status == 1) && !TextUtils.isEmpty(videoId)) {
                    BaseEvent baseEvent = new BaseEvent();
                    if (status == 0) {
                        baseEvent.setFlag("videoError");
                    } else {
                        baseEvent.setFlag("videoStart");
                    }
                    baseEvent.setT(videoId);
                    EventBus.getDefault().post(baseEvent);
                }
            }
        } else if ((eventCode == AppConstance.SEND_START_KC || eventCode == MessageConstance.IM_RESPONSE_COURES_365 || eventCode ==
                1038) && (boxId <= 0 || UserCache.getInstance().getBoxNum() == boxId)) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataJsonObject = JSON.parseObject(data);
                int status = dataJsonObject.getIntValue("status");
                String courseId = dataJsonObject.getString("id");
                String bid = dataJsonObject.getString("packId");
                String uid = dataJsonObject.getString("pageId");
                String type = dataJsonObject.getString("type");
                // Only courseId is required, so packId, pageId and type may be null in the posted
                // bean.
                if ((status == 0 || status == 1) && !TextUtils.isEmpty(courseId)) {
                    BaseEvent baseEvent = new BaseEvent();
                    if (status == 0) {
                        baseEvent.setFlag("kcVideoError");
                    } else {
                        baseEvent.setFlag("kcVideoStart");
                    }
                    KcCourseStateBean kcCourseStateBean = new KcCourseStateBean();
                    kcCourseStateBean.setCourseId(courseId);
                    kcCourseStateBean.setPackId(bid);
                    kcCourseStateBean.setPageId(uid);
                    kcCourseStateBean.setType(type);
                    baseEvent.setT(kcCourseStateBean);
                    EventBus.getDefault().post(baseEvent);
                }
            }
        } else if (eventCode == AppConstance.SEND_CONTTROLLER && (boxId <= 0 || UserCache.getInstance().getBoxNum() == boxId)) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataJsonObject = JSON.parseObject(data);
                // A missing enable reads as false and a missing command as 0, so an empty data
                // object posts controllerClose with event 0.
                boolean enable = dataJsonObject.getBooleanValue("enable");
                int command = dataJsonObject.getIntValue("command");
                BaseEvent baseEvent = new BaseEvent();
                baseEvent.setEvent(command);
                if (enable) {
                    baseEvent.setFlag("controllerOpen");
                } else {
                    baseEvent.setFlag("controllerClose");
                }
                EventBus.getDefault().post(baseEvent);
            }
        } else if (eventCode == MessageConstance.IM_CMD_RESPONSE_VIDEO_CALL && (boxId <= 0 || UserCache.getInstance().getBoxNum() == boxId)) {//判断视频是否可以被拨打
            // No data is read for this reply; only the flag is posted.
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.setFlag("videoCallable");
            EventBus.getDefault().post(baseEvent);
        } else if (eventCode == MessageConstance.IM_CMD_RESPONSE_PHONE_MONITOR && (boxId <= 0 || UserCache.getInstance().getBoxNum() == boxId)) {//判断是否可以进行视频监控
            String data = jsonObject.getString("data");
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.setFlag("monitorAble");
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataJsonObject = JSON.parseObject(data);
                boolean result = dataJsonObject.getBoolean("result");//false -- 不可监控，true -- 可监控
                String roomId = dataJsonObject.getString("room_id");
                MonitorStateBean monitorStateBean = new MonitorStateBean();
                monitorStateBean.setResult(result);
                monitorStateBean.setRoomId(roomId);
                baseEvent.setT(monitorStateBean);
                // The post sits inside the data check, so a reply with empty data posts nothing.
                EventBus.getDefault().post(baseEvent);
            }
        }
    }

    /**
     * Adds the likenum of a like_photo system message to an unread total in SpHelp kept per family
     * and per user. Subscribers are notified only when that family is the cached one. Messages
     * marked retrieved are skipped. Any parse failure, including a missing likenum or familyId,
     * ends in the catch below and leaves the total unchanged.
     */
    private void checkFabulous(Message message) {
        try {
            if (message != null && !message.getReceivedStatus().isRetrieved() && message.getContent() != null && !TextUtils.isEmpty(((SystemMessage) message.getContent()).getContent())) {
                JSONObject jsonObject = JSON.parseObject(((SystemMessage) message.getContent()).getContent());
                String event = jsonObject.getString("event");
                if (!TextUtils.isEmpty(event)) {
                    if ("like_photo".equals(event)) {
                        int likeNum = jsonObject.getInteger("likenum");
                        int familyId = jsonObject.getInteger("familyId");
                        // For example, family 5 and user 12 with a stored 3 and likenum 2 give the
                        // key 5_12_jtxc_unread_fabulous holding 5.
                        String key = familyId + "_" + UserCache.getInstance().getUserId() + "_jtxc_unread_fabulous";
                        int oldNum = SpHelp.getInstance().getInt(key, 0);
                        int totalNum = oldNum + likeNum;
                        SpHelp.getInstance().save(key, totalNum);
                        // The total is saved for any family, but the event is posted only for the
                        // current one.
                        if (familyId == UserCache.getInstance().getFamilyId()) {
                            BaseEvent baseEvent = new BaseEvent();
                            baseEvent.setFlag("like_photo");
                            EventBus.getDefault().post(baseEvent);
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on custom push content only while notifications are enabled. In the background it hands
     * the content to PageJumpHelp and stops. In the foreground it saves some push states and shows
     * a dialog chosen by state.
     */
    private void showNotfication(String content) {
        if (TextUtils.isEmpty(content)) return;
        if (Util.isNotificationsEnabled()) {
            if (!Util.isRunningForeground(BaseApplication.getInstance())) {
                PageJumpHelp.getInstance().jump2PushPage(content, "app_alive", false);
                return;
            }
            JSONObject object = JSONObject.parseObject(content);
            Log.e(TAG, "showNotfication object=" + object);
            String state = object.getString("state");
            int sendTime = object.getIntValue("send_time");
            if (!TextUtils.isEmpty(state)) {
                int stateInt = Integer.parseInt(state);
                // && binds before ||, so this reads as 10001 to 10012, or 10200. For example,
                // 10005 and 10200 are saved and 10013 is not.
                if (stateInt >= 10001 && stateInt <= 10012 || stateInt == 10200) {
                    PageJumpHelp.getInstance().savePushData(content, sendTime);
                }
                if (AppConstance.RECEIVED_ENGLISH_TABLE.equals(state)) {
                    DialogUtil.showEnglishTable(BaseApplication.getTopActivity(), content);
                } else if (AppConstance.RECEIVED_BOX_TAKE_CAMERA_PUSH.equals(state)) {
                    DialogUtil.showBoxTakeCamera(BaseApplication.getTopActivity(), content);
                } else if (AppConstance.RECEIVED_CANCEL_ACCOUNT.equals(state)) {
                    Log.d("LoginActivity", "NotificationUtils.cancelAll " + UserCache.getInstance().getToken());
                    // Only a user with a cached token goes through this, so a repeat of the
                    // message after the clear does nothing. The user cache and box state are
                    // cleared and RongTools logs out before the login dialog shows.
                    if (!TextUtils.isEmpty(UserCache.getInstance().getToken())) {
                        UserCache.getInstance().clearUser();
                        BoxStateDispatchHelp.getInstance().clearState();
                        RongTools.getInstance().logout();
                        DialogUtil.showNotifyToLogin(BaseApplication.getTopActivity(), object.getString("message"),
                                "cancelAccount");
                    }
                } else if (AppConstance.USER_STATE_CHANGE_ADMIN.equals(state)) {
                    // This is the same admin promotion as in checkToLogin, reached here through
                    // the custom-message path.
                    int familyId = object.getIntValue("familyId");
                    String msg = object.getString("message");
                    if (UserCache.getInstance().getFamilyId() > 0 && UserCache.getInstance()
                            .getFamilyId() == familyId) {
                        DialogUtil.showNotifyToAdmin(BaseApplication.getTopActivity(), msg);
                        UserCache.getInstance().saveIsAdmin(1);
                        BaseEvent baseEvent = new BaseEvent();
                        baseEvent.setFlag("changeFamilyAdmin");
                        EventBus.getDefault().post(baseEvent);
                    }
                }
            }
        }
    }
}
