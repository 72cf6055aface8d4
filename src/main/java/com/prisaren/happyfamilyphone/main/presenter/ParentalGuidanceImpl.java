/*
 * Drives a parental-guidance screen: it loads a department's function list through
 * ParentalGuidanceModel, then for a chosen item asks BoxStateHelp for the device's current state.
 * If the state does not block that item, controlState sends a control message. For the class item
 * being opened, checkClass first confirms that today has classes. If the state does block the
 * item, getDataFromJson builds an explanation for a hint dialog instead. The view sits in a
 * SoftReference and each callback checks it first, so results that arrive after detachView skip
 * the view calls. Some toasts still show without a view. Each item is identified by its getSole()
 * code and its isClose() flag, read from the list at the given position.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.gson.GsonHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateMessageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DictionaryInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.main.contract.ParentalGuidanceContract;
import com.prisaren.happyfamilyphone.main.model.ParentalGuidanceModel;
import com.prisaren.sft.hx_hldh.R;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.List;

public class ParentalGuidanceImpl implements ParentalGuidanceContract.ParentalGuidancePresenter {

    /**
     * Soft reference so async callbacks do not keep the view alive; cleared and nulled in
     * detachView.
     */
    private SoftReference<ParentalGuidanceContract.ParentalGuidanceView> mView;
    /**
     * Holds the isClose flag of the item most recently passed to sendControlState.
     */
    private boolean isClose;

    @Override
    public void attachView(ParentalGuidanceContract.ParentalGuidanceView parentalGuidanceView) {
        mView = new SoftReference<>(parentalGuidanceView);

    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * Shows loading, then requests the function list. A success code with a non-empty result_list
     * goes to loadInfoData. A success with no rows calls showErrorPage(true). A non-success code
     * or a request failure shows a toast and calls showErrorPage(false).
     */
    @Override
    public void loadData(String deptId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        ParentalGuidanceModel.getInstance().getFunctionList(deptId, new ICallBack<BaseResponse<DictionaryInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<DictionaryInfoBean> bean) {
                // Loading is dismissed before the reply is inspected, so every success branch
                // below leaves the spinner hidden.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }

                if (bean.getErrorCode() == ResponseCode.SUCCESS) {
                    if (bean.getData() != null && bean.getData().getResult_list() != null && bean.getData().getResult_list().size() > 0) {
                        List<DictionaryInfoBean.ResultListBean> infoBeans = bean.getData().getResult_list();
                        if (mView != null && mView.get() != null) {
                            mView.get().loadInfoData(infoBeans);
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        // This toast only appears while a view is attached, unlike the one in
                        // netError.
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().showErrorPage(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                netError();
            }
        });
    }

    /**
     * Shared failure path: hides loading and shows the error page when a view is attached, and
     * always shows the network error toast.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
        ToastHelp.showShort(com.prisaren.happyfamilyphone.main.R.string.base_net_error);
    }

    /**
     * Asks the device for its state before acting on the item at position. A failed check or a
     * boxCode of 0 or below shows a toast, reports boxCode and hides the function spinner. With a
     * null list the code is only reported to the view.
     */
    @Override
    public void checkBoxState(List<DictionaryInfoBean.ResultListBean> guidanceData, int position) {

        BoxStateHelp.checkBoxState(new BoxStateHelp.ICheckBoxStateCallBack() {
            @Override
            public void checkResult(boolean result, int boxCode, int functionCode, String msg, String detailMsg) {
                if (result && boxCode > 0) {
                    // SparseIntArray is used as a set: every value is 1 and only keys are tested.
                    // It holds the box states that block the chosen item. Nine states block every
                    // item, and the branches below add five more for each known sole code.
                    if (guidanceData != null) {
                        //获取对应指令，与当前大类指令匹配
                        SparseIntArray array = new SparseIntArray();
                        //设备离线
                        array.put(AppConstance.BOX_STATE_CLOSE, 1);

                        array.put(AppConstance.BOX_STATE_VIDEO_CALL, 1);
                        array.put(AppConstance.BOX_STATE_USE, 1);
                        array.put(AppConstance.BOX_STATE_PICTURE_BOOK, 1);
                        array.put(AppConstance.BOX_STATE_EYESHIELD, 1);
                        array.put(AppConstance.BOX_STATE_FAMILY_VIDEO, 1);
                        array.put(AppConstance.BOX_STATE_VIDEO, 1);
                        array.put(AppConstance.BOX_STATE_COLLEGE, 1);
                        array.put(AppConstance.BOX_STATE_FAMILY_JYGY_JJTZ, 1);

                        // Each branch adds the guidance states except the one this item sends
                        // itself. For example, JZYD_HS sends BOX_STATE_DRINKWATERE in
                        // sendControlState and leaves it out here, so a box already in that state
                        // can still receive it. An unknown sole code adds nothing, so only the
                        // nine common states block.
                        if (guidanceData.get(position).getSole().equals("JZYD_SJ")) {
                            array.put(AppConstance.BOX_STATE_DRINKWATERE, 1);
                            array.put(AppConstance.BOX_STATE_BRUSH, 1);
                            array.put(AppConstance.BOX_STATE_CLASS, 1);
                            array.put(AppConstance.BOX_STATE_EAT, 1);
                            array.put(AppConstance.BOX_STATE_CLOSEBOX, 1);
                        } else if (guidanceData.get(position).getSole().equals("JZYD_GJ")) {
                            array.put(AppConstance.BOX_STATE_DRINKWATERE, 1);
                            array.put(AppConstance.BOX_STATE_BRUSH, 1);
                            array.put(AppConstance.BOX_STATE_CLASS, 1);
                            array.put(AppConstance.BOX_STATE_EAT, 1);
                            array.put(AppConstance.BOX_STATE_SLEEP, 1);
                        } else if (guidanceData.get(position).getSole().equals("JZYD_HS")) {
                            array.put(AppConstance.BOX_STATE_CLOSEBOX, 1);
                            array.put(AppConstance.BOX_STATE_BRUSH, 1);
                            array.put(AppConstance.BOX_STATE_CLASS, 1);
                            array.put(AppConstance.BOX_STATE_EAT, 1);
                            array.put(AppConstance.BOX_STATE_SLEEP, 1);
                        } else if (guidanceData.get(position).getSole().equals("JZYD_CF")) {
                            array.put(AppConstance.BOX_STATE_CLOSEBOX, 1);
                            array.put(AppConstance.BOX_STATE_BRUSH, 1);
                            array.put(AppConstance.BOX_STATE_CLASS, 1);
                            array.put(AppConstance.BOX_STATE_DRINKWATERE, 1);
                            array.put(AppConstance.BOX_STATE_SLEEP, 1);
                        } else if (guidanceData.get(position).getSole().equals("JZYD_SY")) {
                            array.put(AppConstance.BOX_STATE_CLOSEBOX, 1);
                            array.put(AppConstance.BOX_STATE_EAT, 1);
                            array.put(AppConstance.BOX_STATE_CLASS, 1);
                            array.put(AppConstance.BOX_STATE_DRINKWATERE, 1);
                            array.put(AppConstance.BOX_STATE_SLEEP, 1);
                        } else if (guidanceData.get(position).getSole().equals("JZYD_SK")) {
                            array.put(AppConstance.BOX_STATE_CLOSEBOX, 1);
                            array.put(AppConstance.BOX_STATE_EAT, 1);
                            array.put(AppConstance.BOX_STATE_BRUSH, 1);
                            array.put(AppConstance.BOX_STATE_DRINKWATERE, 1);
                            array.put(AppConstance.BOX_STATE_SLEEP, 1);
                        }

                        // A state not in the set does not block, so the command is sent at once
                        // with contitue set to true.
                        if (array.indexOfKey(boxCode) < 0) {
                            controlState(guidanceData, position, true);
                        } else {
                            //获取信息
                            getDataFromJson(boxCode, detailMsg, guidanceData, position);
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().currentBoxState(boxCode);
                        }
                    }

                } else {
                    // Failed or unusable state check: error toast, report the code, and stop the
                    // function spinner so the item can be pressed again.
                    ToastHelp.showShort(R.string.box_state_error);
                    if (mView != null && mView.get() != null) {
                        mView.get().currentBoxState(boxCode);
                        mView.get().dismissFunctionLoading();
                    }
                }
            }
        });
    }

    /**
     * Turns a blocking boxCode into dialog text and button labels. detailMsg is parsed with Gson
     * into BoxStateMessageBean only when it is non-empty, otherwise bean is null and every
     * optional name is left out. Most cases open with the baby name, or the default word when it
     * is missing, then add a video, app or parent name when present. Example: BOX_STATE_VIDEO with
     * an empty baby name and video "X" yields the default name, the watching phrase and “X”, with
     * labels 继续 and 稍后 and showContinue true.
     */
    private void getDataFromJson(int boxCode, String message, List<DictionaryInfoBean.ResultListBean> guidanceData, int position) {

        BoxStateMessageBean bean;
        if (!TextUtils.isEmpty(message)) {
            bean = GsonHelp.getInstance().createGson().fromJson(message, BoxStateMessageBean.class);
        } else {
            bean = null;
        }

        // Defaults: a boxCode that matches no case leaves an empty message, empty labels and
        // showContinue false.
        StringBuilder sb = new StringBuilder();
        boolean showContinue = false;
        String goContinue = "";
        String cancel = "";

        switch (boxCode) {
            case AppConstance.BOX_STATE_CLOSE:
                sb.append("设备已离线，请求失败。");
                cancel = "知道了";
                break;
            // Only a cancel label is set here, so the dialog offers no way to go on during a video
            // call.
            case AppConstance.BOX_STATE_VIDEO_CALL:
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("在");
                if (bean != null && !TextUtils.isEmpty(bean.getParentName())) {
                    sb.append("和");
                    sb.append(bean.getParentName());
                }
                sb.append("视频通话，请稍后重试。");
                cancel = "知道了";
                break;
            // Interruptible cases set both labels and showContinue, so the dialog can send the
            // command anyway.
            case AppConstance.BOX_STATE_VIDEO:
            case AppConstance.BOX_STATE_FAMILY_VIDEO:
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("正在看");
                if (bean != null && !TextUtils.isEmpty(bean.getVideoName())) {
                    sb.append("“");
                    sb.append(bean.getVideoName());
                    sb.append("”");
                }
                sb.append("，此时中断会影响孩子的专注度与集中力。");
                goContinue = "继续";
                cancel = "稍后";
                showContinue = true;
                break;
            case AppConstance.BOX_STATE_USE:
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("打开了");
                if (bean != null && !TextUtils.isEmpty(bean.getApkName())) {
                    sb.append("“");
                    sb.append(bean.getApkName());
                    sb.append("”");
                }
                sb.append("，此时中断会影响孩子的专注度与集中力。");
                cancel = "知道了";
                break;
            case AppConstance.BOX_STATE_COLLEGE:
            case AppConstance.BOX_STATE_FAMILY_JYGY_JJTZ:
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                // For the class item this state only asks the user not to disturb and offers
                // cancel, while other items get the interruptible video message.
                if (guidanceData.get(position).getSole().equals("JZYD_SK")) {
                    sb.append("正在上课，不要打扰哟");
                    cancel = "知道了";
                } else {
                    sb.append("正在看");
                    if (bean != null && !TextUtils.isEmpty(bean.getVideoName())) {
                        sb.append("“");
                        sb.append(bean.getVideoName());
                        sb.append("”");
                    }
                    sb.append("，此时中断会影响孩子的专注度与集中力。");
                    goContinue = "继续";
                    cancel = "稍后";
                    showContinue = true;
                }
                break;
            case AppConstance.BOX_STATE_PICTURE_BOOK:
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("正在看");
                // The parent name, when present, is followed by the recorded picture-book wording,
                // ahead of the quoted title.
                if (bean != null && !TextUtils.isEmpty(bean.getParentName())) {
                    sb.append(bean.getParentName());
                    sb.append("的录音绘本");
                }
                if (bean != null && !TextUtils.isEmpty(bean.getVideoName())) {
                    sb.append("“");
                    sb.append(bean.getVideoName());
                    sb.append("”");
                }
                sb.append("，此时中断会影响孩子的专注度与集中力。");
                goContinue = "继续";
                cancel = "稍后";
                showContinue = true;
                break;
            case AppConstance.BOX_STATE_EYESHIELD:
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("在护眼中");
                cancel = "知道了";
                break;
            case AppConstance.BOX_STATE_DRINKWATERE:
                sb.append("正在哄");
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("喝水，请稍后。");
                cancel = "知道了";
                break;
            case AppConstance.BOX_STATE_EAT:
                sb.append("正在哄");
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("吃饭，请稍后。");
                cancel = "知道了";
                break;
            case AppConstance.BOX_STATE_SLEEP:
                sb.append("正在哄");
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("睡觉，请稍后。");
                cancel = "知道了";
                break;
            case AppConstance.BOX_STATE_CLOSEBOX:
                sb.append("执行关机中，请求失败。");
                cancel = "知道了";
                break;
            case AppConstance.BOX_STATE_BRUSH:
                sb.append("正在哄");
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("刷牙，请稍后。");
                cancel = "知道了";
                break;
            case AppConstance.BOX_STATE_CLASS:
                if (bean == null || TextUtils.isEmpty(bean.getBabyName())) {
                    sb.append("宝宝");
                } else {
                    sb.append(bean.getBabyName());
                }
                sb.append("准备上课，请稍后。");
                cancel = "知道了";
                break;
        }
        // The dialog receives the list and position so a continue choice can act on the same item;
        // the function spinner is hidden either way.
        if (mView != null && mView.get() != null) {
            mView.get().showHintDialog(sb.toString(), goContinue, cancel, guidanceData, position, showContinue);
            mView.get().dismissFunctionLoading();
        }
    }

    /**
     * 控制状态之前判断今日课程
     */
    private void checkClass(final String type, final boolean state, final boolean contitue) {
        // Runs before opening the class item. The command is sent only if today's class list is
        // non-empty. An empty list hides the spinner and shows the study guide failure toast. A
        // non-success code hides the spinner and toasts unless the code is ResponseCode.NO_ACTION.
        ParentalGuidanceModel.getInstance().getTodayClass(new ICallBack<BaseResponse<OneClickClassBean>>() {
            @Override
            public void onSuccess(BaseResponse<OneClickClassBean> bean) {
                if (bean.getErrorCode() == ResponseCode.SUCCESS) {
                    if (bean.getData() != null && bean.getData().getClassList() != null && bean.getData().getClassList().size() > 0) {
                        sendControlState(type, state, contitue);
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissFunctionLoading();
                        }
                        ToastHelp.showShort(com.prisaren.happyfamilyphone.main.R.string.study_guide_fail);
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissFunctionLoading();
                    }
                    if (bean.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(com.prisaren.happyfamilyphone.main.R.string.base_net_error);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Transport failure: the toast and the spinner reset both happen only while a view
                // is attached.
                if (mView != null && mView.get() != null) {
                    ToastHelp.showShort(com.prisaren.happyfamilyphone.main.R.string.base_net_error);
                    mView.get().dismissFunctionLoading();
                }
            }
        });
    }

    /**
     * Maps the item's sole code to an order code; an unknown code leaves instruct at 0. The state
     * argument picks the event: true gives 1026 and false gives
     * MessageConstance.OPEN_PARENTS_GUIDE. contitue picks limitTime: -1 when true, -2 when false.
     * Example: JZYD_SK opened with contitue true sends orderCode BOX_STATE_CLASS, limitTime -1 and
     * a week field such as "MONDAY".
     */
    private void sendControlState(String type, boolean state, boolean contitue) {
        int instruct = 0;

        if (type.equals("JZYD_HS")) {
            instruct = AppConstance.BOX_STATE_DRINKWATERE;
        } else if (type.equals("JZYD_CF")) {
            instruct = AppConstance.BOX_STATE_EAT;
        } else if (type.equals("JZYD_SJ")) {
            instruct = AppConstance.BOX_STATE_SLEEP;
        } else if (type.equals("JZYD_GJ")) {
            instruct = AppConstance.BOX_STATE_CLOSEBOX;
        } else if (type.equals("JZYD_SY")) {
            instruct = AppConstance.BOX_STATE_BRUSH;
        } else if (type.equals("JZYD_SK")) {
            instruct = AppConstance.BOX_STATE_CLASS;
        }
        int eventId = 0;
        if (state) {
            eventId = 1026;//关闭
        } else {
            eventId = MessageConstance.OPEN_PARENTS_GUIDE;//开启
        }
        // Saved before sending, so it is set even if the send fails.
        isClose = state;
        //是否继续
        int continueType = 0;
        if (contitue) {
            continueType = -1;
        } else {
            continueType = -2;
        }

        JSONObject data = new JSONObject();
        data.put("orderCode", instruct);
        data.put("limitTime", continueType);
        // Only the class item carries the current weekday, as computed by getWeek.
        if (type.equals("JZYD_SK")) {
            data.put("week", getWeek());
        }
        // The box number is sent as a string. The success callback is empty, so this method does
        // not dismiss the function spinner on success; only a send failure does.
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", eventId, data.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onFailure(String s) {
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null) {
                    mView.get().dismissFunctionLoading();
                }
            }
        });
    }

    /**
     * 控制对应的监管功能
     *
     * @param contitue     是否继续操作
     */
    @Override
    public void controlState(List<DictionaryInfoBean.ResultListBean> guidanceData, int position, boolean contitue) {

        // Only the class item, when it is not yet running (isClose false), goes through
        // checkClass. Every other case sends straight away, with the item's isClose flag passed on
        // as the state that picks the event. checkBoxState calls this with contitue true.
        if (guidanceData.get(position).getSole().equals("JZYD_SK") && !guidanceData.get(position).isClose()) {
            checkClass(guidanceData.get(position).getSole(), guidanceData.get(position).isClose(), contitue);
        } else {
            sendControlState(guidanceData.get(position).getSole(), guidanceData.get(position).isClose(), contitue);
        }
    }

    /**
     * 获取当前是周几
     */
    private String getWeek() {
        // Maps Calendar.DAY_OF_WEEK, taken in the default time zone, to an uppercase English day
        // name. Calendar only returns SUNDAY through SATURDAY here, so the empty default string is
        // not reached for these values.
        int w = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        switch (w) {
            case Calendar.SUNDAY:
                return "SUNDAY";
            case Calendar.MONDAY:
                return "MONDAY";
            case Calendar.TUESDAY:
                return "TUESDAY";
            case Calendar.WEDNESDAY:
                return "WEDNESDAY";
            case Calendar.THURSDAY:
                return "THURSDAY";
            case Calendar.FRIDAY:
                return "FRIDAY";
            case Calendar.SATURDAY:
                return "SATURDAY";
            default:
                return "";
        }
    }

}
