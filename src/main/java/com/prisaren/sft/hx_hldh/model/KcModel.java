/*
 * Builds and sends network requests for course, label, summer-programme, parent-school,
 * growth-plan and subject-list data, all through one shared instance. Each method puts its
 * arguments into named parameters and wraps them with RequestParamUtil.createLocalParams. It then
 * calls the matching endpoint on the service returned by RequestHelp and enqueues that call with
 * the caller's callback, wrapped by CallBackFactory. Many methods also add the family id or box
 * number read from UserCache when the request is built, so results follow whatever that cache
 * holds at call time. Nothing is returned and no other state is kept; results reach the caller
 * only through the callback.
 */
package com.prisaren.sft.hx_hldh.model;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CouorseSeriesGroup;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyCourseBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyWomenBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseLabelsBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SummerTimetableBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SummerWeeksBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KcModel{
    /**
     * Marked volatile so that, under double-checked locking, another thread cannot see a reference
     * to an instance that is not yet fully constructed.
     */
    private volatile static KcModel instance;

    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private KcModel() {

    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static KcModel getInstance() {
        if (instance == null) {
            synchronized (KcModel.class) {
                if (instance == null) {
                    instance = new KcModel();
                }
            }
        }
        return instance;
    }

    /**
     * 获取本周列表
     * @param callBack
     */
    public void getWeekCourse(ICallBack<BaseResponse<FamilyCourseBean>> callBack) {
        // The box number is joined to an empty string to turn it into text, and it is sent under
        // the key "boxId".
        RequestHelp.getInstance().getLService().getWeekCourse(RequestParamUtil.createLocalParams("boxId", "" + UserCache.getInstance().getBoxNum()))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取课程标签
     * @param callBack
     */
    public void getKcLabel(String boxId, ICallBack<BaseResponse<KcCourseLabelsBean>> callBack) {
        // The boxId argument is sent under the key "id"; getKcOrderLabel calls this same label
        // endpoint with extra filters.
        RequestHelp.getInstance().getLService().getKcCourseLabel(RequestParamUtil.createLocalParams("id",boxId ))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取专区课程标签
     * @param callBack
     */
    public void getKcOrderLabel(String boxId, String type, String demand, ICallBack<BaseResponse<KcCourseLabelsBean>> callBack) {
        // Uses the same getKcCourseLabel endpoint as getKcLabel, but adds type, demand and the
        // cached family id, so the server can narrow the labels to one zone.
        Map<String, String> params = new HashMap<>();
        params.put("id", boxId);
        params.put("type", type);
        params.put("demand", demand);
        params.put("familyId", "" + UserCache.getInstance().getFamilyId());

        RequestHelp.getInstance().getLService().getKcCourseLabel(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * The boxId argument is sent as "groupId", and the response is left untyped, so the caller
     * reads the raw data itself.
     */
    public void getSummerProgramBanner(String boxId, ICallBack<BaseResponse> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", boxId);
        params.put("familyId", "" + UserCache.getInstance().getFamilyId());

        RequestHelp.getInstance().getLService().getSummerProgramBanner(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取暑假周活动
     * @param callBack
     */
    public void getSummerWeeks(ICallBack<BaseResponse<SummerWeeksBean>> callBack) {
        // The cached family id is the only parameter, so the weeks returned depend only on the
        // current family.
        Map<String, String> params = new HashMap<>();
        params.put("familyId", "" + UserCache.getInstance().getFamilyId());

        RequestHelp.getInstance().getLService().getSummerWeeks(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取暑假时刻表
     * @param callBack
     */
    public void getSummerTimetable(String boxId,String position, ICallBack<BaseResponse<List<SummerTimetableBean>>> callBack) {
        // The boxId argument becomes "spId" and position becomes "week"; both are passed through
        // as given strings with no range check.
        Map<String, String> params = new HashMap<>();
        params.put("spId", boxId);
        params.put("week", position);
        RequestHelp.getInstance().getLService().getSummerTimetable(RequestParamUtil.createLocalParams(params))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取课程
     * @param type
     * @param callBack
     */
    public void  getKcCourse(String type, ICallBack<BaseResponse<KcCoursesBean>> callBack) {
        // The arguments alternate key and value, giving typeId=type and familyId=the cached family
        // id.
        RequestHelp.getInstance().getLService().getKcCourseList(RequestParamUtil.createLocalParams("typeId", type, "familyId", "" + UserCache.getInstance().getFamilyId()))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取课程表课程
     * @param tags
     * @param callBack
     */
    public void getKcbCourse(String tags, ICallBack<BaseResponse<KcCoursesBean>> callBack) {
        // The type is fixed at "3", and tags is sent under "contentId" together with the cached
        // family id.
        RequestHelp.getInstance().getLService().getKcbCourseList(RequestParamUtil.createLocalParams("type", "3", "contentId", tags, "familyId", "" + UserCache.getInstance().getFamilyId()))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }


    /**
     * 获取榜单列表
     * @param ids
     * @param callBack
     */
    public void getKcList(String ids, ICallBack<BaseResponse<List<KcBean>>> callBack) {
        // The ids argument is sent under the key "type"; no family id is added.
        RequestHelp.getInstance().getLService().getKcList(RequestParamUtil.createLocalParams("type", ids))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }


    /**
     * 获取专区列表
     * @param ids
     * @param callBack
     */
    public void getKcOrder(String ids, ICallBack<BaseResponse<List<KcBean>>> callBack) {
        // Uses the same getKcList endpoint as the ranking list, but sends familyId and demand
        // instead of type, so the parameters alone decide which list comes back.
        RequestHelp.getInstance().getLService().getKcList(RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId(), "demand", ids))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取家长学院数据
     * @param groupId
     * @param startNum
     * @param size
     */
    public void getFamilyWomenData(String groupId, String startNum, String size, ICallBack<BaseResponse<FamilyWomenBean>> callBack) {
        // startNum is passed as the page number without conversion; code is always "phone" and the
        // family id comes from the cache.
        Map<String, String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("pageNum",startNum);
        params.put("pageSize",size);
        params.put("code","phone");
        params.put("familyId","" + UserCache.getInstance().getFamilyId());

        RequestHelp.getInstance().getLService().getFamilyWomenData(RequestParamUtil.createLocalParams(params)).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取成长计划
     * @param type
     * @param content
     * @param callBack
     */
    public void growthTeachQuery(String type, String content, ICallBack<BaseResponse<ContentsBean>> callBack) {
        // Sends type and content only, with no family id.
        Map<String, String> params = new HashMap<>();
        params.put("type",type);
        params.put("content",content);
        RequestHelp.getInstance().getLService().growthTeachQuery(RequestParamUtil.createLocalParams(params)).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取成长计划
     * @param content
     * @param callBack
     */
    public void growthTeachQueryById(String content, ICallBack<BaseResponse<ContentsBean>> callBack) {
        // The content argument is sent under the key "id".
        Map<String, String> params = new HashMap<>();
        params.put("id",content);
        RequestHelp.getInstance().getLService().growthTeachQueryById(RequestParamUtil.createLocalParams(params)).enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * 获取课程系列
     * @param groupId
     * @param callBack
     */
    public void getCourseSeries(String groupId, ICallBack<BaseResponse<CouorseSeriesGroup>> callBack) {
        RequestHelp.getInstance().getLService().getCourseSeriesById(RequestParamUtil.createLocalParams("groupId",groupId)).enqueue(CallBackFactory.getInstance().callback(callBack));
    }


    /**
     * The id argument is sent as "subject" to the course subject list endpoint.
     */
    public void getKcKmList(String id, ICallBack<BaseResponse<List<KcBean>>> callBack) {
        RequestHelp.getInstance().getLService().getCourseKmList(RequestParamUtil.createLocalParams("subject", id)).enqueue(CallBackFactory.getInstance().callback(callBack));
    }
}
