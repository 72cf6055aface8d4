package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.sft.hx_hldh.contract.HldhDetailListContract;

import java.lang.ref.SoftReference;

/**
 * The detail list panel gets its data from the host activity, so this presenter only holds the view.
 */
public class HldhDetailListPresenterImpl implements HldhDetailListContract.HldhDetailListPresenter {

    private SoftReference<HldhDetailListContract.HldhDetailListView> mView;

    @Override
    public void attachView(HldhDetailListContract.HldhDetailListView view) {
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
