package com.prisaren.happyfamilyphone.login.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.contract.UserCancelContract;
import com.prisaren.happyfamilyphone.login.model.LoginModel;

import java.lang.ref.SoftReference;

/**
 * Presenter for account cancellation. The view is held through a SoftReference that detachView
 * clears, so it is checked before each use.
 */
public class CancelPresenterImpl implements UserCancelContract.UserCancelPresenter {

    private SoftReference<UserCancelContract.UserCancelView> mView;

    @Override
    public void attachView(UserCancelContract.UserCancelView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if(mView != null){
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void userCancel(int familyId) {
        if(mView != null && mView.get() != null)
            mView.get().showLoading();
        LoginModel.getInstance().userCancel(familyId, new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                if(mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                // On success nothing is shown and the view gets no callback. A non-zero code is
                // shown as "code:message", e.g. 3 and "x" give "3:x".
                if(response.getErrorCode() != 0){
                    ToastHelp.showShort(response.getErrorCode() + ":" + response.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                // The failure message from the callback is shown exactly as given.
                ToastHelp.showShort(errorMsg);
            }
        });
    }
}
