/*
 * Loads and saves the eye-care distance setting through EyesCareModel and pushes the result to a
 * DistanceEyeCareView through loadPage(distance, enabled). Each load outcome calls loadPage when a
 * view is attached. Missing data, a non-success code or a network failure fall back to "2.5" with
 * the switch off. setDistance sends a new distance and switch value, mapping -1 to 1 before
 * sending. It then shows the new distance on success, or restores oldDistance on failure when the
 * caller passed -1. The view is held by a SoftReference that detachView clears.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyeDistanceInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.DistanceEyeCareContract;
import com.prisaren.happyfamilyphone.main.model.EyesCareModel;

import java.lang.ref.SoftReference;

public class DistanceEyeCarePresenterImpl implements DistanceEyeCareContract.DistanceEyeCarePresenter {
    private SoftReference<DistanceEyeCareContract.DistanceEyeCareView> mView;

    @Override
    public void attachView(DistanceEyeCareContract.DistanceEyeCareView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadDistance() {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        EyesCareModel.getInstance().getEyeDistance(new ICallBack<BaseResponse<EyeDistanceInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<EyeDistanceInfoBean> eyeDistanceInfoBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // A non-success code falls back without a toast. Null data and network failure do
                // show the network-error toast.
                if (eyeDistanceInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (eyeDistanceInfoBeanBaseResponse.getData() != null) {
                        if (mView != null && mView.get() != null) {
                            // A null or empty distance string is replaced by "2.5". The switch
                            // counts as on only when getDistanceSwitch() equals 1; any other value
                            // means off.
                            mView.get().loadPage(TextUtils.isEmpty(eyeDistanceInfoBeanBaseResponse.getData().getDistance()) ? "2.5" : eyeDistanceInfoBeanBaseResponse.getData().getDistance(), eyeDistanceInfoBeanBaseResponse.getData().getDistanceSwitch() == 1 ? true : false);
                        }
                    } else {
                        ToastHelp.showShort(R.string.base_net_error);
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPage("2.5", false);
                        }
                    }
                }else{
                    if (mView != null && mView.get() != null) {
                        mView.get().loadPage("2.5", false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    mView.get().loadPage("2.5", false);
                }
            }
        });
    }

    /**
     * distanceSwitch 0 turns the feature off and gives the close-success toast. 1 turns it on. -1
     * is sent as 1 and treated as on, and it is the only value for which a failure puts
     * oldDistance back on the view.
     */
    @Override
    public void setDistance(final String oldDistance, final String distance, final int distanceSwitch) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        EyesCareModel.getInstance().setEyeDistance(distance, distanceSwitch==-1?1:distanceSwitch, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // On success the view shows the new distance, enabled for -1 or 1. On a
                // non-success code the view is reverted only for -1 and left unchanged for 0 or 1.
                // Loading is dismissed after either branch.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (distanceSwitch==0){
                        ToastHelp.showShort(R.string.distance_eye_care_close_success);
                    }else {
                        ToastHelp.showShort(R.string.distance_eye_care_success);
                    }
                    if (mView != null && mView.get() != null) {
                        mView.get().loadPage(distance, distanceSwitch==-1||distanceSwitch==1?true:false);
                    }
                }else{
                    ToastHelp.showShort(R.string.distance_eye_care_close);
                    if (mView != null && mView.get() != null&&distanceSwitch==-1) {
                        mView.get().loadPage(oldDistance, true);
                    }
                }
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
            }

            // Network failure shows the toast, reverts to oldDistance only for -1, and dismisses
            // loading whenever a view is attached.
            @Override
            public void onFailure(String message) {
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null) {
                    if (distanceSwitch==-1) {
                        mView.get().loadPage(oldDistance, true);
                    }
                    mView.get().dismissLoading();
                }
            }
        }.isShowToast(false));
    }
}
