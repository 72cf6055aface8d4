/*
 * Routes the app to its screens through ARouter and builds the URLs of the web pages it opens. Its
 * main entry points are jumpPage, which maps a page type code to a route; jump2PushPage, which
 * turns a push payload into a route that is either opened at once or wrapped in a notification;
 * and the jump2… helpers, which append user and app parameters from UserCache and EvmHelp to a
 * base URL. getGoodsId and authenty wrap BaseModel requests into the callback interfaces near the
 * end and show toasts on failure, and jump2Vip chains getGoodsId into jump2PayWeb. The helper
 * keeps no state of its own, so each URL reflects the cached user at the moment of the call; a
 * cancelled-account push also clears that cache and the session.
 */
package com.prisaren.happyfamilyphone.baselibrary.util.help;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseHintDialog;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.PushDataDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.PushDataEntity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AuthentyBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GoodBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.MsgJsonBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.PushDataBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NotificationUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields except its own instance, so each method works only from its arguments and from
 * what UserCache, EvmHelp and BaseApplication return at call time; the same input can give a
 * different URL after the user cache changes.
 */
public class PageJumpHelp {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads; without it another thread could see a non-null reference before the
     * constructor has finished.
     */
    private static volatile PageJumpHelp instance;

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private PageJumpHelp() {
    }

    /**
     * Lazily creates the single instance; every caller gets the same object.
     */
    public static PageJumpHelp getInstance() {
        // The outer check skips the lock on every call after creation, so only the first callers
        // contend for the monitor.
        if (instance == null) {
            synchronized (PageJumpHelp.class) {
                // Checked again under the lock because a second thread may have waited on the
                // monitor while the first one created the instance; without it two objects could
                // be built.
                if (instance == null) {
                    instance = new PageJumpHelp();
                }
            }

        }
        return instance;
    }


