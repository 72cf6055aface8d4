/*
 * Only links and unlinks the grow-up view through a SoftReference; it makes no requests and sends
 * the view nothing.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.main.contract.GrowUpContract;

import java.lang.ref.SoftReference;

public class GrowUpPresenterImpl implements GrowUpContract.GrowUpPresenter {
    private SoftReference<GrowUpContract.GrowUpView> mView;

    @Override
    public void attachView(GrowUpContract.GrowUpView pView) {
        mView = new SoftReference<>(pView);
    }

    @Override
    public void detachView() {
        // The null check lets detach run twice or before any attach.
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }
}
