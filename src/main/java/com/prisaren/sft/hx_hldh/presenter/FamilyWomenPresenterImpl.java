/*
 * Drives a paged list screen of course and program items and lets the user start or stop their
 * playback on a paired box. Loading first asks for a summer banner, then always requests one page
 * of items; the items are converted into FamilyWomenItemBean rows, appended to the shared data
 * list and pushed to the view. Playback control runs in a fixed chain: authorization (skipped for
 * some item types), then a box-state check, then a command message sent through RongTools to the
 * box. Box-state reports are mapped back to row indexes in data, so data must stay in the same
 * order as the view's list. Every view call first checks both the SoftReference and its referent,
 * because network callbacks can arrive after detachView or after the view has been collected.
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
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyWomenBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.CheckBindStateUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.FamilyWomenItemBean;
import com.prisaren.sft.hx_hldh.contract.FamilyWomenContract;
import com.prisaren.sft.hx_hldh.model.KcModel;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Presenter for the family list screen; it holds no threads of its own and reacts only to
 * callbacks from the model, PageJumpHelp, BoxStateHelp and RongTools.
 */
public class FamilyWomenPresenterImpl implements FamilyWomenContract.FamilyWomenPresenter {

    /**
     * Soft reference to the view so the presenter does not keep it alive; set by attachView and
     * cleared to null by detachView.
     */
    private SoftReference<FamilyWomenContract.FamilyWomenView> mView;
    /**
     * All rows converted so far, across pages; reset when a first load or refresh is converted. A
     * row's position here is the index handed to view.updatePlayState, so it must match the view's
     * adapter order.
     */
    private List<FamilyWomenItemBean> data = new ArrayList<>();

    /**
     * Page size, sent as a string and also parsed with Integer.valueOf to decide whether another
     * page may exist.
     */
    public static final String SIZE = "20";

