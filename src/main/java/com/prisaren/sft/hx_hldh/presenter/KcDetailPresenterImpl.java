/*
 * Drives a course detail screen: it loads course labels for a category, either through the plain
 * label request or the order label request, loads the summer weeks, and reads or toggles the
 * item's collect state. Course data comes from KcModel and collect state from HldhModel, and each
 * answer becomes calls on a view held by a SoftReference from attachView. loadPage and
 * loadOrderPage share the response handling built by callBackFoctory. The label paths and the
 * summer path fall back to netError on transport failure. A successful collect or cancel also
 * posts a CollectRefreshEvent on the default EventBus for other subscribers.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.event.CollectRefreshEvent;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseLabelsBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SummerWeeksBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.KcDetailContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;
import com.prisaren.sft.hx_hldh.model.KcModel;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public class KcDetailPresenterImpl implements KcDetailContract.KcDetailPresenter {
    /**
     * Set by attachView and cleared by detachView; every callback checks both the reference and
     * get() because the referent may already be gone when the answer arrives.
     */
    private SoftReference<KcDetailContract.KcDetailView> mView;

    @Override
    public void attachView(KcDetailContract.KcDetailView mView) {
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
    public void loadPage(String category, String whole) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        KcModel.getInstance().getKcLabel(category,callBackFoctory());
    }

    @Override
    public void loadSummerPage() {
        KcModel.getInstance().getSummerWeeks(new ICallBack<BaseResponse<SummerWeeksBean>>() {
            @Override
            public void onSuccess(BaseResponse<SummerWeeksBean> baseResponse) {
                if (baseResponse.getErrorCode()  == ResponseCode.SUCCESS) {
                    // Weeks must be a non-null list with at least one entry; a list of size 0 goes
                    // to the no-data branch with showErrorPage(true).
                    if (baseResponse.getData() != null && baseResponse.getData().getWeeks() != null && baseResponse.getData().getWeeks().size()>0){
                        if (mView != null && mView.get() != null) {
                            mView.get().loadSummerPageData(baseResponse.getData());
                        }
                    }else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                }else {
                    // Loading is dismissed for every non-success code, but the message and error
                    // page are skipped when the code is NO_ACTION.
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }

                    if (baseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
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
    public void queryCollect(int collectId) {
        HldhModel.getInstance().queryCollect(collectId, new ICallBack<BaseResponse<CollectListBean>>() {
            @Override
            public void onSuccess(BaseResponse<CollectListBean> baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS && baseResponse.getData() != null && baseResponse.getData().getCount() > 0) {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateCollectState(true);
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateCollectState(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mView != null && mView.get() != null) {
                    mView.get().updateCollectState(false);
                }
            }
        });
    }

    @Override
    public void collect(CollectListBean.CollectBean collect) {
        HldhModel.getInstance().collect(collect, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateCollectState(true);
                        EventBus.getDefault().post(new CollectRefreshEvent(true));
                    }
                    ToastHelp.showShort(R.string.collect_success);
                } else {
                    // A non-empty server message is shown as is; otherwise the generic collect
                    // failure string is used.
                    if (TextUtils.isEmpty(baseResponse.getErrorMsg())) {
                        ToastHelp.showShort(R.string.collect_failed);
                    } else {
                        ToastHelp.showShort(baseResponse.getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure only shows a message, and only while a view is still
                // attached.
                if (mView != null && mView.get() != null) {
                    ToastHelp.showShort(R.string.collect_failed);
                }
            }
        });
    }

    @Override
    public void cancelCollect(int collectId, String collectType) {
        HldhModel.getInstance().cancelCollect(collectId, collectType, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateCollectState(false);
                        EventBus.getDefault().post(new CollectRefreshEvent(true));
                    }
                    ToastHelp.showShort(R.string.collect_cancel_success);
                } else {
                    if (TextUtils.isEmpty(baseResponse.getErrorMsg())) {
                        ToastHelp.showShort(R.string.collect_cancel_failed);
                    } else {
                        ToastHelp.showShort(baseResponse.getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mView != null && mView.get() != null) {
                    ToastHelp.showShort(R.string.collect_cancel_failed);
                }
            }
        });
    }

    @Override
    public void loadOrderPage(String category, String whole) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // Unlike loadPage, this passes whole and the literal "bought" along with the category,
        // through getKcOrderLabel.
        KcModel.getInstance().getKcOrderLabel(category,whole,"bought",callBackFoctory());
    }

    /**
     * Builds a new callback on each call so loadPage and loadOrderPage share one handler. A list
     * with at least one item is passed to loadPageData, and a missing or empty list shows no data
     * with showErrorPage(true). Any other code dismisses loading and, unless it is NO_ACTION,
     * shows showErrorPage(false).
     */
    private ICallBack<BaseResponse<KcCourseLabelsBean>> callBackFoctory(){
        return new ICallBack<BaseResponse<KcCourseLabelsBean>>() {
            @Override
            public void onSuccess(BaseResponse<KcCourseLabelsBean> kcCourseLabelsBeanBaseResponse) {
                if (kcCourseLabelsBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (kcCourseLabelsBeanBaseResponse.getData() != null && kcCourseLabelsBeanBaseResponse.getData().getList() != null && kcCourseLabelsBeanBaseResponse.getData().getList().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(kcCourseLabelsBeanBaseResponse.getData());
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }

                    if (kcCourseLabelsBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                netError();
            }
        };
    }

    /**
     * The message here is shown only while a view is attached, so a failure after detachView is
     * silent.
     */
    private void netError(){
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

}
