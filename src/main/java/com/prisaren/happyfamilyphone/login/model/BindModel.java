/*
 * Device, family and WeChat binding requests for the signed-in user, all sent through one shared
 * service object. Each public method builds its parameters with
 * RequestParamUtil.createLocalParams, gets the service from RequestHelp, calls the matching
 * endpoint and enqueues it with a callback wrapped by CallBackFactory. The response reaches the
 * caller's ICallBack after the method has handed the call off. Several methods read the current
 * family id, user id or WeChat id from UserCache when they run, so that cache must hold the right
 * account before they are called. The class keeps no state besides its lazily created single
 * instance.
 */
package com.prisaren.happyfamilyphone.login.model;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DeviceListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MemberListInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UnbindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;

import java.util.HashMap;

/**
 * 绑定相关
 */
public class BindModel {

    /**
     * Volatile so a thread that sees a non-null reference in the unsynchronized first check also
     * sees a fully constructed object.
     */
    private static volatile BindModel instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each creating
     * one.
     */
    public static BindModel getInstance() {
        if (instance == null) {
            synchronized (BindModel.class) {
                if (instance == null) {
                    instance = new BindModel();
                }
            }
        }
        return instance;
    }

    private BindModel() {
    }

    /**
     * 绑定设备
     *
     * @param deviceNum 设备号
     * @param callBack  回调接口
     */
    public void bindDevice(String deviceNum, ICallBack<BaseResponse<BindInfoBean>> callBack) {
        // A family id of zero or below is sent as an empty family_id, so 0 gives "" and 12 gives
        // "12". The other methods here send the id as text even when it is 0.
        int familyId = UserCache.getInstance().getFamilyId();
        RequestHelp.getInstance().getLService()
                .bindDevice(RequestParamUtil.createLocalParams("boxnum", deviceNum,
                        "family_id", familyId > 0 ? familyId + "" : ""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 设备列表
     *
     * @param callBack 回调接口
     */
    public void getDeviceList(ICallBack<BaseResponse<DeviceListBean>> callBack) {
        // The family is not a parameter. Whatever id UserCache holds at this moment selects the
        // list, so a later family switch shows up only on the next call.
        RequestHelp.getInstance().getLService()
                .getDeviceList(RequestParamUtil.createLocalParams("family_id", UserCache.getInstance().getFamilyId() + ""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 注销设备
     *
     * @param deviceId 设备Id
     * @param callBack 回调接口
     */
    public void unbindDevice(int deviceId, ICallBack<BaseResponse<UnbindInfoBean>> callBack) {
        // The device is identified by box_id and scoped by the cached family id, and both are
        // turned into text by concatenation.
        RequestHelp.getInstance().getLService()
                .unbind(RequestParamUtil.createLocalParams("box_id", deviceId + "",
                        "family_id", UserCache.getInstance().getFamilyId() + ""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 切换设备
     *
     * @param deviceId 设备Id
     * @param callBack 回调接口
     */
    public void changeDevice(int deviceId, ICallBack<BaseResponse> callBack) {
        RequestHelp.getInstance().getLService()
                .changeDevice(RequestParamUtil.createLocalParams("box_id", deviceId + ""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 修改设备名
     *
     * @param deviceId   设备Id
     * @param deviceName 新设备名
     * @param callBack   回调接口
     */
    public void changeDeviceName(int deviceId, String deviceName, ICallBack<BaseResponse> callBack) {
        RequestHelp.getInstance().getLService()
                .changeDeviceName(RequestParamUtil.createLocalParams("box_id", deviceId + "",
                        "name", deviceName))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 检查家庭ID
     *
     * @param familyId 家庭ID
     * @param callBack 回调接口
     */
    public void checkFamilyId(String familyId, ICallBack<BaseResponse<FamilyStateBean>> callBack) {
        // familyId arrives as a string and is passed on without parsing or checking here.
        RequestHelp.getInstance().getLService()
                .checkFamilyId(RequestParamUtil.createLocalParams("family_id", familyId))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 切换家庭
     *
     * @param familyId 家庭ID
     * @param boxId    设备Id
     * @param callBack 回调接口
     */
    public void changeFamily(String familyId, String boxId, ICallBack<BaseResponse<MemberListInfoBean.MemberInfoBean>> callBack) {
        // Both ids are strings and pass through as given, unlike the int ids that the device
        // methods convert with + "".
        RequestHelp.getInstance().getLService()
                .changeFamily(RequestParamUtil.createLocalParams("family_id", familyId,
                        "box_id", boxId))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 修改手机号
     *
     * @param mobile   新手机号
     * @param code     验证码
     * @param callBack 回调接口
     */
    public void changeMobile(String mobile, String code, ICallBack<BaseResponse<String>> callBack) {
        RequestHelp.getInstance().getLService()
                .changeMobile(RequestParamUtil.createLocalParams("phone", mobile,
                        "code", code))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 绑定微信
     * @param phone 手机号
     * @param code 手机验证码
     * @param uid 用户标识
     * @param openId 用户标识
     * @param nickname 用户昵称
     * @param sex 性别
     * @param avatarUrl 微信头像地址
     * @param callBack 回调接口
     */
    public void bindWx(String phone, String code, String uid,
                       String openId, String nickname, String sex, String avatarUrl,
                       ICallBack<BaseResponse<LoginInfoBean>> callBack) {
        // A map is used instead of alternating pairs because two keys are optional.
        // TextUtils.isEmpty is true for both null and "", so either value leaves code or gender
        // out of the request entirely.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        // The remaining keys are put unconditionally, with the phone number sent under the key
        // login and the union id under unionId.
        params.put("login", phone);
        params.put("openId", openId);
        params.put("nickName", nickname);
        if (!TextUtils.isEmpty(sex)) {
            params.put("gender", sex);
        }
        params.put("avatarUrl", avatarUrl);
        params.put("unionId", uid);
        // This is the same device_id and channel pair that LoginModel.login and wxLogin send, read
        // from Util.getUuid and EvmHelp at call time.
        params.put("device_id", Util.getUuid());
        params.put("channel", EvmHelp.getInstance().getChannel());
        RequestHelp.getInstance().getLService()
                .wxBind(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 取消绑定微信
     *
     * @param callBack 回调接口
     */
    public void unbindWx(ICallBack<BaseResponse<String>> callBack) {
        // Takes no ids as arguments. The user id and WeChat id both come from UserCache, so this
        // must run while the account to unbind is still cached.
        RequestHelp.getInstance().getLService()
                .wxUnbind(RequestParamUtil.createLocalParams("id", UserCache.getInstance().getUserId() + "",
                        "unionid", UserCache.getInstance().getWxId() + ""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 退出家庭
     *
     * @param familyId ID
     * @param callBack 回调接口
     */
    public void exitFamily(String familyId, ICallBack<BaseResponse<MemberListInfoBean.MemberInfoBean>> callBack) {
        // The key is spelled familyId here, whereas checkFamilyId and changeFamily send the same
        // kind of value as family_id.
        RequestHelp.getInstance().getLService()
                .exitFamily(RequestParamUtil.createLocalParams("familyId", familyId))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

}
