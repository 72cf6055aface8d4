/*
 * Holds values shared across the app: int request, error, command and box-state codes, string keys
 * and flags, content type codes, pushed-message codes and fixed web page addresses. No logic runs
 * here. Every field is a public static final int or String initialised with a constant expression,
 * so the compiler copies each value into the classes that read it, and a changed value reaches
 * them only after they are recompiled. Many numeric codes are stored as String rather than int, so
 * they match only by equals against the exact digit text.
 */
package com.prisaren.happyfamilyphone.baselibrary.constance;

/**
 * @description app常量
 */
public class AppConstance {

    //RequestCode
    public static final int REQUEST_TAKE_AVATAR = 666;
    /**
     * These request codes (666, 777, 100, 201, 202, 203) are all distinct, so a result or
     * permission callback can tell them apart by value, and all fit in the lower 16 bits that
     * Android's fragment-based result APIs accept.
     */
    public static final int REQUEST_TAKE_FACE = 777;
    public static final int REQUEST_PERMISSION_CODE = 100;//请求录音,摄像头权限
    public static final int REQUEST_RECORD_CAM = 201;
    public static final int REQUEST_RECORD_AUDIO = 202;
    public static final int REQUEST_CHOOSE_IMAGE = 203;

    /**
     * The bind error codes are the only negative ints in this class, so they cannot collide with
     * any code here; -4 and -5 differ by one, so a check must name the exact constant.
     */
    public static final int BIND_DEVICE_ERROR = -4;
    public static final int BIND_FAMILY_ERROR = -5;

    /**
     * These three command codes, 1015, 1018 and 1028, fill gaps in the series used by
     * MessageConstance and equal none of its values, so both sets can share one integer space
     * without ambiguity.
     */
    public static final int SEND_START_VIDEO = 1015;
    public static final int SEND_START_KC = 1018;
    public static final int SEND_CONTTROLLER = 1028;

    //盒子状态
    public static final int BOX_STATE_CLOSE = 2;
    /**
     * Box-state values are distinct ints; the close state at 2 sits far below the rest, which are
     * 1000 and then values from 2201 to 2906.
     */
    public static final int BOX_STATE_LEISURE = 1000;
    public static final int BOX_STATE_VIDEO = 2201;
    public static final int BOX_STATE_USE = 2202;
    public static final int BOX_STATE_COLLEGE = 2203;
    public static final int BOX_STATE_PICTURE_BOOK = 2204;
    public static final int BOX_STATE_FAMILY_VIDEO = 2300;
    public static final int BOX_STATE_FAMILY_SUMMER_VIDEO = 2301;
    /**
     * No constant here holds 2302, so a state of 2302 matches none of these names.
     */
    public static final int BOX_STATE_FAMILY_JYGY_JJTZ = 2303;
    public static final int BOX_STATE_SMALL_VIDEO = 2400;
    public static final int BOX_STATE_FAMILY_ALBUM = 2500;
    public static final int BOX_STATE_AVATAR = 2600;
    public static final int BOX_STATE_CAMERA = 2750;
    public static final int BOX_STATE_GIFT = 2751;
    public static final int BOX_STATE_SERVICE = 2752;
    public static final int BOX_STATE_FEIFEI = 2753;
    /**
     * 2754 and 2755 have no constant, so the series jumps from 2753 to 2756.
     */
    public static final int BOX_STATE_DOUBLESCREEN_GAME = 2756;
    public static final int BOX_STATE_VIDEO_CALL = 2800;
    public static final int BOX_STATE_EYESHIELD = 2900;
    public static final int BOX_STATE_DRINKWATERE = 2901;
    public static final int BOX_STATE_EAT = 2902;
    public static final int BOX_STATE_SLEEP = 2903;
    /**
     * BOX_STATE_CLOSE is 2 and this one is 2904, so a state check written against one of them
     * never matches the other.
     */
    public static final int BOX_STATE_CLOSEBOX = 2904;
    public static final int BOX_STATE_BRUSH = 2905;
    public static final int BOX_STATE_CLASS = 2906;

