/*
 * Holds the dubbing screen's view in a SoftReference between attachView and detachView; no other
 * behaviour is present.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.sft.hx_hldh.contract.HldhBookDubContract;

import java.lang.ref.SoftReference;

public class HldhBookDubPresenterImpl implements HldhBookDubContract.HldhBookDubPresenter {

    private SoftReference<HldhBookDubContract.HldhBookDubView> mView;

    @Override
    public void attachView(HldhBookDubContract.HldhBookDubView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }
}
