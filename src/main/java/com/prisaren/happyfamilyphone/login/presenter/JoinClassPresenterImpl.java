/*
 * Collects the data for joining a class, checks an invitation code, and loads existing baby info,
 * all through `InfoModel`. Each request reports back to a view held by a soft reference that
 * `attachView` and `detachView` manage. The callbacks null-check it because they can outlive the
 * view. `joinClass` checks its fields locally before sending, and it maps the baby's sex to the
 * wire value. Request failures in `joinClass` and `validateCode` only dismiss loading. A failed
 * `getBabyInfo` also shows a network-error toast.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.JygyInfoResponse;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.bean.BabyBean;
import com.prisaren.happyfamilyphone.login.contract.JoinClassContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;

public class JoinClassPresenterImpl implements JoinClassContract.JoinClassPresenter {

    /**
     * Null outside the attach/detach window, and its referent may be cleared by the collector at
     * any time.
     */
    private SoftReference<JoinClassContract.JoinClassView> mView;

    @Override
    public void attachView(JoinClassContract.JoinClassView view) {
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
    public void joinClass(int familyId, String invatationCode, String babyName, int babySex, String parentType, String parentName, String parentPhone) {
        // Fields are checked in a fixed order: invitation code, baby name, parent name, relation,
        // then sex. The first failure shows its toast and returns. The parent phone is not
        // checked, so it is passed through even when empty.
        if (TextUtils.isEmpty(invatationCode)) {
            ToastHelp.showShort(R.string.required_validate_code);
            return;
        }
        if (TextUtils.isEmpty(babyName)) {
            ToastHelp.showShort(R.string.required_baby_name);
            return;
        }
        if (TextUtils.isEmpty(parentName)) {
            ToastHelp.showShort(R.string.required_parent_name);
            return;
        }
        if (TextUtils.isEmpty(parentType)) {
            ToastHelp.showShort(R.string.required_relation);
            return;
        }
        // Only the two `BabyBean` sex constants are accepted. Any other value stops the request
        // before loading is shown.
        if (babySex != BabyBean.SEX_BOY && babySex != BabyBean.SEX_GIRL) {
            ToastHelp.showShort(R.string.baby_info_sex_error);
            return;
        }
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // SEX_BOY is sent as 0 and SEX_GIRL as 1.
        int sexCode = babySex == BabyBean.SEX_BOY ? 0 : 1;
        // `familyId` is sent as a string here, while `getBabyInfo` passes the int directly.
        InfoModel.getInstance().joinClass(String.valueOf(familyId), invatationCode, babyName, sexCode, parentType, parentName, parentPhone, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    //加入班级成功
                    if (mView != null && mView.get() != null) {
                        mView.get().joinFinish();
                    }

                } else {
                    // The server's message is shown as is. Loading has already been dismissed
                    // above.
                    ToastHelp.showShort(baseResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                netError();
            }
        });
    }

    @Override
    public void validateCode(String code) {
        // No loading is shown and the code is not checked locally before sending. A failed request
        // calls `netError`, which only dismisses loading.
        InfoModel.getInstance().validateCode(code, new ICallBack<BaseResponse<JygyInfoResponse.JygyInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<JygyInfoResponse.JygyInfoBean> baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // School and class names are joined with no separator. For example, "Sunny
                    // School" and "Class 2" show as "Sunny SchoolClass 2".
                    if (mView != null && mView.get() != null) {
                        //输入班级码已被验证，显示学校和班级名字
                        mView.get().afterValidate(baseResponse.getData().getSchoolName() + baseResponse.getData().getClassName());
                    }
                } else {
                    // Any non-success code shows the server's message, and `afterValidate` is not
                    // called.
                    ToastHelp.showShort(baseResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                netError();
            }
        });
    }

    @Override
    public void getBabyInfo(int familyId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // A success code with null data, or any other code, just hides loading and shows no
        // message.
        InfoModel.getInstance().getBabyInfo(familyId, new ICallBack<BaseResponse<BindInfoBean.BabyInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<BindInfoBean.BabyInfoBean> babyInfoBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (babyInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (babyInfoBeanBaseResponse.getData() != null) {
                        //显示孩子信息
                        if (mView != null && mView.get() != null) {
                            mView.get().setBabyInfo(babyInfoBeanBaseResponse.getData());
                        }
                    }
                }
            }

            // Unlike the shared `netError`, this failure path shows the network-error toast before
            // hiding loading.
            @Override
            public void onFailure(String message) {
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
            }
        });

    }

    /**
     * Only hides loading, so transport failures in `joinClass` and `validateCode` show no message
     * from this class.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
        }
    }

}
