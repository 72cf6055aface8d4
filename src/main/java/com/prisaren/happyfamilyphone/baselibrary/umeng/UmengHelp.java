/*
 * Lazily created singleton that keeps the analytics app key, secret and channel plus social
 * platform credentials, then hands them to the Umeng SDK. One of the init overloads should fill
 * the fields before initUmeng runs; otherwise the initial field values are passed. initUmeng feeds
 * them to UMConfigure, PlatformConfig and MobclickAgent, using the BaseApplication instance as the
 * context.
 */
package com.prisaren.happyfamilyphone.baselibrary.umeng;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class UmengHelp {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile UmengHelp instance;
    private String appKey = "";
    private String appSecret = "";
    private String appChannel = "";
    private String weKey = "";
    private String weSecret = "";
    private String qqKey = "";
    private String qqSecret = "";

    private UmengHelp(){

    }

    public static UmengHelp getInstance(){
        if (instance == null) {
            synchronized (UmengHelp.class) {
                if (instance == null) {
                    instance = new UmengHelp();
                }
            }
        }
        return instance;
    }

    public void init() {
        this.appKey = "YOUR_UMENG_APP_KEY";
        this.appSecret = "";
        // The channel comes from Util.getChannelName rather than from a constant.
        this.appChannel = Util.getChannelName();
        this.weKey = "YOUR_WECHAT_APP_ID";
        this.weSecret = "YOUR_WECHAT_APP_SECRET";
        this.qqKey = "YOUR_QQ_APP_ID";
        this.qqSecret = "YOUR_QQ_APP_KEY";
    }

    /**
     * This overload leaves qqKey and qqSecret untouched, so they keep whatever values they held
     * before.
     */
    public void init(String appKey,String appSecret,String appChannel,String weKey,String weSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appChannel = appChannel;
        this.weKey = weKey;
        this.weSecret = weSecret;
    }

    public void initUmeng() {
        UMConfigure.init(BaseApplication.getInstance(), appKey, appChannel, UMConfigure.DEVICE_TYPE_PHONE,appSecret);
        //是否开启日志
        UMConfigure.setLogEnabled(true);
        // These read the fields at call time, so any init call made after initUmeng has no effect
        // on the already-configured platforms.
        PlatformConfig.setWeixin(weKey, weSecret);
        PlatformConfig.setQQZone(qqKey, qqSecret);
        MobclickAgent.setScenarioType(BaseApplication.getInstance(), MobclickAgent.EScenarioType.E_UM_NORMAL);//普通统计场景类型
    }


}
