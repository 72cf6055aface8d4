/*
 * Loads growth-plan contents through KcModel, either by type and content or by id, and passes the
 * contents list to a view held by a soft reference. Both paths handle results the same way. The
 * loading dialog is used only when not refreshing, a non-empty list goes to the view's
 * loadPageData, and an empty list shows the error page with true. A network failure goes to
 * netError. View calls are skipped whenever the view has been detached or collected.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.GrowPlanContract;
import com.prisaren.sft.hx_hldh.model.KcModel;

import java.lang.ref.SoftReference;

public class GrowPlanPresenterImpl implements GrowPlanContract.GrowPlanPresenter{
    /**
     * Either mView or its referent may be null when a callback arrives, so each view call checks
     * both.
     */
    private SoftReference<GrowPlanContract.GrowPlanView> mView;

    @Override
    public void attachView(GrowPlanContract.GrowPlanView view) {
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
    public void loadPageData(final String type, final String content,final boolean isRefresh) {
        // On a refresh the refresh indicator is already showing, so the blocking dialog is opened
        // only for a first load.
        if (null != mView && null != mView.get() && !isRefresh) {
            mView.get().showLoading();
        }
        KcModel.getInstance().growthTeachQuery(type, content, new ICallBack<BaseResponse<ContentsBean>>() {
            @Override
            public void onSuccess(BaseResponse<ContentsBean> response) {
                if (null != mView && null != mView.get() && !isRefresh) {
                    mView.get().dismissLoading();
                }
                // Codes other than SUCCESS get no handling beyond the dialog being closed above.
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    if (response.getData() != null && response.getData().getContentsList() != null && response.getData().getContentsList().size() > 0) {
                        if (null != mView && null != mView.get()) {
                            mView.get().loadPageData(response.getData().getContentsList());
                        }
                    } else if (null != mView && null != mView.get()) {
                        // The no-data toast appears only on a first load; a refresh with an empty
                        // result only shows the error page.
                        if (!isRefresh) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                        }
                        mView.get().showErrorPage(true);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                netError(isRefresh);
            }
        });
    }

    @Override
    public void growthTeachQueryById(String id, final boolean isRefresh) {

        if (null != mView && null != mView.get() && !isRefresh) {
            mView.get().showLoading();
        }
        KcModel.getInstance().growthTeachQueryById(id, new ICallBack<BaseResponse<ContentsBean>>() {
            @Override
            public void onSuccess(BaseResponse<ContentsBean> response) {
                if (null != mView && null != mView.get() && !isRefresh) {
                    mView.get().dismissLoading();
                }
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    if (response.getData() != null && response.getData().getContentsList() != null && response.getData().getContentsList().size() > 0) {
                        if (null != mView && null != mView.get()) {
                            mView.get().loadPageData(response.getData().getContentsList());
                        }
                    } else if (null != mView && null != mView.get()) {
                        if (!isRefresh) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                        }
                        mView.get().showErrorPage(true);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                netError(isRefresh);
            }
        });
    }

    /**
     * On a first load this closes the dialog and shows the error page with false, the
     * network-error variant; on a refresh it only stops the refresh indicator.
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
