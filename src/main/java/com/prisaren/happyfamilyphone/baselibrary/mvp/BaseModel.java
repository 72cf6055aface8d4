/*
 * A single shared object that sends requests through Retrofit. Each method builds its query map
 * with RequestParamUtil.createLocalParams, which adds the session token and user id. It then calls
 * the matching endpoint on service() and enqueues the call with wrap(), so results reach the
 * ICallBack asynchronously. Family and box ids are read from UserCache when each call is made, not
 * stored here. resetAliyun is the only synchronous call.
 */
package com.prisaren.happyfamilyphone.baselibrary.mvp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.BuriedPointEntity;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AliyunInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AuthentyBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxVersionBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GoodBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoOfflineBean;
import com.prisaren.happyfamilyphone.baselibrary.request.service.ILocalService;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Requests shared by several modules. Each method maps by name onto one ILocalService endpoint.
 */
public class BaseModel {

    /**
     * volatile is what makes the double-checked locking below correct: without it, another thread
     * could see the reference before the object is fully constructed.
     */
    private static volatile BaseModel instance;

    private BaseModel() {
    }

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static BaseModel getInstance() {
        if (instance == null) {
            synchronized (BaseModel.class) {
                if (instance == null) {
                    instance = new BaseModel();
                }
            }
        }
        return instance;
    }

    private static ILocalService service() {
        // Fetched on every call rather than cached, so each request uses whatever service
        // RequestHelp holds at that moment.
        return RequestHelp.getInstance().getLService();
    }

    private static <T> retrofit2.Callback<T> wrap(ICallBack<T> callBack) {
        // Routes the response through CallBackFactory, which sends both HTTP errors and transport
        // errors to onFailure.
        return CallBackFactory.getInstance().callback(callBack);
    }

    /**
     * Whether this device's session is still the valid one (data.data == 1).
     */
    public void checkLoginState(ICallBack<BaseResponse<LoginStateBean>> callBack) {
        service().getLoginSuccess(RequestParamUtil.createLocalParams("device_id", Util.getUuid()))
                .enqueue(wrap(callBack));
    }

    /**
     * Uploads stored analytics records as a JSON array body.
     */
    public void buryingPoint(List<BuriedPointEntity> list, ICallBack<BaseResponse> callBack) {
        // fastjson turns the list into a JSON array through each entity's getters. An empty list
        // is sent as "[]". The session keys still go as query parameters, alongside the body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(list));
        service().buryingPoint(RequestParamUtil.createLocalParams(), body).enqueue(wrap(callBack));
    }

    public void getBoxState(ICallBack<BaseResponse<BoxStateBean>> callBack) {
        // Concatenating with "" always yields text, never null, so createLocalParams never drops
        // these keys.
        service().getBoxState(RequestParamUtil.createLocalParams(
                "familyId", UserCache.getInstance().getFamilyId() + "",
                "boxId", UserCache.getInstance().getBoxNum() + "")).enqueue(wrap(callBack));
    }

    /**
     * Whether the function with the given code is open (data == 1).
     */
    public void checkFuntion(ICallBack<BaseResponse<Integer>> callBack, String type) {
        // The type argument is sent as "code".
        service().checkFunction(RequestParamUtil.createLocalParams("code", type,
                "familyId", UserCache.getInstance().getFamilyId() + "")).enqueue(wrap(callBack));
    }

    public void getGoodsId(String type, String goodsId, ICallBack<BaseResponse<GoodBean>> callBack) {
        Map<String, String> params = new HashMap<>();
        // HashMap accepts a null value here, but createLocalParams(Map) skips null values, so a
        // null type leaves rightsType out of the request.
        params.put("rightsType", type);
        if (!TextUtils.isEmpty(goodsId)) {
            params.put("contentId", goodsId);
        }
        service().getGoodsId(RequestParamUtil.createLocalParams(params)).enqueue(wrap(callBack));
    }

    public void authenty(String type, String goodsId, String buyId, ICallBack<BaseResponse<AuthentyBean>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("payType", type);
        // A null goodsId is also dropped by createLocalParams. freeWatch is sent only when buyId
        // is non-empty.
        params.put("contentId", goodsId);
        if (!TextUtils.isEmpty(buyId)) {
            params.put("freeWatch", buyId);
        }
        service().authenty(RequestParamUtil.createLocalParams(params)).enqueue(wrap(callBack));
    }

    /**
     * boxNum is the serial of the box being bound or the current box; appId "0" binding, "1" app.
     */
    public void getBoxVersion(String boxNum, String appId, ICallBack<BaseResponse<BoxVersionBean>> callBack) {
        // Sent under the keys "boxnum" and "appId" exactly as written.
        service().getBoxVersion(RequestParamUtil.createLocalParams("boxnum", boxNum, "appId", appId))
                .enqueue(wrap(callBack));
    }

    public void unbindOldFamily(ICallBack<BaseResponse> callBack) {
        // This endpoint takes snake_case keys (box_id, family_id), unlike getBoxState.
        service().unbindOldFamily(RequestParamUtil.createLocalParams(
                "box_id", UserCache.getInstance().getBoxNum() + "",
                "family_id", UserCache.getInstance().getFamilyId() + "")).enqueue(wrap(callBack));
    }

    public void getUserListByOffline(ICallBack<BaseResponse<List<UserInfoOfflineBean>>> callBack) {
        service().getUserListByOffline(RequestParamUtil.createLocalParams(
                "familyId", UserCache.getInstance().getFamilyId() + "")).enqueue(wrap(callBack));
    }

    /**
     * Synchronous: the OSS credential provider calls it on its own worker thread. A transport
     * failure comes back as an unsuccessful response instead of an exception.
     */
    public Response<BaseResponse<AliyunInfoBean>> resetAliyun(String bucket) {
        try {
            // execute() blocks the calling thread until the response arrives; on Android, network
            // calls on the main thread throw NetworkOnMainThreadException.
            return service().initAliyun(RequestParamUtil.createLocalParams("bucketName", bucket)).execute();
        } catch (IOException e) {
            // Response.error needs a code of at least 400, and 503 meets that. String.valueOf
            // turns a null message into the text "null". Only IOException is caught; runtime
            // exceptions still reach the caller.
            return Response.error(503, ResponseBody.create(MediaType.parse("text/plain"), String.valueOf(e.getMessage())));
        }
    }
}
