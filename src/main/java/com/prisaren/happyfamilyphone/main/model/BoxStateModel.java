/*
 * Builds the request maps for the home-screen expression icons, the paged state feed and the paged
 * video list, and sends each one through the shared local service. Every method reads the family
 * id from UserCache when it is called, passes its map through RequestParamUtil.createLocalParams
 * and hands the caller's callback to enqueue after wrapping it with CallBackFactory. Results reach
 * the caller only through that callback.
 */
package com.prisaren.happyfamilyphone.main.model;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateIconBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;

import java.util.HashMap;
import java.util.Map;

public class BoxStateModel {

    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private volatile static BoxStateModel instance = null;

    private BoxStateModel() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static BoxStateModel getInstance() {
        if (null == instance) {
            synchronized (BoxStateModel.class) {
                if (null == instance) {
                    instance = new BoxStateModel();
                }
            }
        }
        return instance;
    }

    /**
     * 首页趣表情列表
     *
     */
    public void getBabyStatesIcon(ICallBack<BaseResponse<BoxStateIconBean>> callback) {
        Map<String, String> map=RequestParamUtil.createLocalParams();
        RequestHelp.getInstance().getLService().getBoxStateIcons(map)
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 获取宝贝动态列表
     */
    public void getBoxStates(String index, String size, ICallBack<BaseResponse<BoxStateListBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        map.put("index", "" + index);//角标(从0开始)
        map.put("size", "" + size);//每页条数
        // The map returned by createLocalParams replaces the local one, so that returned map is
        // the one that gets sent.
        map = RequestParamUtil.createLocalParams(map);
        RequestHelp.getInstance().getLService().getStateList(map)
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 获取视频列表
     */
    public void getVideoList(String states,String index, String size, ICallBack<BaseResponse<BoxStateListBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        map.put("index", "" + index);//角标(从0开始)
        map.put("size", "" + size);//每页条数
        // An empty or null states leaves the state key out entirely rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(states)) {
            map.put("state", states);
        }
        map = RequestParamUtil.createLocalParams(map);
        RequestHelp.getInstance().getLService().getVideoList(map)
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

}
