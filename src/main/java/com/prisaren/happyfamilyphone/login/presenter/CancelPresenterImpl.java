/*
 * Presenter for account cancellation. userCancel shows loading and asks LoginModel to cancel the
 * family's account. On a successful reply it clears local session state and routes to the login
 * page through ARouter. The view sits behind a SoftReference managed by attachView and detachView,
 * and both callbacks dismiss loading only while the view is still present.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp;
import com.prisaren.happyfamilyphone.login.contract.UserCancelContract;
import com.prisaren.happyfamilyphone.login.model.LoginModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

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
                // On success the user is signed out and only the login page stays open. A non-zero
                // code is shown as "code:message", e.g. 3 and "x" give "3:x".
                if(response.getErrorCode() != ResponseCode.SUCCESS){
                    ToastHelp.showShort(response.getErrorCode() + ":" + response.getErrorMsg());
                } else {
                    // Cached user data, box state and the RongTools session are cleared before any
                    // activity closes or the login page opens.
                    UserCache.getInstance().clearUser();
                    BoxStateDispatchHelp.getInstance().clearState();
                    RongTools.getInstance().logout();
                    if (BaseApplication.activityList != null) {
                        // Loops over a copy so that changes to activityList while activities
                        // finish cannot disturb the iteration.
                        for (Activity activity : new ArrayList<>(BaseApplication.activityList)) {
                            activity.finish();
                        }
                    }
                    // Navigation comes after the loop, so the login activity is not in the copied
                    // list and stays open.
                    ARouter.getInstance().build("/login/LoginActivity").navigation();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                // The failure text from the model is shown as is, rather than a fixed resource
                // string.
                ToastHelp.showShort(errorMsg);
            }
        });
    }
}
