/*
 * Wraps remote service calls behind one lazily created shared instance. Most methods put their
 * arguments, plus the current family, box, role or phone values from UserCache, into a string
 * parameter map. That map passes through RequestParamUtil.createLocalParams to a method of
 * RequestHelp's service, and the returned request goes to enqueue with a callback adapted by
 * CallBackFactory. No request method returns data, so every result reaches the caller only through
 * the ICallBack it passed. The class keeps no state besides the singleton, so calls need no order,
 * and user values are read at each call rather than stored here.
 */
package com.prisaren.sft.hx_hldh.model;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.ChangeCourseTableListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GetScheduleProgressBean;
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
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LessonSeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SaveScheduleProgressBean;

import java.util.HashMap;
import java.util.List;

public class HldhModel {
    
    /**
     * volatile makes the fully built instance visible to other threads once it is assigned, which
     * the unlocked first check in getInstance relies on.
     */
    private static volatile HldhModel instance;
    
    private HldhModel(){}
    
    /**
     * Uses double-checked locking: the outer check skips the lock once the instance exists, and
     * the inner check under the class lock stops two threads that both saw null from each creating
     * one.
     */
    public static HldhModel getInstance() {
        if (instance == null){
            synchronized (HldhModel.class){
                if (instance == null){
                    instance = new HldhModel();
                }
            }
        }
        return instance;
    }

