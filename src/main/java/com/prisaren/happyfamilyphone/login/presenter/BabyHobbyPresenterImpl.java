/*
 * Presenter for the baby-hobby screen. It checks input, shows a loading state on the view, calls
 * the shared InfoModel singleton, and turns each callback into toasts or view updates. The view is
 * held through a SoftReference that attachView sets and detachView clears. Each callback therefore
 * re-checks both the reference and its referent before touching the view, since a reply can arrive
 * after the screen is gone.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BabyHobbyListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.BabyHobbyContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;

public class BabyHobbyPresenterImpl implements BabyHobbyContract.BabyHobbyPresenter{

    /**
     * Null before attachView and after detachView; get() can also return null once the referent is
     * cleared, so each use checks both.
     */
    private SoftReference<BabyHobbyContract.BabyHobbyView> mView;

    @Override
    public void attachView(BabyHobbyContract.BabyHobbyView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if(mView != null){
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void saveBabyHobby(String ids, int familyId) {
        // A null or empty id string stops here with a hint toast, before any loading state or
        // request.
        if(TextUtils.isEmpty(ids)){
            ToastHelp.showShort(R.string.baby_hobby_hint);
            return;
        }
        if(mView != null && mView.get() != null)
            mView.get().showLoading();
        // The model takes familyId first and ids second, the reverse of this method's parameter
        // order.
        InfoModel.getInstance().saveBabyHobby(familyId, ids, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if(mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                // Either outcome only toasts; the view learns nothing beyond the loading state
                // being dismissed.
                if(baseResponse.getErrorCode() == ResponseCode.SUCCESS){
                    ToastHelp.showShort(R.string.baby_hobby_save_success);
                }else {
                    ToastHelp.showShort(R.string.baby_hobby_save_fail);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    @Override
    public void loadBabyHobby(int familyId) {
        // A family id of zero or below skips the request and shows the error page with false, plus
        // the network toast.
        if(familyId <= 0){
            mView.get().showErrorPage(false);
            ToastHelp.showShort(R.string.base_net_error);
            return;
        }
        if(mView != null && mView.get() != null)
            mView.get().showLoading();
        InfoModel.getInstance().getBabyHobbyList(familyId, new ICallBack<BaseResponse<BabyHobbyListBean>>() {
            @Override
            public void onSuccess(BaseResponse<BabyHobbyListBean> response) {
                if(mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                if(response.getErrorCode() == ResponseCode.SUCCESS){
                    // Null data, a null list or an empty list all count as empty and show the
                    // error page with true; only a list with at least one item reaches
                    // loadBabyHobby.
                    if(response.getData() != null && response.getData().getResultList() != null && response.getData().getResultList().size() > 0 ){
                        if(mView != null && mView.get() != null){
                            mView.get().loadBabyHobby(response.getData().getResultList());
                        }
                    }else {
                        if(mView != null && mView.get() != null){
                            mView.get().showErrorPage(true);
                        }
                    }
                }else if(response.getErrorCode() != ResponseCode.NO_ACTION) {
                    // Reached for codes other than SUCCESS and NO_ACTION; a NO_ACTION reply leaves
                    // the page as it is once loading is dismissed.
                    if(mView != null && mView.get() != null){
                        mView.get().showErrorPage(false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError();
            }
        });
    }

    /**
     * Shared failure path for loadBabyHobby. The view steps run only while it is present, but the
     * toast shows even after detach.
     */
    private void netError(){
        if(mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
        ToastHelp.showShort(R.string.base_net_error);
    }

}
