/*
 * Declares the Retrofit contract for the app's backend: each abstract method binds one HTTP verb
 * and path to a Call whose result is wrapped in BaseResponse, and Retrofit builds the
 * implementation at runtime from these annotations. Every method takes a string QueryMap that
 * becomes the query string, and a few POST methods also send a @Body object that the Retrofit
 * instance's converter serializes. Nothing is sent until a caller executes or enqueues the
 * returned Call, and each Call runs only once, so a retry needs clone(). Some routes are shared:
 * /ref/account/myCollect serves collect (POST), getCollectList and queryCollect (both GET) and
 * cancelCollect (DELETE), and photoWishes and sendWishes differ only by verb. Paths that start
 * with a slash resolve from the host root, while paths without one resolve under the base URL's
 * own path.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.service;

import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AlbumMusicBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AliyunInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AuthentyBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BabyHobbyListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateIconBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxVersionBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.ChangeCourseTableListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CouorseSeriesGroup;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DeviceListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DictionaryInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyeDistanceInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesCareQuerySettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesSettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyCourseBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthDayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthWeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyNameBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyWomenBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GetScheduleProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GoodBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowHistoryBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowTodayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowUpHistoryBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowUpTodayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekLikeBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookIntroBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookPublishBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookRecordListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageTabBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyArticleBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeBobyStatusListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.JygyInfoResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseLabelsBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LessonSeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MemberListInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OemBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.PhotoRoomInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.RoleImgBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.RongTokenBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SaveScheduleProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SearchResultBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StartEyesBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SummerTimetableBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SummerWeeksBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UnbindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UpgradeBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoOfflineBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.VideoLimitBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.VoiceCommandSearchBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 接口定义
 */
public interface ILocalService {
	/**
	 * 登录
	 *
	 * @param p
	 * @return
	 */
	@GET("/ref/account/phone/login")
	Call<BaseResponse<LoginInfoBean>> login(
            @QueryMap Map<String, String> p);

	/**
	 * 控制盒绑定
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/join_family")
	Call<BaseResponse<BindInfoBean>> bindDevice(@QueryMap Map<String, String> data);

	/**
	 * 控制盒解绑
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/out_family")
	Call<BaseResponse<UnbindInfoBean>> unbind(
            @QueryMap Map<String, String> data);

	/**
	 * 控制盒解除旧家庭绑定
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/out_old_family")
	Call<BaseResponse> unbindOldFamily(
            @QueryMap Map<String, String> data);

	/**
	 * 获取登录状态
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/getLoginSuccess")
	Call<BaseResponse<LoginStateBean>> getLoginSuccess(
            @QueryMap Map<String, String> data);

	/**
	 * 更新用户信息
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/updateinfo")
	Call<BaseResponse> updateUserInfo(
            @QueryMap Map<String, String> data);

	/**
	 *
	 * 查询家庭下是否存在用户
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/user/getFamilyExistUser")
	Call<BaseResponse<FamilyStateBean>> checkFamilyId(
            @QueryMap Map<String, String> data);

	/**
	 * 获取家庭列表
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/getFamilyList")
	Call<BaseResponse<MemberListInfoBean>> getFamilyList(
            @QueryMap Map<String, String> data);

	/**
	 * 修改家庭名称
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/updateFamilyName")
	Call<BaseResponse> changeFamilyName(
            @QueryMap Map<String, String> data);

	/**
	 * 退出家庭
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/account/phone/exitFamily")
	Call<BaseResponse<MemberListInfoBean.MemberInfoBean>> exitFamily(
            @QueryMap Map<String, String> data);

	/**
	 * 切换家庭
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/getInfoByFamilyIdAndBoxId")
	Call<BaseResponse<MemberListInfoBean.MemberInfoBean>> changeFamily(
            @QueryMap Map<String, String> data);

	/**
	 * 修改管理员
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/turnAdmin")
	Call<BaseResponse> changeFamilyAdmin(
            @QueryMap Map<String, String> data);

	/**
	 * 删除家庭成员
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/delFamilyUser")
	Call<BaseResponse> deleteUser(
            @QueryMap Map<String, String> data);

	/**
	 * 获取家庭成员列表
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/getFamilyMemberList")
	Call<BaseResponse<FamilyMemberListBean>> getFamilyMemberList(
            @QueryMap Map<String, String> data);

	/**
	 * 获取设备列表
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/getFamilyBox")
	Call<BaseResponse<DeviceListBean>> getDeviceList(
            @QueryMap Map<String, String> data);

	/**
	 * 修改设备名称
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/box/updateBoxName")
	Call<BaseResponse> changeDeviceName(
            @QueryMap Map<String, String> data);

	/**
	 * 切换设备
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/changBoxList")
	Call<BaseResponse> changeDevice(
            @QueryMap Map<String, String> data);

	/**
	 * 获取宝宝信息
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/user/getBabyInfo")
	Call<BaseResponse<BindInfoBean.BabyInfoBean>> getBabyInfo(
            @QueryMap Map<String, String> data);

	/**
	 * 获取服务器时间
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/time/serviceTime")
	Call<BaseResponse<String>> getServiceTime(
            @QueryMap Map<String, String> data);

	/**
	 * 获取兴趣爱好
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/account/phone/babyHobbies")
	Call<BaseResponse<BabyHobbyListBean>> getBabyHobby(
            @QueryMap Map<String, String> data);

	/**
	 * 保存兴趣爱好
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/account/phone/saveBabyHobbies")
	Call<BaseResponse> saveBabyHobby(
            @QueryMap Map<String, String> data);

	/**
	 * 获取控制盒版本
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/getBoxVersionByBoxId")
	Call<BaseResponse<BoxVersionBean>> getBoxVersion(
            @QueryMap Map<String, String> data);

	/**
	 * 获取字典信息
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/dic/info")
	Call<BaseResponse<DictionaryInfoBean>> dictionaryInfo(
            @QueryMap Map<String, String> data);

	/**
	 * 获取歌单设置
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/socket/songbook/getSet")
	Call<BaseResponse<AlbumMusicBean>> getMusicList(
            @QueryMap Map<String, String> data);

	/**
	 * 保存选中的歌曲
	 *
	 * @param params
	 * @return
	 */
	@POST("/ref/socket/songbook/saveSet")
	Call<BaseResponse> saveSelectedMusic(
            @QueryMap Map<String, String> params);

