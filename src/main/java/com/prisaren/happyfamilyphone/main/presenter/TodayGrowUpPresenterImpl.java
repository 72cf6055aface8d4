/*
 * Loads today's growth summary through GrowUpModel and turns the reply into a loading, content,
 * empty or error state on a view held behind a soft reference. isRefresh picks the path: a
 * pull-to-refresh never shows the loading indicator and ends errors with stopRefresh, while a
 * first load shows the indicator and falls back to an error page.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowTodayBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.TodayGrowUpContract;
import com.prisaren.happyfamilyphone.main.model.GrowUpModel;

import java.lang.ref.SoftReference;

public class TodayGrowUpPresenterImpl implements TodayGrowUpContract.TodayGrowUpPresenter {

    private SoftReference<TodayGrowUpContract.TodayGrowUpView> mView;

    @Override
    public void attachView(TodayGrowUpContract.TodayGrowUpView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadTodayData(final boolean isRefresh) {
        // No indicator is shown either when no live view is attached.
        if (mView == null || mView.get() == null || isRefresh) {
            //刷新状态不显示加载状态
        } else {
            mView.get().showLoading();
        }
        GrowUpModel.getInstance().getGrowToday(new ICallBack<BaseResponse<GrowTodayBean>>() {
            @Override
            public void onSuccess(BaseResponse<GrowTodayBean> dataBeanBaseResponse) {
                // Skipped on refresh, so dismissLoading only follows a showLoading from this same
                // call.
                if (mView == null || mView.get() == null || isRefresh) {
                    //刷新状态没有加载状态需要关闭
                } else {
                    mView.get().dismissLoading();
                }
                if (dataBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && dataBeanBaseResponse.getData() != null) {
                    if (mView != null && mView.get() != null) {
                        // Both lists null and both counts zero is treated as no data and shows the
                        // error page with true. Any one field present shows the content instead.
                        if (dataBeanBaseResponse.getData().getBehaviors() == null
                                && dataBeanBaseResponse.getData().getKnowledgePoints() == null
                                && dataBeanBaseResponse.getData().getStudyCourse() == 0
                                && dataBeanBaseResponse.getData().getStudySeriaDay() == 0) {
                            mView.get().showErrorPage(true);
                        } else {
                            mView.get().loadTodayData(dataBeanBaseResponse.getData());
                        }
                    }
                } else if (dataBeanBaseResponse.getErrorCode() == ResponseCode.NO_ACTION) {
                    //错误码 100 不处理
                } else {
                    if (mView != null && mView.get() != null) {
                        // A refresh only stops the spinner and keeps what is on screen, while a
                        // first load toasts and shows the error page with false.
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
            public void onFailure(String errorMessage) {
                netError(isRefresh);
            }
        });
    }

    /**
     * Shared by the failure callback. The toast shows even with no view attached, and only the
     * first-load path needs dismissLoading because refreshes never showed the indicator.
     */
    private void netError(boolean isRefresh) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            } else {
                mView.get().dismissLoading();
                mView.get().showErrorPage(false);
            }
        }
    }
}
