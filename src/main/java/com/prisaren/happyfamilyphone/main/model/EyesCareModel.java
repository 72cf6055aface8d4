/*
 * Wraps the eye-care endpoints of the local service: reading and saving settings, starting and
 * stopping a session, and setting or reading the comfortable-distance option. Each method builds
 * its parameters, gets a call from RequestHelp's local service and enqueues it with a callback
 * wrapped by CallBackFactory. The save and start calls send a bean next to bare base parameters.
 * The query and stop calls take the user id from the caller. The distance calls read the box
 * number from UserCache when they run.
 */
package com.prisaren.happyfamilyphone.main.model;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyeDistanceInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesCareQuerySettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesSettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StartEyesBean;

import java.util.Map;

public class EyesCareModel {

    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private volatile static EyesCareModel instance = null;


    /**
     * The outer check avoids locking on every call. The inner check, under the class lock, keeps
     * two racing threads from creating two instances.
     */
    public static EyesCareModel getInstance() {
        if (instance == null) {
            synchronized (EyesCareModel.class) {
                if (instance == null) {
                    instance = new EyesCareModel();
                }
            }
        }
        return instance;
    }

    private EyesCareModel() {

    }

    /**
     * 查询护眼配置
     */
    public void querySetting(String userId, ICallBack<BaseResponse<EyesCareQuerySettingBean>> callBack) {
        // Parameters are passed as alternating key and value arguments, here the single userId
        // pair.
        Map<String, String> map = RequestParamUtil.createLocalParams("userId", userId);
        RequestHelp.getInstance().getLService().getEyesCareQuerySetting(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 保存护眼模式设置
     */
    public void saveSetting(EyesSettingBean eyesSettingBean, ICallBack<BaseResponse> callBack) {
        // The settings travel in the bean, passed as a separate argument, not in the parameter map
        // built here.
        RequestHelp.getInstance().getLService().saveEyesCareSetting(RequestParamUtil.createLocalParams(), eyesSettingBean).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 开始使用护眼模式
     */
    public void startEyesCare(StartEyesBean startEyesBean, ICallBack<BaseResponse> callBack) {
        // Like saveSetting, the start data goes in the bean and the map gets no caller fields.
        RequestHelp.getInstance().getLService().startEyesCare(RequestParamUtil.createLocalParams(), startEyesBean).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 结束使用护眼模式
     */
    public void stopEyesCare(String userId, ICallBack<BaseResponse> callBack) {
        Map<String, String> map = RequestParamUtil.createLocalParams("userId", userId);
        RequestHelp.getInstance().getLService().stopEyesCare(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 设置保持眼睛舒适距离
     */
    public void setEyeDistance(String distance, int distanceSwitch, ICallBack<BaseResponse> callBack) {
        // Both numbers become strings by concatenation; for example, distanceSwitch 1 is sent as
        // "1". The box number is read from the cache at call time.
        Map<String, String> map = RequestParamUtil.createLocalParams("boxId", "" + UserCache.getInstance().getBoxNum(), "distance", distance, "distanceSwitch", "" + distanceSwitch);
        RequestHelp.getInstance().getLService().setEyeDistance(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取保持眼睛舒适距离开关状态和距离
     */
    public void getEyeDistance(ICallBack<BaseResponse<EyeDistanceInfoBean>> callBack) {
        Map<String, String> map = RequestParamUtil.createLocalParams("boxId", "" + UserCache.getInstance().getBoxNum());
        RequestHelp.getInstance().getLService().getEyeDistance(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

}
