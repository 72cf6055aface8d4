/*
 * Loads family growth statistics for a date range and hands them to the attached view, by day,
 * week or month according to type. The view is held through a SoftReference that attachView sets
 * and detachView clears, and every callback checks it again, so a response that arrives after
 * detach reaches the view only as a toast. isRefresh chooses between two styles of feedback: a
 * normal load shows and hides a loading dialog and can show an error page, while a refresh only
 * stops the refresh indicator on error. Each response code leads to data, an empty page, the
 * shared netError path, or nothing for NO_ACTION.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthDayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthWeekBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.FamilyGrowUpContract;
import com.prisaren.happyfamilyphone.main.model.GrowUpModel;

import java.lang.ref.SoftReference;

/**
 * Describe: 家庭成长
 */
public class FamilyGrowUpPresenterImpl implements FamilyGrowUpContract.FamilyGrowUpPresenter {
    /**
     * Null before attachView and after detachView, and get() can also return null, so every use
     * checks both.
     */
    private SoftReference<FamilyGrowUpContract.FamilyGrowUpView> mView;

    @Override
    public void attachView(FamilyGrowUpContract.FamilyGrowUpView pView) {
        // Each attach replaces any earlier reference, so only the latest view gets results.
        mView = new SoftReference<>(pView);
    }

    @Override
    public void detachView() {
        // The null check lets detach run twice or before any attach without error.
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * type 0 requests days and type 1 requests weeks; any other value, such as 2 or -1, requests
     * months. start, end and isSummer go to GrowUpModel unchanged. The loading dialog appears only
     * when isRefresh is false.
     */
    @Override
    public void loadFamilyData(boolean isRefresh, String start, String end, int type, boolean isSummer) {
        if (mView != null && mView.get() != null && !isRefresh)
            mView.get().showLoading();
        // The wildcard type lets each branch assign its own typed callback; each model call casts
        // it back to the concrete type.
        ICallBack<?> callBack;
        if (type == 0) {
            callBack = new ICallBack<BaseResponse<FamilyGrowthDayBean>>() {
                @Override
                public void onSuccess(BaseResponse<FamilyGrowthDayBean> listBaseResponse) {
                    if (mView != null && mView.get() != null && !isRefresh)
                        mView.get().dismissLoading();
                    // SUCCESS passes the data on, NO_COURSE and NO_COURSE_TIP show the empty page,
                    // NO_ACTION does nothing, and any other code goes to netError.
                    if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                        if (mView != null && mView.get() != null) mView.get().loadFamilyDay(listBaseResponse.getData());
                    } else if (listBaseResponse.getErrorCode() == ResponseCode.NO_COURSE || listBaseResponse.getErrorCode() == ResponseCode.NO_COURSE_TIP) {
                        if (mView != null && mView.get() != null) mView.get().showNoData();
                    } else if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) netError(isRefresh);
                }

                @Override
                public void onFailure(String message) {
                    netError(isRefresh);
                }
            };
            // The value returned by isShowToast(false) is the callback handed to the model.
            GrowUpModel.getInstance().familyGrowthDay(((ICallBack<BaseResponse<FamilyGrowthDayBean>>)
                    callBack).isShowToast(false), start, end, isSummer);
        } else if (type == 1) {
            callBack = new ICallBack<BaseResponse<FamilyGrowthWeekBean>>() {
                @Override
                public void onSuccess(BaseResponse<FamilyGrowthWeekBean> listBaseResponse) {
                    if (mView != null && mView.get() != null && !isRefresh)
                        mView.get().dismissLoading();
                    if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                        if (mView != null && mView.get() != null) mView.get().loadFamilyWeek(listBaseResponse.getData());
                    } else if (listBaseResponse.getErrorCode() == ResponseCode.NO_COURSE || listBaseResponse.getErrorCode() == ResponseCode.NO_COURSE_TIP) {
                        if (mView != null && mView.get() != null) mView.get().showNoData();
                    } else if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) netError(isRefresh);
                }

                @Override
                public void onFailure(String message) {
                    netError(isRefresh);
                }
            };
            GrowUpModel.getInstance().familyGrowthWeek(((ICallBack<BaseResponse<FamilyGrowthWeekBean>>)
                    callBack).isShowToast(false), start, end, isSummer);

        } else {
            // The month branch uses the week bean and loadFamilyWeek as well; only the model call
            // differs from type 1.
            callBack = new ICallBack<BaseResponse<FamilyGrowthWeekBean>>() {
                @Override
                public void onSuccess(BaseResponse<FamilyGrowthWeekBean> listBaseResponse) {
                    if (mView != null && mView.get() != null && !isRefresh)
                        mView.get().dismissLoading();
                    if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                        if (mView != null && mView.get() != null) mView.get().loadFamilyWeek(listBaseResponse.getData());
                    } else if (listBaseResponse.getErrorCode() == ResponseCode.NO_COURSE || listBaseResponse.getErrorCode() == ResponseCode.NO_COURSE_TIP) {
                        if (mView != null && mView.get() != null) mView.get().showNoData();
                    } else if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) netError(isRefresh);
                }

                @Override
                public void onFailure(String message) {
                    netError(isRefresh);
                }
            };
            GrowUpModel.getInstance().familyGrowthMonth(((ICallBack<BaseResponse<FamilyGrowthWeekBean>>)
                    callBack).isShowToast(false), start, end, isSummer);
        }
    }

    /**
     * The toast is shown even when no view is attached. A refresh only stops its indicator; a
     * normal load hides the dialog and shows the error page.
     */
    private void netError(boolean isRefresh) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            if (isRefresh) mView.get().stopRefresh();
            else {
                mView.get().dismissLoading();
                mView.get().showErrorPage();
            }
        }
    }
}
