/*
 * Loads the user's course orders by calling KcModel.getKcOrder with the literal "bought" and
 * drives a view held through a soft reference. attachView must run before loadOrder for the view
 * to be updated, and after detachView later callbacks skip every view call. The isRefresh flag
 * selects between two display paths: a loading dialog with an error page for a first load, or the
 * view's refresh control for a refresh.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.KcOrderContract;
import com.prisaren.sft.hx_hldh.model.KcModel;

import java.lang.ref.SoftReference;
import java.util.List;

public class KcOrderPresenterImpl implements KcOrderContract.KcOrderPresenter {
    /**
     * The soft reference can be cleared by the garbage collector as well as by detachView, so
     * every view call below rechecks both mView and get().
     */
    private SoftReference<KcOrderContract.KcOrderView> mView;

    @Override
    public void attachView(KcOrderContract.KcOrderView view) {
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
    public void loadOrder(final boolean isRefresh) {
        // A refresh shows no loading dialog, so onSuccess only dismisses one under the same
        // !isRefresh condition.
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }
        KcModel.getInstance().getKcOrder("bought", new ICallBack<BaseResponse<List<KcBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<KcBean>> listBaseResponse) {
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                }
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // A null or empty list counts as no data. The no-data toast appears only on a
                    // first load, while showErrorPage(true) is called in both modes.
                    if (listBaseResponse.getData() != null && listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPage(listBaseResponse.getData());
                        }
                    }else {
                        if (mView != null && mView.get() != null) {
                            if (!isRefresh){
                                ToastHelp.showShort(R.string.kc_order_no_data);
                            }
                            mView.get().showErrorPage(true);
                        }
                    }
                }else if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION){
                    if (mView != null && mView.get() != null) {
                        // A failed refresh only stops the refresh control, so the rows already on
                        // screen stay visible.
                        if (isRefresh){
                            mView.get().stopRefresh();
                        }else {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // The toast is shown even when the view is gone. The view updates are then split
                // by mode, mirroring the error branch of onSuccess.
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                    mView.get().showErrorPage(false);
                }
                if (mView != null && mView.get() != null && isRefresh) {
                    mView.get().stopRefresh();
                }
            }
        });
    }
}
