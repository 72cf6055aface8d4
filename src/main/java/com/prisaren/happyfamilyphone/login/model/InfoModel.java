/*
 * User, child, family-member and class-joining requests, each built and sent the same way.
 * Parameters come from RequestParamUtil.createLocalParams, the shared service comes from
 * RequestHelp, and the call is enqueued with a callback wrapped by CallBackFactory, so the
 * response reaches the caller's ICallBack later. Unlike BindModel, nothing here reads UserCache,
 * and every family or user id comes in as an argument. Methods with optional values fill a HashMap
 * and leave a key out when its value is absent, while the rest pass fixed alternating key/value
 * pairs. The single instance is created lazily and holds no other state.
 */
package com.prisaren.happyfamilyphone.login.model;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BabyHobbyListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.JygyInfoResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MemberListInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.RoleImgBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoBean;

import java.util.HashMap;

/**
 * 用户信息相关
 */
public class InfoModel {

    /**
     * Volatile so the unsynchronized null check never hands out a partly built instance.
     */
    private static volatile InfoModel instance = null;

    /**
     * Same double-checked locking as BindModel: it takes the lock only while the instance is still
     * null and checks again inside, so only one instance is ever made.
     */
    public static InfoModel getInstance() {
        if (instance == null) {
            synchronized (InfoModel.class) {
                if (instance == null) {
                    instance = new InfoModel();
                }
            }
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private InfoModel() {
    }

    /**
     * 更新用户信息
     *
     * @param familyId    家庭ID
     * @param userId      用户ID
     * @param name        用户新名称
     * @param memberType  成员类型
     * @param avatarUrl   头像图片地址
     * @param featureCode 特征码
     * @param callBack    回调
     */
    public void updateUserInfo(int familyId, int userId, String name, int memberType, String avatarUrl,
                               String featureCode, ICallBack<BaseResponse> callBack) {
        // A HashMap is used because uid and feature_code are optional. Name, member type, family
        // id and avatar URL are always put.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", name);
        // memberType goes out under family_role_id as decimal text, so 3 becomes "3".
        params.put("family_role_id", memberType + "");
        params.put("family_id", familyId + "");
        // A userId of zero or below leaves uid out altogether: 0 sends no uid key, while 57 sends
        // "57".
        if (userId > 0) {
            params.put("uid", userId + "");
        }
        params.put("img", avatarUrl);
        // The feature code is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(featureCode)) {
            params.put("feature_code", featureCode);
        }
        RequestHelp.getInstance().getLService()
                .updateUserInfo(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 更新小孩信息
     *
     * @param uid             小孩ID
     * @param familyId        家庭ID
     * @param name            小孩新姓名
     * @param sex             性别
     * @param birthday        出生日期
     * @param babyAvatarUrl   小孩头像路径
     * @param wxFeatureInfo   特征码
     * @param callback        回调接口
     */
    public void updateBabyInfo(String uid, String familyId, String name, String sex, String birthday, String babyAvatarUrl,
                               String wxFeatureInfo, ICallBack<BaseResponse<BindInfoBean.BabyInfoBean>> callback) {
        // Every child field is put into the map as given, including null, and only feature_code is
        // skipped when it is empty.
        HashMap<String, String> params = new HashMap<>();
        // These keys carry a baby_ prefix, unlike the username and img keys of updateUserInfo.
        params.put("baby_uid", uid);
        params.put("family_id", familyId);
        params.put("baby_name", name);
        params.put("baby_sex", sex);
        params.put("baby_birthday", birthday);
        params.put("baby_img", babyAvatarUrl);
        if (!TextUtils.isEmpty(wxFeatureInfo)) {
            params.put("feature_code", wxFeatureInfo);
        }
        RequestHelp.getInstance().getLService()
                .updateBabyInfo(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 获取小孩信息
     *
     * @param familyId 家庭ID
     * @param callback 回调接口
     */
    public void getBabyInfo(int familyId, ICallBack<BaseResponse<BindInfoBean.BabyInfoBean>> callback) {
        // The family id alone selects the child, and no child id is sent.
        RequestHelp.getInstance().getLService()
                .getBabyInfo(RequestParamUtil.createLocalParams("family_id", familyId + ""))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 更新家庭名
     *
     * @param familyId ID
     * @param name     Name
     * @param callback 回调接口
     */
    public void changeFamilyName(int familyId, String name, ICallBack<BaseResponse> callback) {
        // Sends the family id as decimal text and the new name as given, and neither is optional.
        RequestHelp.getInstance().getLService()
                .changeFamilyName(RequestParamUtil.createLocalParams("family_id", familyId + "",
                        "name", name))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 家庭成员列表
     *
     * @param familyId 家庭ID
     * @param callback 回调接口
     */
    public void getFamilyMemberList(int familyId, ICallBack<BaseResponse<FamilyMemberListBean>> callback) {
        // Takes the same single family_id parameter as getBabyInfo; only the endpoint and the
        // response type differ.
        RequestHelp.getInstance().getLService()
                .getFamilyMemberList(RequestParamUtil.createLocalParams("family_id", familyId + ""))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 家庭列表
     *
     * @param callback 回调接口
     */
    public void getFamilyList(ICallBack<BaseResponse<MemberListInfoBean>> callback) {
        // Called with no key/value pairs, so this method sends no family or user id of its own.
        RequestHelp.getInstance().getLService()
                .getFamilyList(RequestParamUtil.createLocalParams())
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 获取用户信息
     *
     * @param familyId 家庭ID
     * @param userId   用户ID
     * @param callback 回调接口
     */
    public void getUserInfo(int familyId, int userId, ICallBack<BaseResponse<UserInfoBean>> callback) {
        // Follows the same optional uid rule as updateUserInfo, so with userId 0 only family_id is
        // sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("family_id", familyId + "");
        if (userId > 0) {
            params.put("uid", userId + "");
        }
        RequestHelp.getInstance().getLService()
                .getUserInfo(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 删除用户
     *
     * @param familyId 家庭ID
     * @param userId   用户ID
     * @param callback 回调接口
     */
    public void deleteUser(int familyId, int userId, ICallBack<BaseResponse> callback) {
        // Unlike getUserInfo, uid is always sent here, so a userId of 0 goes out as "0".
        RequestHelp.getInstance().getLService()
                .deleteUser(RequestParamUtil.createLocalParams("family_id", familyId + "",
                        "uid", userId + ""))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 获取儿童标签
     *
     * @param familyId 家庭ID
     * @param callback 回调接口
     */
    public void getBabyHobbyList(int familyId, ICallBack<BaseResponse<BabyHobbyListBean>> callback) {
        // Takes the same single family_id parameter as getBabyInfo and getFamilyMemberList.
        RequestHelp.getInstance().getLService()
                .getBabyHobby(RequestParamUtil.createLocalParams("family_id", familyId + ""))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 保存儿童标签
     * @param familyId 家庭ID
     * @param hobbies ID list
     * @param callback 回调接口
     */
    public void saveBabyHobby(int familyId, String hobbies, ICallBack<BaseResponse> callback) {
        // hobbies is one string sent under babyHobbies exactly as given; this method neither
        // splits nor joins ids.
        RequestHelp.getInstance().getLService()
                .saveBabyHobby(RequestParamUtil.createLocalParams("family_id", familyId + "",
                        "babyHobbies", hobbies))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 获取角色形象
     *
     * @param familyId 家庭ID
     * @param roleCode 角色编码
     * @param uid      用户Id
     * @param callback 回调接口
     */
    public void getRoleImg(String familyId, String roleCode, String uid, ICallBack<BaseResponse<RoleImgBean>> callback) {
        // familyId is already a String, so + "" leaves a non-null value unchanged. The role code
        // goes out under the key id, and the user under uid.
        RequestHelp.getInstance().getLService()
                .getRoleImg(RequestParamUtil.createLocalParams("familyId", familyId + "",
                        "id", roleCode,
                        "uid", uid))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 更换家庭管理员
     *
     * @param familyId 家庭id
     * @param uId      用户id
     * @param callback 回调接口
     */
    public void changeFamilyAdmin(String familyId, String uId, ICallBack<BaseResponse> callback) {
        // Both ids are strings and pass through unchanged under familyId and uid.
        RequestHelp.getInstance().getLService()
                .changeFamilyAdmin(RequestParamUtil.createLocalParams("familyId", familyId,
                        "uid", uId))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 邀请码验证
     *
     * @param code     邀请码
     * @param callback 回调接口
     */
    public void validateCode(String code, ICallBack<BaseResponse<JygyInfoResponse.JygyInfoBean>> callback) {
        // type is always sent as verify, and the caller supplies only the code.
        RequestHelp.getInstance().getLService()
                .validateCode(RequestParamUtil.createLocalParams("code", code,
                        "type", "verify"))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 加入班级
     *
     * @param familyId        家庭id
     * @param invatationCode  加入码
     * @param babyName        宝宝姓名
     * @param babySex         宝宝性别
     * @param parentType      家长类型
     * @param parentName      家长姓名
     * @param parentPhone     手机号
     * @param callback        回调接口
     */
    public void joinClass(String familyId, String invatationCode, String babyName, int babySex, String parentType,
                          String parentName, String parentPhone, ICallBack<BaseResponse> callback) {
        // babySex is the only int here and is turned into text with String.valueOf, so 2 becomes
        // "2". The other six values pass through as given, making seven pairs in all.
        RequestHelp.getInstance().getLService()
                .joinClass(RequestParamUtil.createLocalParams("familyId", familyId,
                        "invatationCode", invatationCode,
                        "babyName", babyName,
                        "babySex", String.valueOf(babySex),
                        "parentName", parentName,
                        "parentType", parentType,
                        "parentPhone", parentPhone))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }
}
