/*
 * Holds a RecordsContract view softly between attachView and detachView; it sends no requests and
 * calls nothing on the view.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.main.contract.RecordsContract;

import java.lang.ref.SoftReference;

public class RecordsPresenterImpl implements RecordsContract.RecordsPresenter {

    private SoftReference<RecordsContract.RecordsView> mView;

    @Override
    public void attachView(RecordsContract.RecordsView view) {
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
