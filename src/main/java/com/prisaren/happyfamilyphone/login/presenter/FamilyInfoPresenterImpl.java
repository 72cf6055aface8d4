/*
 * Holds its view in a SoftReference between attachView and detachView, which clears the reference
 * and sets the field back to null, but makes no requests.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import com.prisaren.happyfamilyphone.login.contract.FamilyInfoContract;

import java.lang.ref.SoftReference;

public class FamilyInfoPresenterImpl implements FamilyInfoContract.FamilyInfoPresenter{
    private SoftReference<FamilyInfoContract.FamilyInfoView> mView;

    @Override
    public void attachView(FamilyInfoContract.FamilyInfoView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

}
