/*
 * Presenter for sharing a photo or video with a comment and for loading preset wishes.
 * sendFamilyPhoto first uploads the url and comment through TakeModel. Only after a SUCCESS error
 * code does it send an instant message through RongTools, and the view learns the outcome through
 * sendPhotoEnd with a status code. Every callback reads the view through a SoftReference and skips
 * it once the view is detached or collected.
 */
package com.prisaren.happyfamilyphone.camera.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.util.RoleUtil;
import com.prisaren.happyfamilyphone.camera.contract.PhotoCommentContract;
import com.prisaren.happyfamilyphone.camera.model.TakeModel;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoCommentImpl implements PhotoCommentContract.PhotoCommentPresenter {

    /**
     * A soft reference means pending network callbacks do not keep the view alive. detachView
     * clears it, and memory pressure can also clear it, which is why each callback checks for
     * null.
     */
    private SoftReference<PhotoCommentContract.PhotoCommentView> mView;
    @Override
    public void attachView(PhotoCommentContract.PhotoCommentView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null){
            mView.clear();
            mView = null;
        }
    }

    /**
     * 默认祝福语
     */
    @Override
    public void getDefWishes(){
        // The failure path is empty, so the view hears only about a successful load, and the data
        // is passed on without a null or empty check.
        TakeModel.getInstance().getDefWishes(new ICallBack<BaseResponse<List<WishesBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<WishesBean>> baseResponse) {
                List<WishesBean> data = baseResponse.getData();
                if (mView != null && mView.get() != null){
                    mView.get().setDefWishes(data);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void sendFamilyPhoto(String url, String comment, int type) {
        JsonObject msgJson = new JsonObject();
        // The type is video only for a non-empty url ending in lowercase ".mp4". For example,
        // "x/clip.mp4" gives video, while "x/clip.MP4", "x/a.jpg" or an empty url give image.
        msgJson.addProperty("type",TextUtils.isEmpty(url) || !url.endsWith(".mp4") ? "image" : "video");
        msgJson.addProperty("url",url);
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", UserCache.getInstance().getFamilyId()+"");
        params.put("userId", UserCache.getInstance().getUserId()+"");
        params.put("boxId", UserCache.getInstance().getBoxNum()+"");
        params.put("content", msgJson.toString());
        params.put("comment", comment);
        // The view is told the send has started before the upload request is even enqueued.
        if (mView != null && mView.get() != null){
            mView.get().sendPhotoResult(url,true);
        }
        TakeModel.getInstance().sendFamilyPhoto(params, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // A response whose error code is not SUCCESS triggers neither the message nor
                // sendPhotoEnd.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("text",url);
                    if (!TextUtils.isEmpty(comment)){
                        // The wishes text is the sender's role name, then 说, then the comment in
                        // Chinese quotes. It is left out when the comment is null or empty.
                        jsonObject.put("wishes",RoleUtil.roleNameByRoleId(UserCache.getInstance().getFamilyRoleId()) + "说“" + comment + "”");
                    }
                    jsonObject.put("isNew","1");
                    // The box number as a String, the caller's type and this JSON payload, with
                    // isNew always "1", go to RongTools.sendMessage.
                    RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", type, jsonObject, new ISendMessageCallback() {
                        @Override
                        public void onSuccess(Message message) {
                            if (mView != null && mView.get() != null){
                                // Status 0 means uploaded and messaged. Status 1 means the message
                                // failed and carries its error. Status 2, below, means the upload
                                // request itself failed.
                                mView.get().sendPhotoEnd(url,null,0);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            if (mView != null && mView.get() != null){
                                mView.get().sendPhotoEnd(url,error,1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null){
                    mView.get().sendPhotoEnd(url,null,2);
                }
            }
        });
    }
}
