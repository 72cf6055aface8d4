package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.sft.hx_hldh.contract.HldhDetailIntroContract;

import java.lang.ref.SoftReference;

/**
 * The detail intro panel gets its data from the host activity, so this presenter only holds the view.
 */
public class HldhDetailIntroPresenterImpl implements HldhDetailIntroContract.HldhDetailIntroPresenter {

    private SoftReference<HldhDetailIntroContract.HldhDetailIntroView> mView;

    @Override
    public void attachView(HldhDetailIntroContract.HldhDetailIntroView view) {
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
