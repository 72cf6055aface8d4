/*
 * Sends the chat screen's network requests through one shared instance. Each method builds its
 * parameters, wraps them with RequestParamUtil.createLocalParams, calls the matching method on the
 * service from RequestHelp and enqueues the call. Results arrive later through the ICallBack
 * wrapped by CallBackFactory rather than as return values. The class keeps no state besides the
 * singleton.
 */
package com.prisaren.happyfamilyphone.chat.model;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AuthentyBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GoodBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.VideoLimitBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.VoiceCommandSearchBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Title : 对话界面Model
 * PackageName : com.prisaren.happyfamilyphone.chat.model
 */
public class ChatModel
{
    /**
     * volatile makes the fully constructed instance visible to other threads before they can skip
     * the lock in getInstance.
     */
    private volatile static ChatModel instance;

    private ChatModel()
    {
    }

    public static ChatModel getInstance()
    {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (instance == null)
        {
            synchronized (ChatModel.class)
            {
                if (instance == null)
                {
                    instance = new ChatModel();
                }
            }
        }
        return instance;
    }


    /**
     * 发送视频图片消息
     */
    public void sendFileMessage(Map<String, Object> params, ICallBack<BaseResponse<VideoLimitBean>> callback) {
        // The caller's params map is sent as a separate argument next to the base local
        // parameters, not merged into them.
        RequestHelp.getInstance().getLService()
                .sendFileMessge(RequestParamUtil.createLocalParams(), params)
                .enqueue(CallBackFactory.getInstance().callback(callback));

    }

    /**
     * 获取发送视频的数量
     */
    public void getSendVideoCount(ICallBack<BaseResponse<VideoLimitBean>> callback) {
        // The user id is read from UserCache at call time and turned into a string by
        // concatenation.
        RequestHelp.getInstance().getLService()
                .getVideoSendCount(RequestParamUtil.createLocalParams("userId", UserCache.getInstance().getUserId() + ""))
                .enqueue(CallBackFactory.getInstance().callback(callback));

    }

    /**
     * 获取商品id
     *
     * @param mType     权益类型
     * @param contentId 节目id
     * @param callback
     */
    public void getGoodsId(String mType, String contentId, ICallBack<BaseResponse<GoodBean>> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("rightsType", mType);
        // contentId is sent only when non-empty, so a null or "" id leaves the key out, while
        // rightsType is always present.
        if (!TextUtils.isEmpty(contentId))
            param.put("contentId", contentId);
        RequestHelp.getInstance().getLService()
                .getGoodsId(RequestParamUtil.createLocalParams(param))
                .enqueue(CallBackFactory.getInstance().callback(callback));


    }

    /**
     * 授权接口
     *
     * @param payType   支付类型
     * @param contentId 节目id
     * @param callback  回调
     */
    public void authenty(String payType, String contentId, String freeWatch, ICallBack<BaseResponse<AuthentyBean>> callback) {

        HashMap<String, String> param = new HashMap<>();
        param.put("payType", payType);
        param.put("contentId", contentId);
        // freeWatch is optional and dropped when empty, while payType and contentId are always
        // added, even when null.
        if (!TextUtils.isEmpty(freeWatch)){
            param.put("freeWatch", freeWatch);
        }
        RequestHelp.getInstance().getLService()
                .authenty(RequestParamUtil.createLocalParams(param))
                .enqueue(CallBackFactory.getInstance().callback(callback));


    }

    public void searchProgramInfo(String content, ICallBack<BaseResponse<VoiceCommandSearchBean>> callback) {
        // Sends the search text together with the family id from UserCache, passed to
        // createLocalParams as alternating names and values.
        RequestHelp.getInstance().getLService()
                .searchVoiceCommand(RequestParamUtil.createLocalParams("content", content
                        , "familyId", UserCache.getInstance().getFamilyId() + ""))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }
}
