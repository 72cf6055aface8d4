/*
 * The presenter loads music data by device id and saves an mp3 id against a room id. The view
 * receives one AlbumMusicBean, plus stop-refresh and error-page calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AlbumMusicBean;

public interface AlbumBgMusicContract {

    interface AlbumBgMusicPresenter extends BasePresenter<AlbumBgMusicView> {

        void loadData(String deviceId, boolean isSelect);

        void saveData(String mp3Id, String roomId);

    }

    interface AlbumBgMusicView extends BaseView {

        void loadInfoData(AlbumMusicBean bean);

        void stopRefresh();

        void showErrorPage(boolean isNetError);

    }

}
