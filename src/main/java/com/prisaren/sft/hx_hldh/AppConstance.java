/*
 * Holds the shared key strings, label texts, code strings and integer type values used across this
 * module for passing data between screens, saving preferences, broadcasting events and choosing
 * list layouts. Every member is a public static final constant with no behaviour, so other code
 * compares against or stores these exact values, and changing a value changes what that code reads
 * back or matches. Several names share one value, and the integer groups each restart from zero or
 * one, so values from different groups must not be mixed.
 */
package com.prisaren.sft.hx_hldh;

/**
 * Only static constants are declared, so nothing here needs an instance.
 */
public class AppConstance {

    /**
     * Display label texts; each LABLE_ name has a SUBSCRIPT_ counterpart below with a separate
     * code string, except LABLE_DH, LABLE_KC and LABLE_HB.
     */
    public static final String LABLE_SING_JUMP = "爱唱跳";
    /**
     * LABLE_DH, LABLE_HB and LABLE_KC are "0", "1" and "2", a small code set of their own; "0" is
     * also the value of SUBSCRIPT_HIDE, so compare these only against values from the same group.
     */
    public static final String LABLE_DH = "0";
    public static final String LABLE_FREE = "免费";
    public static final String LABLE_VIP = "VIP";
    public static final String LABLE_NEW = "最新";
    public static final String LABLE_RECORDING_PICTURE_BOOK = "录音绘本";
    public static final String LABLE_SELF = "自制";
    public static final String LABLE_APK = "应用";
    public static final String LABLE_POPULAR = "热门";
    public static final String LABLE_FREE_LIMIT = "限免";
    public static final String LABLE_PRIVATE = "独播";
    public static final String LABLE_HOT_PLAY = "热播";
    public static final String LABLE_KC = "2";
    public static final String LABLE_HB = "1";


    public static final String OEM = "oem";
    /**
     * SUBSCRIPT_ codes are strings rather than numbers, so matching must use String equality;
     * SUBSCRIPT_COMMONT is the only one that is not made of digits.
     */
    public static final String SUBSCRIPT_HIDE = "0";
    public static final String SUBSCRIPT_VIP = "993";
    public static final String SUBSCRIPT_NEW = "989";
    public static final String SUBSCRIPT_RECORDING_PICTURE_BOOK = "996";
    public static final String SUBSCRIPT_COMMONT = "JIAOBIAO";
    public static final String SUBSCRIPT_SELF = "2";
    public static final String SUBSCRIPT_POPULAR = "994";
    public static final String SUBSCRIPT_FREE = "999";
    public static final String SUBSCRIPT_APK = "10000";
    public static final String SUBSCRIPT_SING_JUMP = "3";
    public static final String SUBSCRIPT_FREE_LIMIT = "990";
    public static final String SUBSCRIPT_PRIVATE = "988";
    public static final String SUBSCRIPT_HOT_PLAY = "998";

    /**
     * Playback states counted from 0 (stop, load, start); the KC_PLAY_ states further down use 1
     * to 3 in a different order, so the two sets are not interchangeable.
     */
    public static final int PLAY_STOP = 0;
    public static final int PLAY_LOAD = 1;
    public static final int PLAY_START = 2;


    public static final String ID = "id";


    public static final String LABEL = "label";


    //================ 跳转 ================
    public static final String GROUP_ID = "groupId";
    public static final String RESOURCEID = "resourceId";
    public static final String PROGRAMTYPE = "programType";


    //课程id
    public static final String PACKID = "packId";
    //课时id
    public static final String VIDEOID = "videoId";
    //课件名字
    public static final String PROGRAMSETNAME = "programSetName";

    /**
     * 教材多平台   start
     * */
    public static final String PAGE_ID = "pageId";
    /**
     * PAGEID and PAGE_ID both equal "pageId", and VIDEO_ID below equals VIDEOID, so either name
     * reads and writes the same entry.
     */
    public static final String PAGEID = "pageId";
    public static final String PAGE_CODE = "pageCode";

    public static final String PAGE_OEM = "pageOem";
    public static final String PAGE_BANNER = "pageBanner";

    public static final String WEEK = "week";
    public static final String TYPE = "type";
    public static final String VIDEO_ID = "videoId";
    public static final String VIDEO_IMG = "videoImg";

    /**
     * 教材多平台   end
     * */

    public static final String LAYOUT_CIRCLE = "LAYOUT_CIRCLE"; //视频章节轮播模板

    /**
     * Each LAYOUT_ value equals its own constant name, so a layout string received as text can be
     * compared directly with these constants.
     */
    public static final String LAYOUT_DOUBLE = "LAYOUT_DOUBLE";//视频内容无轮播模板

    public static final String LAYOUT_LBT = "LAYOUT_LBT"; //无章节轮播模板

    public static final String LAYOUT_CIRCLE_COURSE = "LAYOUT_CIRCLE_COURSE"; //教材

    public static final String LAYOUT_TWO = "LAYOUT_TWO";//视频无章节+故事无章节的组合模板

    public static final String LAYOUT_EIGHT = "LAYOUT_EIGHT";//教材标准视频模版

    public static final String LAYOUT_SINGLE = "LAYOUT_SINGLE";//教材双列视频模版 - 通识