	/**
	 * 发送文本或语音消息
	 *
	 * @param params
	 * @return
	 */
	@POST("/ref/account/play/sendfile")
	Call<BaseResponse<VideoLimitBean>> sendFileMessge(@QueryMap Map<String, String> params,
                                                       @Body Map<String, Object> body);

	/**
	 * 获取此人的心愿
	 *
	 * @param params
	 * @return
	 */
	@GET("ref/account/photowall/wishes")
	Call<BaseResponse<List<WishesBean>>> getDefWishes(@QueryMap Map<String, String> params);

	/**
	 * 获取此人的心愿
	 *
	 * @param params
	 * @return
	 */
	@GET("ref/account/photowall/photoWishes")
	Call<BaseResponse<List<WishesBean>>> photoWishes(@QueryMap Map<String, String> params);

	/**
	 * 发送心愿
	 *
	 * @param params
	 * @return
	 */
	@POST("ref/account/photowall/photoWishes")
	Call<BaseResponse> sendWishes(@QueryMap Map<String, String> params, @Body Map<String, Object> body);

	/**
	 * 删除此人的心愿
	 *
	 * @param params
	 * @return
	 */
	@GET("ref/account/photowall/delWishes")
	Call<BaseResponse> delWishes(@QueryMap Map<String, String> params);

	/**
	 * 获取视频发送状态
	 *
	 * @param params
	 * @return
	 */
	@GET("ref/account/play/send_video_status")
	Call<BaseResponse<String>> getPlayState(@QueryMap Map<String, String> params);

	/**
	 * 获取视频发送次数
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/play/video/unlimited")
	Call<BaseResponse<VideoLimitBean>> getVideoSendCount(@QueryMap Map<String, String> params);

	/**
	 * Uses the same VideoLimitBean result type as getVideoSendCount and sendFileMessge. A change
	 * to that bean therefore changes how all three responses are parsed, so a field added for the
	 * upload-time route also appears, possibly unset, in the other two.
	 */
	@GET("/ref/account/phone/appUploadVideoTime")
	Call<BaseResponse<VideoLimitBean>> getVideoLimitTime(@QueryMap Map<String, String> params);

	/**
	 * This path has no leading slash, unlike most routes in this interface, so it is appended
	 * under the base URL's path. With a base URL ending in /api/, it resolves to
	 * /api/ref/account/security/token. A slash-prefixed path would resolve to
	 * /ref/account/security/token. The two forms reach the same route only when the base URL has
	 * no path segment.
	 */
	@GET("ref/account/security/token")
	Call<BaseResponse<AliyunInfoBean>> initAliyun(@QueryMap Map<String, String> params);

