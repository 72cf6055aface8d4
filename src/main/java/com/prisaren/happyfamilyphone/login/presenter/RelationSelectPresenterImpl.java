/*
 * Fetches the image for a chosen family role and hands it to the view along with the role name.
 * RoleUtil turns the role name into a role id before the InfoModel request. Every outcome ends in
 * setResult, which gets an empty image string when the server reports an error, the request fails,
 * or the data lacks code "1" or an image. The view is held through a SoftReference, and each view
 * call checks it first.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.RoleImgBean;
import com.prisaren.happyfamilyphone.baselibrary.util.RoleUtil;
import com.prisaren.happyfamilyphone.login.contract.RelationSelectContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;

public class RelationSelectPresenterImpl implements RelationSelectContract.RelationSelectPresenter {
    private SoftReference<RelationSelectContract.RelationSelectView> mView;

    @Override
    public void attachView(RelationSelectContract.RelationSelectView view) {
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
    public void getRoleImg(String familyId, final String roleName, String uid) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // roleName is final because both callbacks pass it back to setResult; the role id is
        // turned into a string for the request. The callback is passed with isShowToast(false),
        // and this method itself shows no toast on any path.
        InfoModel.getInstance().getRoleImg(familyId, RoleUtil.roleIdByRoleName(roleName) + "", uid, new ICallBack<BaseResponse<RoleImgBean>>() {
            @Override
            public void onSuccess(BaseResponse<RoleImgBean> roleImgBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (roleImgBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // A success response still yields an empty image unless the data's code is
                    // exactly "1" and its img is non-empty. For example, code "0" with an image
                    // gives setResult("", roleName).
                    if (TextUtils.isEmpty(roleImgBeanBaseResponse.getData().getCode())
                            || !"1".equals(roleImgBeanBaseResponse.getData().getCode())
                            || TextUtils.isEmpty(roleImgBeanBaseResponse.getData().getImg())) {
                        if (mView != null && mView.get() != null) {
                            mView.get().setResult("", roleName);
                        }
                        return;
                    }
                    if (mView != null && mView.get() != null) {
                        mView.get().setResult(roleImgBeanBaseResponse.getData().getImg(), roleName);
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().setResult("", roleName);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request clears loading and reports an empty image, the same result as
                // an unusable response.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    mView.get().setResult("", roleName);
                }
            }
        }.isShowToast(false));
    }
}