    public static final String LAYOUT_ONE_PLUS = "LAYOUT_ONE_PLUS";//教材一左4右2视频模版 - 通识

    public static final String LAYOUT_GRAPHIC_LIST = "LAYOUT_GRAPHIC_LIST";//图文列表模版

    public static final String LAYOUT_GRAPHIC_SINGLE = "LAYOUT_GRAPHIC_SINGLE";//图文单列模版


    /**
     * 课程管理
     */
    public static final int HLDH_BANNER_TYPE = 0x000;//banner
    /**
     * The type codes run from 0 to 6 with no gaps, but MOLD is 2 and MODEL is 1, so the order of
     * declaration does not follow the values.
     */
    public static final int HLDH_MOLD_TYPE = 0x002;// 模块
    public static final int HLDH_MODEL_TYPE = 0x001;// 模版
    public static final int HLDH_IMGTEXT_TYPE = 0x003;  //图文模版
    public static final int HLDH_KC_HEARD_TYPE = 0x004;  // 课程管理头部
    public static final int HLDH_KC_TYPE = 0x005;   //课程列表
    public static final int HLDH_STATEGY = 0x006;   //攻略


    public static final String EVENT_KC_REFRESH = "eventKcRefresh";// 课程管理里面的直播与播放记录界面广播刷新。

    /**
     * Course playback states use start 1, loading 2 and stop 3; unlike PLAY_STOP, stop is not 0
     * here.
     */
    public static final int KC_PLAY_START = 1;
    public static final int KC_PLAY_LOADING = 2;
    public static final int KC_PLAY_STOP = 3;//中断播放

    // hldhPage 传值 key 或者HashMap的key
    public static final String HLDH_PAGE_DATA_FLAG = "hldhPageDataFlag";// 传的模块数据
    /**
     * HLDH_PAGE_TYPE_FLAG and PAGE_TYPE_FLAG are different keys with different values, so the
     * sender and the receiver must use the same one.
     */
    public static final String HLDH_PAGE_TYPE_FLAG = "hldhPageTypeFlag";
    public static final String PAGE_TITLE_FLAG = "pageTitleFlag";//act层标题字段
    public static final String PAGE_TYPE_FLAG = "pageTypeFlag";
    public static final String HLDH_PAGE_DATA_SELECT_FLAG = "hldhPageDataSelectFlag";//本地保存doubleModel页面数据 key

    //发布区域sharepreference标记
    public static final String PUBLISH_FLAG = "publishFlag";

    //视频课程的单独的视频进去播放
    public static final String SINGLE_VIDEO ="singleVideo";


    /*当进入拉起的画面的入口类型*/
    public static final String VIDEO_ENTER_TYPE = "videoEnterType";
    public static final int VIDEO_ENTER_TYPE_FAMILY_WOMEN = 6; //家有女儿推荐视频学习


    public static final String KC_INTRODUCE_URL="kcIntroduceUrl";
    public static final String KC_INTRODUCE_TITLE="kcIntroduceTitle";


    public static final String CURRENTID = "currentId";//当前的科目id

    public static final String CONTENT ="content";//传递内容

    /**
     * The integer and string forms of the same three variants are kept separately and nothing here
     * converts between them, so each caller has to stick to one form.
     */
    public static final int OEM_ONE_TYPE = 0;//OEM_BJQK_PHONE_ONE--幼小版
    public static final int OEM_TWO_TYPE = 1;//OEM_BJQK_PHONE_TWO--通识版
    public static final int OEM_THREE_TYPE = 2;//OEM_BJQK_PHONE_THREE--家有女孩
    public static final String OEM_BJQK_PHONE_ONE = "OEM_BJQK_PHONE_ONE";//幼小版
    public static final String OEM_BJQK_PHONE_TWO = "OEM_BJQK_PHONE_TWO";//通识版
    public static final String OEM_BJQK_PHONE_THREE = "OEM_BJQK_PHONE_THREE";//家有女孩

    public static final String KC_CODE = "KCXG_BJ_TJ";
    public static final String STRATEGY_CODE = "HLDH_TJ";

    public static final String EVENT_BOOK_REFRESH = "eventBookRefresh";//课程管理中教材条目状态改变事件

    public static final String KCXG_GNLX_DSLX = "KCXG_GNLX_DSLX";  // 定时练习
    public static final String KCXG_GNLX_JYGY = "KCXG_GNLX_JYGY";
    public static final String KCXG_GNLX_SUMMER = "KCXG_GNLX_SUMMER";
    public static final String KCXG_GNLX_365 = "KCXG_GNLX_365";
    public static final String KCXG_GNLX_YJSK = "KCXG_GNLX_YJSK";
    public static final String KCXG_GNLX_WDKB = "KCXG_GNLX_WDKB"; // 我的课表
    public static final String KCXG_GNLX_ORDER = "KCXG_GNLX_ORDER"; // 我的预约

    /**
     * These two integers reuse 0 and 1 and are unrelated to the KCXG_GNLX_ strings above.
     */
    public static final int KCXG_GNLX_MODEL = 0x000;//模板
    public static final int KCXG_GNLX_PLAY = 0x001;// 播放
}
