/*
 * Lazily created singleton that sends this module's network requests: sharing a photo or video
 * with the family, and fetching, sending and deleting wishes. Each method builds the common local
 * parameters with RequestParamUtil, gets the service from RequestHelp, enqueues the call and wraps
 * the caller's ICallBack with CallBackFactory. Results therefore arrive through that callback, not
 * as return values. No state is kept besides the single instance.
 */
package com.prisaren.happyfamilyphone.camera.model;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;

import java.util.List;
import java.util.Map;

public class TakeModel {

    /**
     * volatile makes a fully constructed instance visible to other threads as soon as the unlocked
     * check in getInstance sees it as non-null.
     */
    private volatile static TakeModel instance = null;

    private TakeModel(){

    }

    public static TakeModel getInstance(){
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (TakeModel.class) {//保证异步处理安全操作
                if (null == instance) {
                    instance=new TakeModel();
                }
            }
        }
        return instance;
    }

    /**
     * 图片或视频到家庭成员
     * @param params
     * @param callBack
     */
    public void sendFamilyPhoto(Map<String,Object> params, ICallBack<BaseResponse> callBack){
        RequestHelp.getInstance().getLService().sendFileMessge(RequestParamUtil.createLocalParams(), params).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取预设祝福语
     * @param callback
     */
    public void getDefWishes(ICallBack<BaseResponse<List<WishesBean>>> callback){
        RequestHelp.getInstance().getLService().getDefWishes(RequestParamUtil.createLocalParams()).enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 获取照片祝福语
     * @param id
     * @param callBack
     */
    public void photoWishes(String id, ICallBack<BaseResponse<List<WishesBean>>> callBack){
        // familyId is read from UserCache at call time and turned into a String by concatenation,
        // then sent with id as the local parameters.
        RequestHelp.getInstance().getLService().photoWishes(RequestParamUtil.createLocalParams("id",id,"familyId",UserCache.getInstance().getFamilyId()+"")).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 发送祝福语
     * @param params
     * @param callBack
     */
    public void sendWishes(Map<String,Object> params, ICallBack<BaseResponse> callBack){
        RequestHelp.getInstance().getLService().sendWishes(RequestParamUtil.createLocalParams(),params).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 删除祝福语
     * @param id
     * @param callBack
     */
    public void delWishes(String id,ICallBack<BaseResponse> callBack){
        RequestHelp.getInstance().getLService().delWishes(RequestParamUtil.createLocalParams("id",id)).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

}
