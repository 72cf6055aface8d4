/*
 * Loads the details for a type and code from HldhModel and shows their child entries in a view
 * held through a SoftReference, which attachView sets and detachView clears. The flow is the same
 * as the list presenter's: a loading dialog on a first load, dismissal when the response arrives,
 * then the children, an empty page or error handling, with transport failures going through
 * netError.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.HldhResourcesListContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;

/**
 * 资源列表页presenter层
 */
public class HldhResourcesListPresenterImpl implements HldhResourcesListContract.HldhResourceListPresenter{

    private SoftReference<HldhResourcesListContract.HldhResourceListView> mView;
    @Override
    public void attachView(HldhResourcesListContract.HldhResourceListView view) {
        mView=new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView=null;
        }
    }

    @Override
    public void loadPageData(String type,String code,boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if(!isRefresh){
                mView.get().showLoading();
            }
        }

        HldhModel.getInstance().getHldhData(type,code, new ICallBack<BaseResponse<HldhDetailsBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhDetailsBean> listBaseResponse) {
                if (mView != null && mView.get() != null) {
                    if (!isRefresh) {
                        mView.get().dismissLoading();
                    }
                }

                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().getChilds() != null && listBaseResponse.getData().getChilds().size()>0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(listBaseResponse.getData().getChilds());
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    // An error code of -101 closes the page through finishPageDelay instead of
                    // showing an error. It is checked before the refresh split, so it applies to
                    // first loads and refreshes alike.
                    if(listBaseResponse.getErrorCode()==-101){
                        if (mView != null && mView.get() != null) {
                            mView.get().finishPageDelay();
                        }
                    }else{
                        if (mView != null && mView.get() != null) {
                            if (isRefresh) {
                                mView.get().stopRefresh();
                            } else {
                                ToastHelp.showShort(R.string.base_net_error);
                                mView.get().showErrorPage(false);
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(String message) {
                netError(isRefresh);
            }
        });
    }

    /**
     * The toast is always shown. On a first load the dialog is dismissed and the network error
     * page (false) is shown; on a refresh only the indicator is stopped.
     */
    private void netError(boolean isRefresh){
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            if(!isRefresh){
                mView.get().dismissLoading();
                mView.get().showErrorPage(false);
            }
        }
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            }
        }
    }
}
