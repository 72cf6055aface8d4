/*
 * MVP contract for sending a family photo with a wishes text to a family by id. Results come back
 * through sendPhotoResult and sendPhotoEnd, and getDefWishes delivers its list through
 * setDefWishes.
 */
package com.prisaren.happyfamilyphone.camera.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;

import java.util.List;

/**
 * 看照片
 */
public interface PhotoCommentContract {
    interface PhotoCommentView extends BaseView {
        void sendPhotoResult(String url,boolean isVideo);//发送成功

        /**
         * Carries a url, newPath and position, the same fields PhotoCommentBean holds and the
         * positions CommentPhotoAdapter reports.
         */
        void sendPhotoEnd(String url,String newPath,int position);

        void setDefWishes(List<WishesBean> defList);
    }

    interface PhotoCommentPresenter extends BasePresenter<PhotoCommentView>{
        void sendFamilyPhoto(String path,String wishes,int familyId);
        
        void getDefWishes();
    }
}