    /**
     * Maps a page type to an ARouter route and forwards pagCode, pageTitle and isOem as extras.
     * Most branches first read the isModule string resource and, when it parses as true, only show
     * a toast and return. The activity argument is used only by the VIP path under the H5 types,
     * where it may be null.
     */
    public void jumpPage(String pageType, String pagCode, String pageTitle, boolean isOem, BaseActivity activity) {
        // TextUtils.isEmpty covers both null and the empty string, so the string switch below
        // never receives null, which would throw.
        if (TextUtils.isEmpty(pageType)) {
            return;
        }
        // A string switch compares with equals, so type codes are case-sensitive; there is no
        // default branch, and a type not listed here returns without any feedback.
        switch (pageType) {
            // These four list types share the resource-list route with KC_KM and LM further down;
            // each of those branches sends the same four extras.
            case "KCXG_LXKC_HJ":
            case "KCXG_LX_STM_LIST":
            case "KCXG_LX_KC_LIST":
            case "LYHB_LB":

                // Boolean.parseBoolean yields true only for the text "true" in any letter case, so
                // any other resource value lets navigation go ahead.
                boolean isModule =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                // ARouter matches extras by key name, so pageCode, pageType, pageTitle and isOem
                // must stay in step with the keys the target route reads.
                ARouter.getInstance()
                        .build("/hldh/HldResourceListActivity")
                        .withString("pageCode", pagCode)
                        .withString("pageType", pageType)
                        .withString("pageTitle", pageTitle)
                        .withBoolean("isOem", isOem)
                        .navigation();

                break;
            // The OEM route receives the title under the key "title" rather than "pageTitle", and
            // always an empty pageType, unlike the YMBJ OEM path below, which forwards the real
            // pageType.
            case "OEM":
                boolean isModule2 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule2) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/OemActivity")
                        .withString("pageCode", pagCode)
                        .withString("title", pageTitle)
                        .withString("pageType", "")
                        .navigation();
                break;
            // These four types open the detail route with currentId set to an empty string; the
            // video-cartoon push branch fills currentId from the message instead.
            case "CP":
            case "CG":
            case "PG":
            case "PS":

                boolean isModule1 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule1) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/HldhDetailActivity")
                        .withString("pageCode", pagCode)
                        .withString("pageType", pageType)
                        .withString("pageTitle", pageTitle)
                        .withString("currentId", "")
                        .withBoolean("isOem", isOem)
                        .navigation();
                break;
            // KC_KM opens the same route with the same extras as the first list group but sits in
            // its own case, so a change to one has to be copied to the other.
            case "KC_KM":
                boolean isModule5 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule5) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/HldResourceListActivity")
                        .withString("pageCode", pagCode)
                        .withString("pageType", pageType)
                        .withString("pageTitle", pageTitle)
                        .withBoolean("isOem", isOem)
                        .navigation();
                break;
            // CS goes to HldResourcesListActivity, a different route string from
            // HldResourceListActivity used above; the two differ only by one letter s.
            case "CS":
                boolean isModule6 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule6) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/HldResourcesListActivity")
                        .withString("pageCode", pagCode)
                        .withString("pageType", pageType)
                        .withString("pageTitle", pageTitle)
                        .withBoolean("isOem", isOem)
                        .navigation();
                break;
            // ART_TYPE and TW both send only pageCode and a "title" extra; ART_TYPE opens the
            // strategy list route and TW the HTML strategy route, the same pair the
            // RECEIVED_XXGL_LB and RECEIVED_XXGL_WZ push branches use.
            case "ART_TYPE":
                boolean isModu7 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModu7) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/HldhStrategyActivity")
                        .withString("pageCode", pagCode)
                        .withString("title", pageTitle)
                        .navigation();
                break;
            // TW opens the HTML article route with the same two extras as ART_TYPE.
            case "TW":
                boolean module5 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (module5) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/HldhStrategyHtmlActivity")
                        .withString("pageCode", pagCode)
                        .withString("title", pageTitle)
                        .navigation();
                break;
            // LM also lands on the resource-list route with the standard four extras.
            case "LM": //辅导栏目
                boolean isModule3 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule3) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/HldResourceListActivity")
                        .withString("pageCode", pagCode)
                        .withString("pageType", pageType)
                        .withString("pageTitle", pageTitle)
                        .withBoolean("isOem", isOem)
                        .navigation();
                break;
            // All four course types open KcDetailActivity with isOrder and isPush both false; the
            // push handler sets isPush true for the two package types.
            case "KCXL"://课程系列
            case "KCXG_LX_KC":
            case "KCXG_LX_STM":
            case "KCB"://课程系列
                boolean isModule7 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule7) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/KcDetailActivity")
                        .withString("pageCode", pagCode)
                        .withString("pageType", pageType)
                        .withString("pageTitle", pageTitle)
                        .withBoolean("isOem", isOem)
                        .withBoolean("isOrder", false)
                        .withBoolean("isPush", false)
                        .navigation();
                break;

            // YMBJ branches on isOem before any isModule check, so the OEM route is opened even
            // when the module flag is set.
            case "YMBJ":
                if (isOem) {
                    ARouter.getInstance()
                            .build("/hldh/OemActivity")
                            .withString("pageCode", pagCode)
                            .withString("pageType", pageType)
                            .withString("title", pageTitle)
                            .navigation();
                } else {
                    boolean isModule8 =
                            Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                    if (isModule8) {
                        ToastHelp.showShort("开发模式");
                        return;
                    }
                    // The extras are crossed here: pageType goes out as pageCode and pagCode as
                    // pageId, the same layout the RECEIVED_LAYOUT push branch uses with
                    // contentType and content.
                    ARouter.getInstance().build("/hldh/HldModelActivity")
                            .withString("pageCode", pageType)//根据pageCode对比模版分类
                            .withString("pageId", pagCode)
                            .navigation();
                }
                break;
            // Activity pages skip the isModule check and hand off to jump2MarketPage, which checks
            // family membership itself before building the URL.
            case "ACTIVITY"://活动

                jump2MarketPage(pagCode, pageTitle);

                break;
            // The picture-book route gets only pageCode and pageTitle; isOem is not sent.
            case "LYHB_JM"://乐学好本
                boolean isModule9 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule9) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                ARouter.getInstance()
                        .build("/hldh/HldhBookActivity")
                        .withString("pageCode", pagCode)
                        .withString("pageTitle", pageTitle)
                        .navigation();
                break;
            // Both H5 types treat pagCode as a full URL and choose a target by substring, checked
            // in order, so a URL matching both patterns takes the VIP path.
            case "KCXG_LX_H5URL":
            case "H5": //h5页面
                boolean isModule10 =
                        Boolean.parseBoolean(BaseApplication.getInstance().getResources().getString(R.string.isModule));
                if (isModule10) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                // An empty URL ends the call here, after the module check, so no blank web page is
                // opened.
                if (TextUtils.isEmpty(pagCode)) {
                    return;
                }
                // The substring test is case-sensitive and matches anywhere in the URL, including
                // inside a query string.
                if (pagCode.contains("getVIPGoods")) {
                    //如果跳vip
                    jump2Vip(pagCode, pageTitle, activity);
                } else if (pagCode.contains("webu/babyEvaluation/#")) {
                    //跳评估
                    jump2Appraisal(pagCode + "?", pageTitle);
                } else {
                    // Any other URL is opened as given, without the token or user parameters that
                    // the other web helpers append.
                    ARouter.getInstance().build("/base/BaseWebViewActivity")
                            .withString("url", pagCode)
                            .withString("title", pageTitle)
                            .navigation();
                }

                break;
        }
    }

    /**
     * 获取goods表ID
     */
    public void getGoodsId(String type, String goodsId, final IRequestCallBack callBack) {

        // Asks BaseModel for the goods record of the given type and id and reports only its URL.
        // The callback may be null; each branch checks it before use. Success needs error code 0,
        // non-null data, a goodsId above zero and a non-empty goodsUrl; if any of these fails, the
        // response-error toast is shown and onFail is called.
        BaseModel.getInstance().getGoodsId(type, goodsId, new ICallBack<BaseResponse<GoodBean>>() {
            @Override
            public void onSuccess(BaseResponse<GoodBean> baseResponse) {
                // Error code 100 reaches the empty branch below: no toast is shown and no callback
                // is made.
                if (baseResponse.getErrorCode() == 0) {
                    if (baseResponse.getData() == null || baseResponse.getData().getGoodsId() <= 0 || TextUtils.isEmpty(baseResponse.getData().getGoodsUrl())) {
                        ToastHelp.showShort(R.string.base_response_error);
                        if (callBack != null) {
                            callBack.onFail();
                        }
                        return;
                    }
                    if (callBack != null) {
                        callBack.onSuccess(baseResponse.getData().getGoodsUrl());
                    }
                } else if (baseResponse.getErrorCode() == 100) {

                } else {
                    // Other non-zero codes call onFail without a toast, unlike the transport
                    // failure below.
                    if (callBack != null) {
                        callBack.onFail();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure shows the generic network-error toast before onFail; the msg
                // text itself is not shown.
                ToastHelp.showShort(R.string.base_net_error);
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
    }

    /**
     * 权限验证
     */
    public void authenty(String type, String goodsId, String buyId, final boolean isOem, final IAuthentyRequestCallBack callBack) {

        // Checks access to a goods item and turns the reply into one of three callbacks. State "1"
        // gives onSuccess; a denied state with a positive rightsType gives onFail with message and
        // rightsType; all other cases show a toast and give onError. On the OEM path every state
        // other than "1" counts as denied, while the non-OEM path treats only "0" and "3" that
        // way.
        BaseModel.getInstance().authenty(type, goodsId, buyId, new ICallBack<BaseResponse<AuthentyBean>>() {
            @Override
            public void onSuccess(BaseResponse<AuthentyBean> response) {
                // A zero error code and non-null data are both required before getState is read,
                // so the data getters below never run on null.
                if (response.getErrorCode() == 0 && response.getData() != null) {
                    // An empty state skips all branching and ends in the toast plus onError at the
                    // bottom of this block.
                    if (!TextUtils.isEmpty(response.getData().getState())) {
                        // OEM replies use getOemMsg as the onFail text and pass isOem true; the
                        // non-OEM branch uses getMsg and false.
                        if (isOem) {
                            if ("1".equals(response.getData().getState())) {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } else {
                                // In the OEM branch the toast sits inside the null check, so with
                                // no callback nothing is shown; the non-OEM catch-all below shows
                                // its toast regardless.
                                if (callBack != null) {
                                    // rightsType is passed through unchanged as onFail's type; for
                                    // example state "2" with rightsType 3 on an OEM call gives
                                    // onFail(oemMsg, 3, true).
                                    if (response.getData().getRightsType() > 0) {
                                        callBack.onFail(response.getData().getOemMsg(), response.getData().getRightsType(), true);
                                    } else {
                                        ToastHelp.showShort(response.getData().getMsg());
                                        callBack.onError();
                                    }

                                }
                            }
                        } else {
                            if ("1".equals(response.getData().getState())) {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } else if ("0".equals(response.getData().getState()) || "3".equals(response.getData().getState())) {
                                if (callBack != null) {
                                    // Example: state "0" with rightsType 0 shows getMsg as a toast
                                    // and calls onError instead of onFail.
                                    if (response.getData().getRightsType() > 0) {
                                        callBack.onFail(response.getData().getMsg(), response.getData().getRightsType(), false);
                                    } else {
                                        ToastHelp.showShort(response.getData().getMsg());
                                        callBack.onError();
                                    }
                                }
                            } else {
                                // Non-OEM states other than "1", "0" and "3" always show the
                                // message and call onError.
                                ToastHelp.showShort(response.getData().getMsg());
                                if (callBack != null) {
                                    callBack.onError();
                                }
                            }

                        }

                    } else {
                        ToastHelp.showShort(response.getData().getMsg());
                        if (callBack != null) {
                            callBack.onError();
                        }

                    }


                } else if (response.getErrorCode() == 100) {
                } else {
                    // Non-zero codes other than 100 show the server's errorMsg rather than the
                    // data message.
                    ToastHelp.showShort(response.getErrorMsg());
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure maps to onError, never onFail, so by callback alone it looks
                // like a server-side error.
                ToastHelp.showShort(R.string.base_net_error);
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });
    }


    /**
     * 支付跳转
     *
     * @param goodsUrl
     */
    public void jump2PayWeb(String goodsUrl, String title) {
        // Opens a payment page by appending the phone, app key, channel, a fixed checktype of h5
        // and the token to goodsUrl. Each value is joined with a leading &, so goodsUrl must
        // already carry a query; for example "pay?id=5" becomes
        // "pay?id=5&mobile=…&appkey=…&channel=…&checktype=h5&token=…".
        if (TextUtils.isEmpty(goodsUrl)) {
            return;
        }
        // A missing token or a box number of zero or below ends the call with no toast and no
        // navigation.
        if (TextUtils.isEmpty(UserCache.getInstance().getToken()) || UserCache.getInstance().getBoxNum() <= 0) {
            return;
        }

        // The values are read when this runs, so a login change between the goods request and this
        // call is reflected in the URL.
        String mobile = UserCache.getInstance().getPhone();

        String appkey = EvmHelp.getInstance().getAppKey();

        String channel = EvmHelp.getInstance().getChannel();

        String token = UserCache.getInstance().getToken();

        ARouter.getInstance().build("/base/BaseWebViewActivity")
                .withString("url", goodsUrl + "&mobile=" + mobile
                        + "&appkey=" + appkey
                        + "&channel=" + channel
                        + "&checktype=h5"
                        + "&token=" + token)
                .withString("title", title)
                .navigation();
    }

    /**
     * 跳转vip
     */
    private void jump2Vip(String goodsId, String title, final BaseActivity activity) {
        // Family members fetch a goods URL for type "1000" and go straight to the payment page;
        // others get, on the current top activity, the notify dialog when already bound, or the
        // bind dialog otherwise.
        if (DialogUtil.checkFamily()) {
            if (activity != null) {
                // Loading is shown before the request and dismissed in both onSuccess and onFail,
                // so those two callbacks must stay paired with this call.
                activity.showLoading();
            }
            getGoodsId("1000", "", new IRequestCallBack() {
                @Override
                public void onSuccess(String msg) {
                    if (activity != null) {
                        activity.dismissLoading();
                    }
                    // msg is the goods URL delivered by getGoodsId; jump2PayWeb may still return
                    // without navigating if the token or box number is missing.
                    jump2PayWeb(msg, BaseApplication.getInstance().getResources().getString(R.string.page_pay_title));
                }

                @Override
                public void onFail() {
                    if (activity != null) {
                        activity.dismissLoading();
                    }
                }
            });
        } else {
            // With no top activity, neither dialog appears and the call ends with no feedback.
            if (BaseApplication.getTopActivity() != null) {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify(BaseApplication.getTopActivity());
                } else {
                    DialogUtil.showBind(BaseApplication.getTopActivity());
                }
            }
        }
    }

    /**
     * 跳转评估
     */
    public void jump2Appraisal(String url, String title) {

        // Builds the evaluation page URL by appending the baby and account parameters straight
        // onto url, with no separator of its own, so url must already end in one. jumpPage passes
        // pagCode plus "?", so a pagCode ending in "#" yields "…#?baby_birthday=…&baby_name=…".
        // The push handler builds the same parameter list inline for RECEIVED_QH_REPORT.
        String birth = UserCache.getInstance().getBabyBirthday();
        String name = UserCache.getInstance().getBabyName();
        int babygender = UserCache.getInstance().getBabySex();
        int isAdmin = UserCache.getInstance().getIsAdmin();//0非管理员，1管理员

        String mobile = UserCache.getInstance().getPhone();

        String appkey = EvmHelp.getInstance().getAppKey();

        String channel = EvmHelp.getInstance().getChannel();

        // boxId is appended here even when it is zero or negative, unlike the shop and medal URLs,
        // which blank such values.
        int boxId = UserCache.getInstance().getBoxNum();

        ARouter.getInstance().build("/base/BaseWebViewActivity")
                .withString("url", url + "baby_birthday=" + birth
                        + "&baby_name=" + name
                        + "&baby_sex=" + babygender
                        + "&isAdmin=" + isAdmin
                        + "&mobile=" + mobile
                        + "&appkey=" + appkey
                        + "&channel=" + channel
                        + "&boxId=" + boxId)
                .withString("title", BaseApplication.getInstance().getResources().getString(R.string.page_appraisal_title))
                .navigation();

    }

    /**
     * 跳活动报名等web页
     *
     * @param pageUrl
     * @param title
     */
    public void jump2MarketPage(String pageUrl, String title) {
        // Only family members get the page. The URL gets "?token=" appended, so pageUrl must not
        // already carry a query; for example "act/sign" becomes
        // "act/sign?token=…&familyId=…&boxId=…&mobile=…&appkey=…&channel=…". Non-members see the
        // same notify or bind dialog as in jump2Vip.
        if (DialogUtil.checkFamily()) {
            String token = UserCache.getInstance().getToken();
            // familyId and boxId are appended as raw ints, zero included, unlike jump2Shop, which
            // blanks non-positive ids.
            int familyId = UserCache.getInstance().getFamilyId();
            int boxId = UserCache.getInstance().getBoxNum();
            String mobile = UserCache.getInstance().getPhone();
            String appKey = EvmHelp.getInstance().getAppKey();
            String channel = EvmHelp.getInstance().getChannel();
            ARouter.getInstance().build("/base/BaseWebViewActivity")
                    .withString("url", pageUrl + "?token=" + token
                            + "&familyId=" + familyId
                            + "&boxId=" + boxId
                            + "&mobile=" + mobile
                            + "&appkey=" + appKey
                            + "&channel=" + channel)
                    .withString("title", title)
                    .navigation();
        } else {
            if (BaseApplication.getTopActivity() != null) {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify(BaseApplication.getTopActivity());
                } else {
                    DialogUtil.showBind(BaseApplication.getTopActivity());
                }
            }
        }
    }

    /**
     * @param extra 消息体
     * @param state app_died；app_alive
     */
    public void jump2PushPage(String extra, String state, boolean isMyMessageCenter) {
        // Turns a push payload into a postcard, then either navigates at once (state "app_died")
        // or posts a notification (any other state). Three types are read directly from org.json
        // fields; all others are parsed with fastjson into PushDataBean and routed by their state.
        // state must not be null, since equals is called on it along several paths. Parse errors
        // from both JSON libraries are caught and only printed.
        Log.e("sxl", "message=" + extra);

        // Null or empty payloads are dropped before any parsing.
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            // postcard stays null when no route fits, and then neither navigation nor a
            // notification happens.
            Postcard postcard = null;
            JSONObject object = new JSONObject(extra);
            // optString never returns null, so type.equals below cannot throw when the key is
            // missing.
            String type = object.optString("state");
            String title = "";
            String message = "";
            // Family join and exit notices open the main screen only while the app is alive; when
            // it has died the postcard stays null and nothing opens.
            if (type.equals(AppConstance.RECEIVED_JOIN_FAMILY) || type.equals(AppConstance.RECEIVED_EXIT_FAMILY)) {
                message = object.optString("message");
                if (state.equals("app_alive")) {
                    postcard = ARouter.getInstance().build("/main/MainActivity");
                }

            } else if (type.equals(AppConstance.USER_STATE_CHANGE_ADMIN)) {
                // Admin changes open the member list in both app states.
                message = object.optString("message");
                postcard = ARouter.getInstance().build("/login/MemberListActivity");
            } else if (type.equals(AppConstance.RECEIVED_QH_REPORT)) {
                message = object.optString("message");
                String url;
                // The report URL ends in "#/?" so the baby parameters can be joined without a
                // separator of their own, the same shape jump2Appraisal expects.
                url = EvmHelp.getInstance().getEvmUrl() + "webu/babyEvaluation/#/?";
                String birth = UserCache.getInstance().getBabyBirthday();
                String name = UserCache.getInstance().getBabyName();
                int babygender = UserCache.getInstance().getBabySex();
                int isAdmin = UserCache.getInstance().getIsAdmin();//0非管理员，1管理员

                String mobile = UserCache.getInstance().getPhone();

                String appkey = EvmHelp.getInstance().getAppKey();

                String channel = EvmHelp.getInstance().getChannel();

                int boxId = UserCache.getInstance().getBoxNum();
                // Report pushes open the evaluation page in both app states, with the title taken
                // from page_appraisal_title.
                postcard = ARouter.getInstance().build("/base/BaseWebViewActivity")
                        .withString("url", url + "baby_birthday=" + birth
                                + "&baby_name=" + name
                                + "&baby_sex=" + babygender
                                + "&isAdmin=" + isAdmin
                                + "&mobile=" + mobile
                                + "&appkey=" + appkey
                                + "&channel=" + channel
                                + "&boxId=" + boxId)
                        .withString("title", BaseApplication.getInstance().getResources().getString(R.string.page_appraisal_title));


            } else {
                // All remaining types go through the bean; its state replaces type only when
                // contents are present, otherwise type keeps the org.json value.
                PushDataBean pushDataBean = JSON.parseObject(extra, PushDataBean.class);
                ContentsBean contentsBean = null;
                if (pushDataBean != null) {
                    // only pushes with contents carry a numeric state code
                    int stateCode = -1;
                    if (pushDataBean.getContents() != null) {
                        contentsBean = pushDataBean.getContents();
                        title = contentsBean.getTitle();
                        message = contentsBean.getSubTitle();
                        type = pushDataBean.getState();
                        // stateCode is set only here, so the range check below can match only
                        // pushes that carried contents, which also means contentsBean is non-null
                        // inside that range branch.
                        stateCode = Integer.parseInt(pushDataBean.getState());
                    } else if (!TextUtils.isEmpty(pushDataBean.getMessage())) {
                        // Pushes without contents keep an empty title and take their text from the
                        // bean's message.
                        message = pushDataBean.getMessage();
                    }
                    // The named-type checks run before the numeric range check, so a type listed
                    // here is handled here even if its code also lies in 10001 to 10012.
                    if (AppConstance.RECEIVED_ENGLISH_TABLE.equals(type)) {

                        // The nested msgJson string is parsed a second time into MsgJsonBean, so
                        // getData() must be non-null on these branches.
                        MsgJsonBean msgJsonBean = JSON.parseObject(pushDataBean.getData().getMsgJson(), MsgJsonBean.class);
                        String url;
                        // The h5url is URL-decoded before parameters are added, so encoded
                        // separators in it become real ones.
                        url = URLDecoder.decode(msgJsonBean.getH5url());
                        // The separator comes from the decoded URL: nothing if it already ends
                        // with ?, & if it has a ? elsewhere, otherwise ?. For example "a/b?x=1"
                        // becomes "a/b?x=1&token=…" and "a/b" becomes "a/b?token=…". Non-positive
                        // familyId and boxId are sent as empty values.
                        url = url + (url.endsWith("?") ? "" : (url.contains("?") ? "&" : "?"))
                                + "token=" + UserCache.getInstance().getToken()
                                + "&familyId=" + (UserCache.getInstance().getFamilyId() > 0 ? UserCache.getInstance().getFamilyId() : "")
                                + "&mobile=" + UserCache.getInstance().getPhone()
                                + "&boxId=" + (UserCache.getInstance().getBoxNum() > 0 ? UserCache.getInstance().getBoxNum() : "")
                                + "&appkey=" + EvmHelp.getInstance().getAppKey()
                                + "&channel=" + EvmHelp.getInstance().getChannel();

                        // The page title is the contents title set above.
                        postcard = ARouter.getInstance().build("/base/BaseWebViewActivity")
                                .withString("url", url)
                                .withString("title", title);
                    } else if (AppConstance.RECEIVED_VIDEO_CARTOON.equals(type)) {
                        MsgJsonBean msgJsonBean = JSON.parseObject(pushDataBean.getData().getMsgJson(), MsgJsonBean.class);
                        // pageCode prefers the program set ID and falls back to the program ID,
                        // and pageTitle likewise prefers the set name over the video name;
                        // currentId is always the program ID, so for a lone program pageCode and
                        // currentId are equal.
                        postcard = ARouter.getInstance().build("/hldh/HldhDetailActivity")
                                .withSerializable("rongyun_intnet_growplan", contentsBean)
                                .withString("pageCode", TextUtils.isEmpty(msgJsonBean.getProgramSetID()) ? msgJsonBean.getProgramID() : msgJsonBean.getProgramSetID())
                                .withString("pageType", msgJsonBean.getProgramType())
                                .withString("currentId", msgJsonBean.getProgramID())
                                .withString("pageTitle", TextUtils.isEmpty(msgJsonBean.getProgramSetName()) ? msgJsonBean.getVideoName() : msgJsonBean.getProgramSetName());
                    } else if (AppConstance.RECEIVED_VIDEO_COURSE.equals(type)) {
                        MsgJsonBean msgJsonBean = JSON.parseObject(pushDataBean.getData().getMsgJson(), MsgJsonBean.class);
                        // Course pushes pass the contents bean under rongyun_intnet_growplan and
                        // add packId, which jumpPage's course path does not send.
                        postcard = ARouter.getInstance().build("/hldh/KcDetailActivity")
                                .withSerializable("rongyun_intnet_growplan", contentsBean)
                                .withString("pageCode", msgJsonBean.getContent())
                                .withString("pageType", msgJsonBean.getType())
                                .withString("pageTitle", msgJsonBean.getPackName())
                                .withString("currentId", msgJsonBean.getId())
                                .withString("packId", msgJsonBean.getPackId());
                    } else if (AppConstance.RECEIVED_VIDEO_BOOK.equals(type)) {
                        // Picture-book pushes use resourceId as pageCode and parentName as the
                        // title.
                        MsgJsonBean msgJsonBean = JSON.parseObject(pushDataBean.getData().getMsgJson(), MsgJsonBean.class);
                        postcard = ARouter.getInstance().build("/hldh/HldhBookActivity")
                                .withSerializable("rongyun_intnet_growplan", contentsBean)
                                .withString("pageCode", msgJsonBean.getResourceId())
                                .withString("pageTitle", msgJsonBean.getParentName());
                    } else if (AppConstance.RECEIVED_BOX_TAKE_CAMERA_PUSH.equals(type)) {
                        // This type always takes its text from the bean's message and shows no
                        // title, replacing what the contents had set.
                        message = pushDataBean.getMessage();
                        title = "";
                        // Non-members go to the main screen only while the app is alive, as on the
                        // other family-only routes.
                        if (DialogUtil.checkFamily()) {
                            MsgJsonBean msgJsonBean = JSON.parseObject(pushDataBean.getData().getMsgJson(), MsgJsonBean.class);

                            // familyId and boxId here come from the message itself, not from
                            // UserCache.
                            postcard = ARouter.getInstance().build("/camera/PhotoMessageActivity")
                                    .withString("id", msgJsonBean.getId())
                                    .withString("url", msgJsonBean.getUrl())
                                    .withString("type", msgJsonBean.getType())
                                    .withInt("familyId", msgJsonBean.getFamilyId())
                                    .withInt("boxId", msgJsonBean.getBoxId());


                        } else {
                            if (state.equals("app_alive")) {
                                postcard = ARouter.getInstance().build("/main/MainActivity");
                            }
                        }

                    } else if ((stateCode <= 10012 && stateCode >= 10001) || stateCode == 10200) {

                        // Pushes in this range are stored for the user before routing unless
                        // isMyMessageCenter is true; storing comes before msgJson is parsed, so
                        // the payload is kept even if that parse then throws.
                        if (!isMyMessageCenter) {
                            savePushData(extra, pushDataBean.getSend_time());
                        }
                        MsgJsonBean msgJsonBean = JSON.parseObject(pushDataBean.getData().getMsgJson(), MsgJsonBean.class);

                        // Inside this range each type maps to one route; a type in range that
                        // matches none of these leaves postcard null, so nothing is shown.
                        if (type.equals(AppConstance.RECEIVED_ONE_DH)) {//课程详情
                            postcard = ARouter.getInstance().build("/hldh/HldhDetailActivity")
                                    .withString("pageType", msgJsonBean.getContentType())
                                    .withString("pageCode", msgJsonBean.getContent())
                                    .withString("pageTitle", msgJsonBean.getTitle());
                        } else if (type.equals(AppConstance.RECEIVED_LAYOUT)) {//模版详情
                            // Layout pushes need a non-empty type; the route's pageCode gets
                            // contentType and pageId gets content, the same crossing as jumpPage's
                            // YMBJ case.
                            if (!TextUtils.isEmpty(msgJsonBean.getType())) {
                                postcard = ARouter.getInstance().build("/hldh/HldModelActivity")
                                        .withString("pageId", msgJsonBean.getContent())
                                        .withString("pageCode", msgJsonBean.getContentType());
                            } else {
                                if (state.equals("app_alive")) {
                                    postcard = ARouter.getInstance().build("/main/MainActivity");
                                }
                            }


                        } else if (type.equals(AppConstance.RECEIVED_COURSE)) {//课程系列课
                            // The four KcDetailActivity branches differ only in isPush: false for
                            // the two course-series types, true for the two package types.
                            postcard = ARouter.getInstance().build("/hldh/KcDetailActivity")
                                    .withString("pageCode", msgJsonBean.getContent())
                                    .withString("pageTitle", msgJsonBean.getTitle())
                                    .withBoolean("isPush", false)
                                    .withString("pageType", msgJsonBean.getContentType());
                        } else if (type.equals(AppConstance.RECEIVED_STM_COURSE)) {//课程系列课视频
                            postcard = ARouter.getInstance().build("/hldh/KcDetailActivity")
                                    .withString("pageCode", msgJsonBean.getContent())
                                    .withString("pageTitle", msgJsonBean.getTitle())
                                    .withBoolean("isPush", false)
                                    .withString("pageType", msgJsonBean.getContentType());
                        } else if (type.equals(AppConstance.RECEIVED_COURSE_PACKAGE)) {//陪学好课直播
                            postcard = ARouter.getInstance().build("/hldh/KcDetailActivity")
                                    .withString("pageCode", msgJsonBean.getContent())
                                    .withString("pageTitle", msgJsonBean.getTitle())
                                    .withBoolean("isPush", true)
                                    .withString("pageType", msgJsonBean.getContentType());
                        } else if (type.equals(AppConstance.RECEIVED_STM_COURSE_PACKAGE)) {//陪学好课点播
                            postcard = ARouter.getInstance().build("/hldh/KcDetailActivity")
                                    .withString("pageCode", msgJsonBean.getContent())
                                    .withString("pageTitle", msgJsonBean.getTitle())
                                    .withBoolean("isPush", true)
                                    .withString("pageType", msgJsonBean.getContentType());
                        } else if (type.equals(AppConstance.RECEIVED_RECORDING_PICTURE_BOOK)) {
                            //乐学好本详情
                            postcard = ARouter.getInstance().build("/hldh/HldhBookActivity")
                                    .withString("pageCode", msgJsonBean.getContent())
                                    .withString("pageTitle", msgJsonBean.getTitle());
                        } else if (type.equals(AppConstance.RECEIVED_GROW_PLAN)) {
                            //成长计划
                            postcard = ARouter.getInstance().build("/hldh/GrowPlanActivity")
                                    .withString("id", msgJsonBean.getContent());
                        } else if (type.equals(AppConstance.RECEIVED_HTML)) {
                            //HTML文章详情页
                            postcard = ARouter.getInstance().build("/hldh/HldhStrategyHtmlActivity")
                                    .withString("pageCode", contentsBean.getId() + "")
                                    .withString("intent_type", "rongyun_push")
                                    .withString("title", contentsBean.getTitle());
                        } else if (type.equals(AppConstance.RECEIVED_H5)) {
                            //跳webview
                            //判断有无token 若没有添加
                            String url = "";
                            StringBuilder stringBuilder = new StringBuilder();
                            // The content is URL-decoded first, then the same three-way separator
                            // rule as the RECEIVED_ENGLISH_TABLE branch decides how token is
                            // joined.
                            String content = URLDecoder.decode(msgJsonBean.getContent());
                            stringBuilder.append(content);
                            if (content.endsWith("?")) {
                                stringBuilder.append("token=");
                            } else if (content.contains("?")) {
                                stringBuilder.append("&token=");
                            } else {
                                stringBuilder.append("?token=");
                            }
                            // This list ends with appkey and, unlike the other push URLs, sends no
                            // channel.
                            stringBuilder.append(UserCache.getInstance().getToken())
                                    .append("&familyId=").append(UserCache.getInstance().getFamilyId()>0?UserCache.getInstance().getFamilyId():"")
                                    .append("&mobile=").append(UserCache.getInstance().getPhone())
                                    .append("&boxId=").append(UserCache.getInstance().getBoxNum()>0?UserCache.getInstance().getBoxNum():"")
                                    .append("&appkey=").append(EvmHelp.getInstance().getAppKey());
                            url = stringBuilder.toString();
                            postcard = ARouter.getInstance().build("/base/BaseWebViewActivity")
                                    .withString("url", url)
                                    .withString("title", msgJsonBean.getTitle());
                        } else if (type.equals(AppConstance.RECEIVED_FUNCTION)) {
                            // An empty content falls back to the main screen while the app is
                            // alive; a non-empty value matching none of the module constants
                            // leaves postcard null.
                            if (!TextUtils.isEmpty(msgJsonBean.getContent())) {
                                // 跳模块
                                if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_GAME)) {
                                    postcard = ARouter.getInstance().build("/main/GameListActivity");
                                } else if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_EYE_SETTING)) {
                                    // Eye care, parental guidance, growth report, medal, album and
                                    // shopping all need family membership and otherwise fall back
                                    // to the main screen while alive; games and the two hldh
                                    // modules open for everyone.
                                    if (DialogUtil.checkFamily()) {
                                        postcard = ARouter.getInstance().build("/main/EyesCareActivity");
                                    } else {
                                        if (state.equals("app_alive")) {
                                            postcard = ARouter.getInstance().build("/main/MainActivity");
                                        }
                                    }
                                } else if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_PARENT_GUIDENCE)) {
                                    if (DialogUtil.checkFamily()) {
                                        postcard = ARouter.getInstance().build("/main/ParentalGuidanceActivity");
                                    } else {
                                        if (state.equals("app_alive")) {
                                            postcard = ARouter.getInstance().build("/main/MainActivity");
                                        }
                                    }
                                } else if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_GROW_REPOTR)) {
                                    if (DialogUtil.checkFamily()) {
                                        postcard = ARouter.getInstance().build("/main/GrowUpActivity");
                                    } else {
                                        if (state.equals("app_alive")) {
                                            postcard = ARouter.getInstance().build("/main/MainActivity");
                                        }
                                    }
                                } else if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_STM)) {
                                    // The lesson and hldh home modules are opened with no extras.
                                    postcard = ARouter.getInstance().build("/hldh/KcActivity");
                                } else if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_HLDH)) {
                                    postcard = ARouter.getInstance().build("/hldh/HldhActivity");
                                } else if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_BBXZ)) {
                                    if (DialogUtil.checkFamily()) {
                                        // Same URL as jump2BabyMedal, built inline so it can be
                                        // wrapped in a postcard instead of being navigated at
                                        // once.
                                        String babyMedal = EvmHelp.getInstance().getEvmUrl() + "webu/babyMedal/#/?" +
                                                "boxId=" + (UserCache.getInstance().getBoxNum() > 0 ? UserCache.getInstance().getBoxNum() : "") +
                                                "&familyId=" + (UserCache.getInstance().getFamilyId() > 0 ? UserCache.getInstance().getFamilyId() : "") +
                                                "&userId=" + UserCache.getInstance().getUserId() +
                                                "&roleId=" + (UserCache.getInstance().getFamilyRoleId() > 0 ? UserCache.getInstance().getFamilyRoleId() : "") +
                                                "&appkey=" + EvmHelp.getInstance().getAppKey() +
                                                "&channel=" + EvmHelp.getInstance().getChannel();

                                        postcard = ARouter.getInstance().build("/base/BaseWebViewActivity")
                                                .withString("url", babyMedal)
                                                .withString("title", BaseApplication.getInstance().getResources().getString(R.string.baby_medal_title));
                                    } else {
                                        if (state.equals("app_alive")) {
                                            postcard = ARouter.getInstance().build("/main/MainActivity");
                                        }
                                    }
                                } else if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_PHOTO_ALBUM)) {
                                    if (DialogUtil.checkFamily()) {
                                        postcard = ARouter.getInstance().build("/main/FamilyAlbumActivity");
                                    } else {
                                        if (state.equals("app_alive")) {
                                            postcard = ARouter.getInstance().build("/main/MainActivity");
                                        }
                                    }
                                } else if (msgJsonBean.getContent().equals(AppConstance.RECEIVED_SHOPPING)) {
                                    if (DialogUtil.checkFamily()) {
                                        // Same URL as jump2Shop with its default title, built
                                        // inline for the postcard.
                                        String shopUrl = EvmHelp.getInstance().getEvmUrl() + "refMobile/hjhMall/#/?familyId=" + (UserCache.getInstance().getFamilyId() > 0 ? UserCache.getInstance().getFamilyId() : "")
                                                + "&mobile=" + UserCache.getInstance().getPhone()
                                                + "&boxId=" + (UserCache.getInstance().getBoxNum() > 0 ? UserCache.getInstance().getBoxNum() : "")
                                                + "&userId=" + UserCache.getInstance().getUserId()
                                                + "&roleId=" + (UserCache.getInstance().getFamilyRoleId() > 0 ? UserCache.getInstance().getFamilyRoleId() : "")
                                                + "&appkey=" + EvmHelp.getInstance().getAppKey()
                                                + "&channel=" + EvmHelp.getInstance().getChannel()
                                                + "&token=" + UserCache.getInstance().getToken();
                                        postcard = ARouter.getInstance().build("/base/BaseWebViewActivity")
                                                .withString("url", shopUrl)
                                                .withString("title", BaseApplication.getInstance().getResources().getString(R.string.shop_title));
                                    } else {
                                        if (state.equals("app_alive")) {
                                            postcard = ARouter.getInstance().build("/main/MainActivity");
                                        }
                                    }
                                }
                            } else {
                                if (state.equals("app_alive")) {
                                    postcard = ARouter.getInstance().build("/main/MainActivity");
                                }
                            }
                        } else if (type.equals(AppConstance.RECEIVED_XXGL_WZ) || type.equals(AppConstance.RECEIVED_XXGL_LB)) {
                            String programSetID = "";
                            String programSetName = "";
                            // msgJson is read here with org.json rather than MsgJsonBean; missing
                            // data or an empty msgJson leaves both values empty instead of
                            // failing.
                            if (pushDataBean.getData() != null && !TextUtils.isEmpty(pushDataBean.getData().getMsgJson())) {
                                JSONObject jsonObject = new JSONObject(pushDataBean.getData().getMsgJson());

                                programSetID = jsonObject.optString("content");
                                programSetName = jsonObject.optString("title");
                            }
                            // List pushes open the strategy list and article pushes the HTML page,
                            // the same pair as ART_TYPE and TW in jumpPage.
                            if (type.equals(AppConstance.RECEIVED_XXGL_LB)) {
                                postcard = ARouter.getInstance().build("/hldh/HldhStrategyActivity")
                                        .withString("pageCode", programSetID)
                                        .withString("title", programSetName);
                            } else {
                                postcard = ARouter.getInstance().build("/hldh/HldhStrategyHtmlActivity")
                                        .withString("pageCode", programSetID)
                                        .withString("title", programSetName);
                            }
                        }


                    } else if (AppConstance.RECEIVED_CANCEL_ACCOUNT.equals(type)) {
                        //提示登录，跳登陆页，踢出
                        NotificationUtils.cancelAll();
                        // Account cancellation first clears all notifications, then routes to
                        // login in both app states; the session teardown happens further down,
                        // after the postcard is dispatched.
                        postcard = ARouter.getInstance().build("/login/LoginActivity");
                    } else {
                        // Any other type opens the main screen only while the app is alive.
                        if (state.equals("app_alive")) {
                            postcard = ARouter.getInstance().build("/main/MainActivity");
                        }
                    }
                }
            }
            if (postcard != null) {
                // A dead app navigates immediately; a live one hands the postcard, title and
                // message to NotificationUtils.showNotification instead of navigating.
                if (state.equals("app_died")) {
                    postcard.navigation();
                } else {
                    NotificationUtils.showNotification(postcard, 1000, title, message);
                }
            }
            // Runs after the postcard has been dispatched: every activity in
            // BaseApplication.activityList is finished, then the user cache, box state and
            // RongTools session are cleared, in that order.
            if (AppConstance.RECEIVED_CANCEL_ACCOUNT.equals(type)) {
                if (BaseApplication.activityList != null) {
                    for (int i = 0; i < BaseApplication.activityList.size(); i++) {
                        BaseApplication.activityList.get(i).finish();
                    }
                }
                // Because the cache is cleared after the loop, code that reads UserCache while
                // activities finish still sees the old user.
                UserCache.getInstance().clearUser();
                BoxStateDispatchHelp.getInstance().clearState();
                RongTools.getInstance().logout();
            }

        } catch (JSONException | com.alibaba.fastjson.JSONException e) { // a box's answer is no notice
            // Only JSON parse failures are caught; the payload is dropped with a stack trace and
            // no route is opened.
            e.printStackTrace();
        }


    }

    /**
     * Stores the raw payload for the current user, with the given send time as its creation time;
     * the int user id is saved as a string.
     */
    public void savePushData(String extra, int time) {
        PushDataEntity dataEntity = new PushDataEntity();
        dataEntity.setUserId(UserCache.getInstance().getUserId() + "");
        dataEntity.setPushData(extra);
        dataEntity.setCreateTime(time);
        // Saving is left entirely to PushDataDao; nothing here checks for a stored copy of the
        // same payload.
        PushDataDao.saveMessage(dataEntity);
    }

    /**
     * 跳转 我的订单
     *
     * @param title
     */
    public void jump2OrderWeb(String title) {
        // Opens the order page, adding familyId, app key, channel and token after the fixed path
        // "refMobile/myOrder/#/?". It needs a token and a positive box number, or it returns
        // silently; familyId is sent even when zero, and phone and box number are not included.
        if (TextUtils.isEmpty(UserCache.getInstance().getToken()) || UserCache.getInstance().getBoxNum() <= 0) {
            return;
        }

        String evmUrl = EvmHelp.getInstance().getEvmUrl();

        int familyId = UserCache.getInstance().getFamilyId();

        String appkey = EvmHelp.getInstance().getAppKey();

        String channel = EvmHelp.getInstance().getChannel();

        String token = UserCache.getInstance().getToken();

        ARouter.getInstance().build("/base/BaseWebViewActivity")
                .withString("url", evmUrl + "refMobile/myOrder/#/?" + "familyId=" + familyId
                        + "&appkey=" + appkey
                        + "&channel=" + channel
                        + "&token=" + token)
                .withString("title", title)
                .navigation();
    }


    /**
     * 商城
     */
    public void jump2Shop(String title) {
        // Builds the shop URL with non-positive familyId, boxId and roleId sent as empty values;
        // for example familyId 0 gives "familyId=&mobile=…". An empty title falls back to the
        // shop_title resource, and no family or token check is made here, unlike on the push path.
        String shopUrl = EvmHelp.getInstance().getEvmUrl() + "refMobile/hjhMall/#/?familyId=" + (UserCache.getInstance().getFamilyId() > 0 ? UserCache.getInstance().getFamilyId() : "")
                + "&mobile=" + UserCache.getInstance().getPhone()
                + "&boxId=" + (UserCache.getInstance().getBoxNum() > 0 ? UserCache.getInstance().getBoxNum() : "")
                + "&userId=" + UserCache.getInstance().getUserId()
                + "&roleId=" + (UserCache.getInstance().getFamilyRoleId() > 0 ? UserCache.getInstance().getFamilyRoleId() : "")
                + "&appkey=" + EvmHelp.getInstance().getAppKey()
                + "&channel=" + EvmHelp.getInstance().getChannel()
                + "&token=" + UserCache.getInstance().getToken();
        ARouter.getInstance().build("/base/BaseWebViewActivity")
                .withString("url", shopUrl)
                .withString("title", TextUtils.isEmpty(title) ? BaseApplication.getInstance().getResources().getString(R.string.shop_title) : title)
                .navigation();
    }

    /**
     * 跳勋章页
     */
    public void jump2BabyMedal() {
        // Medal URL parameters follow the shop pattern but carry no token and no mobile; the title
        // is always baby_medal_title.
        String babyMedal = EvmHelp.getInstance().getEvmUrl() + "webu/babyMedal/#/?" +
                "boxId=" + (UserCache.getInstance().getBoxNum() > 0 ? UserCache.getInstance().getBoxNum() : "") +
                "&familyId=" + (UserCache.getInstance().getFamilyId() > 0 ? UserCache.getInstance().getFamilyId() : "") +
                "&userId=" + UserCache.getInstance().getUserId() +
                "&roleId=" + (UserCache.getInstance().getFamilyRoleId() > 0 ? UserCache.getInstance().getFamilyRoleId() : "") +
                "&appkey=" + EvmHelp.getInstance().getAppKey() +
                "&channel=" + EvmHelp.getInstance().getChannel();

        ARouter.getInstance().build("/base/BaseWebViewActivity")
                .withString("url", babyMedal)
                .withString("title", BaseApplication.getInstance().getResources().getString(R.string.baby_medal_title))
                .navigation();
    }


    /**
     * 跳转我的收藏
     */
    public void jumpToCollect() {
        // Opens the collection list with no extras and no login or family check.
        ARouter.getInstance()
                .build("/hldh/CollectListActivity")
                .navigation();
    }

    /**
     * True only for the exact type codes "1005" and "1010"; null and empty input give false.
     */
    public boolean isNeedDialog(String type) {
        return !TextUtils.isEmpty(type) && ("1005".equals(type) || "1010".equals(type));//特权验证需要弹窗提示
    }

    /**
     * Joins a fixed path to getEvmUrl's value; like every path appended in this class it has no
     * leading slash, so the base value must end with one.
     */
    public String getFeedBackUrl() {
        return EvmHelp.getInstance().getEvmUrl() + "webu/customerServices/";
    }

    /**
     * Result of getGoodsId: onSuccess receives a non-empty goods URL, and onFail carries no
     * reason.
     */
    public interface IRequestCallBack {
        void onSuccess(String url);

        void onFail();

    }

    /**
     * Result of authenty: onSuccess means state "1"; onFail carries the message, the positive
     * rightsType and which path produced it; onError always comes after a toast has been shown, so
     * callers need not show their own.
     */
    public interface IAuthentyRequestCallBack {
        void onSuccess();

        /**
         * isOem tells the caller whether message came from getOemMsg (true) or getMsg (false).
         */
        void onFail(String message, int type, boolean isOem);

        void onError();

    }

    /**
     * 当oem学校通道权限不足时，提示信息
     *
     * @param hint
     */
    public void showOemAuthenty(String hint, BaseActivity activity) {
        // 弹窗提示错误信息
        Fragment dialogFragment = activity.getSupportFragmentManager().findFragmentByTag("showOemAuthenty");
        // Shows hint in a BaseHintDialog; activity must be non-null, since its fragment manager
        // and resources are used directly. Any dialog already shown under the showOemAuthenty tag
        // is dismissed first, so repeated calls leave a single dialog rather than a stack.
        if (dialogFragment instanceof BaseHintDialog) {
            BaseHintDialog hintDialog = (BaseHintDialog) dialogFragment;
            hintDialog.dismiss();
        }

        // Built with the hint, an empty string and the R.string.know text; both button listeners
        // are empty, so a tap only does whatever BaseHintDialog does by itself.
        BaseHintDialog baseHintDialog = new BaseHintDialog().init(hint, "", activity.getResources().getString(R.string.know));
        // Touching outside the dialog does not cancel it, so one of its buttons has to close it.
        baseHintDialog
                .setTouchCancelable(false)
                .setListener(
                        new BaseHintDialog.DialogLeftBtnListener() {
                            @Override
                            public void onLeftClick() {
                            }
                        }, new BaseHintDialog.DialogRightBtnListener() {
                            @Override
                            public void onRightClick() {
                            }
                        });

        // Showing it under the same tag is what lets the lookup above find this dialog on the next
        // call.
        baseHintDialog.show(activity.getSupportFragmentManager(), "showOemAuthenty");
    }

}
