/*
 * Requests a list of strategies for a stage and age stage from HldhModel and turns the response
 * into calls on the attached view. The view sits behind a SoftReference set by attachView, so each
 * callback rechecks both the reference and its referent before touching it. After detachView the
 * callbacks still run but make no view calls. The isRefresh flag splits the flow: a first load
 * drives the loading indicator, toasts and error pages, while a refresh mostly only stops the
 * refresh indicator when something goes wrong.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.HldhStategyContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;

public class HldhStategyPresenterImpl implements HldhStategyContract.HldhStategyPresenter {

    /**
     * Soft so that the presenter does not keep the view strongly reachable; the garbage collector
     * can clear the referent, which is why get() is tested before each use.
     */
    private SoftReference<HldhStategyContract.HldhStategyView> mView;


    @Override
    public void attachView(HldhStategyContract.HldhStategyView mView) {
        this.mView = new SoftReference<>(mView);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadPageData(String stage, String ageStage, final boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            // A refresh has its own indicator, so the loading overlay is only shown, and later
            // dismissed, for a first load.
            if (!isRefresh)
                mView.get().showLoading();
        }
        HldhModel.getInstance().getStratgyList(stage, ageStage, new ICallBack<BaseResponse<HldhStrategyListBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhStrategyListBean> listBaseResponse) {
                if (mView != null && mView.get() != null) {
                    if (!isRefresh)
                        mView.get().dismissLoading();
                }
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // Only a non-null bean holding a list of at least one item counts as data; a
                    // list of size 0 is treated the same as a missing list.
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().getList() != null && listBaseResponse.getData().getList().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(listBaseResponse.getData());
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            // On refresh the no-data toast is skipped, but the error page with
                            // true is still shown.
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
            public void onFailure(String msg) {
                netError(isRefresh);
            }
        });
    }

    /**
     * Called for transport failures; the toast is shown even when no view is attached, and a
     * refresh only stops its indicator instead of showing the error page.
     */
    private void netError(boolean isRefresh) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            if (!isRefresh) {
                mView.get().dismissLoading();
                mView.get().showErrorPage(false);
            }
        }
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            }
        }
    }
}
