/*
 * Decides whether a page is shown as tabs by fetching the page's blocks through HldhModel. When a
 * graphic-list block carries items, those items go to the view as tabs; otherwise the view is told
 * to load the page content instead. The view is reached only through a SoftReference set by
 * attachView, and each callback re-checks it so that a detached view gets no calls. Empty
 * responses, error codes and failures dismiss loading and show the error page.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.HldhModelContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class HldhModelPresenterImpl implements HldhModelContract.HldhModelPresenter {

    private SoftReference<HldhModelContract.HldhModelView> mView;

    @Override
    public void attachView(HldhModelContract.HldhModelView view) {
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
    public void loadTabs(final String code, String pageId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // The arguments go in the model's order, page id first and then code, which is the reverse
        // of this method's parameters.
        HldhModel.getInstance().getHldhPageData(pageId, code, new ICallBack<BaseResponse<List<HldhPageBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<HldhPageBean>> listBaseResponse) {
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0) {
                        // Loading is not dismissed on this path; checkData ends in either
                        // loadPageTab or loadPageData instead.
                        checkData(listBaseResponse.getData());
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    // Runs for every non-success code, so even the code that is otherwise not
                    // reported clears loading.
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    // error code 100 is not reported here
                    if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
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
        // Unlike the list presenter, the toast here also needs an attached view.
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * Shows the items of the first non-empty graphic-list block as tabs, otherwise loads the page data.
     */
    private void checkData(List<HldhPageBean> list) {
        List<HldhPageBean.HldhBean> hldhBeans = new ArrayList<>();
        // Only the first qualifying block is used: for [single, list with 0 items, list with 3,
        // list with 2] the tabs are the 3 items of the third block, and the break skips the
        // fourth.
        for (int i = 0; i < list.size(); i++) {
            if ("LAYOUT_GRAPHIC_LIST".equals(list.get(i).getBlockCode()) && list.get(i).getList() != null
                    && list.get(i).getList().size() > 0) {
                hldhBeans.addAll(list.get(i).getList());
                break;
            }
        }
        if (hldhBeans.size() > 0) {
            if (mView != null && mView.get() != null) {
                mView.get().loadPageTab(hldhBeans);
            }
        } else {
            // When no graphic-list block has items, including one whose list is null, the view is
            // sent down the plain page-data path.
            if (mView != null && mView.get() != null) {
                mView.get().loadPageData();
            }
        }
    }
}
