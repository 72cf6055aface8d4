/*
 * Presenter between the wishes view and TakeModel. Every model or censor answer goes through
 * view(), which ends the view's loading before anything is reported, so results that arrive after
 * detachView are dropped silently. sendWishes is two-stage: TextCensorUtil checks the text first,
 * and only when conclusionType is 1 are the parameters built and passed to TakeModel.sendWishes.
 */
package com.prisaren.happyfamilyphone.camera.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;
import com.prisaren.happyfamilyphone.camera.contract.WishesContract;
import com.prisaren.happyfamilyphone.camera.model.TakeModel;
import com.prisaren.happyfamilyphone.camera.util.TextCensorUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Wishes on one album photo: loads them, sends a new one after the text censor passes it, revokes
 * one. Every answer also ends the view's loading.
 */
public class WishesPresenterImpl implements WishesContract.WishesPresenter {

    /**
     * Soft, so the view can still be collected; null from detachView until the next attachView.
     */
    private SoftReference<WishesContract.WishesView> mView;

    @Override
    public void attachView(WishesContract.WishesView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            // Clearing it makes callbacks that are still pending find no view.
            mView.clear();
            mView = null;
        }
    }

    /**
     * dismissLoading is a side effect here, so each callback calls this exactly once, even those
     * that report nothing else.
     */
    private WishesContract.WishesView view() {
        WishesContract.WishesView view = mView == null ? null : mView.get();
        if (view != null) {
            view.dismissLoading();
        }
        return view;
    }

    @Override
    public void photoWishes(String photoId) {
        TakeModel.getInstance().photoWishes(photoId, new ICallBack<BaseResponse<List<WishesBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<WishesBean>> baseResponse) {
                WishesContract.WishesView view = view();
                // Only errorCode equal to ResponseCode.SUCCESS counts as loaded; any other code
                // passes the server's errorMsg to loadFailure.
                if (view != null && baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    view.loadSuccess(baseResponse);
                } else if (view != null) {
                    view.loadFailure(baseResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                WishesContract.WishesView view = view();
                if (view != null) {
                    view.loadFailure(errorMsg);
                }
            }
        }.isShowToast(false));
    }

    /** Called as (photoId, photoUrl, resourceType, wishes text). */
    @Override
    public void sendWishes(final String photoId, final String photoUrl, final int resourceType, final String wishes) {
        // TextCensorUtil delivers these callbacks on the main thread, so view calls below need no
        // thread switch.
        TextCensorUtil.startCensor(wishes, new TextCensorUtil.CensorCallback() {
            @Override
            public void onAuthFailure(Call call, IOException e) {
                // A refused caller and an unreachable service both end in the same fixed failure
                // text.
                failed("发送失败");
            }

            @Override
            public void onCensorFailure(Call call, IOException e) {
                failed("发送失败");
            }

            @Override
            public void onCensorResponse(Call call, JSONObject result) {
                // Any conclusionType other than 1 refuses the text. The message names the hit
                // words when hitWords finds any, and uses a generic sentence when it returns "".
                if (result.getIntValue("conclusionType") != 1) {
                    String words = TextCensorUtil.hitWords(result);
                    failed(TextUtils.isEmpty(words) ? "您的评论中含有敏感词，不适合宝宝接触" : "您的评论中含有" + words + "，不适合宝宝接触");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                // userId is sent as a string; the other identifiers come from UserCache as they
                // are stored.
                params.put("userId", UserCache.getInstance().getUserId() + "");
                params.put("id", photoId);
                params.put("img", photoUrl);
                params.put("resourceType", resourceType);
                params.put("boxId", UserCache.getInstance().getBoxNum());
                params.put("familyId", UserCache.getInstance().getFamilyId());
                params.put("wishes", wishes);
                TakeModel.getInstance().sendWishes(params, new ICallBack<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        WishesContract.WishesView view = view();
                        if (view != null) {
                            if (baseResponse.getErrorCode() != ResponseCode.SUCCESS) {
                                view.sendFailure(baseResponse.getErrorMsg());
                            }
                            view.sendSuccess(baseResponse);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A network failure only ends the loading; the view gets no message.
                        view();
                    }
                });
            }
        });
    }

    @Override
    public void delWishes(String wishesId) {
        TakeModel.getInstance().delWishes(wishesId, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                WishesContract.WishesView view = view();
                if (view != null && baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    view.delSuccess(baseResponse);
                } else if (view != null) {
                    // A delete that the server refuses is reported through sendFailure with the
                    // server's errorMsg.
                    view.sendFailure(baseResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                view();
            }
        });
    }

    /**
     * Shared ending for censor failures and refusals: it ends loading, then shows msg if a view is
     * still attached.
     */
    private void failed(String msg) {
        WishesContract.WishesView view = view();
        if (view != null) {
            view.sendFailure(msg);
        }
    }
}