	/**
	 *
	 * 获取融云token
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/socket/user/register")
	Call<BaseResponse<RongTokenBean>> getRongToken(@QueryMap Map<String, String> params);

	/**
	 * 获取会员信息
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/phone/getUserInfo")
	Call<BaseResponse<UserInfoBean>> getUserInfo(@QueryMap Map<String, String> params);

	/**
	 * The payload is declared as a bare List of UserInfoOfflineBean, so the converter must find a
	 * JSON array in the data field, not an object. Callers must handle an empty list as well as a
	 * missing data field.
	 */
	@GET("/ref/account/phone/getUserListByOffline")
	Call<BaseResponse<List<UserInfoOfflineBean>>> getUserListByOffline(@QueryMap Map<String, String> params);

	@GET("/ref/account/user/getImgById")
	Call<BaseResponse<RoleImgBean>> getRoleImg(@QueryMap Map<String, String> params);

	/**
	 * Returns a single OemBean for the oemChannel route. As with the other endpoints, the query
	 * map must be non-null and must hold no null keys or values, because Retrofit rejects such a
	 * map when it builds the request.
	 */
	@GET("/ref/account/phone/oemChannel")
	Call<BaseResponse<OemBean>> getOem(@QueryMap Map<String, String> params);

	/**
	 * 用户订单 查询
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/order/family/getRightsRef")
	Call<BaseResponse<AuthentyBean>> authenty(@QueryMap Map<String, String> params);

	/**
	 * 获取开关功能列表
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/sysconfig/rotationPicture/getSwitchFunctionList")
	Call<BaseResponse<HomeDataBean>> getSwitchFunctionList(@QueryMap Map<String, String> params);

	/**
	 * 获取绘本录音首页
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/recordResource/indexRecord")
	Call<BaseResponse<HldhBookIntroBean>> getHldhBookIntro(@QueryMap Map<String, String> params);

	/**
	 * 获取绘本列表
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/phone/phone_common")
	Call<BaseResponse<HldhBookListBean>> getHldhBookList(@QueryMap Map<String, String> params);

	/**
	 * 获取绘本录音详情
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/recordResource/recordDetailIndex")
	Call<BaseResponse<HldhBookRecordListBean>> getHldhBookRecord(@QueryMap Map<String, String> params);

	/**
	 * 获取绘本详情
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/cmsinto/content/contentDetails")
	Call<BaseResponse<HldhDetailsBean>> getHldhData(@QueryMap Map<String, String> params);

	/**
	 * 获取绘本列表
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/cmsinto/content/categoryInfo")
	Call<BaseResponse<HldhListBean>> getHldhList(@QueryMap Map<String, String> params);

	/**
	 * 获取页面布局详情
	 *
	 * @param params
	 * @return
	 */
	@GET("ref/account/layout/details")
	Call<BaseResponse<List<HldhPageBean>>> getHldhPageData(@QueryMap Map<String, String> params);

	/**
	 * 获取页面导航
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/layout/getNavigate")
	Call<BaseResponse<List<HldhPageTabBean>>> getHldhPageTab(@QueryMap Map<String, String> params);

	/**
	 * 获取首页功能列表
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/sysconfig/rotationPicture/getNewFunctionList")
	Call<BaseResponse<HomeDataBean>> getHomeData(@QueryMap Map<String, String> params);

	/**
	 * 获取JYGY信息
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/phone/getJYGYInfo")
	Call<BaseResponse<JygyInfoResponse>> getJygyInfo(@QueryMap Map<String, String> params);

	/**
	 * Returns only JygyInfoResponse.JygyInfoBean, the type nested in the response of getJygyInfo,
	 * not the full JygyInfoResponse. Code that handles both calls must unwrap them differently
	 * even though they share a class.
	 */
	@GET("/ref/account/phone/invatationCode")
	Call<BaseResponse<JygyInfoResponse.JygyInfoBean>> validateCode(@QueryMap Map<String, String> params);

	/**
	 * 条件筛选课程列表
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/classroom/newcourse/list")
	Call<BaseResponse<KcCoursesBean>> getKcCourseList(@QueryMap Map<String, String> params);

	/**
	 * 获取系列课程
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/classroom/newcourse/listSeries")
	Call<BaseResponse<List<KcBean>>> getKcList(@QueryMap Map<String, String> params);

	/**
	 * 获取系列所有课程详情
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/classroom/newcourse/getCourseDetailForPhone")
	Call<BaseResponse<KcCoursesBean>> getKcbCourseList(@QueryMap Map<String, String> params);

	/**
	 * 课程标签
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/classroom/newcourse/labels")
	Call<BaseResponse<KcCourseLabelsBean>> getKcCourseLabel(@QueryMap Map<String, String> params);

	/**
	 * 获取一键上课列表
	 *
	 * @param params
	 * @return
	 */
	@GET("ref/classroom/oneClickClass/list")
	Call<BaseResponse<OneClickClassBean>> getOneClickClass(@QueryMap Map<String, String> params);


