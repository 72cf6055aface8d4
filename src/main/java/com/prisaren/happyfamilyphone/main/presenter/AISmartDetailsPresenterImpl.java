/*
 * Presenter for the AI album details view that only holds the view in a SoftReference between
 * attachView and detachView, without making any requests.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.main.contract.AISmartDetailsContract;

import java.lang.ref.SoftReference;

/**
 * AI智能相册详情
 */
public class AISmartDetailsPresenterImpl implements AISmartDetailsContract.AISmartDetailsPresenter {
    private SoftReference<AISmartDetailsContract.AISmartDetailsView> mView;

    @Override
    public void attachView(AISmartDetailsContract.AISmartDetailsView iView) {
        mView = new SoftReference<>(iView);
    }

    @Override
    public void detachView() {
        if (null != mView){
            mView.clear();
            mView = null;
        }
    }
}
