/*
 * MVP contract for sending a message with a url, a description and family data. sendWishes ends in
 * sendSuccess with the raw response or sendFailure with a message, and getDefWishes fills
 * setDefWishes.
 */
package com.prisaren.happyfamilyphone.camera.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;

import java.util.List;

/**
 * 留言
 */
public interface PhotoMessageContract {


    interface PhotoMessageView extends BaseView {

        void sendSuccess(BaseResponse baseResponse);

        void sendFailure(String msg);

        void setDefWishes(List<WishesBean> defList);
    }

    interface PhotoMessagePresenter extends BasePresenter<PhotoMessageView>{

        /**
         * userId, familyId and type are ints, while roleId is passed as a String.
         */
        void sendWishes(int userId, String url, String desc, int familyId, int type, String roleId);

        void getDefWishes();
    }
}
