/*
 * Fetches the block list of an OEM zone page from HldhModel and drives the OemView's loading,
 * content, no-data and error states from the answer. The view is held softly and checked on each
 * access, so a closed screen is left untouched while its toasts still appear.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.OemContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Loads an OEM zone's blocks: the zone's own page (empty type) or a template page of it (type, code as its content).
 */
public class OemPresenterImpl implements OemContract.OemPresenter {

    private SoftReference<OemContract.OemView> mView;

    @Override
    public void attachView(OemContract.OemView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * A pull to refresh (isRefresh) shows no loading dialog and keeps the page on a failure.
     */
    @Override
    public void loadPageData(String code, String type, final boolean isRefresh) {
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }
        // The model call takes type first and code second, the reverse of this method's
        // parameters.
        HldhModel.getInstance().getOemPageData(type, code, new ICallBack<BaseResponse<List<HldhPageBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<HldhPageBean>> response) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                if (!isRefresh) {
                    mView.get().dismissLoading();
                }
                // A success with blocks loads them. A success with a null or empty list toasts no
                // data and shows the no-data page.
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        mView.get().loadPageData(response.getData());
                    } else {
                        ToastHelp.showShort(R.string.base_response_no_data);
                        mView.get().showErrorPage(true);
                    }
                } else if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (isRefresh) {
                        mView.get().stopRefresh();
                    } else {
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().showErrorPage(false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // The network toast shows on every transport failure, even when no view is left.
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
        });
    }
}
