/*
 * Loads, deletes and updates one family member's details through the InfoModel singleton, and
 * reports the results to a view held by SoftReference. Each request shows loading first. Success
 * callbacks hide loading before looking at the response code, and failures go through netError,
 * which hides loading and toasts. A non-success response code only hides loading: no message is
 * shown and no finish callback is made.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.MemberInfoContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;

public class MemberInfoPresenterImpl implements MemberInfoContract.MemberInfoPresenter {

    /**
     * Soft reference, so the view is not kept strongly reachable; it is null before attachView and
     * after detachView, and every access checks it again.
     */
    private SoftReference<MemberInfoContract.MemberInfoView> mView;

    @Override
    public void attachView(MemberInfoContract.MemberInfoView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            // Pending callbacks read this field, so responses that arrive after detach update
            // nothing.
            mView = null;
        }
    }

    @Override
    public void loadUserInfo(int familyId, int userId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        InfoModel.getInstance().getUserInfo(familyId, userId, new ICallBack<BaseResponse<UserInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<UserInfoBean> response) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // The view is filled only when the code is SUCCESS and data is present; otherwise
                // the screen keeps its current contents with no message.
                if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null) {
                    if (mView != null && mView.get() != null) {
                        mView.get().loadUserInfo(response.getData().getImg(), response.getData().getName(), response.getData().getRoleId());
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                netError();
            }
        });
    }

    @Override
    public void deleteUser(int familyId, int userId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        InfoModel.getInstance().deleteUser(familyId, userId, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // Only a SUCCESS code shows the toast and calls deleteFinish; any other code
                // leaves the view as it is after hiding loading.
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(R.string.delete_success);
                    if (mView != null && mView.get() != null) {
                        mView.get().deleteFinish();
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                netError();
            }
        });
    }

    @Override
    public void updateUserInfo(int familyId, int userId, String userName, String userIcon, int relation, String featureCode) {
        // Relation is checked before the name, so relation 0 with an empty name shows only the
        // relation toast and sends nothing.
        if (relation <= 0) {
            ToastHelp.showShort(R.string.user_info_baby_relation_error_hint);
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            ToastHelp.showShort(R.string.user_info_user_name_error_hint);
            return;
        }
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // The name is known to be non-empty here and passes through unchanged; a null or empty
        // icon is sent as "", and featureCode is passed on unchanged.
        InfoModel.getInstance().updateUserInfo(familyId, userId,
                TextUtils.isEmpty(userName) ? "" : userName, relation,
                TextUtils.isEmpty(userIcon) ? "" : userIcon, featureCode, new ICallBack<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                        }
                        if (response.getErrorCode() == ResponseCode.SUCCESS) {
                            if (mView != null && mView.get() != null) {
                                mView.get().updateFinish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String cause) {
                        netError();
                    }
                });
    }

    /**
     * Shared failure path: hides loading if a view is attached, then shows the generic
     * network-error toast.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
        }
        ToastHelp.showShort(R.string.base_net_error);
    }
}
