/*
 * Pairs a presenter with the view it is typed against through the BasePresenter argument: one
 * fetch call on the presenter, and list, stop-refresh and error-page calls on the view.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;

import java.util.List;

public interface AISmartAlbumContract {

    interface AISmartAlbumPresenter extends BasePresenter<AISmartAlbumView> {
        void getPhotoTypeInfo(boolean isRefresh);
    }

    interface AISmartAlbumView extends BaseView {

        /**
         * The whole AISmartAlbumBean list arrives in a single call, not item by item.
         */
        void loadInfoData(List<AISmartAlbumBean> list);

        void stopRefresh();

        void showErrorPage(boolean isNetError);

    }

}
