/*
 * Loads course lists through KcModel, converts them into KcCoursesBean for a course-list view, and
 * drives start and stop of course playback on the user's box. Each loader calls the model and, in
 * the callback, checks that the view can still be reached before dismissing loading and showing
 * either data or an error page. Playback first passes authorization through PageJumpHelp.
 * checkBoxState then reads the box state and does one of three things: marks the course as already
 * in the requested state, sends a start or stop message through controlPlay, or shows a toast
 * explaining why the box is busy. The view is held only through a SoftReference set by attachView
 * and cleared by detachView, so every callback checks both mView and mView.get() before using it.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.gson.GsonHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateMessageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyCourseBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SummerTimetableBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.CheckBindStateUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.KcListContract;
import com.prisaren.sft.hx_hldh.model.KcModel;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class KcListPresenterImpl implements KcListContract.KcListPresenter {
    /**
     * Null before attachView and after detachView, and its referent may also be cleared by the
     * garbage collector, so every use guards both the field and get().
     */
    private SoftReference<KcListContract.KcListView> mView;

    @Override
    public void attachView(KcListContract.KcListView view) {
        // Replaces any earlier reference, so callbacks still in flight after a second attach
        // update the new view.
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            // Clearing the referent and then nulling the field makes in-flight callbacks see null
            // and skip all view calls instead of reaching a detached view.
            mView.clear();
            mView = null;
        }
    }

    /**
     * Fetches the summer timetable for spId and week and maps each SummerTimetableBean to a
     * KcCourseBean with id, title, subtitle, image and videos, then tags the whole result with the
     * summer pack type before handing it to showWeekCourse.
     */
    @Override
    public void loadSummerWeekCourse(String spId,String week) {
        KcModel.getInstance().getSummerTimetable(spId, week, new ICallBack<BaseResponse<List<SummerTimetableBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<SummerTimetableBean>> response) {
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    // The view check comes before dismissLoading, so a successful response that
                    // arrives after detach changes nothing at all.
                    if(mView == null || mView.get() == null){
                        return;
                    }
                    mView.get().dismissLoading();
                    KcCoursesBean kcCoursesBean = new KcCoursesBean();
                    List<SummerTimetableBean> courseBeanList = response.getData();
                    // Only a null list counts as no data (toast plus showErrorPage(true)); an
                    // empty list falls through and shows an empty course list.
                    if (courseBeanList == null) {
                        ToastHelp.showShort(R.string.base_response_no_data);
                        mView.get().showErrorPage(true);
                        return;
                    }
                    List<KcCoursesBean.KcCourseBean> kcCourseBeanList = new ArrayList<>();
                    for(SummerTimetableBean courseBean : courseBeanList){
                        KcCoursesBean.KcCourseBean kcCourseBean = new KcCoursesBean.KcCourseBean();
                        kcCourseBean.setId(courseBean.getId());
                        kcCourseBean.setTitle(courseBean.getTitle());
                        kcCourseBean.setSubTitle(courseBean.getSubTitle());
                        kcCourseBean.setHorizontalImg(courseBean.getHorizontalImg());

                        List<KcCoursesBean.KcCourseBean.KcVideoBean> kcVideoBeanList = new ArrayList<>();
                        List<SummerTimetableBean.Videos> mediaList = courseBean.getVideos();
                        // Courses whose video list is null still get an empty list set, so the
                        // view receives a non-null videos list for every summer course.
                        if (mediaList != null){
                            for (SummerTimetableBean.Videos media : mediaList){
                                KcCoursesBean.KcCourseBean.KcVideoBean kcVideoBean = new KcCoursesBean.KcCourseBean.KcVideoBean();
                                // Only the horizontal image and the title are copied for each
                                // video; other video fields are not carried into KcVideoBean.
                                kcVideoBean.setImg(media.getHorizontalImg());
                                kcVideoBean.setTitle(media.getTitle());

                                kcVideoBeanList.add(kcVideoBean);
                            }
                        }
                        kcCourseBean.setVideos(kcVideoBeanList);

                        kcCourseBeanList.add(kcCourseBean);
                    }
                    // The pack type marks this result as summer content, which lets later code
                    // tell it apart from the family week course built by loadWeekCourse. That
                    // method leaves the pack type unset.
                    kcCoursesBean.setPackType(com.prisaren.sft.hx_hldh.AppConstance.KCXG_GNLX_SUMMER);
                    kcCoursesBean.setList(kcCourseBeanList);
                    mView.get().showWeekCourse(kcCoursesBean);
                } else {
                    if(mView != null && mView.get() != null){
                        mView.get().dismissLoading();
                    }
                    // An error code equal to NO_ACTION only dismisses loading; any other
                    // non-success code also shows the network toast and showErrorPage(false).
                    if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Transport failures use netError, which shows the toast even when no view is
                // attached.
                netError();
            }
        });
    }

    /**
     * Shows loading, fetches the family week course and flattens it. The subject's horizontal and
     * details images go onto the top-level bean as horizontal and introduce images. Each Wfgcourse
     * becomes a KcCourseBean holding its media as videos.
     */
    @Override
    public void loadWeekCourse() {
        if(mView != null && mView.get() != null){
            mView.get().showLoading();
        }
        KcModel.getInstance().getWeekCourse(new ICallBack<BaseResponse<FamilyCourseBean>>() {
            @Override
            public void onSuccess(BaseResponse<FamilyCourseBean> response) {
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    FamilyCourseBean familyCourseBean = response.getData();
                    if (familyCourseBean != null) {
                        if(mView == null || mView.get() == null){
                            return;
                        }
                        mView.get().dismissLoading();
                        KcCoursesBean kcCoursesBean = new KcCoursesBean();
                        FamilyCourseBean.WfgsubjectBean wfgsubject = familyCourseBean.getWfgsubject();
                        // With no subject the two top-level images stay unset, but the course list
                        // is still built and shown.
                        if (wfgsubject != null){
                            kcCoursesBean.setHorizontalImg(wfgsubject.getHorizontalImg());
                            kcCoursesBean.setIntroduceImg(wfgsubject.getDetailsImg());
                        }
                        List<FamilyCourseBean.Wfgcourse> courseList = familyCourseBean.getWfgcourseList();
                        List<KcCoursesBean.KcCourseBean> kcCourseBeanList = new ArrayList<>();
                        for (FamilyCourseBean.Wfgcourse course : courseList){
                            KcCoursesBean.KcCourseBean kcCourseBean = new KcCoursesBean.KcCourseBean();
                            kcCourseBean.setId(course.getId());
                            // Only id and title are copied per course here, so these beans carry
                            // no subtitle or horizontal image, unlike the summer mapping.
                            kcCourseBean.setTitle(course.getTitle());

                            List<KcCoursesBean.KcCourseBean.KcVideoBean> kcVideoBeanList = new ArrayList<>();
                            List<FamilyCourseBean.Wfgcourse.Wfgmedia> mediaList = course.getWfgmediaList();
                            for (FamilyCourseBean.Wfgcourse.Wfgmedia media : mediaList){
                                KcCoursesBean.KcCourseBean.KcVideoBean kcVideoBean = new KcCoursesBean.KcCourseBean.KcVideoBean();
                                kcVideoBean.setImg(media.getHorizontalImg());
                                kcVideoBean.setTitle(media.getTitle());

                                kcVideoBeanList.add(kcVideoBean);
                            }
                            kcCourseBean.setVideos(kcVideoBeanList);

                            kcCourseBeanList.add(kcCourseBean);
                        }
                        kcCoursesBean.setList(kcCourseBeanList);
                        mView.get().showWeekCourse(kcCoursesBean);
                    } else {
                        // A success code with null data is the no-data case and passes true to
                        // showErrorPage; request errors below pass false.
                        if(mView == null || mView.get() == null){
                            return;
                        }
                        mView.get().dismissLoading();
                        ToastHelp.showShort(R.string.base_response_no_data);
                        mView.get().showErrorPage(true);
                    }
                } else {
                    if(mView != null && mView.get() != null){
                        mView.get().dismissLoading();
                    }
                    if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError();
            }
        });
    }

    /**
     * Shows loading and fetches a ready-made KcCoursesBean for contentId, passing it to the view
     * unchanged. activate also calls this after a successful authorization, with its pageId as the
     * content id.
     */
    @Override
    public void loadPageData(String contentId) {
        if(mView != null && mView.get() != null){
            mView.get().showLoading();
        }
        KcModel.getInstance().getKcCourse(contentId, new ICallBack<BaseResponse<KcCoursesBean>>() {
            @Override
            public void onSuccess(BaseResponse<KcCoursesBean> response) {
                // Loading is dismissed first on every success callback, so the dismissLoading
                // calls inside the branches below only repeat it.
                if(mView != null && mView.get() != null){
                    mView.get().dismissLoading();
                }
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    // Data counts only when the bean is non-null and its list has at least one
                    // entry; for example, a bean with an empty list shows the no-data toast and
                    // showErrorPage(true).
                    if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                        if(mView != null && mView.get() != null){
                            mView.get().loadPageData(response.getData());
                        }
                    } else {
                        if(mView != null && mView.get() != null){
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError();
            }
        });
    }

    /**
     * Same flow as loadPageData, but uses getKcbCourse and routes results to loadKcbPageData and
     * showKcbErrorPage, so this section reports errors on its own error page.
     */
    @Override
    public void loadKcbPageData(String contentId) {
        if(mView != null && mView.get() != null){
            mView.get().showLoading();
        }
        KcModel.getInstance().getKcbCourse(contentId, new ICallBack<BaseResponse<KcCoursesBean>>() {
            @Override
            public void onSuccess(BaseResponse<KcCoursesBean> response) {
                if(mView != null && mView.get() != null){
                    mView.get().dismissLoading();
                }
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                        if(mView != null && mView.get() != null){
                            mView.get().loadKcbPageData(response.getData());
                        }
                    } else {
                        if(mView != null && mView.get() != null){
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showKcbErrorPage(true);
                        }
                    }
                } else {
                    if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showKcbErrorPage(false);
                        }
                    }
                }
            }

            // Failure is handled inline instead of through netError, because netError targets
            // showErrorPage rather than showKcbErrorPage.
            @Override
            public void onFailure(String errorMsg) {
                ToastHelp.showShort(R.string.base_net_error);
                if(mView != null && mView.get() != null){
                    mView.get().dismissLoading();
                    mView.get().showKcbErrorPage(false);
                }
            }
        });
    }

    /**
     * Starts or stops a course on the box. index is the list row later passed to updatePlayState,
     * and isClose selects a stop request. Authorization runs first through PageJumpHelp.authenty,
     * with isNeedDialog deciding whether a dialog is used. Only on authorization success does the
     * box-state check and message send in checkBoxState follow.
     */
    @Override
    public void controlCoursePlay(final int index, String payTpe, final String contentId, final String freeWatch, final String packId, final String courseId, final String pageId, final String type, final boolean isClose, final String label, final String content) {
        if (mView!=null&&mView.get()!=null){
            mView.get().showLoading();
        }
        PageJumpHelp.getInstance().authenty(payTpe, contentId, freeWatch,
                PageJumpHelp.getInstance().isNeedDialog(payTpe), new PageJumpHelp.IAuthentyRequestCallBack() {
            @Override
            public void onSuccess() {
                // isFamilyCourse false sends start requests through the checkStatus rule and the
                // regular course event ids. isPlaying false lets the busy branch stop the play
                // spinner.
                checkBoxState(index, packId, courseId, pageId, type, isClose, label, content, false, false);
            }

            @Override
            public void onFail(String message, int payType, boolean isOem) {
                // OEM failures hand the message to the view. Other failures look up a goods id for
                // the pay type and, if one is found, open its URL through activateJump.
                if (isOem){
                    if (mView!=null&&mView.get()!=null){
                        mView.get().dismissLoading();
                        // stopPlayLoading is called only for start requests; stop requests just
                        // dismiss the general loading.
                        if(!isClose){
                            mView.get().stopPlayLoading();
                        }
                        mView.get().oemAuthentyFail(message);
                    }
                } else {
                    // payType arrives as an int and is turned into a String by concatenation for
                    // getGoodsId.
                    PageJumpHelp.getInstance().getGoodsId(payType+"", contentId, new PageJumpHelp.IRequestCallBack() {
                        @Override
                        public void onSuccess(String url) {
                            if (mView!=null&&mView.get()!=null){
                                mView.get().dismissLoading();
                                mView.get().activateJump(url);
                            }
                        }

                        @Override
                        public void onFail() {
                            if (mView!=null&&mView.get()!=null){
                                if(!isClose){
                                    mView.get().stopPlayLoading();
                                }
                                mView.get().dismissLoading();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if (mView!=null&&mView.get()!=null){
                    if(!isClose){
                        mView.get().stopPlayLoading();
                    }
                    mView.get().dismissLoading();
                }
            }
        });
    }

    /**
     * Brings row play indicators in line with what the box reports. It does nothing for null or
     * empty data and ignores request failures. It goes on only when the response succeeds, the
     * bind check passes and the box state carries a non-empty jsonMsg.
     */
    @Override
    public void checkPlayState(final List<KcCoursesBean.KcCourseBean> data, final String packId, final String type) {
        if (data != null && data.size()>0) {
            BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {
                @Override
                public void onSuccess(BaseResponse<BoxStateBean> response) {
                    if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null && response.getData() != null) {
                        // When CheckBindStateUtil rejects the response data, the rows are left
                        // unchanged.
                        if (CheckBindStateUtil.checkBindState(response.getData(), true)) {
                            if (response.getData().getBoxState() == null || TextUtils.isEmpty(response.getData().getBoxState().getJsonMsg())) {
                                return;
                            }
                            BoxStateMessageBean stateMessageBean = GsonHelp.getInstance().createGson().fromJson(response.getData().getBoxState().getJsonMsg(), BoxStateMessageBean.class);
                            // subCode maps to a state string in two steps: 1 gives "kcVideoStart",
                            // 2 gives "kcVideoStop", and any other value, for example 3, stays "",
                            // which updatePlayState treats as a no-op.
                            String state = response.getData().getBoxState().getSubCode() == 1 ? "kcVideoStart" : "";
                            state = response.getData().getBoxState().getSubCode() == 2 ? "kcVideoStop" : state;
                            // The parsed message supplies the course id and page id used to find
                            // the row to update.
                            updatePlayState(data, stateMessageBean.getId(), stateMessageBean.getPageId(), state);
                        }
                    }
                }
                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }
    }

    /**
     * Scans rows in order and updates only the first match: the row id, as text, must equal
     * courseId, and when pageId is non-empty the row's pageId must equal it too. For example,
     * courseId "12", empty pageId and row ids 7, 12, 12 update index 1. With pageId "p2" and those
     * two rows holding "p1" and "p2", index 2 is updated. Empty courseId or state does nothing.
     */
    @Override
    public void updatePlayState(List<KcCoursesBean.KcCourseBean> data, String courseId, String pageId, String state) {
        Log.d("KcListRecyclerAdapter", "updatePlayState courseId=" + courseId + ",pageId=" + pageId + ",state=" + state);
        if (data != null && data.size() > 0 && !TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(state)) {
            for (int i = 0; i < data.size(); i++) {
                // The id is concatenated with "" so it compares as text whatever its type; a null
                // id becomes "null" and only matches that literal text.
                if (data.get(i) != null && courseId.equals(""+data.get(i).getId())) {
                    if (TextUtils.isEmpty(pageId) || pageId.equals(data.get(i).getPageId())) {
                        if (mView != null && mView.get() != null) {
                            mView.get().updatePlayState(i, state);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Authorizes rightsType for contentId with an empty free-watch value. On success it reloads
     * the page through loadPageData(pageId). Failures follow the same OEM and goods-id paths as
     * controlCoursePlay, but there is no play spinner to stop.
     */
    @Override
    public void activate(String rightsType,final String contentId,final String pageId) {
        if(mView != null && mView.get() != null){
            mView.get().showLoading();
        }
        PageJumpHelp.getInstance().authenty(rightsType, contentId, "",
                PageJumpHelp.getInstance().isNeedDialog(rightsType), new PageJumpHelp.IAuthentyRequestCallBack() {
        @Override
        public void onSuccess() {
            // loadPageData shows loading again and dismisses it when its own request completes, so
            // the loading shown above stays up across the reload.
            loadPageData(pageId);
        }

        @Override
        public void onFail(String message, int payType, boolean isOem) {
            if(isOem){
                if(mView != null && mView.get() != null){
                    mView.get().dismissLoading();
                    mView.get().oemAuthentyFail(message);
                }
            }else {
                PageJumpHelp.getInstance().getGoodsId(payType+"", contentId, new PageJumpHelp.IRequestCallBack() {
                    @Override
                    public void onSuccess(String url) {
                        if (mView!=null&&mView.get()!=null){
                            mView.get().dismissLoading();
                            mView.get().activateJump(url);
                        }
                    }
                    @Override
                    public void onFail() {
                        if (mView!=null&&mView.get()!=null){
                            mView.get().dismissLoading();
                        }
                    }
                });
            }
        }
        @Override
        public void onError() {
            if(mView != null && mView.get() != null){
                mView.get().dismissLoading();
            }
        }
    });
    }

    /**
     * Shared failure handler for loadSummerWeekCourse, loadWeekCourse and loadPageData; the toast
     * is shown even when the view is gone.
     */
    private void netError() {
        ToastHelp.showShort(R.string.base_net_error);
        if(mView != null && mView.get() != null){
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
    }

    /**
     * Reads the box state through BoxStateHelp and decides whether to send a play command. It is
     * public and takes every playback parameter, so callers other than controlCoursePlay can pass
     * isFamilyCourse or isPlaying as true. isPlaying only controls whether stopPlayLoading is
     * called when the box is busy.
     */
    public void checkBoxState(final int index, final String packId, final String courseId, final String pageId, final String type,
                              final boolean isClose, final String label, final String content, final boolean isFamilyCourse, final boolean isPlaying) {
        Log.d("KcDetailActivity", "checkBoxState index=" + index + ",packId=" + packId + ",courseId=" + courseId + ",pageId=" + pageId + ",type=" + type + ",isClose=" + isClose + ",label=" + label + "，content=" + content + ",isFamilyCourse=" + isFamilyCourse);
        BoxStateHelp.checkBoxState(new BoxStateHelp.ICheckBoxStateCallBack() {
            @Override
            public void checkResult(boolean isSuccess, int state, int subState, String message, String jsonMsg) {
                Log.d("KcDetailActivity", "checkBoxState result=" + isSuccess + ",isClose=" + isClose + ",state=" + state + ",subState=" + subState + ",message=" + message + ",jsonMessage=" + jsonMsg);
                // An unsuccessful check, a state or subState of zero or less, or an empty jsonMsg
                // all count as a box-state error: a box_state_error toast, and the spinner is
                // stopped for start requests.
                if (isSuccess && state > 0 && subState > 0 && !TextUtils.isEmpty(jsonMsg)) {
                    // packId, courseId, pageId and type are called with equals on the next test,
                    // so they must be non-null whenever the box returns a valid state.
                    BoxStateMessageBean stateMessageBean = GsonHelp.getInstance().createGson().fromJson(jsonMsg, BoxStateMessageBean.class);
                    // The box already is in the requested play state for this very course
                    if (state == AppConstance.BOX_STATE_COLLEGE && packId.equals(stateMessageBean.getPackId()) && courseId.equals(stateMessageBean.getId()) && pageId.equals(stateMessageBean.getPageId()) && type.equals(stateMessageBean.getType())
                            && ((subState == 2 && isClose) || (subState == 1 && (!isClose)))) {
                        // No message is sent in this case. For example, the box is in the college
                        // state with subState 1 for the same pack, course, page and type, and a
                        // start request arrives: only the row at index is updated with false.
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            mView.get().updatePlayState(index, isClose);
                        }
                    } else if (isClose || (isFamilyCourse ? state == AppConstance.BOX_STATE_LEISURE : checkStatus(state))) {
                        controlPlay(packId, courseId, pageId, type, isClose, label, content, isFamilyCourse);
                    } else {
                        if (mView != null && mView.get() != null) {
                            // When the caller reports the course as already playing, the play
                            // spinner is left as is and only loading is dismissed.
                            if (!isPlaying) {
                                mView.get().stopPlayLoading();
                            }
                            mView.get().dismissLoading();
                        }
                        // The toast names the most specific reason, checked in this order: a
                        // summer request blocked by the family video state, a 365 request blocked
                        // by the family summer video state, the box's current video name, then the
                        // box message or a default text. Each one ends with retry_later.
                        if (com.prisaren.sft.hx_hldh.AppConstance.KCXG_GNLX_SUMMER.equals(type) && state == AppConstance.BOX_STATE_FAMILY_VIDEO) {
                            ToastHelp.showShort("正在播放365计划" + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                        } else if (com.prisaren.sft.hx_hldh.AppConstance.KCXG_GNLX_365.equals(type) && state == AppConstance.BOX_STATE_FAMILY_SUMMER_VIDEO) {
                            ToastHelp.showShort("正在播放家庭乐园" + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                        } else if (!TextUtils.isEmpty(stateMessageBean.getVideoName())) {
                            ToastHelp.showShort("正在播放 " + stateMessageBean.getVideoName() + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                        } else {
                            ToastHelp.showShort(((TextUtils.isEmpty(message) ?
                                    "斯泰同学正忙" : message) + BaseApplication.getInstance().getResources().getString(R.string.retry_later)));
                        }
                    }
                } else {
                    ToastHelp.showShort(R.string.box_state_error);
                    if(mView != null && mView.get() != null){
                        if(!isClose){
                            mView.get().stopPlayLoading();
                        }
                        mView.get().dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * Builds the JSON payload and event id and sends them through RongTools to the box number held
     * in UserCache. Family courses carry only id. Regular starts also carry packId, pageId, type,
     * content and label. Regular stops carry id and packId.
     */
    private void controlPlay(String packId,String id,String pageId ,String type, final boolean isClose, String label, String content, final boolean isFamilyCourse) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        // Event id sent to the box: family course, regular course, or summer course (start/stop)
        int eventId;
        if (isFamilyCourse) {
            eventId = isClose ? MessageConstance.IM_STOP_COURES_365 : MessageConstance.IM_REQUEST_COURES_365;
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
        // The summer type replaces the event id after the family or regular choice but keeps the
        // payload already built. For example, a regular summer start still carries packId, pageId,
        // type, content and label, but with event id 1037.
        if (com.prisaren.sft.hx_hldh.AppConstance.KCXG_GNLX_SUMMER.equals(type)) {
            eventId = isClose ? 1039 : 1037;
        }
        Log.d("KcDetailActivity", "controlPlay eventId=" + eventId);
        // The box number is turned into a String by concatenation, as sendMessage expects.
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", eventId, jsonObject.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (mView != null && mView.get() != null) {
                    // A successful stop marks index -1 with true; a successful start only
                    // dismisses loading and marks no row here.
                    if (isClose) {
                        mView.get().updatePlayState(-1,true);
                    }
                    mView.get().dismissLoading();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null) {
                    if (!isClose) {
                        mView.get().stopPlayLoading();
                    }
                    mView.get().dismissLoading();
                }
                // The network toast is shown whether or not a view is still attached.
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    // True when the box state is not one of the states that block starting a course
    private boolean checkStatus(int code) {
        // Twelve box states are listed; any other code, including one not defined among these
        // constants, returns true.
        return code != AppConstance.BOX_STATE_CLOSE && code != AppConstance.BOX_STATE_EYESHIELD && code != AppConstance.BOX_STATE_SLEEP && code != AppConstance.BOX_STATE_CLOSEBOX && code != AppConstance.BOX_STATE_DRINKWATERE && code != AppConstance.BOX_STATE_BRUSH && code != AppConstance.BOX_STATE_CLASS && code != AppConstance.BOX_STATE_EAT && code != AppConstance.BOX_STATE_AVATAR && code != AppConstance.BOX_STATE_CAMERA && code != AppConstance.BOX_STATE_USE && code != AppConstance.BOX_STATE_VIDEO_CALL;
    }
}
