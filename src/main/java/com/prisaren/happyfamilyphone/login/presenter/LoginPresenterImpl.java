/*
 * Checks phone-login input, asks for SMS verification codes, and logs in by phone or WeChat id
 * through the LoginModel singleton, moving the attached view through loading, button and
 * navigation states. A successful login response goes to checkUserInfo, which writes the returned
 * account, family and baby fields into UserCache and RongTools, connects RongTools, and lets
 * jumpPage pick the next screen. The view is held only through a SoftReference set by attachView,
 * and every view access first checks that it is still present. After detachView or garbage
 * collection, login results still fill the caches but change no UI. Network failures go through
 * netError, which hides loading and shows a generic toast.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.FormatUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.LoginContract;
import com.prisaren.happyfamilyphone.login.model.LoginModel;

import java.lang.ref.SoftReference;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    /**
     * Soft reference, so the presenter does not keep the view strongly reachable; it is null
     * before attachView and after detachView.
     */
    private SoftReference<LoginContract.LoginView> mView;

    @Override
    public void attachView(LoginContract.LoginView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            // Callbacks read this field rather than a captured view, so once it is null any
            // response that arrives later skips all view updates.
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void noteVerify(String phoneNum) {
        // Checks run in order (empty, then format); each failure shows its own toast and sends no
        // request.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastHelp.showShort(R.string.login_phone_null_hint);
            return;
        }
        if (!FormatUtil.checkPhoneNum(phoneNum)) {
            ToastHelp.showShort(R.string.login_phone_error_hint);
            return;
        }
        if (mView != null && mView.get() != null) {
            // The verify-button change starts before the request goes out, so both a non-success
            // code and a failure reset the button text to the login_note_verify string.
            mView.get().startNoteVerifyChange();
        }
        LoginModel.getInstance().loginNoteVerify(phoneNum, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // On success only a toast is shown; the change started by startNoteVerifyChange is
                // left running.
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(R.string.login_note_verify_success_hint);
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().changeNoteVerifyState(BaseApplication.getInstance().getResources().getString(R.string.login_note_verify));
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                if (mView != null && mView.get() != null) {
                    mView.get().changeNoteVerifyState(BaseApplication.getInstance().getResources().getString(R.string.login_note_verify));
                }
                // netError also dismisses loading, although noteVerify never shows it.
                netError();
            }
        });
    }

    @Override
    public void userLogin(final String phoneNum, String verification) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastHelp.showShort(R.string.login_phone_null_hint);
            return;
        }
        if (TextUtils.isEmpty(verification)) {
            ToastHelp.showShort(R.string.login_verification_null_hint);
            return;
        }
        // Only a minimum length is checked: "123" is rejected here, while "12345" is sent
        // unchanged.
        if (verification.length() < 4) {
            ToastHelp.showShort(R.string.login_verification_error_hint);
            return;
        }
        if (mView != null && mView.get() != null) {
            // The button is disabled and loading shown before the request; every callback path
            // turns the button back on, but loading is hidden on success only where checkUserInfo
            // does so.
            mView.get().changeLoginBtnState(false);
            mView.get().showLoading();
        }
        LoginModel.getInstance().login(phoneNum, verification, new ICallBack<BaseResponse<LoginInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoBean> response) {
                if (mView != null && mView.get() != null) {
                    mView.get().changeLoginBtnState(true);
                }
                if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null) {
                    // The phone number the user typed is cached as the phone, whereas wxLogin
                    // takes it from the response's getLogin.
                    checkUserInfo(phoneNum, response.getData());
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    // On a failed login the server's own error message is shown, not a local
                    // string.
                    ToastHelp.showShort(response.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String cause) {
                if (mView != null && mView.get() != null) {
                    mView.get().changeLoginBtnState(true);
                }
                netError();
            }
        });
    }

    @Override
    public void wxLogin(String wxId) {
        LoginModel.getInstance().wxLogin(wxId, new ICallBack<BaseResponse<LoginInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoBean> response) {
                if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null) {
                    // The nested code is read only after the outer code is SUCCESS; for -221
                    // nothing is cached and the view goes to mobile verification.
                    if (response.getData().getErrorCode() == -221) {
                        //未绑定手机号，跳转到绑定手机号页面
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                        }
                        if (mView != null && mView.get() != null) {
                            mView.get().jump2MobileVerify();
                        }
                    } else {
                        // With no binding problem, the phone to cache comes from the response's
                        // getLogin value.
                        checkUserInfo(response.getData().getLogin(), response.getData());
                    }
                } else {
                    // Unlike userLogin, a non-success response here only hides loading and shows
                    // no message.
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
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
     * Shared failure path for all three requests: hides loading if a view is attached, then shows
     * the generic network-error toast.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
        }
        ToastHelp.showShort(R.string.base_net_error);
    }

    /**
     * Builds the core user record and saves it, then saves each extra profile and RongTools field
     * one at a time. Baby fields are written only when getBaby is non-null; otherwise no baby
     * field is written in this call.
     */
    private void checkUserInfo(String phone, LoginInfoBean userInfo) {
        UserCache.UserInfo user = new UserCache.Builder()
                .setToken(userInfo.getToken())
                .setPhone(phone)
                .setUserId(userInfo.getUserId())
                .setIsAdmin(userInfo.getIsAdmin())
                .setFamilyId(userInfo.getFamilyId())
                .setFamilyRoleId(userInfo.getFamilyRoleId())
                .setBoxNum(userInfo.getBoxNum())
                .build();
        UserCache.getInstance().saveUser(user);
        UserCache.getInstance().saveUpdateTime();
        UserCache.getInstance().saveUserIcon(userInfo.getImg());
        UserCache.getInstance().saveUserName(userInfo.getUserName());
        UserCache.getInstance().saveFamilyName(userInfo.getFamilyName());
        UserCache.getInstance().saveBoxCount(userInfo.getBoxCount());
        UserCache.getInstance().saveWxId(userInfo.getUnionId());
        UserCache.getInstance().saveWxNick(userInfo.getNickName());
        RongTools.getInstance().saveRongToken(userInfo.getRongToken());
        RongTools.getInstance().saveServiceTime(userInfo.getServiceTime());
        if (userInfo.getBaby() != null) {
            UserCache.getInstance().saveBabyId(userInfo.getBaby().getBabyUid());
            UserCache.getInstance().saveBabyBirthday(userInfo.getBaby().getBabyBirthday());
            UserCache.getInstance().saveBabyAge(userInfo.getBaby().getAge());
            UserCache.getInstance().saveBabyName(userInfo.getBaby().getBabyName());
            UserCache.getInstance().saveBabySex(userInfo.getBaby().getBabySex());
            UserCache.getInstance().saveBabyIcon(userInfo.getBaby().getBabyImg());
        }
        // Both branches connect RongTools and then navigate; only the false branch hides loading
        // first, so when checkFamily is true the loading indicator stays up through the jump.
        if (DialogUtil.checkFamily()) {
            RongTools.getInstance().connect();
            jumpPage(userInfo);
        } else {
            if (mView != null && mView.get() != null) {
                mView.get().dismissLoading();
            }
            RongTools.getInstance().connect();
            jumpPage(userInfo);
        }
    }

    /**
     * Picks the first matching screen. newUser 1 goes to scan whatever else is set. Otherwise
     * familyId 5 with isAdmin 1 and no baby or babyUid 0 goes to baby info. familyId 5 with
     * isAdmin 0 and familyRoleId 0 goes to user info. familyId 0 goes to main.
     */
    private void jumpPage(LoginInfoBean userInfo) {
        if (1 == userInfo.getNewUser()) {//新用户，跳转到扫一扫界面
            if (mView != null && mView.get() != null) {
                mView.get().jump2Scan();
            }
        } else {
            if (userInfo.getFamilyId() > 0 && 1 == userInfo.getIsAdmin() && (null == userInfo.getBaby() || userInfo.getBaby().getBabyUid() <= 0)) {
                //家长进行至添加宝宝
                if (mView != null && mView.get() != null) {
                    mView.get().jump2BabyInfo();
                }
            } else {
                if (userInfo.getFamilyId() > 0 && userInfo.getFamilyRoleId() <= 0) {
                    //未设置家庭角色，跳转到用户信息
                    if (mView != null && mView.get() != null) {
                        mView.get().jump2UserInfo();
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().jump2Main();
                    }
                }
            }
        }
    }
}