	/**
	 * 发送短信验证码
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/phone/sendmsg")
	Call<BaseResponse> noteVerify(
            @QueryMap Map<String, String> params);

	/**
	 * 加入班级
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/phone/joinClass")
	Call<BaseResponse> joinClass(
            @QueryMap Map<String, String> params);

	/**
	 * 注销用户
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/admin/dbclear/userDel")
	Call<BaseResponse<String>> userCancel(
            @QueryMap Map<String, String> params);

	/**
	 * 微信登录
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/account/wechat/login")
	Call<BaseResponse<LoginInfoBean>> wxLogin(
            @QueryMap Map<String, String> params);

	/**
	 * 微信绑定
	 *
	 * @param params :
	 * @return
	 */
	@GET("/ref/account/wechat/binding")
	Call<BaseResponse<LoginInfoBean>> wxBind(
            @QueryMap Map<String, String> params);

	/**
	 * 微信解除绑定
	 *
	 * @param params :
	 * @return
	 */
	@GET("/ref/account/wechat/unbinding")
	Call<BaseResponse<String>> wxUnbind(
            @QueryMap Map<String, String> params);

	/**
	 * 保存宝宝的信息
	 *
	 * @param params :
	 * @return
	 */
	@POST("/ref/account/user/savebaby")
	Call<BaseResponse<BindInfoBean.BabyInfoBean>> updateBabyInfo(
            @QueryMap Map<String, String> params);

	/**
	 * 获取精彩课程列表
	 * @param params
	 * @return
	 */
	@GET("ref/classroom/search/queryDhKc")
	Call<BaseResponse<SearchResultBean>> searchResults(
			@QueryMap Map<String, String> params);

	/**
	 * 获取系列课程搜索或者语心课程搜索
	 * @param params
	 * @return
	 */
	@GET("ref/classroom/search/queryDhKcByType")
	Call<BaseResponse<List<SearchResultBean.ResultInfoBean>>> searchResult(
			@QueryMap Map<String, String> params);

	/**
	 * 语音指令搜索
	 * @param params
	 * @return
	 */
	@GET("/ref/classroom/search/voiceCommand")
	Call<BaseResponse<VoiceCommandSearchBean>> searchVoiceCommand(
			@QueryMap Map<String, String> params);


	/**
	 * 提示词
	 * @param params
	 * @return
	 */
	@GET("ref/classroom/search/wordHint")
	Call<BaseResponse<List<String>>> searchWord(
			@QueryMap Map<String, String> params);

	/**
	 * 获取自己的推荐商品
	 * @param data
	 * @return
	 */
	@GET("/ref/order/goods/getRecommend")
	Call<BaseResponse<GoodBean>> getGoodsId(
            @QueryMap Map<String, String> data);

	/**
	 * 获取暑期计划banner
	 * @param data
	 * @return
	 */
	@GET("/ref/account/phone/summerProgram/banner")
	Call<BaseResponse> getSummerProgramBanner(
            @QueryMap Map<String, String> data);

	/**
	 * 一键上课播放
	 *
	 * @param params
	 * @return
	 */
	@GET("ref/classroom/oneClickClass/play")
	Call<BaseResponse<String>> playOneClickClass(@QueryMap Map<String, String> params);

	/**
	 * 获取引导功能列表
	 *
	 * @param params
	 * @return
	 */
	@GET("/ref/sysconfig/rotationPicture/getGuideFunctionList")
	Call<BaseResponse<DictionaryInfoBean>> getGuideFunctionList(@QueryMap Map<String, String> params);

	/**
	 * 查看控制盒状态
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/socket/state/getList")
	Call<BaseResponse<BoxStateListBean>> getStateList(
			@QueryMap Map<String, String> data);

	/**
	 * Returns one BoxStateBean, where getStateList under the same ref/socket/state prefix returns
	 * a BoxStateListBean. Both of these paths lack a leading slash, while getListByHome and
	 * getVideoList under /ref/socket/state have one. The two pairs resolve differently if the base
	 * URL carries a path.
	 */
	@GET("ref/socket/state/getDevice")
	Call<BaseResponse<BoxStateBean>> getBoxState(
			@QueryMap Map<String, String> data);

	/**
	 * 收藏
	 *
	 * @param data
	 * @param collectBean
	 * @return
	 */
	@POST("/ref/account/myCollect")
	Call<BaseResponse> collect(
			@QueryMap Map<String, String> data,
			@Body CollectListBean.CollectBean collectBean);

