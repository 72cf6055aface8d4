/*
 * Loads the AI album categories for a view and decides whether to show them or an error page. The
 * view is held through a SoftReference that attachView sets and detachView clears. Each callback
 * re-checks both the reference and the object it points to, because a reply can arrive after the
 * view has been detached or reclaimed. isRefresh picks the UI path: a first load shows and hides a
 * loading indicator, while a refresh skips it and, on failure, only stops the refresh.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.contract.AISmartAlbumContract;
import com.prisaren.happyfamilyphone.main.model.FamilyAlbumModel;
import com.prisaren.sft.hx_hldh.R;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * AI智能相册
 */
public class AISmartAlbumPresenterImpl implements AISmartAlbumContract.AISmartAlbumPresenter {
    /**
     * This is null before attachView and after detachView, and get() can also return null once the
     * view has been reclaimed.
     */
    private SoftReference<AISmartAlbumContract.AISmartAlbumView> mView;

    @Override
    public void attachView(AISmartAlbumContract.AISmartAlbumView iView) {
        mView = new SoftReference<>(iView);
    }

    @Override
    public void detachView() {
        // Clearing and then nulling the reference makes every later callback skip its view updates
        // instead of touching a view that has been torn down.
        if (null != mView){
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void getPhotoTypeInfo(final boolean isRefresh) {
        // The loader is shown only on a first load; during a refresh the view's own refresh
        // indicator is already visible.
        if (null != mView && null != mView.get() && !isRefresh){
            mView.get().showLoading();
        }

        FamilyAlbumModel.getInstance().getPhotoTypeInfoNew(-1, new ICallBack<BaseResponse<List<AISmartAlbumBean>>>() {

            @Override
            public void onSuccess(BaseResponse<List<AISmartAlbumBean>> aiSmartAlbumBeanList) {

                // Dismissed only on the non-refresh path, the same condition under which
                // showLoading was called.
                if (null != mView && null != mView.get() && !isRefresh){
                    mView.get().dismissLoading();
                }

                // A reply with a non-success error code is handled like a network error: a toast
                // plus showErrorPage(false).
                if (aiSmartAlbumBeanList.getErrorCode()==ResponseCode.SUCCESS){

                    if (aiSmartAlbumBeanList.getData() != null && aiSmartAlbumBeanList.getData().size() > 0){
                        // The data counts as having pictures as soon as any category has a
                        // non-empty child list. For categories with 0, 0 and 3 children, the loop
                        // stops at the third, and all three categories are passed to loadInfoData.
                        boolean isPicture = false;
                        for (int i = 0; i < aiSmartAlbumBeanList.getData().size(); i ++){
                            List<AISmartAlbumBean.ChildListBean> childListBeanList = aiSmartAlbumBeanList.getData().get(i).getChildList();
                            if (childListBeanList != null && childListBeanList.size() > 0){
                                isPicture = true;
                                break;
                            }
                        }

                        if (isPicture){
                            if (null != mView && null != mView.get()){
                                mView.get().loadInfoData(aiSmartAlbumBeanList.getData());
                            }
                        }else{
                            if (null != mView && null != mView.get()){
                                // true marks a successful reply with nothing to show, while false
                                // marks a failed request.
                                mView.get().showErrorPage(true);
                            }
                        }

                    }else{
                        if (null != mView && null != mView.get()){
                            mView.get().showErrorPage(true);
                        }
                    }

                }else {
                    if (null != mView && null != mView.get()){
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().showErrorPage(false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMess) {
                // The raw error message is ignored; only isRefresh decides how the failure is
                // shown.
                netError(isRefresh);
            }
        });
    }

    /**
     * 网络错误
     */
    private void netError(boolean isRefresh) {
        // A failed refresh only stops the refresh. A failed first load also hides the loader and
        // shows the failed-state page. The toast below appears even when no view is attached.
        if (null != mView && null != mView.get()) {
            if (isRefresh) {
                mView.get().stopRefresh();
            } else {
                mView.get().dismissLoading();
                mView.get().showErrorPage(false);
            }
        }
        ToastHelp.showShort(com.prisaren.happyfamilyphone.main.R.string.base_net_error);
    }
}
