/*
 * Presents the eyes-care settings screen by relaying between the attached view and the
 * EyesCareModel singleton. Each public method shows a loading indicator when appropriate and calls
 * one asynchronous model method with an ICallBack. In that callback it dismisses the indicator,
 * compares the error code with ResponseCode.SUCCESS, and hands data, a view callback or a toast
 * back. attachView sets the view, detachView drops it, and every callback re-checks it, so a
 * response that arrives after detach only produces toasts.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesCareQuerySettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesSettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StartEyesBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.EyesCareContract;
import com.prisaren.happyfamilyphone.main.model.EyesCareModel;

import java.lang.ref.SoftReference;

public class EyesCarePresenterImpl implements EyesCareContract.EyesCarePresenter {
    /**
     * Null before attachView and after detachView, and get() may return null once the view is
     * collected. That is why every view call below checks both.
     */
    private SoftReference<EyesCareContract.EyesCareView> mView;

    @Override
    public void attachView(EyesCareContract.EyesCareView view) {
        this.mView = new SoftReference<EyesCareContract.EyesCareView>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            // Clearing the reference affects only later checks; nothing here cancels pending model
            // calls, whose callbacks then skip their view updates.
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void getQuerySetting(String id, final boolean isRefresh) {
        // A refresh relies on the view's own refresh indicator, so the loading indicator is shown,
        // and later dismissed, only when isRefresh is false.
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }
        EyesCareModel.getInstance().querySetting(id, new ICallBack<BaseResponse<EyesCareQuerySettingBean>>() {
            @Override
            public void onSuccess(BaseResponse<EyesCareQuerySettingBean> eyesCareQuerySettingBeanBaseResponse) {
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                }
                // Only error code 0 with non-null data reaches the view. Any other code only stops
                // the refresh indicator, with no toast and no error page.
                if (eyesCareQuerySettingBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (eyesCareQuerySettingBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && eyesCareQuerySettingBeanBaseResponse.getData() != null) {
                        if (mView != null && mView.get() != null) {
                            // On a successful refresh this is the only view call. stopRefresh is
                            // reached only through the non-success branch or netError.
                            mView.get().loadEyesCareSettingData(eyesCareQuerySettingBeanBaseResponse.getData());
                        }
                    }
                } else if (isRefresh && mView != null && mView.get() != null) {
                    mView.get().stopRefresh();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A transport failure takes the shared error path, unlike a non-success code,
                // which never shows the error page.
                netError(isRefresh);
            }
        });
    }

    /**
     * Undoes whichever indicator getQuerySetting started: a refresh only stops, and a first load
     * dismisses loading and shows the error page. The network-error toast appears even with no
     * view attached.
     */
    private void netError(boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            } else {
                mView.get().dismissLoading();
                mView.get().showErrorPage();
            }
        }
        ToastHelp.showShort(R.string.base_net_error);
    }

    @Override
    public void saveEyesCareSetting(EyesSettingBean eyesSettingBean, final boolean isClose) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // isClose is forwarded to closeAllSelect only after a SUCCESS code. Any other code just
        // dismisses loading with no toast and no further view call.
        EyesCareModel.getInstance().saveSetting(eyesSettingBean, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort("保存成功");
                    if (mView != null && mView.get() != null) {
                        mView.get().closeAllSelect(isClose);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed save only dismisses loading, with no toast.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
            }
        });
    }

    @Override
    public void startEyesCare(StartEyesBean bean) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // On success the view is notified before the fixed success toast. A non-success code and a
        // transport failure both end with the generic network-error toast.
        EyesCareModel.getInstance().startEyesCare(bean, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().startEyesSuccess();
                    }
                    ToastHelp.showShort("护眼成功");
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    @Override
    public void stopEyesCare(String id) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // Mirrors startEyesCare: stopEyesSuccess reports success, and every other outcome shows
        // the network-error toast.
        EyesCareModel.getInstance().stopEyesCare(id, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().stopEyesSuccess();
                    }
                    ToastHelp.showShort("关闭护眼");
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }
}