	/**
	 * 获取课程
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/order/family365/getCourse")
	Call<BaseResponse<KcCoursesBean>> getCourse(
			@QueryMap Map<String, String> data);

	/**
	 * 获取课表
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/classroom/ai-course/getAiCourseList")
	Call<BaseResponse<OneClickClassBean>> getAiCourseList(
			@QueryMap Map<String, String> data);

	/**
	 * 获取收藏列表
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/myCollect")
	Call<BaseResponse<CollectListBean>> getCollectList(
			@QueryMap Map<String, String> data);

	/**
	 * 查询收藏
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/account/myCollect")
	Call<BaseResponse<CollectListBean>> queryCollect(
			@QueryMap Map<String, String> data);

	/**
	 * 获取根据科目分类的列表
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/classroom/search/listSeriesBySubject")
	Call<BaseResponse<List<KcBean>>> getCourseKmList(
			@QueryMap Map<String, String> data);

	/**
	 * 获取一周课程
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/order/family365/getWeekCourse")
	Call<BaseResponse<FamilyCourseBean>> getWeekCourse(
			@QueryMap Map<String, String> data);

	/**
	 * 获取游戏记录
	 */
	@GET("ref/gamesdk/gameApply/getShipGameListForPhone")
	Call<BaseResponse<GameListBean>> getGameRecord(
			@QueryMap Map<String, String> data);

	/**
	 * 更新游戏状态
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/gamesdk/gameApply/updateGameStateForPhone")
	Call<BaseResponse> updateGameState(
			@QueryMap Map<String, String> data);

	/**
	 * 添加游戏记录
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/gamesdk/gameApply/addGameRecordForUser")
	Call<BaseResponse> saveGames(
			@QueryMap Map<String, String> data);

	/**
	 * 获取游戏状态
	 *
	 * @param data
	 * @return
	 */
	@GET("ref/gamesdk/gameApply/getGameStateForPhone")
	Call<BaseResponse<String>> getGameState(@QueryMap Map<String, String> data);

	/**
	 * 根据ID获取课程系列组
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/classroom/courseSeriesGroup/getCourseSeriesListById")
	Call<BaseResponse<CouorseSeriesGroup>> getCourseSeriesById(@QueryMap Map<String, String> data);

	/**
	 * 获取推送课程列表
	 *
	 * @param data
	 * @return
	 */
	@GET("/ref/classroom/zoomClass/getPushCourseList")
	Call<BaseResponse<FamilyWomenBean>> getFamilyWomenData(@QueryMap Map<String, String> data);

	/**
	 * 埋点上报
	 */
	@POST("/ref/logscada/boxLog/buryingPoint")
	Call<BaseResponse> buryingPoint(@QueryMap Map<String, String> sPara,
                                    @Body RequestBody requestBody);

	/**
	 * 修改手机号
	 */
	@GET("/ref/account/phone/changephone")
	Call<BaseResponse<String>> changeMobile(@QueryMap Map<String, String> sPara);

	/**
	 * 检测版本更新
	 */
	@GET("ref/account/phone/upgrade")
	Call<BaseResponse<UpgradeBean>> checkUpgrade(@QueryMap Map<String, String> sPara);

	/**
	 *取消收藏
	 */
	@DELETE("/ref/account/myCollect")
	Call<BaseResponse> cancelCollect(@QueryMap Map<String, String> sPara);

	/**
	 * 获取控制盒状态历史
	 */
	@GET("/ref/socket/state/getHistory")
	Call<BaseResponse<BoxStateListBean>> getVideoList(@QueryMap Map<String, String> sPara);

	/**
	 * 获取家庭相册
	 */
	@GET("/ref/account/photowall/show")
	Call<BaseResponse<FamilyAlbumBean>> getFamilyAlbum(@QueryMap Map<String, String> sPara);

	/**
	 * 删除相册内容
	 */
	@GET("/ref/account/photowall/update_photoWall")
	Call<BaseResponse> deleteFamilyAlbum(@QueryMap Map<String, String> sPara);

	/**
	 * 获取相册分类列表
	 */
	@GET("/ref/account/photowall/getPhotoTypeInfo")
	Call<BaseResponse<List<AISmartAlbumBean>>> getPhotoTypeInfo(@QueryMap Map<String, String> sPara);

	/**
	 * 获取相册分类列表
	 */
	@GET("/ref/account/photowall/getPhotoTypeInfoNew")
	Call<BaseResponse<List<AISmartAlbumBean>>> getPhotoTypeInfoNew(@QueryMap Map<String, String> sPara);

