/*
 * Loads one strategy article, either by its code or by a push id, through HldhModel and hands the
 * result to the attached view. Both loaders show loading before the request and run the same
 * response handling: dismiss loading, pass the bean to loadData when it has content, otherwise
 * show a message and the error page. The view is held through a SoftReference set in attachView
 * and cleared in detachView, so each callback checks it before use and makes no view calls once it
 * is gone. There is no refresh mode here, so every failure ends on the error page.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyArticleBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.HldhStrategyHtmlContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;

public class HldhStrategyHtmlPresenterImpl implements HldhStrategyHtmlContract.HldhStrategyHtmlPresenter {

    /**
     * Cleared and set to null by detachView; callbacks arriving after that see null and skip all
     * view calls.
     */
    private SoftReference<HldhStrategyHtmlContract.HldhStrategyHtmlView> mView;


    @Override
    public void attachView(HldhStrategyHtmlContract.HldhStrategyHtmlView mView) {
        this.mView = new SoftReference<>(mView);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadData(String code) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        HldhModel.getInstance().getStratgyArticle(code, new ICallBack<BaseResponse<HldhStrategyArticleBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhStrategyArticleBean> response) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }

                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    // TextUtils.isEmpty is true for null as well as zero-length text, so an
                    // article with no content is reported as no data rather than loaded.
                    if (response.getData() != null && !TextUtils.isEmpty(response.getData().getContent())) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadData(response.getData());
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage();
                        }
                    }
                } else if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().showErrorPage();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                netError();
            }
        });
    }

    @Override
    public void loadPushData(String pushId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        HldhModel.getInstance().getPushContentInfo(pushId, new ICallBack<BaseResponse<HldhStrategyArticleBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhStrategyArticleBean> response) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }

                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    if (response.getData() != null && !TextUtils.isEmpty(response.getData().getContent())) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadData(response.getData());
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage();
                        }
                    }
                } else if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().showErrorPage();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                netError();
            }
        });
    }

    /**
     * Shared by both onFailure paths; the message is shown whether or not a view is attached,
     * while the two view calls need one.
     */
    private void netError() {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage();
        }
    }
}
