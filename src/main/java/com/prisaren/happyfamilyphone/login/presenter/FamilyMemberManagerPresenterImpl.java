/*
 * Loads a family's member list through InfoModel and drives the member management view. It shows a
 * loading dialog for normal loads, the member list when one comes back, and an error page
 * otherwise. The view is held through a SoftReference set by attachView and is checked before
 * every call, because the response arrives asynchronously and the view may already be detached.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.FamilyMemberManagerContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;

public class FamilyMemberManagerPresenterImpl implements FamilyMemberManagerContract.FamilyMemberManagerPresenter{
    /**
     * Null until attachView runs and again after detachView.
     */
    private SoftReference<FamilyMemberManagerContract.FamilyMemberManagerView> view;
    @Override
    public void attachView(FamilyMemberManagerContract.FamilyMemberManagerView view) {
        this.view = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    @Override
    public void loadMemberList(int familyId, final boolean isRefresh) {
        if (view != null && view.get() != null) {
            // Pull-to-refresh shows its own indicator, so the dialog is shown only when isRefresh
            // is false.
            if (!isRefresh) {
                view.get().showLoading();
            }
        }

        InfoModel.getInstance().getFamilyMemberList(familyId, new ICallBack<BaseResponse<FamilyMemberListBean>>() {
            @Override
            public void onSuccess(BaseResponse<FamilyMemberListBean> listBaseResponse) {

                if (view != null && view.get() != null) {
                    // dismissLoading is called on every response, even during a refresh when no
                    // dialog was opened.
                    view.get().dismissLoading();
                }

                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().getList() != null && listBaseResponse.getData().getList().size() > 0) {

                        if (view != null && view.get() != null) {
                            view.get().loadMemberList(listBaseResponse.getData().getList());
                        }
                    } else {
                        if (view != null && view.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            // showErrorPage(true) is used for an empty or missing list, and
                            // showErrorPage(false) for a failed request.
                            view.get().showErrorPage(true);
                        }
                    }
                } else {
                    // A NO_ACTION code leaves the view unchanged.
                    if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (view != null && view.get() != null) {
                            if (isRefresh) {
                                view.get().stopRefresh();
                            } else {
                                ToastHelp.showShort(R.string.base_net_error);
                                view.get().showErrorPage(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError(isRefresh);
            }
        });


    }

    /**
     * During a refresh only the refresh indicator stops and the current list stays on screen.
     * Otherwise the dialog closes and the error page replaces the content. The toast is shown in
     * both cases.
     */
    private void netError(boolean isRefresh) {
        if (view != null && view.get() != null) {
            if (isRefresh) {
                view.get().stopRefresh();
            } else {
                view.get().dismissLoading();
                view.get().showErrorPage(false);
            }
        }

        ToastHelp.showShort(R.string.base_net_error);
    }
}