	/**
	 * 获取相册房间信息
	 */
	@GET("/ref/account/photowall/getPhotoRoomInfo")
	Call<BaseResponse<PhotoRoomInfoBean>> getPhotoRoomInfo(@QueryMap Map<String, String> sPara);

	/**
	 * 删除录音
	 */
	@POST("/ref/account/recordResource/delRecord")
	Call<BaseResponse> delRecord(@QueryMap Map<String, String> sPara);

	/**
	 * 发布录音
	 */
	@POST("/ref/account/recordResource/publicRecord")
	Call<BaseResponse<HldhBookPublishBean>> publishRecord(@QueryMap Map<String, String> sPara);

	/**
	 * 保存绘本录音
	 */
	@GET("/ref/account/recordResource/savaRecord")
	Call<BaseResponse> saveHldhBookRecord(@QueryMap Map<String, String> sPara);

	/**
	 * 语心课程上课保存播放进度
	 */
	@POST("ref/classroom/ai-course/saveScheduleProgress")
	Call<BaseResponse> saveScheduleProgress(@QueryMap Map<String, String> sPara, @Body SaveScheduleProgressBean bean);

	/**
	 * 查询语心课程上课进度
	 */
	@GET("ref/classroom/ai-course/getScheduleProgress")
	Call<BaseResponse<List<GetScheduleProgressBean>>> getScheduleProgress(@QueryMap Map<String, String> sPara);

	/**
	 * 查询课程进度系列列表
	 */
	@GET("ref/classroom/ai-course/getScheduleProgressSeriesList")
	Call<BaseResponse<List<LessonSeekBean>>> getScheduleProgressSeriesList(@QueryMap Map<String, String> sPara);

	/**
	 * 获取盒子状态图标
	 */
	@GET("/ref/account/box/babyStatusList")
	Call<BaseResponse<BoxStateIconBean>> getBoxStateIcons(@QueryMap Map<String, String> sPara);

	/**
	 * 获取首页宝宝状态列表
	 */
	@GET("/ref/socket/state/getListByHome")
	Call<BaseResponse<HomeBobyStatusListBean>> getListByHome(@QueryMap Map<String, String> sPara);

	/**
	 * 获取家庭的名称
	 */
	@GET("/ref/account/user/getFamilyNameByFamilyId")
	Call<BaseResponse<FamilyNameBean>> getFamilyName(@QueryMap Map<String, String> sPara);

	/**
	 * 获取封面图
	 */
	@GET("/ref/account/photowall/getSurfacePlot")
	Call<BaseResponse> getSurfacePlot(@QueryMap Map<String, String> sPara);

	/**
	 * Saves through a GET, so every input value travels URL-encoded in the query string, not in a
	 * body. The raw BaseResponse declares no payload type, so callers get no typed data from it.
	 * getSurfacePlot reads from the sibling getSurfacePlot route.
	 */
	@GET("/ref/account/photowall/saveSurfacePlot")
	Call<BaseResponse> saveSurfacePlot(@QueryMap Map<String, String> sPara);

	/**
	 * The article is selected by an id placed in the query map. The response parses into
	 * HldhStrategyArticleBean, the same type that getPushContentInfo returns.
	 */
	@GET("/ref/account/article/getById")
	Call<BaseResponse<HldhStrategyArticleBean>> getStrategyById(@QueryMap Map<String, String> sPara);

	/**
	 * The article type filter is passed as a query-map entry. The result is a single
	 * HldhStrategyListBean object rather than a bare list, so any paging or wrapper fields come
	 * from that bean.
	 */
	@GET("/ref/account/article/listByType")
	Call<BaseResponse<HldhStrategyListBean>> getStrategyList(@QueryMap Map<String, String> sPara);

	/**
	 * Push content is parsed as HldhStrategyArticleBean, so pushed items and strategy articles
	 * share one shape. Editing that bean affects both this call and getStrategyById.
	 */
	@GET("/ref/account/pushMsg/getPushContentInfo")
	Call<BaseResponse<HldhStrategyArticleBean>> getPushContentInfo(@QueryMap Map<String, String> sPara);

	/**
	 * Marks a photo-wall item through a GET with a leading-slash path. The data field is a plain
	 * String, not a bean. Its counterpart disCollectPhotowall has no leading slash, so the two
	 * resolve alike only when the base URL has no path of its own.
	 */
	@GET("/ref/account/photowall/collect")
	Call<BaseResponse<String>> collectPhotowall(@QueryMap Map<String, String> sPara);

	/**
	 * Reverses collectPhotowall and also returns a String payload. Because this path is relative,
	 * it is appended under the base URL's path, while the collect route resolves from the host
	 * root.
	 */
	@GET("ref/account/photowall/disCollect")
	Call<BaseResponse<String>> disCollectPhotowall(@QueryMap Map<String, String> sPara);

