/*
 * Renames a family on the server and keeps the locally cached family name in step. A blank name is
 * rejected with a toast before any request is made. Otherwise the view shows loading and
 * `InfoModel.changeFamilyName` runs. When it succeeds, the view is told `updateFinish`. The view
 * is held through a soft reference that `attachView` sets and `detachView` clears. Every view call
 * checks both the field and its referent, because the callback can arrive after detach or after
 * the view is collected.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.FamilyNameContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;

public class FamilyNamePresentImpl implements FamilyNameContract.FamilyNamePresenter {

    /**
     * Null before `attachView` and after `detachView`. Even when it is set, the referent may
     * already be gone, so callers must null-check both.
     */
    private SoftReference<FamilyNameContract.FamilyNameView> mView;

    @Override
    public void attachView(FamilyNameContract.FamilyNameView view) {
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
    public void updateFamilyName(final int familyId, final String name) {
        // Both a null and an empty name stop here, so no loading indicator is shown and no request
        // is sent.
        if (TextUtils.isEmpty(name)) {
            ToastHelp.showShort(R.string.family_name_error_hint);
            return;
        }
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        InfoModel.getInstance().changeFamilyName(familyId, name, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // A response with any code other than SUCCESS only dismisses loading: no message
                // appears and `updateFinish` is not called.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // The cache holds only the current family's name. Renaming a different family
                    // (for example id 8 while the cached id is 3) leaves the cached name
                    // unchanged.
                    if (familyId == UserCache.getInstance().getFamilyId()) {
                        UserCache.getInstance().saveFamilyName(name);
                    }
                    if (mView != null && mView.get() != null) {
                        mView.get().updateFinish();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                netError();
            }
        });
    }

    /**
     * The shared failure path: it hides loading and shows the generic network-error toast.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
        }
        ToastHelp.showShort(R.string.base_net_error);
    }
}
