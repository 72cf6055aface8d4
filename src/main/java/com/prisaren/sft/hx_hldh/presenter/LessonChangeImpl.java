/*
 * Loads the list of course tables the user can switch to and submits the chosen one through
 * HldhModel, reporting to a view held in a soft reference. loadPageData chooses between a loading
 * dialog with an error page and the refresh control based on its flag, while changeCourseTable
 * reports through changeCourseTableUi or dismissChangeLoading with toastText. View calls are
 * skipped once detachView has cleared the reference.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.ChangeCourseTableListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.LessonChangeContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.List;

public class LessonChangeImpl implements LessonChangeContract.LessonChangePresenter {
    private SoftReference<LessonChangeContract.LessonChangeView> mView;

    @Override
    public void attachView(LessonChangeContract.LessonChangeView view) {
        mView = new SoftReference<LessonChangeContract.LessonChangeView>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadPageData(final boolean isRresh) {
        if (mView != null && mView.get() != null && !isRresh) {
            mView.get().showLoading();
        }

        HldhModel.getInstance().getChangeCourseTableList(new ICallBack<BaseResponse<List<ChangeCourseTableListBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<ChangeCourseTableListBean>> listBaseResponse) {
                if (mView != null && mView.get() != null && !isRresh) {
                    mView.get().dismissLoading();
                }
                // Unlike the sibling presenters, every non-success code goes to netError,
                // including NO_ACTION, so a refresh always ends with stopRefresh.
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0){
                        if (mView != null && mView.get() != null) {
                            mView.get().loadData(listBaseResponse.getData());
                        }
                    }else {
                        if (mView != null && mView.get() != null) {
                            if (!isRresh){
                                ToastHelp.showShort(R.string.base_response_no_data);
                            }
                            mView.get().showErrorPage(true);
                        }
                    }
                }else {
                    netError(isRresh);
                }
            }

            @Override
            public void onFailure(String message) {
                netError(isRresh);
            }
        });
    }

    @Override
    public void changeCourseTable(String courseFormId) {
        // The callback is configured with isShowToast(false) before it is passed to the model.
        // Messages for this request come from the branches below.
        HldhModel.getInstance().changeCourseTable(courseFormId, new ICallBack<BaseResponse>() {

            @Override
            public void onSuccess(final BaseResponse listBaseResponse) {
                // On success only changeCourseTableUi is called. dismissChangeLoading runs only on
                // the error and failure paths.
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().changeCourseTableUi();
                    }
                }else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissChangeLoading();
                        // Error code -2 shows the server's errorMsg text. Any other code shows a
                        // fixed network error text.
                        if(listBaseResponse.getErrorCode() == -2){
                            mView.get().toastText(listBaseResponse.getErrorMsg());
                        }else{
                            mView.get().toastText("网络连接错误");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // The toast is shown even if the view is gone, and the change loading is dismissed
                // only when the view is still present.
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null) {
                    mView.get().dismissChangeLoading();
                }
            }
        }.isShowToast(false));
    }

    /**
     * The toast is always shown. A first load then gets the error page, while a refresh only stops
     * the refresh control.
     */
    private void netError(boolean isRresh){
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null && !isRresh) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
        if (mView != null && mView.get() != null && isRresh) {
            mView.get().stopRefresh();
        }
    }
}
