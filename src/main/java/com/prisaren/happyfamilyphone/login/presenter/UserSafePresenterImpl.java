/*
 * Binds and unbinds the user's Wx account through the asynchronous callbacks of BindModel, and
 * keeps the Wx nick and id in UserCache and the attached view in step with each result. The view
 * is held only through a SoftReference that attachView sets and detachView drops, so every view
 * call checks both the reference and its referent. A callback that arrives after detach still
 * updates the cache and shows its toast. Both failure paths go through netError, which hides the
 * loading indicator and shows the generic network-error toast.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.UserSafeContract;
import com.prisaren.happyfamilyphone.login.model.BindModel;

import java.lang.ref.SoftReference;

public class UserSafePresenterImpl implements UserSafeContract.UserSafePresenter {
    /**
     * Null before attachView and after detachView; the soft reference lets the view be reclaimed
     * even while a request is still pending.
     */
    private SoftReference<UserSafeContract.UserSafeView> mView;

    @Override
    public void attachView(UserSafeContract.UserSafeView userSafeView) {
        mView = new SoftReference<>(userSafeView);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void unbindWx() {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // Only a SUCCESS code clears the cached Wx fields and updates the view; any other code
        // just dismisses the loading indicator, with no message.
        BindModel.getInstance().unbindWx(new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    // Empty strings mark that no account is bound, and the view receives the same
                    // empty pair through changeWxState.
                    UserCache.getInstance().saveWxNick("");
                    UserCache.getInstance().saveWxId("");
                    ToastHelp.showShort(R.string.device_list_unbind_success);
                    if (mView != null && mView.get() != null) {
                        mView.get().changeWxState("", "");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError();
            }
        });
    }

    @Override
    public void bindWx(final String unionId, String openId, final String nickName, String gender, String avatarUrl) {
        // The cached phone number is sent along with the Wx ids and profile fields; the second
        // argument is always passed empty.
        BindModel.getInstance().bindWx(UserCache.getInstance().getPhone(), "", unionId, openId, nickName, gender, avatarUrl, new ICallBack<BaseResponse<LoginInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoBean> response) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // Success needs both a SUCCESS code and non-null data, but the returned
                // LoginInfoBean is never read: the cache and view are filled from the method
                // arguments, which is why unionId and nickName are final.
                if (response.getErrorCode() == ResponseCode.SUCCESS
                        && response.getData() != null) {
                    //保存昵称
                    UserCache.getInstance().saveWxNick(nickName);
                    UserCache.getInstance().saveWxId(unionId);
                    if (mView != null && mView.get() != null) {
                        mView.get().changeWxState(unionId, nickName);
                    }
                    ToastHelp.showShort(BaseApplication.getInstance().getResources().getString(R.string.wx_bind_success));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError();
            }
        });
    }

    /**
     * Shared by both failure callbacks, so a failed bind or unbind hides the loading indicator and
     * shows the same network-error toast.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
        }
        ToastHelp.showShort(R.string.base_net_error);
    }
}
