/*
 * Requests a family's growth data from the local service: history and today views from two sets of
 * endpoints, weekly statistics and likes, and day, week and month ranges that can switch to a
 * summer variant. Every request carries the family id read from UserCache at call time, built into
 * the map by RequestParamUtil.createLocalParams, and is enqueued with a callback wrapped by
 * CallBackFactory. The range methods share one pattern: a boolean picks which service method
 * builds the Retrofit Call, and that call is enqueued once after the branch.
 */
package com.prisaren.happyfamilyphone.main.model;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthDayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthWeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowHistoryBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowTodayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowUpHistoryBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowUpTodayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekLikeBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class GrowUpModel {

    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private volatile static GrowUpModel instance = null;

    private GrowUpModel() {

    }

    /**
     * The outer check avoids locking once the instance exists. The inner check, under the class
     * lock, stops two threads that both saw null from each creating one.
     */
    public static GrowUpModel getInstance() {
        if (instance == null) {
            synchronized (GrowUpModel.class) {
                if (instance == null) {
                    instance = new GrowUpModel();
                }
            }
        }
        return instance;
    }

    public void getGrowUpHistory(ICallBack<BaseResponse<GrowUpHistoryBean>> callback) {
        Map<String, String> map = RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId());
        RequestHelp.getInstance().getLService().getGrowUpHistory(map).enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * @param startTime 为空就传null
     */
    public void getGrowUpToday(ICallBack<BaseResponse<GrowUpTodayBean>> callback, String startTime) {
        Map<String, String> map;
        // An empty or null startTime sends only the family id. Otherwise startTime is sent under
        // the key date, not under its own name.
        if (TextUtils.isEmpty(startTime)) {
            map = RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId());
        } else {
            map = RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId(),
                    "date", startTime);
        }
        RequestHelp.getInstance().getLService().getGrowUpToday(map).enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 成长轨迹历史记录
     */
    public void getGrowHistory(ICallBack<BaseResponse<GrowHistoryBean>> callback) {
        // This uses the same single familyId parameter as getGrowUpHistory, but a different
        // service method and result type.
        Map<String, String> map = RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId());
        RequestHelp.getInstance().getLService().getGrowHistory(map).enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 当天数据的成长轨迹
     */
    public void getGrowToday(ICallBack<BaseResponse<GrowTodayBean>> callback) {
        Map<String, String> map = RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId());
        RequestHelp.getInstance().getLService().getGrowToday(map).enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 一周数据统计
     */
    public void getGrowWeek(ICallBack<BaseResponse<List<GrowWeekBean>>> callback) {
        // The week result arrives as a list of GrowWeekBean rather than a single bean.
        Map<String, String> map = RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId());
        RequestHelp.getInstance().getLService().getGrowWeek(map).enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 一周点赞数据统计
     */
    public void getGrowWeekLike(ICallBack<BaseResponse<GrowWeekLikeBean>> callback) {
        Map<String, String> map = RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId());
        RequestHelp.getInstance().getLService().getGrowWeekLike(map).enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 全是获取时间，逻辑页面传
     * @param isSummer 为true时请求暑期数据
     */
    public void familyGrowthDay(ICallBack<BaseResponse<FamilyGrowthDayBean>> callback, String fromDate, String toDate, boolean isSummer) {
        // Both branches assign call, so the null start value is always replaced before enqueue.
        // isSummer true goes to summerGrowthDay and false goes to familyGrowthDay, with identical
        // familyId, fromDate and toDate parameters.
        Call<BaseResponse<FamilyGrowthDayBean>> call = null;
        // fromDate and toDate are forwarded as strings without parsing, so the caller decides
        // their format.
        if (isSummer) {
            call = RequestHelp.getInstance().getLService().summerGrowthDay(RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId(),
                    "fromDate", fromDate, "toDate", toDate));
        } else {
            call = RequestHelp.getInstance().getLService().familyGrowthDay(RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId(),
                    "fromDate", fromDate, "toDate", toDate));
        }
        call.enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 数据趋势
     */
    public void familyGrowthWeek(ICallBack<BaseResponse<FamilyGrowthWeekBean>> callback, String fromDate, String toDate, boolean isSummer) {
        // This follows the same branch as familyGrowthDay: isSummer selects summerGrowthWeek over
        // familyGrowthWeek, and the dates pass through unchanged.
        Call<BaseResponse<FamilyGrowthWeekBean>> call = null;
        if (isSummer) {
            call = RequestHelp.getInstance().getLService().summerGrowthWeek(RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId(),
                    "fromDate", fromDate, "toDate", toDate));
        } else {
            call = RequestHelp.getInstance().getLService().familyGrowthWeek(RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId(),
                    "fromDate", fromDate, "toDate", toDate));
        }
        call.enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 点击一个月请求，跟数据趋势共用返回类型
     */
    public void familyGrowthMonth(ICallBack<BaseResponse<FamilyGrowthWeekBean>> callback, String fromDate, String toDate, boolean isSummer) {
        // isSummer picks summerGrowthMonth over familyGrowthMonth. enqueue runs once, after the
        // branch, on whichever call was built.
        Call<BaseResponse<FamilyGrowthWeekBean>> call = null;
        if (isSummer) {
            call = RequestHelp.getInstance().getLService().summerGrowthMonth(RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId()
                    , "fromDate", fromDate, "toDate", toDate));
        } else {
            call = RequestHelp.getInstance().getLService().familyGrowthMonth(RequestParamUtil.createLocalParams("familyId", "" + UserCache.getInstance().getFamilyId()
                    , "fromDate", fromDate, "toDate", toDate));
        }
        call.enqueue(CallBackFactory.getInstance().callback(callback));
    }

}
