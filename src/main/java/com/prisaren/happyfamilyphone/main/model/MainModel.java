/*
 * Issues the main screen's requests for user info, the app upgrade check and the video time limit,
 * all through one lazily created instance. Each method builds its parameters at call time, from
 * UserCache or from the running app's version name, and passes them through
 * RequestParamUtil.createLocalParams. The service call is then enqueued with a CallBackFactory
 * callback wrapping the caller's ICallBack, so results come back asynchronously.
 */
package com.prisaren.happyfamilyphone.main.model;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UpgradeBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.VideoLimitBean;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;

import java.util.HashMap;

/**
 * 主页Model
 */
public class MainModel {
    private volatile static MainModel instance;
    private MainModel(){}
    /**
     * Double-checked locking: the unlocked check avoids synchronizing once the instance exists,
     * and the locked check stops two racing threads from each creating one.
     */
    public static MainModel getInstance(){
        if (null == instance){
            synchronized (MainModel.class){
                if(null == instance){
                    instance = new MainModel();
                }
            }
        }
        return instance;
    }

    /**
     * 请求用户信息
     */
    public void getUserInfo(final ICallBack<BaseResponse<UserInfoBean>> callBack){
        HashMap<String,Object> hashMap = new HashMap<>();
        // This request uses the keys family_id and uid, not the familyId and userId keys of the
        // home requests; the family id is always sent as text.
        hashMap.put("family_id",UserCache.getInstance().getFamilyId()+"");
        // uid is omitted when the cached user id is zero or negative.
        if (UserCache.getInstance().getUserId() > 0)
            hashMap.put("uid",UserCache.getInstance().getUserId()+"");
        RequestHelp.getInstance()
                .getLService()
                .getUserInfo(RequestParamUtil.createLocalParams(hashMap))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取APP升级检查
     */
    public void checkUpgrade(final ICallBack<BaseResponse<UpgradeBean>> callBack){
        RequestHelp.getInstance()
                .getLService()
                .checkUpgrade(RequestParamUtil.createLocalParams("version", Util.getApkVersionName()))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取视频限制播放时间
     */
    public void getVideoConfig(final ICallBack<BaseResponse<VideoLimitBean>> callBack){
        RequestHelp.getInstance()
                .getLService()
                .getVideoLimitTime(RequestParamUtil.createLocalParams())
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
}
