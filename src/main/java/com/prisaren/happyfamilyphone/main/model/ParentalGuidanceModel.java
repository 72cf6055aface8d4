/*
 * Issues the parental guidance requests for dictionary data, today's class and guide functions
 * through one lazily created instance. Callers pass the sole name as a plain string, while today's
 * class reads the family id and box number from UserCache. Every method wraps its values with
 * RequestParamUtil.createLocalParams and enqueues the call with a CallBackFactory callback around
 * the caller's ICallBack.
 */
package com.prisaren.happyfamilyphone.main.model;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DictionaryInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;

/**
 *  家长指导model
 */
public class ParentalGuidanceModel {
    private volatile static ParentalGuidanceModel instance;
    private ParentalGuidanceModel(){}
    /**
     * Double-checked locking over the volatile field, so at most one instance is ever created even
     * when threads race.
     */
    public static ParentalGuidanceModel getInstance(){
        if (null == instance){
            synchronized (ParentalGuidanceModel.class){
                if (null == instance){
                    instance = new ParentalGuidanceModel();
                }
            }
        }
        return instance;
    }

    /**
     *  根据soleName获取字典数据
     */
    public void getDictionaryInfo(String soleName,final ICallBack<BaseResponse<DictionaryInfoBean>> callBack){
        // soleName is forwarded unchanged under the key sole; getFunctionList sends the same key
        // to a different endpoint.
        RequestHelp.getInstance()
                .getLService()
                .dictionaryInfo(RequestParamUtil.createLocalParams("sole",soleName))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取今日课程
     */
    public void getTodayClass(final ICallBack<BaseResponse<OneClickClassBean>> callBack){
        // Both familyId and boxId are read from UserCache at call time and turned into text, so
        // neither key is ever left out of the request.
        RequestHelp.getInstance()
                .getLService()
                .getOneClickClass(RequestParamUtil.createLocalParams("familyId",UserCache.getInstance().getFamilyId()+"",
                        "boxId",UserCache.getInstance().getBoxNum()+""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 根据功能点获取对应功能
     */
    public void getFunctionList(String soleName,final ICallBack<BaseResponse<DictionaryInfoBean>> callBack){
        // The same DictionaryInfoBean reply type and sole key as getDictionaryInfo, but against
        // the guide function endpoint.
        RequestHelp.getInstance()
                .getLService()
                .getGuideFunctionList(RequestParamUtil.createLocalParams("sole",soleName))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
}
