/*
 * Handles the user profile screen: it validates and sends profile updates, and loads one member's
 * profile into the view. After a successful update the cache is changed only if the edited member
 * is the cached user in the cached family, so editing another member leaves the local profile
 * alone. The view sits behind a soft reference that is checked before every call. In loadUserInfo,
 * isLoading decides both whether the spinner is shown and whether a failure is handled at all.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.UserInfoContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;

/**
 * 个人信息设置Presenter
 */
public class UserInfoPresenterImpl implements UserInfoContract.UserInfoPresenter {

    /**
     * Nulled by detachView. Callbacks check it and its referent before use.
     */
    private SoftReference<UserInfoContract.UserInfoView> mView;

    @Override
    public void attachView(UserInfoContract.UserInfoView view) {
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
    public void updateUserInfo(final int familyId, final int userId, final String userName, final String userIcon, final int relation, String featureCode) {
        // Relation is checked before the name, so input where both are bad shows only the relation
        // hint. No request is sent unless both pass.
        if (relation <= 0) {
            ToastHelp.showShort(R.string.user_info_baby_relation_error_hint);
        } else  if(TextUtils.isEmpty(userName)){
            ToastHelp.showShort(R.string.user_info_user_name_error_hint);
        }else {
            if (mView != null && mView.get() != null) {
                mView.get().showLoading();
            }
            // A null or empty icon is sent as "", but the cache below stores userIcon as it was
            // given.
            InfoModel.getInstance().updateUserInfo(familyId, userId,TextUtils.isEmpty(userName)?"":userName, relation, TextUtils.isEmpty(userIcon)?"":userIcon, featureCode, new ICallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    // A non-success code only dismisses the loading view. No toast is shown and
                    // updateFinish is not called.
                    if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                        // The cache is written only for the current user (userId <= 0 or own id) in the
                        // cached family. Otherwise the cache is left as it is.
                        if ((userId <= 0 || userId == UserCache.getInstance().getUserId()) && familyId ==UserCache.getInstance().getFamilyId()) {
                            UserCache.getInstance().saveFamilyRoleId(relation);
                            UserCache.getInstance().saveUserIcon(userIcon);
                            UserCache.getInstance().saveUserName(userName);
                        }
                        if (mView != null && mView.get() != null) {
                            mView.get().updateFinish();
                        }

                    }
                }

                @Override
                public void onFailure(String msg) {
                    netError();
                }
            });
        }
    }

    @Override
    public void loadUserInfo(int familyId, int userId, final boolean isLoading) {
        if (mView != null && mView.get() != null && isLoading) {
            mView.get().showLoading();
        }
        InfoModel.getInstance().getUserInfo(familyId, userId, new ICallBack<BaseResponse<UserInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<UserInfoBean> userInfoBeanBaseResponse) {
                if (mView != null && mView.get() != null && isLoading) {
                    mView.get().dismissLoading();
                }
                // Only the image, name and role id of the returned user reach the view.
                if (userInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && userInfoBeanBaseResponse.getData() != null) {
                    if (mView != null && mView.get() != null) {
                        mView.get().loadUserInfo(userInfoBeanBaseResponse.getData().getImg(), userInfoBeanBaseResponse.getData().getName(), userInfoBeanBaseResponse.getData().getRoleId());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Without the loading flag, a failure leaves no visible trace.
                if (isLoading) {
                    netError();
                }
            }
        });

    }


    /**
     * Only stops the loading view. Unlike the scan presenter, it shows no toast.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
        }
    }
}
