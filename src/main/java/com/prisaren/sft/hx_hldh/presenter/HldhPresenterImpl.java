/*
 * Fetches the top-level tab list through HldhModel and, when the request succeeds with at least
 * one tab, hands it to the view unchanged. The view is held through a SoftReference that
 * attachView sets and detachView clears, and each callback re-checks it, so responses that arrive
 * after detach make no view calls. Empty data shows the error page with true, while reported error
 * codes and failures show it with false plus a network-error toast.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageTabBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.HldhContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.List;

public class HldhPresenterImpl implements HldhContract.HldhPresenter {

    private SoftReference<HldhContract.HldhView> mView;

    @Override
    public void attachView(HldhContract.HldhView view) {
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
    public void loadTabs() {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // Takes no ids: unlike the page-data call, the tab list is not tied to a content id or
        // code.
        HldhModel.getInstance().getHldhPageTab(new ICallBack<BaseResponse<List<HldhPageTabBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<HldhPageTabBean>> listBaseResponse) {
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            // Data goes to the view unfiltered; dismissLoading is not called here,
                            // only on the empty and error paths.
                            mView.get().loadPageTab(listBaseResponse.getData());
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    // Runs for every non-success code, so the unreported code also clears loading;
                    // the branch below may then call dismissLoading a second time.
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    // error code 100 is not reported here
                    if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                netError();
            }
        });
    }

    private void netError() {
        // The whole body is guarded, so a failure after detach shows no toast either.
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
            ToastHelp.showShort(R.string.base_net_error);
        }
    }
}
