/*
 * Binds the user to a device from a typed device number, then routes the user to the next screen.
 * The number must be non-empty and digits only. While the version check and the bind request run,
 * the bind button is disabled and loading is shown. The bind request in `joinBox` is sent only
 * after `VersionControllHelp` reports success. A successful bind posts a "scanBindFinish" event
 * and writes the returned family, box and baby data into `UserCache`. It then picks the main,
 * baby-info or user-info screen from those cached values. Each completion path re-enables the
 * button and hides loading whenever the view is still present.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.VersionControllHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.HandBindContract;
import com.prisaren.happyfamilyphone.login.model.BindModel;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public class HandBindPresenterImpl implements HandBindContract.HandBindPresenter {

    /**
     * Null before `attachView` and after `detachView`. The referent may also have been cleared, so
     * every use checks both.
     */
    private SoftReference<HandBindContract.HandBindView> mView;

    @Override
    public void attachView(HandBindContract.HandBindView view) {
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
    public void bindDevice(final String deviceNum) {
        // Validation runs in order: empty input and non-digit input (for example "12a") each get
        // their own hint. Neither case touches the button or the loading state.
        if (TextUtils.isEmpty(deviceNum)) {
            ToastHelp.showShort(R.string.hand_bind_boxnum_null_hint);
            return;
        }
        if (!TextUtils.isDigitsOnly(deviceNum)) {
            ToastHelp.showShort(R.string.hand_bind_boxnum_error_hint);
            return;
        }
        if (mView != null && mView.get() != null) {
            mView.get().changeLoginBtnState(false);
            mView.get().showLoading();
        }
        // When the check returns false, the button and loading are restored without any toast. The
        // check's own reporting is left to `VersionControllHelp`.
        VersionControllHelp.getInstance().checkVersion(deviceNum, "0", true, new VersionControllHelp.IVersionControllCallBack() {
            @Override
            public void checkVersion(boolean isSuccess) {
                if (isSuccess) {
                    joinBox(deviceNum);
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                        mView.get().changeLoginBtnState(true);
                    }
                }

            }

            @Override
            public void error(boolean isSuccess) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    mView.get().changeLoginBtnState(true);
                }
                if (!isSuccess) {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });
    }

    /**
     * Sends the bind request with a callback that has `isShowToast(false)`. This method shows its
     * own feedback for every outcome except NO_ACTION.
     */
    private void joinBox(String deviceNum) {
        BindModel.getInstance().bindDevice(deviceNum, new ICallBack<BaseResponse<BindInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<BindInfoBean> bindInfoBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().changeLoginBtnState(true);
                    mView.get().dismissLoading();
                }
                // Both a success code and non-null data are required. A success code with null
                // data falls through to the later branches instead.
                if (bindInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && bindInfoBeanBaseResponse.getData() != null) {
                    BaseEvent event = new BaseEvent();
                    event.setFlag("scanBindFinish");
                    EventBus.getDefault().post(event);
                    UserCache.getInstance().saveFamilyId(bindInfoBeanBaseResponse.getData().getFamilyId());
                    UserCache.getInstance().saveBoxNum(bindInfoBeanBaseResponse.getData().getBoxNum());
                    UserCache.getInstance().saveIsAdmin(bindInfoBeanBaseResponse.getData().getIsAdmin());
                    UserCache.getInstance().saveFamilyRoleId(bindInfoBeanBaseResponse.getData().getRoleId());
                    UserCache.getInstance().saveFamilyName(bindInfoBeanBaseResponse.getData().getFamilyName());
                    UserCache.getInstance().saveBoxCount(bindInfoBeanBaseResponse.getData().getBoxCount());
                    // Baby fields are saved only when a baby with a positive uid comes back.
                    // Otherwise they are reset to -1 or "", so baby data from an earlier binding
                    // cannot stay in the cache.
                    if (bindInfoBeanBaseResponse.getData().getBaby() != null && bindInfoBeanBaseResponse.getData().getBaby().getBabyUid() > 0) {
                        UserCache.getInstance().saveBabyId(bindInfoBeanBaseResponse.getData().getBaby().getBabyUid());
                        UserCache.getInstance().saveBabyBirthday(bindInfoBeanBaseResponse.getData().getBaby().getBabyBirthday());
                        UserCache.getInstance().saveBabyAge(bindInfoBeanBaseResponse.getData().getBaby().getAge());
                        UserCache.getInstance().saveBabyName(bindInfoBeanBaseResponse.getData().getBaby().getBabyName());
                        UserCache.getInstance().saveBabySex(bindInfoBeanBaseResponse.getData().getBaby().getBabySex());
                        UserCache.getInstance().saveBabyIcon(bindInfoBeanBaseResponse.getData().getBaby().getBabyImg());
                    } else {
                        UserCache.getInstance().saveBabyId(-1);
                        UserCache.getInstance().saveBabyBirthday("");
                        UserCache.getInstance().saveBabyAge("");
                        UserCache.getInstance().saveBabyName("");
                        UserCache.getInstance().saveBabySex(-1);
                        UserCache.getInstance().saveBabyIcon("");
                    }

                    // Routing reads the values just saved. For example, role 3 with baby 7 goes to
                    // main. Role 0, baby -1 and admin 1 goes to baby-info setting, and so does
                    // role 3 with baby -1. Role 0, baby 5 and admin 1 goes to user-info setting,
                    // as does role 0, baby -1 and admin 0.
                    if (mView != null && mView.get() != null) {
                        if (UserCache.getInstance().getFamilyRoleId() > 0 && UserCache.getInstance().getBabyId() > 0) { //已经加入班级，且已有孩子
                            ToastHelp.showShort(R.string.bind_success);
                            mView.get().jump2Main();
                        } else if ((UserCache.getInstance().getBabyId() <= 0 && UserCache.getInstance().getIsAdmin() == 1) || UserCache.getInstance().getFamilyRoleId() > 0) {//群主无孩子或者家长需要完善孩子信息
                            mView.get().jump2BabyInfoSetting();
                        } else {  //群主有孩子，或者群员未填写自己的信息
                            mView.get().jump2UserInfoSetting();
                        }
                    }
                } else if (bindInfoBeanBaseResponse.getErrorCode() == ResponseCode.NO_ACTION) {
                    // no feedback for this code
                } else if (bindInfoBeanBaseResponse.getErrorCode() == -5 || bindInfoBeanBaseResponse.getErrorCode() == -4) {
                    // These two codes are passed to the view as they are, and the view decides
                    // what dialog to show for each.
                    if (mView != null && mView.get() != null) {
                        mView.get().showBindFailDialog(bindInfoBeanBaseResponse.getErrorCode());
                    }
                } else {
                    // The server's message is preferred. When it is null or empty, the generic
                    // network-error text is used instead.
                    String netErrorText = BaseApplication.getInstance().getString(R.string.base_net_error);
                    ToastHelp.showShort(!TextUtils.isEmpty(bindInfoBeanBaseResponse.getErrorMsg()) ? bindInfoBeanBaseResponse.getErrorMsg() : netErrorText);
                }
            }

            @Override
            public void onFailure(String message) {
                netError();
            }
        }.isShowToast(false));
    }

    /**
     * Unlike the family-name presenter, this one also re-enables the bind button, so the user can
     * retry after a transport failure.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().changeLoginBtnState(true);
        }
        ToastHelp.showShort(R.string.base_net_error);
    }
}