	/**
	 * Writes the eye-distance setting through a GET, so all values must be strings in the query
	 * map. This path and queryDistanceSetting start with a slash, but the eye routes from
	 * queryFamilySetting onward do not.
	 */
	@GET("/ref/eye/eye/v2/distanceSetting")
	Call<BaseResponse> setEyeDistance(@QueryMap Map<String, String> sPara);

	/**
	 * Reads from the queryDistanceSetting route, the query form of the path that setEyeDistance
	 * writes to. It returns an EyeDistanceInfoBean, whereas the setter returns a raw BaseResponse
	 * with no typed payload.
	 */
	@GET("/ref/eye/eye/v2/queryDistanceSetting")
	Call<BaseResponse<EyeDistanceInfoBean>> getEyeDistance(@QueryMap Map<String, String> sPara);

	/**
	 * Reads the family eye-care settings as EyesCareQuerySettingBean. Saving uses a different
	 * class, EyesSettingBean, so the read shape and the write shape are separate types that must
	 * be kept in step by hand.
	 */
	@GET("ref/eye/eye/v2/queryFamilySetting")
	Call<BaseResponse<EyesCareQuerySettingBean>> getEyesCareQuerySetting(@QueryMap Map<String, String> sPara);

	@POST("ref/eye/eye/v2/eyeSetting")
	Call<BaseResponse> saveEyesCareSetting(@QueryMap Map<String, String> sPara, @Body EyesSettingBean bean);

	/**
	 * POSTs a StartEyesBean body to the queryContinue route and returns a raw BaseResponse. Like
	 * saveEyesCareSetting, it needs a non-null body plus the query map. stopEyesCare, by contrast,
	 * is a body-less GET.
	 */
	@POST("ref/eye/eye/v2/queryContinue")
	Call<BaseResponse> startEyesCare(@QueryMap Map<String, String> sPara, @Body StartEyesBean bean);

	/**
	 * Stops eye care with a GET that carries only query parameters and has no body. Its relative
	 * path resolves under the base URL's path, the same as the start and save calls above it.
	 */
	@GET("ref/eye/eye/v2/stopEyesCare")
	Call<BaseResponse> stopEyesCare(@QueryMap Map<String, String> sPara);

	/**
	 * Returns one SummerWeeksBean from the summer weeks route. The week selection and identity
	 * values go in the query map, since this interface passes every argument that way.
	 */
	@GET("/ref/account/summer/weeks")
	Call<BaseResponse<SummerWeeksBean>> getSummerWeeks(@QueryMap Map<String, String> sPara);

	/**
	 * The data field is a JSON array mapped to a List of SummerTimetableBean. An empty list is a
	 * valid result that callers must handle, separate from a missing data field.
	 */
	@GET("/ref/account/summer/timetable")
	Call<BaseResponse<List<SummerTimetableBean>>> getSummerTimetable(@QueryMap Map<String, String> sPara);

	/**
	 * 亲子教育查询
	 * @return
	 */
	@GET("/ref/account/growthTeach/query")
	Call<BaseResponse<ContentsBean>> growthTeachQuery(@QueryMap Map<String, String> sPara);

	/**
	 * 根据ID查询亲子教育
	 * @return
	 */
	@GET("/ref/account/growthTeach/queryById")
	Call<BaseResponse<ContentsBean>> growthTeachQueryById(@QueryMap Map<String, String> sPara);
	/**
	 * 亲子成长
	 * @param params
	 * @return
	 */
	@GET("ref/reportgrowth/familyGrowth/week")
	Call<BaseResponse<FamilyGrowthWeekBean>> familyGrowthWeek(@QueryMap Map<String, String> params);

	/**
	 * The monthly report reuses FamilyGrowthWeekBean. The week and month routes of both
	 * familyGrowth and summerProgramGrowth all parse into this single type, while the day routes
	 * parse into FamilyGrowthDayBean.
	 */
	@GET("ref/reportgrowth/familyGrowth/month")
	Call<BaseResponse<FamilyGrowthWeekBean>> familyGrowthMonth(@QueryMap Map<String, String> params);

	/**
	 * The daily report uses its own FamilyGrowthDayBean, unlike the week and month variants. A
	 * view that switches among day, week and month must handle two response types.
	 */
	@GET("ref/reportgrowth/familyGrowth/day")
	Call<BaseResponse<FamilyGrowthDayBean>> familyGrowthDay(@QueryMap Map<String, String> params);

