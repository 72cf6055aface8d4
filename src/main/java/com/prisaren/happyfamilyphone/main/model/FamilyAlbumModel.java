/*
 * Sends album, favourites, cover and smart-album music requests to the local service. Each method
 * fills a HashMap with the cached family id plus its own fields, runs it through
 * RequestParamUtil.createLocalParams and enqueues the matching service call with a callback
 * wrapped by CallBackFactory. Optional fields such as the user id, paging values, resource type
 * and group id are added only when their value passes a check, so skipped values are left out of
 * the map rather than sent empty.
 */
package com.prisaren.happyfamilyphone.main.model;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AlbumMusicBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.PhotoRoomInfoBean;
import com.prisaren.happyfamilyphone.main.util.DateFormatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyAlbumModel {

    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private volatile static FamilyAlbumModel instance = null;

    private  FamilyAlbumModel(){

    }

    /**
     * The first null check avoids locking once the instance exists. The second check, under the
     * class lock, stops two threads that both saw null from each creating one.
     */
    public static FamilyAlbumModel getInstance() {
        if (instance == null) {
            synchronized (FamilyAlbumModel.class) {
                if (instance == null) {
                    instance = new FamilyAlbumModel();
                }
            }
        }
        return instance;
    }

    /**
     * 设置封面
     * @param imgUrl 需要设置成为封面的资源名称
     * @param callback 回调接口
     */
    public void saveSurfacePlot(String imgUrl, ICallBack<BaseResponse> callback){
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        // A cached user id of zero or below leaves the key out, so only a positive id is sent.
        if(UserCache.getInstance().getUserId() > 0){
            map.put("userId", "" + UserCache.getInstance().getUserId());
        }
        map.put("imgUrl", imgUrl);
        RequestHelp.getInstance().getLService().saveSurfacePlot(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 家庭相册---分页查询
     * @param type 资源类型，只有0或1时才传
     * @param callBack 回调接口
     * @param startNum 页码，小于0时不传
     * @param size 每页条数，不大于0时不传
     * @param childSole 角标
     */
    public void getFamilyAlbum(int type, ICallBack<BaseResponse<FamilyAlbumBean>> callBack, int startNum, int size, String childSole) {
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        map.put("boxId",""+UserCache.getInstance().getBoxNum());
        map.put("sole", childSole);
        // The test is >= 0, so page 0 is still sent as pageIndex "0", while -1 omits the key.
        if(startNum >= 0) {
            map.put("pageIndex", "" + startNum);
        }
        // A size of 0 or below omits pageSize; for example, size 20 is sent as "20".
        if (size > 0) {
            map.put("pageSize", "" + size);
        }
        // Any other type, for example 2 or -1, sends no resourceType key.
        if(type == 0 || type == 1) {
            map.put("resourceType", "" + type);
        }
        map=RequestParamUtil.createLocalParams(map);
        RequestHelp.getInstance().getLService()
                .getFamilyAlbum(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 收藏照片
     * @param isAll 是否所有成员
     * @param resourceType 资源类型，只有0或1时才传
     * @param url 图片地址
     * @param photoId  数字id
     * @param sourceType 来源类型
     * @param createTime 图片创建时间
     */
    public void collectPhotowall(boolean isAll, int resourceType, String url, int photoId, int sourceType, String createTime, String groupId, ICallBack<BaseResponse<String>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        map.put("photoId", "" + photoId);
        // When isAll is true, only the cached user id is sent. Otherwise userId is the literal
        // "-1", and the createTime converted by DateFormatUtil.getFullLongTime is added, plus
        // groupId when it is non-empty.
        if (isAll) {
            map.put("userId", "" + UserCache.getInstance().getUserId());
        } else {
            map.put("userId", "-1");
            map.put("createTime", "" + DateFormatUtil.getFullLongTime(createTime));
            if (!TextUtils.isEmpty(groupId)) {
                map.put("groupId", groupId);
            }
        }
        map.put("url", url);
        map.put("sourceType", "" + sourceType);
        // This is the same check as in getFamilyAlbum: only 0 and 1 are forwarded as resourceType.
        if (resourceType == 0 || resourceType == 1) {
            map.put("resourceType", "" + resourceType);
        }
        RequestHelp.getInstance().getLService()
                .collectPhotowall(RequestParamUtil.createLocalParams(map)).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 取消收藏
     * @param collectId 收藏照片的唯一id
     */
    public void disCollectPhotowall(int collectId, ICallBack<BaseResponse<String>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        map.put("collectId", "" + collectId);
        map=RequestParamUtil.createLocalParams(map);
        RequestHelp.getInstance().getLService()
                .disCollectPhotowall(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }


    /**
     * 作品删除
     */
    public void deleteFamilyAlbum(int albumId, ICallBack<BaseResponse> callBack) {
        // The album id is sent under the key id, and no family id is added here.
        Map<String, String> map=RequestParamUtil.createLocalParams("id", "" + albumId);
        RequestHelp.getInstance().getLService().deleteFamilyAlbum(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * {后台-查询全部作品 作品之家--家庭相册-幻灯片-（顶部图片标题）}
     */
    public void getPhotoRoomInfo(ICallBack<BaseResponse<PhotoRoomInfoBean>> callBack) {
        Map<String, String> map=RequestParamUtil.createLocalParams();
        RequestHelp.getInstance().getLService().getPhotoRoomInfo(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 查询类型分组
     */
    public void getPhotoTypeInfo(int resourceType, ICallBack<BaseResponse<List<AISmartAlbumBean>>> callBack) {
        // This builds the same map as getPhotoTypeInfoNew. The two methods differ only in which
        // service method receives it.
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        if(resourceType == 0 || resourceType == 1) {
            map.put("resourceType", "" + resourceType);
        }
        map=RequestParamUtil.createLocalParams(map);
        RequestHelp.getInstance().getLService().getPhotoTypeInfo(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    /**
     * 查询类型分组（新接口）
     */
    public void getPhotoTypeInfoNew(int resourceType, ICallBack<BaseResponse<List<AISmartAlbumBean>>> callBack){
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        if(resourceType == 0 || resourceType == 1) {
            map.put("resourceType", "" + resourceType);
        }
        map=RequestParamUtil.createLocalParams(map);
        RequestHelp.getInstance().getLService().getPhotoTypeInfoNew(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    /**
     * 智能相册-获取音乐列表
     */
    public void getMusicList(String songType, ICallBack<BaseResponse<AlbumMusicBean>> callBack){
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        map.put("songType", songType);
        map=RequestParamUtil.createLocalParams(map);
        RequestHelp.getInstance().getLService().getMusicList(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 智能相册-保存音乐
     */
    public void saveSelectedMusic(String songType, String songbookId, ICallBack<BaseResponse> callBack){
        // This sends the same familyId and songType keys as getMusicList, plus songbookId for the
        // chosen entry.
        Map<String, String> map = new HashMap<>();
        map.put("familyId", "" + UserCache.getInstance().getFamilyId());
        map.put("songType", songType);
        map.put("songbookId", songbookId);
        map=RequestParamUtil.createLocalParams(map);
        RequestHelp.getInstance().getLService().saveSelectedMusic(map).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

}
