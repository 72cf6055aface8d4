/*
 * MVP contract for the wishes on one photo: photoWishes loads them, sendWishes adds one and
 * delWishes removes one by id. The matching view callbacks are loadSuccess or loadFailure,
 * sendSuccess or sendFailure, and delSuccess; deleting has no failure callback here.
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
public interface WishesContract {
    interface WishesView extends BaseView {
        void loadSuccess(BaseResponse<List<WishesBean>> baseResponse);

        void loadFailure(String msg);

        void sendFailure(String msg);

        void sendSuccess(BaseResponse baseResponse);

        void delSuccess(BaseResponse baseResponse);
    }


    interface WishesPresenter extends BasePresenter<WishesView> {
        void photoWishes(String wishesId);

        /**
         * All ids here are Strings, while PhotoMessageContract passes userId as an int, so callers
         * converting between the two must format them themselves.
         */
        void sendWishes(String userId, String wishes, int type, String photoId);

        void delWishes(String wishesId);
    }
}
