/*
 * Loads the block list of one content page through the shared HldhModel and pushes a filtered copy
 * of it to a list view. attachView must run before loadPageData for any view call to happen. The
 * view is held only through a SoftReference, so each callback re-checks it and leaves the view
 * alone once detachView has cleared it or the referent is gone. The isRefresh flag picks the
 * feedback: first loads show and dismiss loading and show the error page on failure, while
 * refreshes only call stopRefresh on failure.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.HldhListContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class HldhListPresenterImpl implements HldhListContract.HldhListPresenter {

    /**
     * Soft so the presenter does not keep the view reachable; it is null before attachView and
     * after detachView.
     */
    private SoftReference<HldhListContract.HldhListView> mView;

    @Override
    public void attachView(HldhListContract.HldhListView view) {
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
    public void loadPageData(String contentId, String code, final boolean isRefresh) {
        // Only non-refresh loads show loading, which matches the dismissLoading calls that are
        // likewise skipped for refreshes.
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }
        HldhModel.getInstance().getHldhPageData(contentId, code, new ICallBack<BaseResponse<List<HldhPageBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<HldhPageBean>> listBaseResponse) {
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                }
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            // Passes the filtered copy, so the view never sees the blocks
                            // checkData drops; if every block is dropped, the view still receives
                            // an empty list rather than the error page.
                            mView.get().loadPageData(checkData(listBaseResponse.getData()));
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            // true marks the empty-data case, while false further down marks
                            // failures.
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    // error code 100 is not reported here
                    if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            // A refresh that gets an error code only stops the refresh indicator,
                            // with no toast and no error page; a first load shows both.
                            if (isRefresh) {
                                mView.get().stopRefresh();
                            } else {
                                ToastHelp.showShort(R.string.base_net_error);
                                mView.get().showErrorPage(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                netError(isRefresh);
            }
        });
    }

    private void netError(boolean isRefresh) {
        // The toast is shown even when no view is attached, unlike every other piece of feedback
        // in this presenter.
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
        if (mView != null && mView.get() != null && isRefresh) {
            mView.get().stopRefresh();
        }
    }

    /**
     * Drops null blocks, single-graphic blocks without a graphic and graphic-list blocks.
     */
    private List<HldhPageBean> checkData(List<HldhPageBean> list) {
        List<HldhPageBean> hldhPageBeanList = new ArrayList<>();
        // Example: blocks [null, single with null graphic, graphic list, any other code] give a
        // list holding only the last one; a block whose code is null is kept, since equals is
        // called on the literals.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                if ("LAYOUT_GRAPHIC_SINGLE".equals(list.get(i).getBlockCode())) {
                    if (list.get(i).getGraphic() != null) {
                        hldhPageBeanList.add(list.get(i));
                    }
                } else if (!"LAYOUT_GRAPHIC_LIST".equals(list.get(i).getBlockCode())) {
                    hldhPageBeanList.add(list.get(i));
                }
            }
        }
        return hldhPageBeanList;
    }
}
