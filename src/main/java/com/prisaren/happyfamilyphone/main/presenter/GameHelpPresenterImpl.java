/*
 * Reads and toggles the game switch through GameModel and keeps the view's button in step with it.
 * getGameState leans toward open: only a non-empty value other than "1" reports closed, and error
 * codes and network failures also show the button as open. controlGameState sends "0" to close or
 * "1" to open, and only a SUCCESS reply moves the button to the new state.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.GameHelpContract;
import com.prisaren.happyfamilyphone.main.model.GameModel;

import java.lang.ref.SoftReference;

public class GameHelpPresenterImpl implements GameHelpContract.GameHelpPresenter {
    private SoftReference<GameHelpContract.GameHelpView> mView;

    @Override
    public void attachView(GameHelpContract.GameHelpView pView) {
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
    public void getGameState() {
        if (mView != null && mView.get() != null)
            mView.get().showLoading();
        GameModel.getInstance().getGameState(new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                if (mView != null && mView.get() != null)
                    mView.get().dismissLoading();
                if (stringBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // Unlike GameDetailPresenterImpl, null or empty data counts as open here. For
                    // example "1" gives true, "0" gives false and "" gives true.
                    boolean isOpen = true;
                    if (!TextUtils.isEmpty(stringBaseResponse.getData())) {
                        if (!stringBaseResponse.getData().equals("1")) isOpen = false;
                    }
                    if (mView != null && mView.get() != null)
                        mView.get().refreshBtnState(isOpen);
                } else if (stringBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) mView.get().refreshBtnState(true);
                }
            }

            @Override
            public void onFailure(String message) {
                // netError hides the loading dialog and shows the toast before the button is reset
                // to open.
                netError();
                if (mView != null && mView.get() != null) mView.get().refreshBtnState(true);
            }
        });
    }

    @Override
    public void controlGameState(final boolean isClose) {
        // isClose true sends "0"; false sends "1".
        String type = isClose ? "0" : "1";
        if (mView != null && mView.get() != null) mView.get().showLoading();
        GameModel.getInstance().updateGameState(type, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) mView.get().dismissLoading();
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(isClose ? R.string.game_help_close_success : R.string.game_help_open_success);
                    // The button follows the new state: after a close it gets false, after an open
                    // it gets true.
                    if (mView != null && mView.get() != null) mView.get().refreshBtnState(!isClose);
                } else if (baseResponse.getErrorCode() != ResponseCode.NO_ACTION)
                    ToastHelp.showShort(isClose ? R.string.game_help_close_fail : R.string.game_help_open_fail);
            }

            // After a network failure the button keeps its previous state.
            @Override
            public void onFailure(String message) {
                netError();
            }
        });
    }

    /**
     * The dialog is hidden only if a view is attached, but the toast is shown either way.
     */
    private void netError() {
        if (mView != null && mView.get() != null)
            mView.get().dismissLoading();
        ToastHelp.showShort(R.string.base_net_error);
    }
}
