/*
 * Phone-code login, SMS code requests, WeChat login and account cancellation, each sent through
 * the shared RequestHelp service and enqueued with a callback wrapped by CallBackFactory. Both
 * login methods add the device id from Util.getUuid and the channel from EvmHelp, matching
 * BindModel.bindWx, while loginNoteVerify and userCancel send a single value. No state is read
 * from UserCache here, and every identifier is an argument. The class keeps only its lazily
 * created single instance.
 */
package com.prisaren.happyfamilyphone.login.model;

import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;

/**
 * 登录相关
 */

public class LoginModel {

    /**
     * Volatile so the first unlocked check sees either null or a fully built object.
     */
    private static volatile LoginModel instance = null;

    /**
     * Double-checked locking creates the instance once and takes the class lock only while it is
     * still null.
     */
    public static LoginModel getInstance() {
        if (instance == null) {
            synchronized (LoginModel.class) {
                if (instance == null) {
                    instance = new LoginModel();
                }
            }
        }
        return instance;
    }

    private LoginModel() {
    }

    /**
     * 登录
     *
     * @param phoneNum     手机号
     * @param verification 验证码
     * @param callBack     回调接口
     */
    public void login(String phoneNum, String verification, ICallBack<BaseResponse<LoginInfoBean>> callBack) {
        // Sends four pairs: the phone and the verification code as given, then device_id and
        // channel read at call time.
        RequestHelp.getInstance().getLService()
                .login(RequestParamUtil.createLocalParams("phone", phoneNum, "code", verification,
                        "device_id", Util.getUuid(), "channel", EvmHelp.getInstance().getChannel()))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 注销
     *
     * @param id       用户id
     * @param callBack CallBack
     */
    public void userCancel(int id, ICallBack<BaseResponse<String>> callBack) {
        // The user id is the only parameter and is sent as decimal text under id.
        RequestHelp.getInstance().getLService()
                .userCancel(RequestParamUtil.createLocalParams("id", id + ""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取短信验证码
     *
     * @param phoneNum 手机号
     * @param callBack 回调接口
     */
    public void loginNoteVerify(String phoneNum, ICallBack<BaseResponse> callBack) {
        RequestHelp.getInstance().getLService()
                .noteVerify(RequestParamUtil.createLocalParams("phone", phoneNum))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 微信登录
     *
     * @param wx       微信id
     * @param callBack 回调接口
     */
    public void wxLogin(String wx, ICallBack<BaseResponse<LoginInfoBean>> callBack) {
        // The WeChat id is sent under unionId, the same key bindWx uses, with no phone number or
        // code.
        RequestHelp.getInstance().getLService()
                .wxLogin(RequestParamUtil.createLocalParams("unionId", wx,
                        "device_id", Util.getUuid(), "channel", EvmHelp.getInstance().getChannel()))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

}
