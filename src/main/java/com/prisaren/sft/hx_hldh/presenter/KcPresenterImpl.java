/*
 * Backs a course page screen: it loads page blocks, filters them, and sends play or stop commands
 * to the user's box through RongTools after querying the box state with BoxStateHelp. There are
 * two play flows. checkboxStateAndPlay leads to the int-based controlPlay, which sends a one-click
 * start or stop. checkBoxState leads to the String-based controlPlay, after first comparing the
 * box's reported JSON state with the requested course so it does not resend a command the box
 * already follows. Results reach the view through changePlayState, updatePlayState,
 * stopPlayLoading and dismissLoading. getClassUrl fetches a class URL only when a box number is
 * cached.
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
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.KcContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class KcPresenterImpl implements KcContract.KcPresenter {
    private SoftReference<KcContract.KcView> mView;

    @Override
    public void attachView(KcContract.KcView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadPageData(String courseId, String isDefault, final boolean isRefresh) {
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }

        // Follows the same loading, no-data and error pattern as the other list presenters, but
        // passes a non-empty list through checkData before handing it to the view.
        HldhModel.getInstance().getKcPageData(courseId, isDefault, new ICallBack<BaseResponse<List<HldhPageBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<HldhPageBean>> listBaseResponse) {
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                }
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            // checkData can shrink a non-empty response to an empty list. For
                            // example, if every block is LAYOUT_GRAPHIC_LIST, loadPageData
                            // receives an empty list rather than the error page being shown.
                            mView.get().loadPageData(checkData(listBaseResponse.getData()));
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            if (!isRefresh) {
                                ToastHelp.showShort(R.string.base_response_no_data);
                            }
                            mView.get().showErrorPage(true);
                        }
                    }
                } else if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A transport failure goes to netError, which picks between the error page and
                // stopRefresh based on isRefresh.
                netError(isRefresh);
            }
        });
    }

    @Override
    public void checkboxStateAndPlay(final int playState, final int position, final String week, final boolean isClose) {
        BoxStateHelp.checkBoxState(new BoxStateHelp.ICheckBoxStateCallBack() {
            @Override
            public void checkResult(boolean result, int state, int subState, String message, String jsonMessage) {
                // If the check fails or the reported state is not positive, the failure is treated
                // as a network error: the item reverts to the caller's playState and
                // base_net_error is toasted.
                if (result && state > 0) {
                    // This busy-state list matches the one in checkStatus. Any of these states
                    // cancels the command and shows the box's own message followed by retry_later.
                    if (state == AppConstance.BOX_STATE_CLOSE || state == AppConstance.BOX_STATE_EYESHIELD || state == AppConstance.BOX_STATE_SLEEP || state == AppConstance.BOX_STATE_CLOSEBOX || state == AppConstance.BOX_STATE_DRINKWATERE || state == AppConstance.BOX_STATE_BRUSH || state == AppConstance.BOX_STATE_CLASS || state == AppConstance.BOX_STATE_EAT || state == AppConstance.BOX_STATE_AVATAR || state == AppConstance.BOX_STATE_CAMERA ||  state == AppConstance.BOX_STATE_USE || state == AppConstance.BOX_STATE_VIDEO_CALL) {
                        //正忙
                        if (mView != null && mView.get() != null) {
                            // The item is set back to the playState the caller supplied, so the
                            // button does not stay in a pending state.
                            mView.get().changePlayState(position, playState);
                        }
                        ToastHelp.showShort(message + BaseApplication.getInstance().getResources().getString(R.string.retry_later));

                    }else {
                        //控制盒子播放/停止
                        controlPlay(playState, position, week, isClose);
                    }
                } else {
                    //网络错误
                    if (mView != null && mView.get() != null) {
                        mView.get().changePlayState(position, playState);
                    }
                    ToastHelp.showShort(R.string.base_net_error);
                }

            }
        });
    }

    /**
     * Picks ONE_CLICK or STOP_ONE_CLICK from isClose. The week value is added only when starting,
     * so a stop sends an empty JSON object. On success the item becomes state 1 after a stop or 3
     * after a start; on failure it reverts to playState.
     */
    private void controlPlay(final int playState, final int position, String week, final boolean isClose) {
        int eventId = MessageConstance.ONE_CLICK;
        if (isClose) {
            eventId = MessageConstance.STOP_ONE_CLICK;
        }
        JSONObject object = new JSONObject();
        if (!isClose) {
            object.put("week", week);
        }
        // The cached box number is turned into the message target id by concatenating it with an
        // empty string, so box 1024 becomes "1024".
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", eventId, object.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (mView != null && mView.get() != null) {
                    if (isClose) {
                        mView.get().changePlayState(position, 1);
                    }else {
                        mView.get().changePlayState(position, 3);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (mView != null && mView.get() != null) {
                    mView.get().changePlayState(position, playState);
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    /**
     * packId, courseId, pageId and type must be non-null because equals is called on them once a
     * valid state arrives. The log tag is "KcDetailActivity", not this class.
     */
    public void checkBoxState(final int index, final String packId, final String courseId,final String pageId,final String type,
                              final boolean isClose,final String label,final String content,final boolean isFamilyCourse) {
        Log.d("KcDetailActivity","checkBoxState index=" + index+",packId=" + packId + ",courseId=" + courseId+",pageId="  + pageId+
        ",type="+type+",isClose="+isClose+",label="+label+"，content="+content+",isFamilyCourse="+isFamilyCourse);
        //检测盒子状态
        BoxStateHelp.checkBoxState(new BoxStateHelp.ICheckBoxStateCallBack() {
            @Override
            public void checkResult(boolean result, int state, int subState, String message, String jsonMessage) {
                Log.d("KcDetailActivity","checkBoxState result=" + result+",isClose="+isClose+
                ",state="+state+",subState="+subState+",message="+message+",jsonMessage="+jsonMessage);
                // All four conditions must hold: result true, state and subState positive, and
                // jsonMessage non-empty. Otherwise box_state_error is toasted, loading is
                // dismissed, and stopPlayLoading runs only when starting.
                if (result && state > 0 && subState > 0 && !TextUtils.isEmpty(jsonMessage)) {
                    BoxStateMessageBean bean = GsonHelp.getInstance().createGson().fromJson(jsonMessage, BoxStateMessageBean.class);
                    // If the box is already in the college state for the same pack, course, page
                    // and type, and its subState matches the request (2 for a stop, 1 for a
                    // start), no message is sent. Only the list row at index is updated.
                    if (state == AppConstance.BOX_STATE_COLLEGE && packId.equals(bean.getPackId()) && courseId.equals(bean.getId()) && pageId.equals(bean.getPageId()) && type.equals(bean.getType())
                            && ((subState == 2 && isClose) || (subState == 1 && !isClose))){
                        //盒子和客户端状态一致  dismis
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            //刷新列表的播放状态
                            mView.get().updatePlayState(index, isClose);
                        }
                    }else if (!isClose && (isFamilyCourse ? state != AppConstance.BOX_STATE_LEISURE : !checkStatus(state))) {
                        //盒子正忙 toast
                        if (mView != null && mView.get() != null) {
                            mView.get().stopPlayLoading();
                            mView.get().dismissLoading();
                        }
                        // When the box gives no message, a fixed busy text is used before
                        // retry_later.
                        ToastHelp.showShort((TextUtils.isEmpty(message)?"斯泰同学正忙":message) + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                    }else {
                        //控制盒子播放课程
                        controlPlay(packId, courseId, pageId,  type, isClose, label, content, isFamilyCourse);
                    }
                }else {
                    //网络错误
                    ToastHelp.showShort(R.string.box_state_error);
                    if (mView != null && mView.get() != null) {
                        if (!isClose) {
                            mView.get().stopPlayLoading();
                        }
                        mView.get().dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * 控制盒子播放/停止课程
     */
    private void controlPlay(String packId, String courseId, String pageId,  String type, final boolean isClose,String label,String content,boolean isFamilyCourse) {
        // The event comes from two flags. Family courses use IM_STOP_COURES_365 or
        // IM_REQUEST_COURES_365 and send only the id. Other courses use REFUSE_COURSE_PROGRAM or
        // REQUEST_COURSE_PROGRAM, always add packId, and add pageId, type, content, label and
        // singleVideo=true only when starting.
        int eventId;
        JSONObject object = new JSONObject();
        object.put("id", courseId);
        if (isFamilyCourse){
            //亲子课程
            if (isClose){
                eventId = MessageConstance.IM_STOP_COURES_365;
            }else {
                eventId = MessageConstance.IM_REQUEST_COURES_365;
            }
        }else {
            if (isClose) {
                eventId = MessageConstance.REFUSE_COURSE_PROGRAM;
            } else {
                eventId = MessageConstance.REQUEST_COURSE_PROGRAM;
            }
            object.put("packId", packId);
            if (!isClose){
                object.put("pageId", pageId);
                object.put("type", type);
                object.put("content", content);
                object.put("label", label);
                object.put("singleVideo", true);
            }
        }
        Log.d("KcDetailActivity","controlPlay eventId=" + eventId);
        //发送消息
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", eventId, object.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (mView != null && mView.get() != null) {
                    //按钮状态
                    if (isClose) {
                        // A successful stop calls updatePlayState with index -1 rather than a row
                        // position. A successful start only dismisses loading and changes no row
                        // here.
                        mView.get().updatePlayState(-1, true);
                    }
                    mView.get().dismissLoading();
                }

            }

            @Override
            public void onFailure(String message) {
                if (mView != null && mView.get() != null) {
                    // stopPlayLoading is called only for a start, which matches the other failure
                    // paths in checkBoxState.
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
     * The toast is always shown. The error page appears only on a first load, and a refresh only
     * stops the refresh control.
     */
    private void netError(boolean isRresh) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null && !isRresh) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
        if (mView != null && mView.get() != null && isRresh) {
            mView.get().stopRefresh();
        }
    }

    /**
     * Builds a new list in the original order. It drops null entries, drops LAYOUT_GRAPHIC_SINGLE
     * blocks that have no graphic, and drops every LAYOUT_GRAPHIC_LIST block. For example, [SINGLE
     * without graphic, LIST, other] becomes [other].
     */
    private List<HldhPageBean> checkData(List<HldhPageBean> datas) {
        List<HldhPageBean> list = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i) != null) {
                //图片要做判断有加载否的情况，如果有则添加
                if ("LAYOUT_GRAPHIC_SINGLE".equals(datas.get(i).getBlockCode())) {
                    if (datas.get(i).getGraphic() != null) {
                        list.add(datas.get(i));
                    }
                } else if (!"LAYOUT_GRAPHIC_LIST".equals(datas.get(i).getBlockCode())) {
                    list.add(datas.get(i));
                }
            }
        }
        return list;
    }

    @Override
    public void getClassUrl(final boolean isShowLoading) {
        // If no box number above zero is cached, nothing is requested and the view gets no
        // callback at all.
        if (UserCache.getInstance().getBoxNum() > 0) {
            // The loading dialog and every toast depend on isShowLoading being false. When it is
            // true, the fetch runs silently and only a valid URL reaches the view.
            if (!isShowLoading && mView != null && mView.get() != null) {
                mView.get().showLoading();
            }
            HldhModel.getInstance().getClassUrl(new ICallBack<BaseResponse<String>>() {
                @Override
                public void onSuccess(BaseResponse<String> baseResponse) {
                    if (!isShowLoading && mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    if (baseResponse.getErrorCode() == ResponseCode.SUCCESS && !TextUtils.isEmpty(baseResponse.getData())) {
                        if (mView != null && mView.get() != null) {
                            // isShowLoading is passed on so the view can tell which kind of
                            // request produced the URL.
                            mView.get().updateClassUrl(baseResponse.getData(),isShowLoading);
                        }
                    } else {
                        if (!isShowLoading && mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.class_url_error);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (!isShowLoading && mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                        ToastHelp.showShort(R.string.base_net_error);
                    }
                }
            });
        }
    }

    /**
     * 是否是空闲
     */
    private boolean checkStatus(int state) {
        // Returns false for the busy states listed here and true for any other value, including
        // states that are not listed.
        if (state == AppConstance.BOX_STATE_CLOSE || state == AppConstance.BOX_STATE_EYESHIELD || state == AppConstance.BOX_STATE_SLEEP || state == AppConstance.BOX_STATE_CLOSEBOX || state == AppConstance.BOX_STATE_DRINKWATERE || state == AppConstance.BOX_STATE_BRUSH || state == AppConstance.BOX_STATE_CLASS || state == AppConstance.BOX_STATE_EAT || state == AppConstance.BOX_STATE_AVATAR || state == AppConstance.BOX_STATE_CAMERA || state == AppConstance.BOX_STATE_USE || state == AppConstance.BOX_STATE_VIDEO_CALL) {
            return false;
        }
        return true;
    }
}
