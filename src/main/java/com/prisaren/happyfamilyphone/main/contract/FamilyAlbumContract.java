/*
 * The presenter loads a class URL, photo rooms and the photos of one room id, collects or
 * un-collects photo-wall entries, and saves a photo URL. The view receives a PhotoRoomInfoBean, a
 * PhotoWallBean list and URL strings, plus refresh and error calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.PhotoRoomInfoBean;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.PhotoWallBean;

import java.util.List;

public interface FamilyAlbumContract {

    interface FamilyAlbumPresenter extends BasePresenter<FamilyAlbumView> {

        void getClassUrl(boolean isRefresh);

        void loadPhotoRoom(boolean isRefresh);

        void loadPhoto(boolean isRefresh, String roomId);

        /**
         * Collecting passes width, height, location and extra-data strings with the id, while
         * disCollectPhotowall needs only the int id.
         */
        void collectPhotowall(boolean isCollectionSelect, int id, String roomId, int width, int height, String phyLoc, String dataExt);

        void disCollectPhotowall(int id);

        void saveSurfacePlot(String photoUrl);
    }

    interface FamilyAlbumView extends BaseView {

        void updateClassUrl(String url, boolean sameDevice);

        void loadPhotoRoom(PhotoRoomInfoBean bean);

        void loadPhoto(List<PhotoWallBean> list);

        void collectPhoto(String photoUrl);

        void stopRefresh();

        void showErrorPage(boolean isNetError);

    }

}