    /**
     * The family id is turned into text by string concatenation; the video id is sent unchanged
     * under video_id.
     */
    public void getPlayState(String id, ICallBack<BaseResponse<String>> callBack){
        RequestHelp.getInstance().getLService()
                .getPlayState(RequestParamUtil.createLocalParams(
                        "family_id",UserCache.getInstance().getFamilyId() + "",
                        "video_id", id))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Builds the map by hand so that contentId can be left out, while code is always sent.
     */
    public void getHldhPageData(String contentId, String code, ICallBack<BaseResponse<List<HldhPageBean>>> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("code", code);
        // TextUtils.isEmpty treats null and "" alike, so getHldhPageData(null, "home", cb) sends
        // only code=home.
        if(!TextUtils.isEmpty(contentId)){
            map.put("contentId", contentId);
        }
        RequestHelp.getInstance().getLService()
                .getHldhPageData(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Calls the same getHldhPageData service method as getHldhPageData and getOemPageData, but
     * sends code together with a type instead of a contentId.
     */
    public void getKcPageData(String code,String type,ICallBack<BaseResponse<List<HldhPageBean>>> callBack){
        RequestHelp.getInstance().getLService()
                .getHldhPageData(RequestParamUtil.createLocalParams("code", code, "type", type))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Sends no parameters of its own, only the result of createLocalParams called with no
     * arguments.
     */
    public void getHldhPageTab(ICallBack<BaseResponse<List<HldhPageTabBean>>> callBack){
        RequestHelp.getInstance().getLService()
                .getHldhPageTab(RequestParamUtil.createLocalParams())
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * The type argument goes out as contentType and code goes out as contentId, so callers pass
     * the content id in the second position.
     */
    public void getHldhData(String type, String code, ICallBack<BaseResponse<HldhDetailsBean>> callBack){
        RequestHelp.getInstance().getLService()
                .getHldhData(RequestParamUtil.createLocalParams("contentType", type, "contentId", code))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * The type argument is sent under the key categoryId.
     */
    public void getHldhList(String type, ICallBack<BaseResponse<HldhListBean>> callBack){
        RequestHelp.getInstance().getLService()
                .getHldhList(RequestParamUtil.createLocalParams("categoryId", type))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Start is 1 and size is Integer.MAX_VALUE written as text, so the requested page size sets no
     * practical limit on one response.
     */
    public void getHldhBookList(ICallBack<BaseResponse<HldhBookListBean>> callBack){
        RequestHelp.getInstance().getLService()
                .getHldhBookList(RequestParamUtil.createLocalParams("type", "LYHB_LB", "size", "2147483647", "start", "1"))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Pairs the phone number cached for the current user with the given book id.
     */
    public void getHldhBookIntro(String id, ICallBack<BaseResponse<HldhBookIntroBean>> callBack){
        RequestHelp.getInstance().getLService()
                .getHldhBookIntro(RequestParamUtil.createLocalParams("phoneNumber", UserCache.getInstance().getPhone(),"id", id))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Identifies the caller by family id, phone number and role id read from UserCache at call
     * time, plus the book id.
     */
    public void getHldhBookRecord(String id, ICallBack<BaseResponse<HldhBookRecordListBean>> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("family_id", UserCache.getInstance().getFamilyId() + "");
        map.put("phoneNumber", UserCache.getInstance().getPhone());
        map.put("role_id",  UserCache.getInstance().getFamilyRoleId() + "");
        map.put("id",  id);
        RequestHelp.getInstance().getLService()
                .getHldhBookRecord(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Sends the same identity fields as getHldhBookRecord, plus the audio URL and durations, which
     * are passed on as the strings given.
     */
    public void saveHldhBookRecord(String id, String audioUrl, String durations, ICallBack<BaseResponse> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("family_id", UserCache.getInstance().getFamilyId() + "");
        map.put("phoneNumber", UserCache.getInstance().getPhone());
        map.put("role_id",  UserCache.getInstance().getFamilyRoleId() + "");
        map.put("audio_url", audioUrl);
        map.put("durations", durations);
        map.put("id", id);
        RequestHelp.getInstance().getLService()
                .saveHldhBookRecord(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Page number and size are converted to text. For example, currentPage 2 and pageSize 10 send
     * pageNo=2 and pageSize=10.
     */
    public void publishRecord(int currentPage, int pageSize, ICallBack<BaseResponse<HldhBookPublishBean>> callBack) {
        HashMap<String,String> map = new HashMap<>();
        map.put("family_id",UserCache.getInstance().getFamilyId() + "");
        map.put("role_id",UserCache.getInstance().getFamilyRoleId() + "");
        map.put("pageNo", currentPage + "");
        map.put("pageSize", pageSize + "");
        map.put("phoneNumber",UserCache.getInstance().getPhone());
        RequestHelp.getInstance().getLService()
                .publishRecord(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * The id is sent unchanged under huiBenIds, alongside the family, role and phone values.
     */
    public void deleteRecord(String id, ICallBack<BaseResponse> callBack) {
        HashMap<String,String> map = new HashMap<>();
        map.put("family_id",UserCache.getInstance().getFamilyId() + "");
        map.put("role_id",UserCache.getInstance().getFamilyRoleId() + "");
        map.put("phoneNumber",UserCache.getInstance().getPhone());
        map.put("huiBenIds", id);
        RequestHelp.getInstance().getLService()
                .delRecord(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Always sends type 3 and fills the code key from one of two arguments.
     */
    public void getOemPageData(String code, String contentId, ICallBack<BaseResponse<List<HldhPageBean>>> callBack) {
        HashMap<String,String> map = new HashMap<>();
        map.put("type", "3");
        // With a non-empty code, both code and contentId are sent. When code is null or empty,
        // contentId fills the code key instead, so code "" and contentId "x7" send type=3 and
        // code=x7.
        if(!TextUtils.isEmpty(code)){
            map.put("code", code);
            map.put("contentId", contentId);
        }else {
            map.put("code", contentId);
        }
        RequestHelp.getInstance().getLService()
                .getHldhPageData(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Sends the week string with the family id and box number from UserCache.
     */
    public void getOneClickClass(String week, ICallBack<BaseResponse<OneClickClassBean>> callBack){
        RequestHelp.getInstance().getLService()
                .getAiCourseList(RequestParamUtil.createLocalParams(
                        "familyId",UserCache.getInstance().getFamilyId() + "",
                        "boxId", UserCache.getInstance().getBoxNum() + "",
                        "week",week))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Takes exactly the same three parameters as getOneClickClass but calls the playOneClickClass
     * service method.
     */
    public void playOneClickClass(String week,  ICallBack<BaseResponse<String>> callBack){
        RequestHelp.getInstance().getLService()
                .playOneClickClass(RequestParamUtil.createLocalParams(
                        "familyId",UserCache.getInstance().getFamilyId() + "",
                        "boxId", UserCache.getInstance().getBoxNum() + "",
                        "week",week))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Sends only the family id.
     */
    public void getChangeCourseTableList(ICallBack<BaseResponse<List<ChangeCourseTableListBean>>> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("familyId",UserCache.getInstance().getFamilyId() + "");
        RequestHelp.getInstance().getLService()
                .getChangeCourseTableList(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Pairs the family id with the chosen courseFormId.
     */
    public void changeCourseTable(String courseFormId, ICallBack<BaseResponse> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("familyId",UserCache.getInstance().getFamilyId() + "");
        map.put("courseFormId",courseFormId);
        RequestHelp.getInstance().getLService()
                .changeCourseTable(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * Asks for the series list of one course form, keyed with the current family id.
     */
    public void getScheduleProgressSeriesList(String courseFormId, ICallBack<BaseResponse<List<LessonSeekBean>>> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("familyId",UserCache.getInstance().getFamilyId() + "");
        map.put("courseFormId", courseFormId);
        RequestHelp.getInstance().getLService()
                .getScheduleProgressSeriesList(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * Sends the same family and form ids as getScheduleProgressSeriesList, plus courseSeriesId to
     * pick one series.
     */
    public void getScheduleProgress(String courseFormId, String courseSeriesId, ICallBack<BaseResponse<List<GetScheduleProgressBean>>> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("familyId",UserCache.getInstance().getFamilyId() + "");
        map.put("courseFormId", courseFormId);
        map.put("courseSeriesId", courseSeriesId);
        RequestHelp.getInstance().getLService()
                .getScheduleProgress(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * The progress bean goes to the service as its own argument next to the argument-free local
     * params, rather than being copied into a map.
     */
    public void saveScheduleProgress(SaveScheduleProgressBean saveScheduleProgressBean, ICallBack<BaseResponse> callBack){
        RequestHelp.getInstance().getLService()
                .saveScheduleProgress(RequestParamUtil.createLocalParams(), saveScheduleProgressBean)
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * contentId is sent under the key type, with title alongside it.
     */
    public void getStratgyList(String contentId, String title, ICallBack<BaseResponse<HldhStrategyListBean>> callBack) {
        RequestHelp.getInstance().getLService()
                .getStrategyList(RequestParamUtil.createLocalParams("type", contentId, "title", title))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    /**
     * Sends only id; getPushContentInfo sends the same key and expects the same bean type, but
     * calls a different service method.
     */
    public void getStratgyArticle(String id, ICallBack<BaseResponse<HldhStrategyArticleBean>> callBack) {
        RequestHelp.getInstance().getLService()
                .getStrategyById(RequestParamUtil.createLocalParams("id", id))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }

    public void getPushContentInfo(String id, ICallBack<BaseResponse<HldhStrategyArticleBean>> callBack) {
        RequestHelp.getInstance().getLService()
                .getPushContentInfo(RequestParamUtil.createLocalParams("id", id))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * Passes only argument-free local params and expects a bare string result.
     */
    public void getClassUrl(ICallBack<BaseResponse<String>> baseResponseICallBack){
        RequestHelp.getInstance().getLService()
                .getClassUrl(RequestParamUtil.createLocalParams())
                .enqueue(CallBackFactory.getInstance().callback(baseResponseICallBack));
    }
    
    /**
     * Paging here uses the key pageNum, whereas publishRecord uses pageNo; both numbers are
     * converted to text.
     */
    public void getCollectList(int pageNum, int pageSize, ICallBack<BaseResponse<CollectListBean>> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("familyId",UserCache.getInstance().getFamilyId() + "");
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        RequestHelp.getInstance().getLService()
                .getCollectList(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * The int collectId is converted to text and sent with the family id.
     */
    public void queryCollect(int collectId, ICallBack<BaseResponse<CollectListBean>> callBack){
        HashMap<String,String> map = new HashMap<>();
        map.put("familyId",UserCache.getInstance().getFamilyId() + "");
        map.put("collectId", collectId + "");
        RequestHelp.getInstance().getLService()
                .queryCollect(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * Writes the current family id into the caller's bean before sending, so the passed object is
     * changed. The map stays empty, and the bean goes as a separate argument.
     */
    public void collect(CollectListBean.CollectBean collectBean, ICallBack<BaseResponse> callBack){
        HashMap<String, String> map = new HashMap<>();
        collectBean.setFamilyId(UserCache.getInstance().getFamilyId());
        RequestHelp.getInstance().getLService()
                .collect(RequestParamUtil.createLocalParams(map), collectBean)
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
    
    /**
     * Sends the numeric id under collectId, the same key queryCollect uses, with collectType and
     * the family id.
     */
    public void cancelCollect(int id, String collectType, ICallBack<BaseResponse> callBack){
        HashMap<String, String> map = new HashMap<>();
        map.put("familyId",UserCache.getInstance().getFamilyId() + "");
        map.put("collectId", id + "");
        map.put("collectType", collectType);
        RequestHelp.getInstance().getLService()
                .cancelCollect(RequestParamUtil.createLocalParams(map))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
}
