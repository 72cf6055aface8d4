/*
 * Keeps a soft reference to the take-photo view between attachView and detachView, following the
 * same pattern as the other presenters. detachView clears the reference and nulls the field, so
 * later lookups see no view.
 */
package com.prisaren.happyfamilyphone.camera.presenter;

import com.prisaren.happyfamilyphone.camera.contract.TakePhotoContract;

import java.lang.ref.SoftReference;

public class TakePhotoPresenterImpl implements TakePhotoContract.TakePhotoPresenter {
    private SoftReference<TakePhotoContract.TakePhotoView> mView;

    @Override
    public void attachView(TakePhotoContract.TakePhotoView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null){
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void editFamilyUser(int familyId, int roleId, String img, int uid) {

    }

}
