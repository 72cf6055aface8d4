/*
 * Presenter for the baby-info screen. saveBabyInfo validates the form fields, maps the displayed
 * sex label to a numeric code and sends the update through InfoModel. When the returned baby
 * belongs to the cached family, it also copies that baby into UserCache. loadBabyInfo fetches a
 * family's baby and forwards its fields to the view. The view lives behind a SoftReference that
 * attachView sets and detachView drops, and each callback checks it before use.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.BabyInfoContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;

public class BabyInfoPresenterImpl implements BabyInfoContract.BabyInfoPresenter{

    private SoftReference<BabyInfoContract.BabyInfoView> mView;

    @Override
    public void attachView(BabyInfoContract.BabyInfoView view) {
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
    public void saveBabyInfo(String uid, final String familyId, final String babyName, String sex,
                             final String Birthday, final String picUrl, String familyName) {
        // Checks run in the order name, sex, birthday; the first empty one toasts its own message
        // and returns before any loading or request.
        if(TextUtils.isEmpty(babyName)){
            ToastHelp.showShort(R.string.baby_info_name_error);
            return;
        }
        if(TextUtils.isEmpty(sex)){
            ToastHelp.showShort(R.string.baby_info_sex_error);
            return;
        }
        // The label must match the boy or girl resource string exactly as currently localized. Boy
        // gives 1 and girl gives 2; anything else stays 0 and is rejected below.
        int babySex = 0;
        if(sex.equals(BaseApplication.getInstance().getResources().getString(R.string.baby_info_sex_boy))){
            babySex = 1;
        }
        if(sex.equals(BaseApplication.getInstance().getResources().getString(R.string.baby_info_sex_girl))){
            babySex = 2;
        }
        if(babySex == 0){
            ToastHelp.showShort(R.string.baby_info_sex_error);
            return;
        }
        if(TextUtils.isEmpty(Birthday)){
            ToastHelp.showShort(R.string.baby_info_birthday_error);
            return;
        }
        if(mView != null && mView.get() != null)
            mView.get().showLoading();
        // The numeric sex is sent as text, so 2 becomes "2".
        InfoModel.getInstance().updateBabyInfo(uid, familyId, babyName, babySex+"", Birthday,
                picUrl, familyName, new ICallBack<BaseResponse<BindInfoBean.BabyInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<BindInfoBean.BabyInfoBean> response) {
                if(mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                // A non-success code or null data ends here after loading is dismissed, with no
                // toast and no view callback.
                if(response.getErrorCode() == ResponseCode.SUCCESS){
                    if(response.getData() != null){
                        // The ids are compared as text, so "12" matches a cached id of 12. Only
                        // then is the cache overwritten, so saving a baby for another family
                        // leaves the cached baby unchanged.
                        if(familyId.equals(UserCache.getInstance().getFamilyId()+"")){
                            UserCache.getInstance().saveBabyId(response.getData().getBabyUid());
                            UserCache.getInstance().saveFamilyName(response.getData().getFamilyName());
                            UserCache.getInstance().saveBabyBirthday(response.getData().getBabyBirthday());
                            UserCache.getInstance().saveBabyAge(response.getData().getAge());
                            UserCache.getInstance().saveBabyName(response.getData().getBabyName());
                            UserCache.getInstance().saveBabySex(response.getData().getBabySex());
                            UserCache.getInstance().saveBabyIcon(response.getData().getBabyImg());
                        }
                        // The view gets the values the server returned, not the ones submitted.
                        if(mView != null && mView.get() != null)
                            mView.get().updateFinish(response.getData().getBabyName(),
                                    response.getData().getBabySex(), response.getData().getBabyBirthday(),
                                    response.getData().getBabyImg());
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
    public void loadBabyInfo(final int familyId, final boolean isLoading) {
        // With isLoading false this is a silent refresh: no loading shown or dismissed, and no
        // toast on failure.
        if(mView != null && mView.get() != null && isLoading)
            mView.get().showLoading();
        InfoModel.getInstance().getBabyInfo(familyId, new ICallBack<BaseResponse<BindInfoBean.BabyInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<BindInfoBean.BabyInfoBean> response) {
                if(mView != null && mView.get() != null && isLoading)
                    mView.get().dismissLoading();
                if(response.getErrorCode() == ResponseCode.SUCCESS){
                    if(response.getData() != null){
                        // The baby uid is turned into a string before it is passed on; error codes
                        // and null data produce no view call.
                        if(mView != null && mView.get() != null)
                            mView.get().loadBabyInfo(response.getData().getBabyUid()+"", response.getData().getBabyImg(),
                                    response.getData().getBabyName(), response.getData().getBabyBirthday(),
                                    response.getData().getAge(), response.getData().getBabySex(),
                                    response.getData().getFamilyName());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(isLoading)
                    ToastHelp.showShort(R.string.base_net_error);
                if(mView != null && mView.get() != null && isLoading)
                    mView.get().dismissLoading();
            }
        });
    }

    /**
     * Used by saveBabyInfo only. Unlike the failure branch of loadBabyInfo, it always toasts.
     */
    private void netError(){
        if(mView != null && mView.get() != null)
            mView.get().dismissLoading();
        ToastHelp.showShort(R.string.base_net_error);
    }

}
