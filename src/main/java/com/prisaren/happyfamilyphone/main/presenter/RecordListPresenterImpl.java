/*
 * Loads pages of box state records through BoxStateModel and turns each outcome into calls on a
 * softly held view. loadPageData works out the mode from its two flags: a first load shows a
 * loading indicator, while a refresh or a load-more does not. It sends the view's offset corrected
 * by the dropped count. Its callback filters the raw state list through changeToRecords, then
 * picks loadPageData, loadMorePageData, stopLoadMore, stopRefresh or showErrorPage. netError
 * handles transport failures with the same flags. attachView must come first for any result to
 * reach the view, and after detachView every view call is skipped.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.gson.GsonHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateMessageBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.bean.RecordBean;
import com.prisaren.happyfamilyphone.main.contract.RecordListContract;
import com.prisaren.happyfamilyphone.main.model.BoxStateModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RecordListPresenterImpl implements RecordListContract.RecordListPresenter {
    /**
     * Held softly so the presenter does not keep the view alive; every use checks both the
     * reference and its referent for null, since detachView or the collector can clear either.
     */
    private SoftReference<RecordListContract.RecordListView> mView;
    /**
     * Page size sent as text with each request; it is parsed back to 20 to decide whether a full
     * raw page arrived.
     */
    public final static String SIZE = "20";
    /**
     * Entries the server sent that changeToRecords dropped. The view's offset counts only the rows
     * it shows, so they are added to the next load-more offset.
     */
    private int dropped;

    @Override
    public void attachView(RecordListContract.RecordListView view) {
        // Callbacks read mView when they run, so a reply that arrives after a later attach goes to
        // the newer view.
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
    public void loadPageData(final boolean isRefresh, final boolean isLoadMore, String resultType,
                             String startNum) {
        // Only a first load raises the indicator; a refresh or load-more is closed through
        // stopRefresh or stopLoadMore instead.
        if (mView != null && mView.get() != null && !isRefresh && !isLoadMore) {
            mView.get().showLoading();
        }
        if (!isLoadMore) {
            // Any request that is not a load-more starts again from the top, so the correction
            // collected from earlier pages no longer applies.
            dropped = 0;
        }
        // startNum must be a decimal integer string, or parseInt throws before any request is
        // sent. Example: the view shows 20 rows and 3 entries were dropped earlier, so "20"
        // becomes offset "23" and SIZE asks for 20 more.
        BoxStateModel.getInstance().getVideoList(resultType, Integer.parseInt(startNum) + dropped + "", SIZE,
                new ICallBack<BaseResponse<BoxStateListBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<BoxStateListBean> response) {
                        // Uses the same condition as showLoading, so the indicator is dismissed
                        // only for the request that raised it, before any response code is
                        // checked.
                        if (mView != null && mView.get() != null && !isRefresh && !isLoadMore) {
                            mView.get().dismissLoading();
                        }
                        if(response.getErrorCode() == ResponseCode.SUCCESS) {
                            // A null data object or an empty state list goes to the same empty
                            // handling as a filtered-out page.
                            if (response.getData() != null && response.getData().getStateList().size() > 0) {
                                List<RecordBean> recordBeans = changeToRecords(response.getData().getStateList());
                                boolean hasMore = response.getData().getStateList().size() >= Integer.parseInt(SIZE);
                                // Accumulates across load-more pages: 20 raw entries that yield 17
                                // records add 3, so the next offset skips past them.
                                dropped += response.getData().getStateList().size() - recordBeans.size();
                                if (mView != null && mView.get() != null) {
                                    // This can be empty even when the server sent entries, since
                                    // changeToRecords keeps only subCode 2; unless a load-more
                                    // page was full, that case is handled like an empty response.
                                    if((recordBeans != null && recordBeans.size() > 0) || (isLoadMore && hasMore)){
                                        if (isLoadMore) {
                                            // A full page means more may follow. The count is
                                            // taken before filtering: 20 entries with 3 dropped
                                            // still report further pages.
                                            mView.get().loadMorePageData(hasMore, recordBeans);
                                        } else {
                                            mView.get().loadPageData(hasMore, recordBeans);
                                        }
                                    } else {
                                        if (isLoadMore) {
                                            // Passes false here, where netError passes true for a
                                            // transport failure.
                                            mView.get().stopLoadMore(false);
                                        } else {
                                            if (isRefresh) {
                                                mView.get().stopRefresh();
                                            }
                                            // An empty successful reply passes true; the
                                            // error-code branch below passes false.
                                            mView.get().showErrorPage(true);
                                        }
                                    }
                                }
                            } else {
                                if (mView != null && mView.get() != null) {
                                    if (isLoadMore) {
                                        mView.get().stopLoadMore(false);
                                    } else {
                                        if (isRefresh) {
                                            mView.get().stopRefresh();
                                        }
                                        mView.get().showErrorPage(true);
                                    }
                                }
                            }
                        } else if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                            // Any code other than success or NO_ACTION ends the request like an
                            // empty result but with showErrorPage(false); NO_ACTION makes no view
                            // call beyond dismissing the indicator.
                            if (mView != null && mView.get() != null) {
                                if (isLoadMore) {
                                    mView.get().stopLoadMore(false);
                                } else {
                                    if (isRefresh) {
                                        mView.get().stopRefresh();
                                    }
                                    mView.get().showErrorPage(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Transport failures skip every response check; netError settles the view
                        // from the same flags.
                        netError(isRefresh, isLoadMore);
                    }
                });
    }

    /**
     * Always shows the network toast, then ends whichever modes the flags name. A first load
     * closes its indicator and shows the error page with false, a refresh stops refreshing, and a
     * load-more stops with true.
     */
    private void netError(boolean isRefresh, boolean isLoadMore) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null && !isRefresh && !isLoadMore) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
        if (mView != null && mView.get() != null && isRefresh) {
            mView.get().stopRefresh();
        }
        if (mView != null && mView.get() != null && isLoadMore) {
            mView.get().stopLoadMore(true);
        }
    }

    /**
     * 处理数据
     *
     * @param stateList 未处理的状态列表
     * @return 处理后的记录列表
     */
    private List<RecordBean> changeToRecords(List<BoxStateListBean.BoxStateBean> stateList) {
        // Always returns a list, empty for a null input, so the caller can subtract its size from
        // the raw page size.
        List<RecordBean> recordBeans = new ArrayList<>();
        if (stateList != null) {
            for (int i = 0; i < stateList.size(); i++) {
                // Only non-null entries with subCode 2 become rows; all others count toward
                // dropped in the caller.
                if (stateList.get(i) != null && stateList.get(i).getSubCode() == 2) {
                    RecordBean recordBean = new RecordBean();
                    recordBean.setState(stateList.get(i).getState());
                    recordBean.setName(stateList.get(i).getMessage());
                    // The JSON detail is parsed only when the message text is non-empty; otherwise
                    // the row carries just state and name.
                    if (!TextUtils.isEmpty(stateList.get(i).getMessage())) {
                        BoxStateMessageBean boxStateMessageBean = GsonHelp.getInstance().createGson()
                                .fromJson(stateList.get(i).getJsonMsg(), BoxStateMessageBean.class);
                        // Without a parsed bean, the row keeps only state and name.
                        if (boxStateMessageBean != null) {
                            recordBean.setImg(boxStateMessageBean.getImgUrl());
                            recordBean.setProgress(boxStateMessageBean.getPlayPercentage());
                            recordBean.setVideoId(boxStateMessageBean.getProgramId());
                            // Prefers the program set id and falls back to the program id when it
                            // is empty; the title below likewise prefers the set name over the
                            // video name.
                            recordBean.setResourceId(TextUtils.isEmpty(boxStateMessageBean.getProgramSetId()) ?
                                    boxStateMessageBean.getProgramId() :
                                    boxStateMessageBean.getProgramSetId());
                            recordBean.setPageType(boxStateMessageBean.getProgramType());
                            recordBean.setProgramTitle(TextUtils.isEmpty(boxStateMessageBean.getProgramSetName()) ?
                                    boxStateMessageBean.getVideoName() :
                                    boxStateMessageBean.getProgramSetName());
                            recordBean.setPackId(boxStateMessageBean.getPackId());
                            recordBean.setType(boxStateMessageBean.getType());
                            recordBean.setContent(boxStateMessageBean.getContent());
                            recordBean.setId(boxStateMessageBean.getId());
                            recordBean.setTitle(boxStateMessageBean.getCoursePackageName());
                            recordBean.setBookId(boxStateMessageBean.getResourceId());
                        }
                    }
                    recordBeans.add(recordBean);
                }
            }
        }
        return recordBeans;
    }
}
