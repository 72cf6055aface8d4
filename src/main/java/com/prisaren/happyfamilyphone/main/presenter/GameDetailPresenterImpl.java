/*
 * Asks GameModel whether the game switch is on and reports the result to the attached view as a
 * boolean. A loading dialog is shown before the request and hidden in both callbacks. The view is
 * held through a SoftReference that is checked before each use.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.GameDetailContract;
import com.prisaren.happyfamilyphone.main.model.GameModel;

import java.lang.ref.SoftReference;

public class GameDetailPresenterImpl implements GameDetailContract.GameDetailPresenter {
    private SoftReference<GameDetailContract.GameDetailView> mView;

    @Override
    public void attachView(GameDetailContract.GameDetailView pView) {
        mView = new SoftReference<>(pView);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void checkGameState() {
        if (mView != null && mView.get() != null)
            mView.get().showLoading();
        GameModel.getInstance().getGameState(new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                if (mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                // Only SUCCESS reaches actionGameState. Any other code except NO_ACTION shows the
                // open-failure toast and the view gets no state.
                if (stringBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // "1" is open (GameModel: 0 off, 1 on), so null, empty or "0" all give false.
                    boolean isOpen = false;
                    if (!TextUtils.isEmpty(stringBaseResponse.getData())) {
                        if (stringBaseResponse.getData().equals("1")) isOpen = true;
                    }
                    if (mView != null && mView.get() != null)
                        mView.get().actionGameState(isOpen);
                } else if (stringBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) ToastHelp.showShort(R.string.game_detail_open_fail);
            }

            // On a network failure actionGameState is not called, so the view keeps whatever state
            // it showed before.
            @Override
            public void onFailure(String message) {
                if (mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }
}
