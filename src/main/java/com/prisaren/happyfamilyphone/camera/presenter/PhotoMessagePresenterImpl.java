/*
 * Presenter that checks a wish text for sensitive content before posting it for a photo or video,
 * and that loads preset wishes. sendWishes hands the text to TextCensorUtil, and only a
 * conclusionType of 1 leads to the TakeModel.sendWishes request. Every other outcome ends in
 * sendFailure. Each branch that reaches a live view calls dismissLoading first, so the view is
 * expected to show loading before it calls sendWishes.
 */
package com.prisaren.happyfamilyphone.camera.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;
import com.prisaren.happyfamilyphone.camera.contract.PhotoMessageContract;
import com.prisaren.happyfamilyphone.camera.model.TakeModel;
import com.prisaren.happyfamilyphone.camera.util.TextCensorUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PhotoMessagePresenterImpl implements PhotoMessageContract.PhotoMessagePresenter {

    private SoftReference<PhotoMessageContract.PhotoMessageView> mView;
    @Override
    public void attachView(PhotoMessageContract.PhotoMessageView view) {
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
        // Errors are ignored here, so the view gets setDefWishes only on success, and the data is
        // not checked.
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
    public void sendWishes(int resourceType,String id, String url, int boxId, int familyId, String wishes) {
        // Nothing is posted from this call itself; the request is made only inside
        // onCensorResponse.
        TextCensorUtil.startCensor(wishes, new TextCensorUtil.CensorCallback() {
            @Override
            public void onAuthFailure(Call call, IOException e) {
                if (mView != null && mView.get() != null){
                    mView.get().dismissLoading();
                    mView.get().sendFailure("发送失败");
                }
            }

            @Override
            public void onCensorFailure(Call call, IOException e) {
                if (mView != null && mView.get() != null){
                    mView.get().dismissLoading();
                    mView.get().sendFailure("发送失败");
                }
            }

            @Override
            public void onCensorResponse(Call call, JSONObject result) {
                // getIntValue yields 0 when the key is missing, so a result without conclusionType
                // counts as rejected.
                int conclusionType = result.getIntValue("conclusionType");
                if (conclusionType == 1){
                    // userId is sent as a String from UserCache, while resourceType, boxId and
                    // familyId stay ints, and img carries the media url.
                    Map<String,Object> params = new HashMap<>();;
                    params.put("userId",UserCache.getInstance().getUserId()+"");
                    params.put("id",id);
                    params.put("img",url);
                    params.put("resourceType",resourceType);
                    params.put("boxId",boxId);
                    params.put("familyId",familyId);
                    params.put("wishes",wishes);
                    TakeModel.getInstance().sendWishes(params, new ICallBack<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            if (mView != null && mView.get() != null){
                                mView.get().dismissLoading();
                                // The whole response object is handed to the view without its
                                // error code being checked here.
                                mView.get().sendSuccess(baseResponse);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (mView != null && mView.get() != null){
                                mView.get().dismissLoading();
                                mView.get().sendFailure(errorMsg);
                            }
                        }
                    });
                }else {
                    if (mView != null && mView.get() != null){
                        mView.get().dismissLoading();
                        // Every distinct non-empty word from data[].hits[].words, in order of first
                        // appearance, joined with "、".
                        String words = TextCensorUtil.hitWords(result);
                        // When no hit words are found, a generic sensitive-word message is shown
                        // instead of an empty list.
                        if (!TextUtils.isEmpty(words)){
                            mView.get().sendFailure("您的评论中含有"+words+"，不适合宝宝接触");
                        }else {
                            mView.get().sendFailure("您的评论中含有敏感词，不适合宝宝接触");
                        }
                    }
                }
            }
        });
    }
}
