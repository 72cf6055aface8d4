/*
 * Presenter for the album view that only manages its SoftReference to the view: attachView stores
 * it, and detachView clears and drops it.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.main.contract.AlbumContract;

import java.lang.ref.SoftReference;

/**
 * 相册
 */
public class AlbumPresenterImpl implements AlbumContract.AlbumPresenter {
    private SoftReference<AlbumContract.AlbumView> mView;

    @Override
    public void attachView(AlbumContract.AlbumView iView) {
        mView = new SoftReference<>(iView);
    }

    @Override
    public void detachView() {
        if (null != mView) {
            mView.clear();
            mView = null;
        }
    }
}
