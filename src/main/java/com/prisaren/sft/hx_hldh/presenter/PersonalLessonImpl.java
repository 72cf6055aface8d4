/*
 * Presenter for a personal lesson screen. It loads a week's one-click class data through HldhModel
 * and starts or stops playback on the user's box. Before any play or stop command it queries the
 * box state through BoxStateHelp, then sends an event message through RongTools to the box number
 * held in UserCache. There are two flows, one keyed by week and one keyed by course. The view is
 * held only through a SoftReference set by attachView and cleared by detachView, so every callback
 * re-checks it and silently skips UI updates once the view is gone.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.gson.GsonHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateMessageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.PersonalLessonContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;

public class PersonalLessonImpl implements PersonalLessonContract.PersonalLessonPresenter {

    /**
     * Null before attachView and after detachView, and get() may return null once the view is
     * reclaimed, which is why every view call below is guarded by both checks.
     */
    private SoftReference<PersonalLessonContract.PersonalLessonView> mView;

    /**
     * Status codes passed to updatePlayOnTvBtn: TV_STOP after a successful stop and TV_PLAYING
     * after a successful start.
     */
    private static final int TV_LOADING = 100;
    private static final int TV_STOP = 200;
    private static final int TV_PLAYING = 300;

    @Override
    public void loadRightData(String week) {
        // Loading is shown before the request and dismissed first thing in both the success and
        // failure callbacks, so it never stays up after a response.
        if (mView != null && mView.get() != null){
            mView.get().showLoading();
        }
        ICallBack<BaseResponse<OneClickClassBean>> callBack = new ICallBack<BaseResponse<OneClickClassBean>>() {
            @Override
            public void onSuccess(BaseResponse<OneClickClassBean> baseResponse) {
                if (mView != null && mView.get() != null){
                    mView.get().dismissLoading();
                }
                // Outcomes: SUCCESS with data hands the bean to the view. SUCCESS with null data,
                // or error code -1, shows the error page with true. Any other code shows the error
                // page with false, plus a network-error toast that appears only while the view is
                // still attached.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS){
                    if (baseResponse.getData() != null){
                        if (mView != null && mView.get() != null){
                            mView.get().loadRightData(baseResponse.getData());
                        }
                    } else if (mView != null && mView.get() != null){
                        mView.get().showErrorPage(true);
                    }
                }else if( baseResponse.getErrorCode() == -1 ){
                    if (mView != null && mView.get() != null){
                        mView.get().showErrorPage(true);
                    }
                }else {
                    if (mView != null && mView.get() != null){
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().showErrorPage(false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (mView != null && mView.get() != null){
                    mView.get().dismissLoading();
                    ToastHelp.showShort(R.string.base_net_error);
                    mView.get().showErrorPage(false);
                }
            }
        }.isShowToast(false);
        HldhModel.getInstance().getOneClickClass(week,callBack);
    }

    @Override
    public void checkBoxState(final String week, final boolean isClose) {
        BoxStateHelp.ICheckBoxStateCallBack checkBoxStateCallBack = new BoxStateHelp.ICheckBoxStateCallBack() {
            @Override
            public void checkResult(boolean canRequest, int state, int type, String messageServer, String result) {
                // The box must both allow a request and report a positive state; otherwise a
                // box-state error toast is shown and the view restores its buttons from its own
                // flag.
                if (canRequest && state > 0) {
                    // These twelve states are exactly the ones that checkStatus rejects. In any of
                    // them the command is not sent, and the toast is the server message followed
                    // by the retry-later text.
                    if (state == AppConstance.BOX_STATE_CLOSE || state == AppConstance.BOX_STATE_EYESHIELD || state == AppConstance.BOX_STATE_SLEEP || state == AppConstance.BOX_STATE_CLOSEBOX || state == AppConstance.BOX_STATE_DRINKWATERE ||
                        state == AppConstance.BOX_STATE_BRUSH || state == AppConstance.BOX_STATE_CLASS || state == AppConstance.BOX_STATE_EAT || state == AppConstance.BOX_STATE_AVATAR || state == AppConstance.BOX_STATE_CAMERA || state == AppConstance.BOX_STATE_USE || state == AppConstance.BOX_STATE_VIDEO_CALL){     //盒子状态不允许播放
                        if (mView != null && mView.get() != null){
                            mView.get().updateStateFromFlag();
                        }
                        ToastHelp.showShort(messageServer + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                    }else{
                        // Any other positive state, for example BOX_STATE_LEISURE, lets the week
                        // command go out.
                        controlPlay(week, isClose);

                    }
                } else {
                    ToastHelp.showShort(R.string.box_state_error);
                    if (mView != null && mView.get() != null) {
                        mView.get().updateStateFromFlag();
                    }
                }
            }

        };
        BoxStateHelp.checkBoxState(checkBoxStateCallBack);
    }

    /**
     * Course variant of the state check, not part of the contract interface. packId, id, pageId
     * and type must be non-null because equals is called on them. index identifies the item the
     * view updates when the box already matches the request.
     */
    public void checkBoxState(final int index, final String packId, final String id, final String pageId, final String type, final boolean isClose, final String label, final String content, final boolean isFamilyCourse) {
        Log.d("KcDetailActivity", "checkBoxState index=" + index + ",packId=" + packId + ",courseId=" + id
                + ",pageId=" + pageId + ",type=" + type + ",isClose=" + isClose + ",label=" + label + "，content=" + content + ",isFamilyCourse=" + isFamilyCourse);
        BoxStateHelp.ICheckBoxStateCallBack checkBoxStateCallBack = new BoxStateHelp.ICheckBoxStateCallBack() {
            @Override
            public void checkResult(boolean canRequest, int state, int subState, String messageServer, String result) {
                Log.d("KcDetailActivity", "checkBoxState result=" + canRequest + ",isClose=" + isClose + ",state=" + state + ",subState=" + subState
                        + ",message=" + messageServer + ",jsonMessage=" + result);

                // Needs a positive subState and a non-empty JSON result as well, since the result
                // is parsed into a BoxStateMessageBean to compare what the box is currently
                // running.
                if (canRequest && state > 0 && subState > 0 && !TextUtils.isEmpty(result)) {
                    final BoxStateMessageBean bean = GsonHelp.getInstance().createGson().fromJson(result, BoxStateMessageBean.class);
                    // If the box is already in BOX_STATE_COLLEGE on the same pack, course, page
                    // and type, no message is sent and the view is updated directly. subState 2
                    // matches a close request and subState 1 an open request. Example: open
                    // requested, box reports COLLEGE with subState 1 and matching ids, so the item
                    // is treated as already playing.
                    if (state == AppConstance.BOX_STATE_COLLEGE && packId.equals(bean.getPackId()) && id.equals(bean.getId()) && pageId.equals(bean.getPageId()) && type.equals(bean.getType()) &&
                            ((subState == 2 && isClose) || (subState == 1 && !isClose))) {   //可执行操作，当前曲目在执行范围并且和要执行的一致的时候才执行
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            mView.get().updatePlayState(index, isClose);
                        }
                    } else {
                        // Only open requests are gated here. Family courses need the box to be
                        // exactly BOX_STATE_LEISURE, while other courses only need a state outside
                        // the busy list. A close request always falls through to controlPlay,
                        // whatever the state.
                        if (!isClose && (isFamilyCourse ? state != AppConstance.BOX_STATE_LEISURE : !checkStatus(state))){
                            if (mView != null && mView.get() != null) {
                                mView.get().stopPlayLoading();
                                mView.get().dismissLoading();
                            }
                            // An empty server message is replaced with a fixed default so the
                            // toast is never just the retry-later suffix.
                            if (TextUtils.isEmpty(messageServer)){
                                messageServer = "斯泰同学正忙";
                            }
                            ToastHelp.showShort(messageServer + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                        }else{
                            controlPlay(packId,id,pageId,type,isClose,label,content,isFamilyCourse);
                        }

                    }
                } else {
                    // The check failed or the state data was incomplete. Play loading is stopped
                    // only for an open request, while general loading is dismissed in both cases.
                    ToastHelp.showShort(R.string.box_state_error);
                    if (mView != null && mView.get() != null) {
                        if (!isClose){
                            mView.get().stopPlayLoading();
                        }
                        mView.get().dismissLoading();
                    }
                }
            }
        };
        BoxStateHelp.checkBoxState(checkBoxStateCallBack);
    }

    /**
     * Week command. Starting sends ONE_CLICK with the week in the payload. Stopping sends
     * STOP_ONE_CLICK with an empty JSON object. On failure the view restores its button state from
     * its own flag instead of assuming a result.
     */
    private void controlPlay(String week, final boolean isClose){
        int eventId = isClose ? MessageConstance.STOP_ONE_CLICK:MessageConstance.ONE_CLICK;
        JSONObject jsonObject = new JSONObject();
        if (!isClose){
            jsonObject.put("week",week);
        }
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", eventId, jsonObject.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (mView != null && mView.get() != null){
                    if (isClose){
                        mView.get().updatePlayOnTvBtn(TV_STOP);
                        ToastHelp.showShort(R.string.stop_play);
                    }else{
                        mView.get().updatePlayOnTvBtn(TV_PLAYING);
                        ToastHelp.showShort(R.string.start_play);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (mView != null && mView.get() != null){
                    mView.get().updateStateFromFlag();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    /**
     * Course command. Every payload carries the course id. Family courses use the IM_*_COURES_365
     * events with the id only. Other courses always add packId, and on open also pageId, type,
     * content and label. Example: closing a non-family course sends REFUSE_COURSE_PROGRAM with id
     * and packId.
     */
    private void controlPlay(String packId,String courseId,String pageId,String type,final boolean isClose,String label,String content,final boolean isFamilyCourse){
        int eventId;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", courseId);
        if (isFamilyCourse) {
            if (isClose) {
                eventId = MessageConstance.IM_STOP_COURES_365;
            } else {
                eventId = MessageConstance.IM_REQUEST_COURES_365;
            }
        } else {
            eventId = isClose ? MessageConstance.REFUSE_COURSE_PROGRAM : MessageConstance.REQUEST_COURSE_PROGRAM;
            jsonObject.put("packId", packId);
            if (!isClose) {
                jsonObject.put("pageId", pageId);
                jsonObject.put("type", type);
                jsonObject.put("content", content);
                jsonObject.put("label", label);
            }
        }
        Log.d("KcDetailActivity", "controlPlay eventId=" + eventId);
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", eventId, jsonObject.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (mView != null && mView.get() != null) {
                    // Only a close is reflected in the play state here, with index -1. An open
                    // only dismisses loading.
                    if (isClose) {
                        mView.get().updatePlayState(-1, true);
                    }
                    mView.get().dismissLoading();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (mView != null && mView.get() != null) {
                    // Mirrors the failed-check branch: the play loading started for an open
                    // request is stopped before loading is dismissed.
                    if (!isClose) {
                        mView.get().stopPlayLoading();
                    }
                    mView.get().dismissLoading();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    /**
     * True when the state is not one of the twelve busy states. This is the negation of the list
     * used in the week check, so the two must be kept in sync.
     */
    private boolean checkStatus(int state){
        return state != AppConstance.BOX_STATE_CLOSE && state != AppConstance.BOX_STATE_EYESHIELD && state != AppConstance.BOX_STATE_SLEEP && state != AppConstance.BOX_STATE_CLOSEBOX && state != AppConstance.BOX_STATE_DRINKWATERE
                && state != AppConstance.BOX_STATE_BRUSH && state != AppConstance.BOX_STATE_CLASS && state != AppConstance.BOX_STATE_EAT && state != AppConstance.BOX_STATE_AVATAR && state != AppConstance.BOX_STATE_CAMERA && state != AppConstance.BOX_STATE_USE && state != AppConstance.BOX_STATE_VIDEO_CALL;
    }

    /**
     * Request-based alternative to the message path: the model call returns a string. "0" marks
     * playing and "1" marks stopped. Any other data on a SUCCESS code changes nothing and shows no
     * toast.
     */
    private void keyPlay(String week){
        ICallBack<BaseResponse<String>> callBack = new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                if (stringBaseResponse.getErrorCode() == ResponseCode.SUCCESS){
                    if (stringBaseResponse.getData().equals("0")){
                        if (mView != null && mView.get() != null){
                            mView.get().updatePlayOnTvBtn(TV_PLAYING);
                        }
                        ToastHelp.showShort(R.string.start_play);
                    }else if(stringBaseResponse.getData().equals("1")){
                        if (mView != null && mView.get() != null){
                            mView.get().updatePlayOnTvBtn(TV_STOP);
                        }
                        ToastHelp.showShort(R.string.stop_play);
                    }
                }else{
                    if (mView != null && mView.get() != null){
                        mView.get().updateStateFromFlag();
                    }
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (mView != null && mView.get() != null){
                    mView.get().updateStateFromFlag();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        };
        HldhModel.getInstance().playOneClickClass(week,callBack);
    }

    @Override
    public void attachView(PersonalLessonContract.PersonalLessonView view) {
        // Replaces any earlier reference, so only the most recently attached view receives
        // updates.
        mView = new SoftReference<PersonalLessonContract.PersonalLessonView>(view);
    }

    @Override
    public void detachView() {
        if (mView != null){
            // Clearing and nulling the reference turns callbacks still in flight into no-ops
            // instead of touching a destroyed view.
            mView.clear();
            mView = null;
        }
    }
}
