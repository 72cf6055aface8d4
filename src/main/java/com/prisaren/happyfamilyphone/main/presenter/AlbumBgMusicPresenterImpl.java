/*
 * Loads the song list for an album's background music and saves the chosen song. loadData checks
 * the SoftReference view in every callback and uses isRefresh to choose between a loading
 * indicator and the refresh indicator. Only a successful reply with a non-empty song book list
 * reaches loadInfoData. saveData reports through toasts only, so it works even with no view
 * attached.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AlbumMusicBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.contract.AlbumBgMusicContract;
import com.prisaren.happyfamilyphone.main.model.FamilyAlbumModel;
import com.prisaren.sft.hx_hldh.R;

import java.lang.ref.SoftReference;

/**
 * 相册相关音乐
 */
public class AlbumBgMusicPresenterImpl implements AlbumBgMusicContract.AlbumBgMusicPresenter {
    /**
     * This is null outside the attachView–detachView window, and get() may also return null if the
     * view has been reclaimed.
     */
    private SoftReference<AlbumBgMusicContract.AlbumBgMusicView> mView;

    @Override
    public void attachView(AlbumBgMusicContract.AlbumBgMusicView iView) {
        mView = new SoftReference<>(iView);
    }

    @Override
    public void detachView() {
        // After this, pending callbacks find mView null and skip all view calls.
        if (null != mView){
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadData(String storyClassId, final boolean isRefresh) {

        // The loader is skipped during a refresh, which has its own indicator.
        if (null != mView && null != mView.get() && !isRefresh){
            mView.get().showLoading();
        }

        FamilyAlbumModel.getInstance().getMusicList(storyClassId, new ICallBack<BaseResponse<AlbumMusicBean>>() {
            @Override
            public void onSuccess(BaseResponse<AlbumMusicBean> musicClassInfoListResult) {

                // Mirrors the condition in which showLoading ran, so the loader is never hidden
                // without having been shown.
                if (null != mView && null != mView.get() && !isRefresh)
                    mView.get().dismissLoading();

                if (musicClassInfoListResult.getErrorCode() == ResponseCode.SUCCESS) {
                    // A null body, a null song book list or an empty list each lead to
                    // showErrorPage(true), the empty state.
                    if (musicClassInfoListResult.getData() != null
                            && null != musicClassInfoListResult.getData().getSongBookList()
                            && musicClassInfoListResult.getData().getSongBookList().size() > 0) {
                        if (null != mView && null != mView.get()) {
                            mView.get().loadInfoData(musicClassInfoListResult.getData());
                        }
                    } else {
                        if (null != mView && null != mView.get()) {
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    // This toast is shown only while a view is attached, whereas netError shows
                    // its toast regardless.
                    if (null != mView && null != mView.get()) {
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().showErrorPage(false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMess) {
                netError(isRefresh);
            }
        });
    }

    @Override
    public void saveData(String albumBeanId, String musicId) {
        // Neither id is checked here. The outcome is shown only as a toast: the success text for a
        // success code, otherwise the network error string.
        FamilyAlbumModel.getInstance()
                .saveSelectedMusic(albumBeanId, musicId, new ICallBack<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (baseResponse.getErrorCode() == ResponseCode.SUCCESS){
                            ToastHelp.showShort("保存成功");
                        } else {
                            ToastHelp.showShort(com.prisaren.happyfamilyphone.main.R.string.base_net_error);
                        }
                    }

                    @Override
                    public void onFailure(String errorMess) {
                        ToastHelp.showShort(com.prisaren.happyfamilyphone.main.R.string.base_net_error);
                    }
                });
    }

    /**
     * 网络错误
     */
    private void netError(boolean isRefresh) {
        // A failed refresh just stops the refresh. A failed first load also hides the loader and
        // shows showErrorPage(false).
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
