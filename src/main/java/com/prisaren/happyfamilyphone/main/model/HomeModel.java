/*
 * Issues the home screen's network requests through one lazily created shared instance. Each
 * method reads the family id, user id or phone from UserCache at the moment it is called and hands
 * those values to RequestParamUtil.createLocalParams. It then calls the matching endpoint on
 * RequestHelp's service and enqueues it with a callback that CallBackFactory builds around the
 * caller's ICallBack. Nothing is kept between calls, so each request reflects whatever UserCache
 * holds at that time, and every result arrives asynchronously through the callback rather than as
 * a return value.
 */
package com.prisaren.happyfamilyphone.main.model;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyNameBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeBobyStatusListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.JygyInfoResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OemBean;

import java.util.HashMap;

/**
 * 首页Model
 */
public class HomeModel {
    /**
     * Volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * constructed object, as double-checked locking requires.
     */
    private volatile static HomeModel instance;
    private HomeModel(){}
    /**
     * Checks once without locking for the common case, then again inside the lock so two threads
     * that both pass the first check still create only one object.
     */
    public static HomeModel getInstance(){
        if (null == instance){
            synchronized (HomeModel.class){
                if (null == instance){
                    instance = new HomeModel();
                }
            }
        }
        return instance;
    }

    // 获取首页表面图
    public void getSurfacePlot(final ICallBack<BaseResponse> callBack){
        HashMap<String,Object> params = new HashMap<>();
        // The family id is concatenated with an empty string, so it is always sent as text, even
        // when it is zero or negative.
        params.put("familyId",UserCache.getInstance().getFamilyId() + "");
        // userId is sent only when the cached id is positive; for zero or a negative value the key
        // is left out entirely rather than sent empty.
        if (UserCache.getInstance().getUserId() > 0) {
            params.put("userId",UserCache.getInstance().getUserId() + "");
        }
        RequestHelp.getInstance()
                .getLService()
                .getSurfacePlot(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    // 获取首页图形化身体的各部分信息
    public void getListByHome(final ICallBack<BaseResponse<HomeBobyStatusListBean>> callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", UserCache.getInstance().getFamilyId() + "");
        if (UserCache.getInstance().getUserId() > 0) {
            params.put("userId", UserCache.getInstance().getUserId() + "");
        }
        // index is fixed at "0" on every call, so callers cannot choose a different one.
        params.put("index", "0");
        RequestHelp.getInstance().getLService()
                .getListByHome(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }


    // 获得首页开关以及数据
    public void getHomeData(final ICallBack<BaseResponse<HomeDataBean>> callBack){
        // Unlike the other methods, a family id of zero or less is sent as an empty string instead
        // of its digits, so 0 becomes "" while 12 becomes "12".
        RequestHelp.getInstance()
                .getLService()
                .getHomeData(RequestParamUtil.createLocalParams("familyId",
                        UserCache.getInstance().getFamilyId()>0?UserCache.getInstance().getFamilyId()+"":""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    // 获得开关功能列表
    public void getSwitchFunctionList(final ICallBack<BaseResponse<HomeDataBean>> callBack){
        // No key-value pairs of its own are given to createLocalParams, so the request does not
        // depend on the cached family or user.
        RequestHelp.getInstance()
                .getLService()
                .getSwitchFunctionList(RequestParamUtil.createLocalParams())
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    // 获取家庭Name
    public void getFamilyName(ICallBack<BaseResponse<FamilyNameBean>> callBack){
        RequestHelp.getInstance()
                .getLService()
                .getFamilyName(RequestParamUtil.createLocalParams("familyId",UserCache.getInstance().getFamilyId()+""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取机器的配置
     */
    public void getOem(ICallBack<BaseResponse<OemBean>> callBack){
        RequestHelp.getInstance()
                .getLService()
                .getOem(RequestParamUtil.createLocalParams())
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 阶梯干预信息(是否需要干预,干预级别)
     */
    public void getJygyInfo(ICallBack<BaseResponse<JygyInfoResponse>> callBack){
        // The phone value from UserCache is passed as returned, without the string conversion
        // applied to the id fields.
        RequestHelp.getInstance()
                .getLService()
                .getJygyInfo(RequestParamUtil.createLocalParams("phone",UserCache.getInstance().getPhone()))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
}