    /**
     * From here most String constants are text keys and flags; matching is exact and case
     * sensitive, so snake_case values such as "first_camera" and camelCase values such as
     * "homeRefresh" never stand in for each other.
     */
    public static final String JTXC_UNREAD_FABULOUS = "jtxc_unread_fabulous";
    public static final String FIRST_CAMERA_FLAG = "first_camera";
    public static final String FIRST_DYNAMIC_FLAG = "first_dynamic";
    public static final String FIRST_COMPANION_FLAG = "first_companion";
    public static final String FIRST_CHAT_FLAG = "first_chat";
    public static final String RONG_TOKEN = "rong_token";
    public static final String HTTPDNS_IP = "httpdns_ip";
    public static final String FIRST_JUDGE_PUSH_PERMISSION = "first_judge_push_permission";
    public static final String CHANGE_MOBILE = "change_mobile";
    public static final String WX_VERIFY = "wx_verify";
    public static final String SHOW_PRIVACY_AGREEMENT = "show_privacy_agreement";
    public static final String SHOW_PROXY_TIP = "show_proxy_tip";
    /**
     * The value is camelCase while most neighbouring keys are snake_case; only the exact text
     * "changeFamilyAdmin" matches.
     */
    public static final String CHANGE_FAMILY_ADMIN = "changeFamilyAdmin";
    public static final String PARENTS_GUIDANCE_STATE_REFRESH = "parents_guidance_state_refresh";
    //更改手机号
    public static final String CHANGE_MOBILE_REFRESH = "change_mobile_refresh";
    public static final String FAMILY_ALBUM_REFRESH = "familyAlbumRefresh";
    public static final String FIRST_LOGIN_FLAG = "first_login";
    public static final String LOGIOUT_FLAG = "logout_flag";//退出app
    public static final String APP_DIED = "app_died";//app进程杀死
    public static final String APP_ALIVE = "app_alive";//app进程存活
    public static final String UN_FINISH_ACTIVITY = "un_finish_activity";

    public static final String MONITOR_ABLE = "monitorAble";//app进行监听

    public static final String ACTION_INCOMMING_CALL = "action_incomming_call";
    public static final String ACTION_OUTGOING_CALL = "action_outgoing_call";
    public static final String LAST_UPLOAD_BURIED_POINT = "last_upload_buried_point";
    public static final String UPLOAD_VIDEO_TIME_LIMIT = "upload_video_time_limit";
    /**
     * An uppercase code rather than a key, compared against text exactly as stored.
     */
    public static final String FUNCTION_CODE_SPTH = "SPTH";
    /**
     * The value drops the "url" part that the constant name carries, so code reading this bundle
     * entry must use the constant rather than spell the key out from the name.
     */
    public static final String BUNDLE_PARAM_FAMILY_USER_AVATAR_URL = "family_user_avatar";
    public static final String BUNDLE_PARAM_FAMILY_USER_FACE = "family_user_face";