    @Override
    public void attachView(FamilyWomenContract.FamilyWomenView view) {
        // Replaces any earlier view reference without clearing it.
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (null != mView) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadPageData(final boolean isRefresh, final boolean isLoadMore, String startNum, final String groupId) {
        // The full-screen loading indicator is shown only for the first load; refresh and
        // load-more use their own indicators, and the matching dismissLoading calls use the same
        // condition.
        if (null != mView && null != mView.get() && !isRefresh && !isLoadMore) {
            mView.get().showLoading();
        }
        // The banner request runs first and the list request is chained from both of its
        // callbacks, so the list is requested exactly once per call whatever the banner outcome.
        KcModel.getInstance().getSummerProgramBanner(groupId, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS && baseResponse.getData() != null && !TextUtils.isEmpty(baseResponse.getData().toString())) {
                    if (null != mView && null != mView.get()) {
                        mView.get().showSummer(baseResponse.getData().toString());
                    }
                }
                // The last argument is true when no banner text was shown (error code, null data
                // or empty text); getFamilyWomenData uses it so that an empty list shows the error
                // page only when the banner is missing too. Example: banner text present and list
                // empty gives isNull false, so only the banner is left on screen.
                getFamilyWomenData(isRefresh, isLoadMore, startNum, groupId, baseResponse.getErrorCode() != ResponseCode.SUCCESS || baseResponse.getData() == null || TextUtils.isEmpty(baseResponse.getData().toString()));
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed banner request counts as no banner, so an empty list later will show
                // the error page.
                getFamilyWomenData(isRefresh, isLoadMore, startNum, groupId, true);
            }
        });


    }

    /**
     * Requests one page starting at startNum with SIZE items and routes the outcome to the view
     * according to the load mode (first load, refresh or load-more) and to isNull.
     */
    private void getFamilyWomenData(final boolean isRefresh, final boolean isLoadMore, String startNum, String groupId, final boolean isNull) {
        KcModel.getInstance().getFamilyWomenData(groupId, startNum, SIZE, new ICallBack<BaseResponse<FamilyWomenBean>>() {
            @Override
            public void onSuccess(BaseResponse<FamilyWomenBean> familyWomenBeanBaseResponse) {
                if (null != mView && null != mView.get() && !isRefresh && !isLoadMore) {
                    mView.get().dismissLoading();
                }
                // Three outcomes: success, the NO_ACTION code (which leaves the view untouched,
                // including any running refresh or load-more indicator), and any other error code,
                // handled the same way as an empty page.
                if (familyWomenBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // Empty page: load-more is ended with false, unlike the true that netError
                    // passes; a refresh is stopped, and the error page appears only when there is
                    // no banner.
                    if (familyWomenBeanBaseResponse.getData() == null || familyWomenBeanBaseResponse.getData().getData().size() <= 0) {
                        if (null != mView && null != mView.get()) {
                            if (isLoadMore) {
                                mView.get().stopLoadMore(false);
                            } else {
                                if (isRefresh) {
                                    mView.get().stopRefresh();
                                }
                                if (isNull) {
                                    mView.get().showErrorPage(true);
                                }
                            }
                        }
                    } else {
                        // Conversion also updates data: cleared first unless this is load-more,
                        // then extended with every non-null row.
                        List<FamilyWomenItemBean> items = changeToFamilyWomen(familyWomenBeanBaseResponse.getData().getData(), isLoadMore);
                        if (null != mView && null != mView.get()) {
                            if (null != items && items.size() > 0) {
                                // The second argument tells the view whether more pages may
                                // follow: 20 rows gives true, 13 gives false. items counts only
                                // non-null entries, so skipped null entries can make a full page
                                // look like the last one.
                                mView.get().loadPageData(isLoadMore, items.size() < Integer.valueOf(SIZE) ? false : true, items);
                            } else {
                                if (isLoadMore) {
                                    mView.get().stopLoadMore(false);
                                } else {
                                    if (isRefresh) {
                                        mView.get().stopRefresh();
                                    }
                                    if (isNull) {
                                        mView.get().showErrorPage(true);
                                    }

                                }
                            }
                        }
                    }
                } else if (familyWomenBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    // Error codes other than SUCCESS and NO_ACTION get the same handling as an
                    // empty page.
                    if (null != mView && null != mView.get()) {
                        if (isLoadMore) {
                            mView.get().stopLoadMore(false);
                        } else {
                            if (isRefresh) {
                                mView.get().stopRefresh();

                            }
                            if (isNull) {
                                mView.get().showErrorPage(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Transport failure, as opposed to an error code in the response, goes to
                // netError.
                netError(isRefresh, isLoadMore);
            }
        });

    }

    /**
     * payType, contentId and freeWatch are used only for authorization. Items of type STYK_JTTZ or
     * with a DH_ prefix skip authorization and go straight to the box check; every other item
     * reaches checkBoxState only after authentication succeeds. Loading is shown here and each
     * failure path below dismisses it.
     */
    @Override
    public void controlCoursePlay(final String groupId, final int index, String payType, final String contentId, final String freeWatch,
                                  final String packId, final String courseId, final String pageId, final String type, final boolean isClose,
                                  final String label, final String content, FamilyWomenItemBean itemBean) {
        if (null != mView && null != mView.get()) {
            mView.get().showLoading();
        }

        if ("STYK_JTTZ".equals(itemBean.getType())) {
            checkBoxState(groupId, index, packId, courseId, pageId, type, isClose, label, content, itemBean);
        } else if (itemBean.getType() != null && itemBean.getType().startsWith("DH_")) {
            checkBoxState(groupId, index, packId, courseId, pageId, type, isClose, label, content, itemBean);
        } else {
            // isNeedDialog is computed from the same payType and passed along with it to authenty.
            PageJumpHelp.getInstance().authenty(payType, contentId, freeWatch, PageJumpHelp.getInstance().isNeedDialog(payType), new PageJumpHelp.IAuthentyRequestCallBack() {
                @Override
                public void onSuccess() {


                    checkBoxState(groupId, index, packId, courseId, pageId, type, isClose, label, content, itemBean);
                }

                @Override
                public void onFail(String failMsg, int payType, boolean isOem) {
                    // For an OEM failure the message is reported to the view and no goods lookup
                    // is done.
                    if (isOem) {
                        if ((null != mView && null != mView.get())) {
                            mView.get().dismissLoading();
                            if (!isClose) {
                                mView.get().stopPlayLoading();
                            }

                            mView.get().oemAuthentyFail(failMsg);
                        }
                        return;
                    }


                    // The payType used here is the int parameter of onFail, which shadows the
                    // outer String payType; it is turned back into a string for the goods lookup.
                    PageJumpHelp.getInstance().getGoodsId("" + payType, contentId, new PageJumpHelp.IRequestCallBack() {
                        @Override
                        public void onSuccess(String goodsUrl) {
                            if ((null != mView && null != mView.get())) {
                                mView.get().dismissLoading();
                                // The goods URL from the lookup is handed to the view via
                                // activateJump.
                                mView.get().activateJump(goodsUrl);
                            }

                        }

                        @Override
                        public void onFail() {
                            if ((null != mView && null != mView.get())) {
                                // stopPlayLoading is called only for a start request (isClose
                                // false); stop requests skip it here and in the other failure
                                // paths.
                                if (!isClose) {
                                    mView.get().stopPlayLoading();
                                }

                                mView.get().dismissLoading();
                            }

                        }
                    });
                }

                @Override
                public void onError() {
                    if ((null != mView && null != mView.get())) {
                        if (!isClose) {
                            mView.get().stopPlayLoading();
                        }
                        mView.get().dismissLoading();
                    }

                }
            });
        }


    }

    /**
     * Finds the row for a box report and forwards state to the view. A row matches when its
     * courseId equals packId and its packType equals packType; for non-STYK_JTTZ rows one of its
     * videos must also have an id whose string form equals courseId. Example: a report with packId
     * "12", packType "A", courseId "7" updates the first row with courseId "12", packType "A" and
     * a video with id 7.
     */
    @Override
    public void updatePlayState(String packId, String packType, String courseId, String pageId, String state) {
        if (null != data && data.size() > 0) {
            // pageId is optional; the other four values must be non-empty or nothing is updated,
            // so an empty state from checkPlayState is dropped here.
            if (!TextUtils.isEmpty(packId) && !TextUtils.isEmpty(packType) && !TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(state)) {
                for (int i = 0; i < data.size(); i++) {
                    if (packId.equals(data.get(i).getCourseId()) && packType.equals(data.get(i).getPackType())) {
                        if (!"STYK_JTTZ".equals(packType)) {
                            for (int j = 0; data.get(i).getVideos() != null && j < data.get(i).getVideos().size(); j++) {
                                if (data.get(i).getVideos().get(j) != null && courseId.equals(data.get(i).getVideos().get(j).getId() + "")) {

                                    // When pageId is given and differs from the matching video's
                                    // pageId, the method returns at once instead of trying later
                                    // rows.
                                    if (!TextUtils.isEmpty(pageId)) {
                                        if (!pageId.equals(data.get(i).getVideos().get(j).getPageId())) {
                                            return;
                                        }
                                    }
                                    if (null != mView && null != mView.get()) {
                                        mView.get().updatePlayState(i, state);
                                    }
                                    return;
                                }
                            }
                        } else {
                            // STYK_JTTZ rows need only the pack id and type match, because their
                            // packType was set from the course type during conversion.
                            if (null != mView && null != mView.get()) {
                                mView.get().updatePlayState(i, state);
                                return;
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Matches the video id against each row's labelId, which conversion fills from the first list
     * entry's id (or the course id for STYK_JTTZ rows); only the first matching row is updated.
     */
    @Override
    public void updateDHPlayState(String videoId, String state) {
        if (null != data && data.size() > 0) {
            if (!TextUtils.isEmpty(videoId)) {
                for (int i = 0; i < data.size(); i++) {
                    if (videoId.equals(data.get(i).getLabelId())) {
                        if (null != mView && null != mView.get()) {
                            mView.get().updatePlayState(i, state);
                            return;

                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the box for its current state and marks the matching row as playing or stopped. Nothing
     * is requested while data is empty, and a failed request is ignored.
     */
    @Override
    public void checkPlayState() {
        if (null != data && data.size() > 0) {


            BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {
                @Override
                public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                    // The state is used only when the call succeeded, has data and
                    // CheckBindStateUtil.checkBindState accepts it.
                    if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null && CheckBindStateUtil.checkBindState(boxStateBeanBaseResponse.getData(), true)) {
                        if (boxStateBeanBaseResponse.getData().getBoxState() != null && !TextUtils.isEmpty(boxStateBeanBaseResponse.getData().getBoxState().getJsonMsg())) {
                            // The JSON message carries the pack id, type, id, page id and program
                            // id used for matching rows.
                            BoxStateMessageBean boxStateMessageBean = GsonHelp.getInstance().createGson().fromJson(boxStateBeanBaseResponse.getData().getBoxState().getJsonMsg(), BoxStateMessageBean.class);

                            String state = "";
                            if (boxStateBeanBaseResponse.getData().getBoxState().getState() == AppConstance.BOX_STATE_COLLEGE) {
                                // subCode 1 means started and 2 stopped; any other subCode leaves
                                // state empty, which updatePlayState rejects.
                                state = boxStateBeanBaseResponse.getData().getBoxState().getSubCode() == 1 ? "kcVideoStart" : state;
                                state = boxStateBeanBaseResponse.getData().getBoxState().getSubCode() == 2 ? "kcVideoStop" : state;


                                updatePlayState(boxStateMessageBean.getPackId(), boxStateMessageBean.getType(),
                                        boxStateMessageBean.getId(), boxStateMessageBean.getPageId(), state);
                            } else if (boxStateBeanBaseResponse.getData().getBoxState().getState() == AppConstance.BOX_STATE_VIDEO) {
                                state = boxStateBeanBaseResponse.getData().getBoxState().getSubCode() == 1 ? "videoStart" : state;
                                state = boxStateBeanBaseResponse.getData().getBoxState().getSubCode() == 2 ? "videoStop" : state;

                                updatePlayState(boxStateMessageBean.getPackId(), boxStateMessageBean.getType(),
                                        boxStateMessageBean.getId(), boxStateMessageBean.getPageId(), state);
                                // In the video state both lookups run: by course fields and by
                                // program id against labelId.
                                updateDHPlayState(boxStateMessageBean.getProgramId(),state);
                            }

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
     * Decides whether a play or stop command needs to be sent. If the box is already in the
     * college state for exactly this pack, course id, page id and type, and its subCode already
     * matches the request (2 for stop, 1 for start), only the row is updated. A stop request is
     * otherwise always sent; a start request is refused while the box reports any of the busy
     * states listed below.
     */
    private void checkBoxState(final String groupId, final int index, final String packId, final String courseId, final String pageId, final String type, final boolean isClose, final String label, final String content, final FamilyWomenItemBean itemBean) {
        BoxStateHelp.checkBoxState(new BoxStateHelp.ICheckBoxStateCallBack() {
            @Override
            public void checkResult(boolean isSuccess, int stateCode, int subCode, String stateMsg, String stateJsonMsg) {
                // A failed check, a zero or negative state or subcode, or an empty message aborts
                // with a toast and sends nothing.
                if (isSuccess && stateCode > 0 && subCode > 0 && !TextUtils.isEmpty(stateJsonMsg)) {
                    BoxStateMessageBean boxStateMessageBean = GsonHelp.getInstance().createGson().fromJson(stateJsonMsg, BoxStateMessageBean.class);
                    if (stateCode == AppConstance.BOX_STATE_COLLEGE) {
                        if (packId.equals(boxStateMessageBean.getPackId()) && courseId.equals(boxStateMessageBean.getId())
                                && pageId.equals(boxStateMessageBean.getPageId()) && type.equals(boxStateMessageBean.getType())) {
                            if ((subCode == 2 && isClose) || (subCode == 1 && !isClose)) {
                                if (null != mView && null != mView.get()) {
                                    mView.get().dismissLoading();

                                    // Uses the view's updatePlayState overload that takes the
                                    // boolean isClose rather than a state string.
                                    mView.get().updatePlayState(index, isClose);

                                }
                                return;
                            }
                        }
                    }

                    if (isClose) {
                        // A stop request is sent whatever the box state, so the busy-state list
                        // below applies only to start requests.
                        controlPlay(groupId, packId, courseId, pageId, type, true, label, content, itemBean);
                        return;
                    }
                } else {
                    ToastHelp.showShort(R.string.box_state_error);
                    if ((null != mView && null != mView.get())) {
                        if (!isClose) {
                            mView.get().stopPlayLoading();
                        }
                        mView.get().dismissLoading();
                    }
                    return;
                }


                if (stateCode == AppConstance.BOX_STATE_CLOSE || stateCode == AppConstance.BOX_STATE_EYESHIELD || stateCode == AppConstance.BOX_STATE_SLEEP
                        || stateCode == AppConstance.BOX_STATE_CLOSEBOX || stateCode == AppConstance.BOX_STATE_DRINKWATERE
                        || stateCode == AppConstance.BOX_STATE_BRUSH || stateCode == AppConstance.BOX_STATE_CLASS || stateCode == AppConstance.BOX_STATE_EAT
                        || stateCode == AppConstance.BOX_STATE_AVATAR || stateCode == AppConstance.BOX_STATE_CAMERA || stateCode == AppConstance.BOX_STATE_USE || stateCode == AppConstance.BOX_STATE_VIDEO_CALL) {
                    if ((null != mView && null != mView.get())) {
                        mView.get().stopPlayLoading();
                        mView.get().dismissLoading();
                    }
                    // The box's own state message is shown with a retry-later text appended.
                    ToastHelp.showShort(stateMsg + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                    return;
                }
                controlPlay(groupId, packId, courseId, pageId, type, false, label, content, itemBean);
            }
        });
    }

    /**
     * Builds the command and its JSON parameters and sends it to the box. DH_ items use the
     * program commands keyed by labelId as videoId; all others use the course commands keyed by
     * packId and id. Start commands carry extra fields; stop commands carry only the keys.
     */
    private void controlPlay(String groupId, String packId, String courseId, String pageId, String type, final boolean isClose, String label, String content, FamilyWomenItemBean itemBean) {
        int commandCode = 0;
        JSONObject params = new JSONObject();
        if (itemBean.getType() != null && itemBean.getType().startsWith("DH_")) {
            // replace removes every "DH_" in the type, not only the prefix; for "DH_MOVIE" the
            // program type is "MOVIE".
            String programType = itemBean.getType().replace("DH_","");
            commandCode = isClose ? MessageConstance.REFUSE_PROGRAM : MessageConstance.REQUEST_PROGRAM;
            params.put("videoId", itemBean.getLabelId());
            if (!isClose) {
                params.put("resourceId", "");
                params.put(com.prisaren.sft.hx_hldh.AppConstance.VIDEO_ENTER_TYPE, com.prisaren.sft.hx_hldh.AppConstance.VIDEO_ENTER_TYPE_FAMILY_WOMEN);
                params.put("groupId", groupId);
                params.put("programType", programType);
                params.put("programSetName", itemBean.getTitle());
            }
        } else {
            commandCode = isClose ? MessageConstance.REFUSE_COURSE_PROGRAM : MessageConstance.REQUEST_COURSE_PROGRAM;
            params.put("packId", packId);
            params.put("id", courseId);
            if (!isClose) {
                params.put(com.prisaren.sft.hx_hldh.AppConstance.VIDEO_ENTER_TYPE, com.prisaren.sft.hx_hldh.AppConstance.VIDEO_ENTER_TYPE_FAMILY_WOMEN);
                params.put("groupId", groupId);
                params.put("pageId", pageId);
                params.put("type", type);
                params.put("content", content);
                params.put("label", label);
                params.put("singleVideo", true);
                if ("STYK_JTTZ".equals(itemBean.getType())) {
                    params.put("title", itemBean.getTitle());
                    params.put("courseTitle", itemBean.getCourseTitle());
                    params.put("videoUrl", itemBean.getVideoUrl());
                    // Overwrites the "type" put a few lines above, because the JSONObject keeps
                    // one value per key.
                    params.put("type", itemBean.getType());
                }
            } else {
                if ("STYK_JTTZ".equals(itemBean.getType())) {
                    params.put("type", itemBean.getType());
                }
            }
        }


        // The box number from UserCache is the message target and the parameters travel as JSON
        // text.
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", commandCode, params.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (null != mView && null != mView.get()) {

                    if (isClose) {
                        // After a successful stop the view gets index -1, since controlPlay does
                        // not receive the row index.
                        mView.get().updatePlayState(-1, true);
                    }
                    mView.get().dismissLoading();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

                if (null != mView && null != mView.get()) {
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
     * Handles a failed list request: a toast, then the first load dismisses loading and shows the
     * error page with false (empty results pass true), while refresh and load-more only end their
     * indicators.
     */
    private void netError(final boolean isRefresh, final boolean isLoadMore) {
        ToastHelp.showShort(R.string.base_net_error);
        if (null != mView && null != mView.get() && !isRefresh && !isLoadMore) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);

        }
        if (null != mView && null != mView.get() && isRefresh) {
            mView.get().stopRefresh();

        }
        if (null != mView && null != mView.get() && isLoadMore) {
            mView.get().stopLoadMore(true);
        }
    }

    /**
     * Turns one page of server entries into rows, returning only this page's rows while also
     * appending them to data. Null entries are skipped; an entry without course info still yields
     * a row carrying only its date fields.
     */
    private List<FamilyWomenItemBean> changeToFamilyWomen(List<FamilyWomenBean.FamilyWomenInfo> infos, boolean isLoadMore) {
        if (!isLoadMore) {
            data.clear();
        }
        List<FamilyWomenItemBean> result = new ArrayList<>();
        if (null != infos) {

            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i) != null) {
                    FamilyWomenItemBean itemBean = new FamilyWomenItemBean();

                    // setDate runs before the row is appended to data, so its header check sees
                    // only earlier rows.
                    setDate(itemBean, infos.get(i).getCreateAt());

                    if (infos.get(i).getCourseInfo() != null) {
                        itemBean.setAuth(infos.get(i).getCourseInfo().getAuth() + "");
                        itemBean.setPackType(infos.get(i).getCourseInfo().getPackType());
                        itemBean.setPayType(infos.get(i).getCourseInfo().getPayType());

                        itemBean.setTitle(infos.get(i).getCourseInfo().getTitle());
                        itemBean.setCourseId(infos.get(i).getCourseInfo().getId() + "");
                        itemBean.setLabel(infos.get(i).getCourseInfo().getShowLabel());
                        itemBean.setPageCode(infos.get(i).getCourseInfo().getCourseId());
                        itemBean.setType(infos.get(i).getCourseInfo().getType());

                        if (infos.get(i).getCourseInfo().getList() != null && infos.get(i).getCourseInfo().getList().size() > 0) {

                            if (infos.get(i).getCourseInfo().getList().get(0) != null) {
                                itemBean.setSubTitle(infos.get(i).getCourseInfo().getList().get(0).getTitle());
                                // The knowledge point starts as the first list entry's title and
                                // is replaced below by that entry's first video title when such a
                                // video exists.
                                itemBean.setKnowledgePoint(infos.get(i).getCourseInfo().getList().get(0).getTitle());
                                itemBean.setFreeWatch(infos.get(i).getCourseInfo().getList().get(0).getFreeWatch() + "");
                                itemBean.setPageId(infos.get(i).getCourseInfo().getList().get(0).getPageId());
                                itemBean.setLabelId(infos.get(i).getCourseInfo().getList().get(0).getId() + "");


                                if (infos.get(i).getCourseInfo().getList().get(0).getVideos() != null
                                        && infos.get(i).getCourseInfo().getList().get(0).getVideos().size() > 0
                                        && infos.get(i).getCourseInfo().getList().get(0).getVideos().get(0) != null) {

                                    itemBean.setContentId(infos.get(i).getCourseInfo().getList().get(0).getVideos().get(0).getContentId());
                                    itemBean.setImgUrl(infos.get(i).getCourseInfo().getList().get(0).getVideos().get(0).getImg());
                                    itemBean.setKnowledgePoint(infos.get(i).getCourseInfo().getList().get(0).getVideos().get(0).getTitle());
                                }

                            }

                        }

                        // The whole list is kept on the row because updatePlayState searches its
                        // videos by id.
                        if (infos.get(i).getCourseInfo().getList() != null && infos.get(i).getCourseInfo().getList().size() > 0) {
                            itemBean.setVideos(infos.get(i).getCourseInfo().getList());
                        }
                        String type = infos.get(i).getCourseInfo().getType();
                        // STYK_JTTZ rows take image, video URL, course title and label id from the
                        // course itself, and their packType becomes the type so updatePlayState
                        // can match them on it.
                        if("STYK_JTTZ".equals(type)){
                            itemBean.setImgUrl(infos.get(i).getCourseInfo().getImg());
                            itemBean.setVideoUrl(infos.get(i).getCourseInfo().getVideoUrl());
                            itemBean.setCourseTitle(infos.get(i).getCourseInfo().getCourseTitle());
                            itemBean.setLabelId(infos.get(i).getCourseInfo().getId()+"");
                            itemBean.setPackType(infos.get(i).getCourseInfo().getType());
                            itemBean.setPageId(infos.get(i).getCourseInfo().getPackId());
                        }else if(type != null && type.startsWith("DH_")){
                            itemBean.setImgUrl(infos.get(i).getCourseInfo().getImg());
                            itemBean.setPageId(infos.get(i).getCourseInfo().getPackId());
                        }

                    }


                    result.add(itemBean);
                    data.add(itemBean);
                }
            }
        }
        return result;
    }

    /**
     * Sets the day label and the header flag for a row from its creation time in "yyyy-MM-dd
     * HH:mm:ss". If parsing fails, including a null time, the date stays at now and the row is
     * labelled as today.
     */
    private void setDate(FamilyWomenItemBean itemBean, String createTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = formatter.parse(createTime);
        } catch (Exception e) {
            Log.e("date", "date error");
        }
        Date currentDate = new Date();
        // Year, month and day are compared with the deprecated Date getters, which use the default
        // time zone, so times of day do not matter.
        if (date.getYear() == currentDate.getYear() && date.getMonth() == currentDate.getMonth()
                && date.getDate() == currentDate.getDate()) {
            itemBean.setShowTime("今天");
        } else {
            Calendar c = Calendar.getInstance();
            // Yesterday is now minus one calendar day, so the comparison also works across month
            // and year boundaries.
            c.add(Calendar.DATE, -1);
            Date yesterDate = c.getTime();
            if (date.getYear() == yesterDate.getYear() && date.getMonth() == yesterDate.getMonth()
                    && date.getDate() == yesterDate.getDate()) {
                itemBean.setShowTime("昨天");
            } else {
                itemBean.setShowTime("更早");
            }
        }
        // The raw creation string is kept next to the label.
        itemBean.setTime(createTime);
        // The boolean overload sets the header flag; it starts true and is cleared if any row
        // already in data returns a getShowTime value equal to this row's, so at most the first
        // row with a given value keeps it, and on load-more the check continues across earlier
        // pages.
        if (data != null) {
            itemBean.setShowTime(true);
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getShowTime().equals(itemBean.getShowTime())) {
                    itemBean.setShowTime(false);
                }
            }

        }
    }
}