	/**
	 * The summerProgramGrowth routes mirror the familyGrowth trio path for path and type for type.
	 * A screen that renders the family results can therefore take these summer results without
	 * converting them.
	 */
	@GET("ref/reportgrowth/summerProgramGrowth/week")
	Call<BaseResponse<FamilyGrowthWeekBean>> summerGrowthWeek(@QueryMap Map<String, String> params);

	/**
	 * Summer counterpart of familyGrowthMonth. It also parses into FamilyGrowthWeekBean, so the
	 * weekly and monthly summer reports share one shape.
	 */
	@GET("ref/reportgrowth/summerProgramGrowth/month")
	Call<BaseResponse<FamilyGrowthWeekBean>> summerGrowthMonth(@QueryMap Map<String, String> params);

	/**
	 * Summer counterpart of familyGrowthDay, returning FamilyGrowthDayBean. It closes the
	 * six-method set in which only the day routes use the day bean.
	 */
	@GET("ref/reportgrowth/summerProgramGrowth/day")
	Call<BaseResponse<FamilyGrowthDayBean>> summerGrowthDay(@QueryMap Map<String, String> params);

	/**
	 * Uses the /ref/growthReport/growth/report prefix with a leading slash, separate from the
	 * ref/reportgrowth routes nearby. It returns GrowUpTodayBean, which is a different type from
	 * the GrowTodayBean returned by getGrowToday.
	 */
	@GET("/ref/growthReport/growth/report/today")
	Call<BaseResponse<GrowUpTodayBean>> getGrowUpToday(@QueryMap Map<String, String> params);

	/**
	 * History companion of getGrowUpToday under the same growthReport prefix. It parses into
	 * GrowUpHistoryBean, not the GrowHistoryBean returned by getGrowHistory.
	 */
	@GET("/ref/growthReport/growth/report/history")
	Call<BaseResponse<GrowUpHistoryBean>> getGrowUpHistory(@QueryMap Map<String, String> params);

	/**
	 * The behavior route for today's data has a relative path and returns GrowTodayBean. Mixing
	 * this up with getGrowUpToday would parse the response into the wrong class.
	 */
	@GET("ref/reportgrowth/behavior/today")
	Call<BaseResponse<GrowTodayBean>> getGrowToday(@QueryMap Map<String, String> params);

	/**
	 * The path ends in history/ace under ref/reportgrowth and returns GrowHistoryBean. Any filter
	 * or date range for the history goes in the query map.
	 */
	@GET("ref/reportgrowth/history/ace")
	Call<BaseResponse<GrowHistoryBean>> getGrowHistory(@QueryMap Map<String, String> params);

	/**
	 * The weekly behavior data arrives as a JSON array mapped to a List of GrowWeekBean. An empty
	 * week is an empty list, not an error.
	 */
	@GET("ref/reportgrowth/behavior/week")
	Call<BaseResponse<List<GrowWeekBean>>> getGrowWeek(@QueryMap Map<String, String> params);

	/**
	 * Calls the recommend route under ref/reportgrowth/behavior and parses the result as
	 * GrowWeekLikeBean, one object rather than a list.
	 */
	@GET("ref/reportgrowth/behavior/recommend")
	Call<BaseResponse<GrowWeekLikeBean>> getGrowWeekLike(@QueryMap Map<String, String> params);

	/**
	 * Changes the course table through a GET whose query map carries all inputs. The raw
	 * BaseResponse declares no payload, so the result is known only from the envelope.
	 */
	@GET("ref/classroom/ai-course/changeCourseTable")
	Call<BaseResponse> changeCourseTable(@QueryMap Map<String, String> params);

	/**
	 * Lists the course tables that changeCourseTable can switch between as a List of
	 * ChangeCourseTableListBean. The path is relative, like the other ai-course routes.
	 */
	@GET("ref/classroom/ai-course/getChangeCourseTableList")
	Call<BaseResponse<List<ChangeCourseTableListBean>>> getChangeCourseTableList(@QueryMap Map<String, String> params);

	/**
	 * The data field is a bare String, so the configured converter must map a JSON string value
	 * straight to it, with no wrapper bean.
	 */
	@GET("/ref/sysconfig/rotationPicture/getClassroomUrl")
	Call<BaseResponse<String>> getClassUrl(@QueryMap Map<String, String> params);

	/**
	 * The payload is a boxed Integer, which can be null. Unboxing it into an int without a null
	 * check throws NullPointerException, so callers should test the value before comparing it.
	 */
	@GET("/ref/sysconfig/rotationPicture/getFunctionByCode")
	Call<BaseResponse<Integer>> checkFunction(@QueryMap Map<String, String> params);
}