    public static final String HOME_REFRESH = "homeRefresh";
    public static final String USER_REFRESH = "userRefresh";
    public static final String USER_LOAD_REFRESH = "userLoadRefresh";
    public static final String HOME_DATA_REFRESH = "homeDataRefresh";
    public static final String VERSION_FLAG = "version_flag";
    public static final String FIRST_GUIDE_FLAG = "first_guide";
    public static final String NET_CONNECTED_FLAG = "net_connected_flag";
    public static final String STATE_REFRESH = "stateRefresh";
    public static final String USER_ID_FLAG = "userIdFlag";
    public static final String FAMILY_ID_FLAG = "familyIdFlag";
    public static final String FAMILY_LIST_REFRESH = "familyListRefresh";
    public static final String FAMILY_LIST_FLAG = "familyListFlag";
    public static final String BABY_REFRESH = "babyRefresh";
    public static final String BABY_BIRTHDAY_FLAG = "babyBirthdayFlag";
    public static final String BABY_NAME_FLAG = "babyNameFlag";
    public static final String BABY_SEX_FLAG = "babySexFlag";
    public static final String BABY_ICON_FLAG = "babyIconFlag";
    public static final String EYESETTING_FLAG = "eyesetting_flag";
    public static final String FAMILY_NAME_REFRESH = "familyNameRefresh";
    public static final String FAMILY_NAME_FLAG = "familyNameFlag";
    public static final String FAMILY_AI_REFRESH = "familyAiRefresh";
    public static final String FAMILY_AI_ALBUM_REFRESH = "familyAiAlbumRefresh";
    /**
     * The value includes "Smart", which the constant name lacks, and it is still distinct from
     * FAMILY_AI_SMART_ALBUM_REFRESH, whose value ends in "SmartAlbumRefresh".
     */
    public static final String FAMILY_AI_ALBUM_LENGTH_REFRESH = "familyAiSmartAlbumLengthRefresh";
    public static final String FAMILY_AI_SMART_ALBUM_REFRESH = "familyAiSmartAlbumRefresh";
    public static final String MEMBER_LIST_REFRESH = "memberListRefresh";
    public static final String AUDIT_FLAG = "audit_flag";
    /**
     * User state codes are digit strings, not ints. A payload holding the number 601 must be
     * turned into the text "601" before equals can match, and "0601" matches nothing. Codes 601 to
     * 606 run without gaps; the admin-change code 9003 stands apart.
     */
    public static final String USER_STATE_BIND = "601";
    public static final String USER_STATE_UNBIND = "602";
    public static final String USER_STATE_ADD = "603";
    public static final String USER_STATE_DELETE = "604";
    public static final String USER_STATE_BOX_UNBIND = "605";
    public static final String USER_STATE_BOX_DELETE = "606";
    public static final String USER_STATE_CHANGE_ADMIN = "9003";
    public static final String OPEN_EYES_ETTING = "openEyeSetting";
    public static final String REFRESH_EYE_SETTING = "refresh_eye_setting";
    public static final String SCAN_BIND_FINISH = "scanBindFinish";

    public static final String VRM_IP = "203.0.113.10";
    public static final String FIRST_OPEN_FLAG = "first_open";
    /**
     * Shares its name with MessageConstance.IM_BLACK_SCREEN, which is the int 1033. Because the
     * two differ in type and class, a static import on demand of both classes makes the simple
     * name ambiguous at any use.
     */
    public static final String IM_BLACK_SCREEN = "IM_BLACK_SCREEN";
    public static final String RONG_KICKED_OFFLINE = "rong_kicked_offline";
    public static final String RONGYUN_STATE = "rongyun_state";

    public static final String OPEN_EYE_CARE_DISTANCE = "openEyeCareDistance";
    public static final String CONTROLLER_OPEN = "controllerOpen";
    public static final String CONTROLLER_CLOSE = "controllerClose";
    public static final String GAME_REFRESH_FLAG = "game_refresh_flag";
    public static final String KX_CHOOSE_IMAGE_RESULT = "KX_CHOOSE_IMAGE_RESULT";
    public static final String KC_VIDEO_STOP = "kcVideoStop";
    public static final String KC_VIDEO_START = "kcVideoStart";
    public static final String KC_VIDEO_ERROR = "kcVideoError";
    public static final String VIDEO_ERROR = "videoError";

