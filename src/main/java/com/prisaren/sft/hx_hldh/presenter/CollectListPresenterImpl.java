/*
 * Runs the favourites list screen: it loads pages of favourites and cancels single favourites
 * through HldhModel, and reports the results to a view held by a soft reference. Callbacks can
 * arrive after detachView or after the view has been garbage-collected, so every view call first
 * checks the reference; toasts are shown either way. In loadPageData the isRefresh and isLoadMore
 * flags choose the progress indicator. Only a plain first load opens the loading dialog, and each
 * outcome closes the indicator that was opened.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.CollectListContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.List;

public class CollectListPresenterImpl implements CollectListContract.CollectListPresenter{
    /**
     * A soft reference lets the view be collected while requests are still running, so both mView
     * and mView.get() may be null at any callback.
     */
    private SoftReference<CollectListContract.CollectListView> mView;

    @Override
    public void attachView(CollectListContract.CollectListView view) {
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
    public void loadPageData(final boolean isRefresh,final boolean isLoadMore, int currentCount, int pageSize) {
        // Refresh and load-more have their own indicators, so the blocking loading dialog is shown
        // only when both flags are false.
        if (null != mView && null != mView.get() && !isRefresh && !isLoadMore) {
            mView.get().showLoading();
        }
        HldhModel.getInstance().getCollectList(currentCount, pageSize , new ICallBack<BaseResponse<CollectListBean>>() {
            @Override
            public void onSuccess(BaseResponse<CollectListBean> response) {
                // The dialog is closed before the result is checked, so every success-callback
                // path, including error codes, leaves it closed.
                if (null != mView && null != mView.get() && !isRefresh && !isLoadMore) {
                    mView.get().dismissLoading();
                }
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    if (response.getData() != null && response.getData().getData() != null && response.getData().getData().size() > 0) {
                        List<CollectListBean.CollectBean> datas = response.getData().getData();
                        if (null != mView && null != mView.get()) {
                            if (datas != null && datas.size() > 0) {
                                // isLoadMore tells the view whether to append or replace, and the
                                // total count lets it judge whether more pages exist.
                                mView.get().setPageData(isLoadMore, response.getData().getCount(), datas);
                            } else if (isLoadMore) {
                                mView.get().stopLoadMore(false);
                            } else if (isRefresh) {
                                mView.get().stopRefresh();
                            }
                        }
                    } else if (null != mView && null != mView.get()) {
                        // An empty or missing list shows the no-data toast, stops the active
                        // indicator and shows the error page with true, including on load-more.
                        ToastHelp.showShort(R.string.base_response_no_data);
                        if (isLoadMore) {
                            mView.get().stopLoadMore(false);
                        } else if (isRefresh) {
                            mView.get().stopRefresh();
                        }
                        mView.get().showErrorPage(true);
                    }
                } else if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (null != mView && null != mView.get()) {
                        if (isLoadMore) {
                            mView.get().stopLoadMore(false);
                        } else if (isRefresh) {
                            mView.get().stopRefresh();
                        }
                        mView.get().showErrorPage(true);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed load-more only stops its indicator and keeps the loaded list; other
                // requests go through netError.
                if (isLoadMore) {
                    ToastHelp.showShort(R.string.base_net_error);
                    if (null != mView && null != mView.get()) {
                        mView.get().stopLoadMore(false);
                    }
                    return;
                }
                netError(isRefresh);
            }
        });
    }

    @Override
    public void cancelCollect(int collectId, String collectType, final int position) {
        if (null != mView && null != mView.get()) {
            mView.get().showLoading();
        }
        HldhModel.getInstance().cancelCollect(collectId, collectType, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (null != mView && null != mView.get()) {
                        mView.get().updateCollect(true, position);
                    }
                    ToastHelp.showShort(R.string.collect_cancel_success);
                } else {
                    // The server's error message is shown when present; otherwise a generic
                    // cancel-failed text is used.
                    if (TextUtils.isEmpty(baseResponse.getErrorMsg())) {
                        ToastHelp.showShort(R.string.collect_cancel_failed);
                    } else {
                        ToastHelp.showShort(baseResponse.getErrorMsg());
                    }
                }
                // The dialog is closed after the toast in both the success and the error branch.
                if (null != mView && null != mView.get()) {
                    mView.get().dismissLoading();
                }
            }
            @Override
            public void onFailure(String msg) {
                // Unlike onSuccess, the failure toast here appears only while the view is still
                // reachable.
                if (null != mView && null != mView.get()) {
                    mView.get().dismissLoading();
                    ToastHelp.showShort(R.string.collect_cancel_failed);
                }
            }
        });
    }

    /**
     * Used for network failures of first loads and refreshes: a first load closes the dialog and
     * shows the error page with false, and a refresh only stops the refresh indicator.
     */
    private void netError(boolean isRefresh){
        ToastHelp.showShort(R.string.base_net_error);
        if (null != mView && null != mView.get() && !isRefresh) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }

        if (null != mView && null != mView.get() && isRefresh) {
            mView.get().stopRefresh();
        }
    }

}
