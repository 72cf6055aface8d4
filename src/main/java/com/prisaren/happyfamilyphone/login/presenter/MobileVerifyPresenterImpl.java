/*
 * Drives the phone verification screen. It validates a phone number and SMS code, asks the server
 * to send a code, binds a WeChat account to a phone or changes the account's phone, and then
 * routes the user onward. Each action checks input first, updates the view's button and loading
 * state, calls a model singleton, and updates the view again from the callback. After a successful
 * bind, checkUserInfo stores the returned login data in UserCache and RongTools and may run a
 * version check with a dialog; jumpPage then picks the next screen from the new-user, family,
 * admin, baby and role fields. The view is held through a SoftReference, and each view call checks
 * first that it is still there.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.FormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.VersionControllHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.MobileVerifyContract;
import com.prisaren.happyfamilyphone.login.model.BindModel;
import com.prisaren.happyfamilyphone.login.model.LoginModel;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public class MobileVerifyPresenterImpl implements MobileVerifyContract.MobileVerifyPresenter {
    /**
     * Set by attachView and nulled by detachView. Callbacks that arrive after detach, or after the
     * view is reclaimed, skip their view updates but still show toasts and write caches.
     */
    private SoftReference<MobileVerifyContract.MobileVerifyView> mView;

    @Override
    public void attachView(MobileVerifyContract.MobileVerifyView view) {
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
    public void noteVerify(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastHelp.showShort(R.string.login_phone_null_hint);
            return;
        }
        if (!FormatUtil.checkPhoneNum(phone)) {
            ToastHelp.showShort(R.string.login_phone_error_hint);
            return;
        }
        // The view is told a code is being sent before the request starts, so its send-code state
        // changes at once; the failure path below puts the label back to the login_note_verify
        // string.
        if (mView != null && mView.get() != null) {
            mView.get().sendVerifyNote();
        }
        LoginModel.getInstance().loginNoteVerify(phone, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // A response with a non-zero error code shows nothing but resets the button label.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(R.string.login_note_verify_success_hint);
                } else if (mView != null && mView.get() != null) {
                    mView.get().changeVerifyState(BaseApplication.getInstance().getResources().getString(R.string.login_note_verify));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null) {
                    mView.get().changeVerifyState(BaseApplication.getInstance().getResources().getString(R.string.login_note_verify));
                }
                // netError dismisses any loading indicator and shows the generic network error
                // toast.
                netError();
            }
        });
    }

    @Override
    public void bindMobile(String phone, String verifyNote, String unionId, String openId,
                           String nickName, String gender, String headImg) {
        // checkFormat shows its own toast for the first rule that fails, so returning here needs
        // no further feedback.
        if (!checkFormat(phone, verifyNote)) {
            return;
        }
        if (mView != null && mView.get() != null) {
            // Disabling confirm before the request blocks a second submit while it is in flight;
            // both callbacks below enable it again.
            mView.get().changeConfirmState(false);
            mView.get().showLoading();
        }
        BindModel.getInstance().bindWx(phone, verifyNote, unionId, openId, nickName, gender, headImg, new ICallBack<BaseResponse<LoginInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoBean> stringBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().changeConfirmState(true);
                }
                // Only a success code with non-null data continues into checkUserInfo, which
                // leaves the loading indicator up until its own flow dismisses it. Any other
                // response dismisses loading here and toasts the server's message.
                if (stringBaseResponse.getErrorCode() == ResponseCode.SUCCESS && stringBaseResponse.getData() != null) {
                    checkUserInfo(stringBaseResponse.getData());
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    ToastHelp.showShort(stringBaseResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null) {
                    mView.get().changeConfirmState(true);
                }
                netError();
            }
        });
    }

    @Override
    public void changeMobile(final String phone, String verifyNote) {
        if (!checkFormat(phone, verifyNote)) {
            return;
        }
        if (mView != null && mView.get() != null) {
            mView.get().changeConfirmState(false);
            mView.get().showLoading();
        }
        BindModel.getInstance().changeMobile(phone, verifyNote, new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                // Loading is dismissed right away because no further request follows this
                // response, unlike the bind flow.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    mView.get().changeConfirmState(true);
                }
                if (stringBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(R.string.user_change_mobile_success);
                    // The cache is updated with the phone passed into this method, not a value
                    // from the response body; this is why phone is final.
                    UserCache.getInstance().savePhone(phone);
                    BaseEvent baseEvent = new BaseEvent();
                    // Receivers on the default EventBus tell this event apart by the flag string
                    // change_mobile_refresh, so the string must match on the receiving side.
                    baseEvent.setFlag("change_mobile_refresh");
                    EventBus.getDefault().post(baseEvent);
                    if (mView != null && mView.get() != null) {
                        mView.get().changeMobileSuccess();
                    }
                } else {
                    ToastHelp.showShort(stringBaseResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null) {
                    mView.get().changeConfirmState(true);
                }
                netError();
            }
        });
    }

    /**
     * Rules run in order and stop at the first failure with one toast: empty phone, phone rejected
     * by FormatUtil.checkPhoneNum, empty code, then a code shorter than four characters. For
     * example, a valid phone with code "123" fails the last rule, while "1234" or anything longer
     * passes, since no upper bound is checked.
     */
    public boolean checkFormat(String phone, String verifyNote) {
        if (TextUtils.isEmpty(phone)) {
            ToastHelp.showShort(R.string.login_phone_null_hint);
            return false;
        }
        if (!FormatUtil.checkPhoneNum(phone)) {
            ToastHelp.showShort(R.string.login_phone_error_hint);
            return false;
        }
        if (TextUtils.isEmpty(verifyNote)) {
            ToastHelp.showShort(R.string.login_verification_null_hint);
            return false;
        }
        if (verifyNote.length() < 4) {
            ToastHelp.showShort(R.string.login_verification_error_hint);
            return false;
        }
        return true;
    }

    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
        }
        ToastHelp.showShort(R.string.base_net_error);
    }

    /**
     * 进行版本检测etc.
     * @param userInfo
     */
    private void checkUserInfo(final LoginInfoBean userInfo) {

        // Copies the login response into the user cache. The builder's core fields go in through
        // one saveUser call, and the remaining profile and WeChat fields are saved one by one,
        // along with the current update time.
        UserCache.UserInfo info = new UserCache.Builder()
                .setToken(userInfo.getToken())
                .setPhone(userInfo.getLogin())
                .setUserId(userInfo.getUserId())
                .setIsAdmin(userInfo.getIsAdmin())
                .setFamilyId(userInfo.getFamilyId())
                .setFamilyRoleId(userInfo.getFamilyRoleId())
                .setBoxNum(userInfo.getBoxNum())
                .build();
        UserCache.getInstance().saveUser(info);
        UserCache.getInstance().saveUpdateTime();
        UserCache.getInstance().saveUserIcon(userInfo.getImg());
        UserCache.getInstance().saveUserName(userInfo.getUserName());
        UserCache.getInstance().saveFamilyName(userInfo.getFamilyName());
        UserCache.getInstance().saveBoxCount(userInfo.getBoxCount());
        UserCache.getInstance().saveWxId(userInfo.getUnionId());
        UserCache.getInstance().saveWxNick(userInfo.getNickName());

        //Rong
        RongTools.getInstance().saveRongToken(userInfo.getRongToken());
        RongTools.getInstance().saveServiceTime(userInfo.getServiceTime());

        // Baby fields are written only when the response carries a baby; otherwise any baby values
        // already in the cache are left as they are.
        if (userInfo.getBaby() != null) {
            UserCache.getInstance().saveBabyId(userInfo.getBaby().getBabyUid());
            UserCache.getInstance().saveBabyBirthday(userInfo.getBaby().getBabyBirthday());
            UserCache.getInstance().saveBabyAge(userInfo.getBaby().getAge());
            UserCache.getInstance().saveBabyName(userInfo.getBaby().getBabyName());
            UserCache.getInstance().saveBabySex(userInfo.getBaby().getBabySex());
            UserCache.getInstance().saveBabyIcon(userInfo.getBaby().getBabyImg());
        }

        // When DialogUtil.checkFamily() is true, navigation waits for the version check. Otherwise
        // loading is dismissed and the user goes straight to the Rong connect and jumpPage with
        // the login data.
        if (DialogUtil.checkFamily()) {

            VersionControllHelp.getInstance().checkVersion(new VersionControllHelp.IVersionControllCallBack() {

                @Override
                public void checkVersion(boolean isSuccess) {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    // A check that reports false dismisses loading but neither connects nor
                    // navigates, so the user stays on this screen.
                    if (isSuccess) {
                        //RongTools
                        RongTools.getInstance().connect();
                        jumpPage(userInfo);
                    }
                }

                @Override
                public void error(boolean isSuccess) {
                    // A version check error undoes the login just cached: user data, box state and
                    // the Rong session are cleared before the network error toast.
                    UserCache.getInstance().clearUser();
                    BoxStateDispatchHelp.getInstance().clearState();
                    RongTools.getInstance().logout();
                    netError();
                }
            }, new VersionControllHelp.IVersionControllDialogCallBack() {
                @Override
                public void onBtnClick(boolean isLeft) {
                    // The left button unbinds the box. The other button only clears the user, the
                    // box state and the Rong session, and shows no toast.
                    if (isLeft) {
                        //清空uid,保存升级时间,清除版本等数据,去扫描页
                        if (mView != null && mView.get() != null) {
                            mView.get().showLoading();
                        }
                        VersionControllHelp.getInstance().unbindBox(new VersionControllHelp.IVersionControllCallBack() {
                            @Override
                            public void checkVersion(boolean isSuccess) {
                                // After the unbind, the family, box, role, admin and baby fields
                                // are reset to -1 or empty strings. The token and user id saved
                                // earlier are not touched here, so the user stays logged in
                                // without a family.
                                UserCache.getInstance().saveUpdateTime();
                                UserCache.getInstance().saveFamilyName("");
                                UserCache.getInstance().saveFamilyId(-1);
                                UserCache.getInstance().saveBoxNum(-1);
                                UserCache.getInstance().saveFamilyRoleId(-1);
                                UserCache.getInstance().saveIsAdmin(-1);
                                UserCache.getInstance().saveBabyId(-1);
                                UserCache.getInstance().saveBoxCount(-1);
                                UserCache.getInstance().saveBabyName("");
                                UserCache.getInstance().saveBabyIcon("");
                                UserCache.getInstance().saveBabyBirthday("");
                                UserCache.getInstance().saveBabyAge("");
                                UserCache.getInstance().saveBabySex(-1);

                                // A fresh bean carries only the newUser flag and -1 for family,
                                // admin and role. jumpPage therefore sends a new user to scan, and
                                // any other user fails both familyId > 0 checks (familyId is -1)
                                // and goes to the main page.
                                LoginInfoBean bean = new LoginInfoBean();
                                bean.setNewUser(userInfo.getNewUser());
                                bean.setFamilyId(-1);
                                bean.setIsAdmin(-1);
                                bean.setFamilyRoleId(-1);
                                jumpPage(bean);
                            }

                            @Override
                            public void error(boolean isSuccess) {
                                //解绑失败
                                UserCache.getInstance().clearUser();
                                BoxStateDispatchHelp.getInstance().clearState();
                                RongTools.getInstance().logout();
                                // isSuccess tells the two error cases apart: false shows the
                                // network error toast through netError, while true only dismisses
                                // loading.
                                if (!isSuccess) {
                                    netError();
                                } else if (mView != null && mView.get() != null) {
                                    mView.get().dismissLoading();
                                }
                            }
                        });

                    } else {
                        //清除用户信息
                        UserCache.getInstance().clearUser();
                        BoxStateDispatchHelp.getInstance().clearState();
                        RongTools.getInstance().logout();
                    }
                }
            });
        } else {
            if (mView != null && mView.get() != null) {
                mView.get().dismissLoading();
            }
            //RongTools
            RongTools.getInstance().connect();
            jumpPage(userInfo);
        }
    }

    /**
     * Checks run in order and the first match wins. Example: newUser 0, familyId 5, isAdmin 1 and
     * a null baby goes to baby info. The same user with babyUid 3 and familyRoleId 0 goes to user
     * info, and with familyRoleId 2 goes to main.
     */
    private void jumpPage(LoginInfoBean userInfo) {
        if (1 == userInfo.getNewUser()) {//新用户去扫描页
            if (mView != null && mView.get() != null) {
                mView.get().jump2Scan();
            }
            return;
        }
        if (userInfo.getFamilyId() > 0 && 1 == userInfo.getIsAdmin()
                && (userInfo.getBaby() == null || userInfo.getBaby().getBabyUid() <= 0)) {//绑定过盒子的管理员并且还不存在宝宝信息的，去宝宝信息采集页
            if (mView != null && mView.get() != null) {
                mView.get().jump2BabyInfo();
            }
            return;
        }

        // Reached by non-admins and by admins who already have a baby, since those cases fall
        // through the check above.
        if (userInfo.getFamilyId() > 0 && userInfo.getFamilyRoleId() <= 0) {//绑定过盒子但缺少家庭角色的，去个人信息采集页
            if (mView != null && mView.get() != null) {
                mView.get().jump2UserInfo();
            }
            return;
        }

        if (mView != null && mView.get() != null) {
            mView.get().jump2Main();
        }
    }
}