    /**
     * Six lowercase labels compared by exact text, so an uppercase or capitalised spelling equals
     * none of them.
     */
    public static final String PORN = "porn";
    public static final String SEXY = "sexy";
    public static final String POLITICS = "politics";
    public static final String VIOLENCE = "violence";
    public static final String BLOODY = "bloody";
    public static final String CARCRASH = "carcrash";
    //type
    public static final String TYPE_CP = "CP";
    /**
     * Type codes are short uppercase strings compared by exact value. Most match the tail of their
     * constant name, but TYPE_DH is "DH_" and TYPE_ART is "ART_TYPE", so neither can be rebuilt
     * from the name.
     */
    public static final String TYPE_KC_KM = "KC_KM";
    public static final String TYPE_LYHB_LB = "LYHB_LB";
    public static final String TYPE_LYHB_JM = "LYHB_JM";
    public static final String TYPE_CG = "CG";
    public static final String TYPE_H5 = "H5";
    public static final String TYPE_PG = "PG";
    /**
     * The trailing underscore is part of the value, so equals against "DH" fails, while
     * startsWith(TYPE_DH) accepts "DH_" followed by anything.
     */
    public static final String TYPE_DH = "DH_";
    public static final String TYPE_LM = "LM";
    public static final String TYPE_KCB = "KCB";
    public static final String TYPE_PS = "PS";
    public static final String TYPE_STYK_JTTZ = "STYK_JTTZ";
    public static final String TYPE_CZJA = "CZJA";
    public static final String TYPE_OEM = "OEM";
    public static final String TYPE_ACTIVITY = "ACTIVITY";
    public static final String TYPE_ART = "ART_TYPE";
    public static final String TYPE_TW = "TW";
    /**
     * Six codes share the KCXG_ prefix. "KCXG_LX_KC" is itself a prefix of "KCXG_LX_KC_LIST", and
     * "KCXG_LX_STM" of "KCXG_LX_STM_LIST", so a prefix test would confuse each pair where equals
     * does not.
     */
    public static final String TYPE_KCXG_LXKC_HJ = "KCXG_LXKC_HJ";
    public static final String TYPE_KCXG_LX_H5URL = "KCXG_LX_H5URL";
    public static final String TYPE_KCXG_LX_KC = "KCXG_LX_KC";
    public static final String TYPE_KCXG_LX_STM = "KCXG_LX_STM";
    public static final String TYPE_KCXG_LX_KC_LIST = "KCXG_LX_KC_LIST";
    public static final String TYPE_KCXG_LX_STM_LIST = "KCXG_LX_STM_LIST";
    //疫苗
    public static final String TYPE_YMBJ = "YMBJ";
    /**
     * These values are Chinese text rather than ASCII codes, so the source file must be compiled
     * with its real encoding or the literals, and any comparison against them, change.
     */
    public static final String COLLECT_TYPE_COURSE = "课程";
    public static final String COLLECT_TYPE_ANIMATION = "动画";
    public static final String TYPE_KCXL = "KCXL";
    public static final String TYPE_CS = "CS";
    public static final String QH_REPORT = "QH_REPORT";
    //首页跳转一键打开webView
    public static final String JUMP_WEBVIEW = "jumpWebView";
    /**
     * Five four-letter codes with no TYPE_ prefix; none equals any TYPE_ value above, so they can
     * be tested in the same place without clashing.
     */
    public static final String DHBG = "DHBG";
    public static final String BFSP = "BFSP";
    public static final String NLBQ = "NLBQ";
    public static final String SSKC = "SSKC";
    public static final String JRTJ = "JRTJ";

    //摄像头状态
    public static final String VIDEOCALL_ABLE = "videoCallable";
    /**
     * VIDEO_START and VIDEO_STOP differ from KC_VIDEO_START and KC_VIDEO_STOP only by the "kc"
     * prefix, so a match on one pair never triggers the other.
     */
    public static final String VIDEO_START = "videoStart";
    public static final String VIDEO_STOP = "videoStop";

    /**
     * PRIVACY2_URL and RULES2_URL keep the same page names as PRIVACY_URL and RULES_URL under a
     * different folder; the agreement page has no second variant.
     */
    public static final String AGREE_URL = "http://www.company.example/web4/Hjwxrt/agreement.html";
    public static final String PRIVACY_URL = "http://www.company.example/web4/Hjwxrt/privacy.html";
    public static final String RULES_URL = "http://www.company.example/web4/Hjwxrt/rulesuser.html";
    public static final String PRIVACY2_URL = "http://www.company.example/web4/Hjwxrt2/privacy.html";
    public static final String RULES2_URL = "http://www.company.example/web4/Hjwxrt2/rulesuser.html";
    /**
     * TEST_VRM and TEST_VRM_IP end in the same "/test.html" path; the first reaches it by host
     * name, the second by the VRM_IP address.
     */
    public static final String TEST_VRM = "https://www.company.example/test.html";
    public static final String TEST_VRM_IP = "https://" + VRM_IP + "/test.html";

    public static final String BOX_VERSION = "box_version";

    //STM课程图片截取
    public static final String PIC_SUBSTRING = "?x-oss-process=video/snapshot,t_10,f_jpg,ar_auto";

    /**
     * Received codes are digit strings compared with equals. They are 2001, values between 9001
     * and 9011, 9404, 10001 to 10012 and 10200 to 10209. No two received codes are equal, and none
     * equals a USER_STATE_ code, so each incoming code picks at most one constant.
     */
    public static final String RECEIVED_PARENT_GUIDENCE = "10203";
    public static final String RECEIVED_QH_REPORT = "2001";
    public static final String RECEIVED_JOIN_FAMILY = "9001";
    //退出家庭组
    public static final String RECEIVED_EXIT_FAMILY = "9002";
    public static final String RECEIVED_VIDEO_COURSE = "9007";
    //    动画播放
    public static final String RECEIVED_VIDEO_CARTOON = "9008";
    //   绘本课程
    public static final String RECEIVED_VIDEO_BOOK = "9009";
    //   英语方言
    public static final String RECEIVED_ENGLISH_TABLE = "9010";
    //   开关摄像头
    public static final String RECEIVED_BOX_TAKE_CAMERA_PUSH = "9011";
    public static final String RECEIVED_ONE_DH = "10001";
    //   推荐布局
    public static final String RECEIVED_LAYOUT = "10002";
    //   非STM课程
    public static final String RECEIVED_COURSE = "10003";
    //   STM课程
    public static final String RECEIVED_STM_COURSE = "10004";
    //   非STM课程包
    public static final String RECEIVED_COURSE_PACKAGE = "10005";
    //   STM课程包
    public static final String RECEIVED_STM_COURSE_PACKAGE = "10006";
    //    电子绘本点读
    public static final String RECEIVED_RECORDING_PICTURE_BOOK = "10007";
    //    成长规划权限
    public static final String RECEIVED_GROW_PLAN = "10008";
    //    跳转HTML页面
    public static final String RECEIVED_HTML = "10009";
    //    H5链接
    public static final String RECEIVED_H5 = "10010";
    public static final String RECEIVED_XXGL_WZ = "10011";
    public static final String RECEIVED_XXGL_LB = "10012";
    public static final String RECEIVED_BBXZ = "10207";
    public static final String RECEIVED_CANCEL_ACCOUNT = "9404";
    //通知一键点读消息
    public static final String RECEIVED_FUNCTION = "10200";
    //通知游戏消息
    public static final String RECEIVED_GAME = "10201";
    //    护眼提醒设置
    public static final String RECEIVED_EYE_SETTING = "10202";

    /**
     * Declared apart from its neighbours, this 10204 still falls inside the 10200 to 10209 run
     * between 10203 and 10205.
     */
    public static final String RECEIVED_GROW_REPOTR = "10204";

    /**
     * These two values spell "intnet", so a key typed by hand as "intent" matches neither; going
     * through the constants avoids the mismatch.
     */
    public static final String RONGYUN_INTENT_IMG = "rongyun_intnet_img";
    public static final String RONGYUN_INTENT_GROW_PLAN = "rongyun_intnet_growplan";
    public static final String RONGYUN_MESSAGE_DATA = "RongyunMessageData";
    public static final String RONGYUN_PUSH_DATA = "RongyunPushData";
    public static final String RONGYUN_PUSH_DATA_STRING = "RongyunPushDataString";
    //家视通学   未读点赞
    public static final String RECEIVED_PHOTO_FABULOUS = "like_photo";


    /**
     * RECEIVED_PHOTO_FABULOUS, just above, is the only received code made of letters rather than
     * digits, so any handling that expects numeric received codes will not cover it.
     */
    public static final String RECEIVED_HLDH = "10206";
    //   家视通学
    public static final String RECEIVED_STM = "10205";
    //    相册
    public static final String RECEIVED_PHOTO_ALBUM = "10208";
    //    购物
    public static final String RECEIVED_SHOPPING = "10209";

    /**
     * Fields declared in an interface are implicitly public static final, so MONITOR_SWTICH is a
     * constant read as AppConstance.ARGS.MONITOR_SWTICH. Its value is also distinct from
     * MONITOR_ABLE.
     */
    public interface ARGS {
        String MONITOR_SWTICH = "monitor_swtich";
    }

}
