/*
 * Records user-interaction events by turning a fixed catalog of events into BuriedPointEntity rows
 * and handing them to BuriedPointDao.saveBuriedPoint. Each BuriedPoint constant carries a number,
 * a display name, a state code (BottomTagClick, PageVisit, ButtonClick or Install), a page ID, a
 * button ID and a default content ID. Both static methods copy those values into a new entity, add
 * the device ID, UUID, cached token, the source "Android" and a timestamp, and save it. The class
 * holds no state of its own, so calls need no particular order. The two methods differ only in
 * where the content ID and the time come from.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.BuriedPointDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.BuriedPointEntity;

/**
 * 埋点工具类
 */
public class BuriedPointUtil {

    /**
     * The number passed to each constant is what gets stored, not the ordinal, so numbering gaps
     * such as 29, 56 to 60, 62 and 90 do not shift any stored value. Button IDs repeat across
     * pages (BackButton, PlusButton, VideoCall), so a row is identified by pageID together with
     * buttonID.
     */
    public enum BuriedPoint {
        ONE(1, "底部按钮-首页", "BottomTagClick", "", "HomePageB", ""),          //底部首页点击率
        TWO(2, "底部按钮-领学", "BottomTagClick", "", "ParentsClassB", ""),        //底部领学点击率
        THREE(3, "底部按钮-聊天", "BottomTagClick", "", "ChatPageB", ""),         //底部聊天点击率
        FOUR(4, "底部按钮-拍照", "BottomTagClick", "", "TakePhotoPageB", ""),
        FIVE(5, "底部按钮-我的", "BottomTagClick", "", "MinePageB", ""),     //底部我的点击率
        SIX(6, "首页访问量", "PageVisit", "", "HomePage", ""),                 //首页被访问次数
        SEVEN(7, "聊天页访问量", "PageVisit", "", "ChatPage", ""),             //聊天页被访问次数
        EIGHT(8, "拍照页访问量", "PageVisit", "", "TakePhotoPage", ""),           //拍照页被访问次数
        NINE(9, "我的页访问量", "PageVisit", "", "MinePage", ""),             //我的页被访问次数
        TEN(10, "首页按钮统计-Banner位", "ButtonClick", "HomePage", "Banner", "BannerID"),                    //Banner
        ELEVEN(11, "首页按钮统计-斯泰萌学院", "ButtonClick", "HomePage", "College", ""),                             //斯泰萌学院
        TWELVE(12, "首页按钮统计-成长训练营", "ButtonClick", "HomePage", "Catoon", ""),                             //成长训练营
        THIRTEEN(13, "首页按钮统计-游戏城堡", "ButtonClick", "HomePage", "GameCastle", ""),                          //游戏城堡
        FOURTEEN(14, "首页按钮统计-清华ACE测评", "ButtonClick", "HomePage", "QingHuaACE", ""),                       //清华ACE测评
        FIFTEEN(15, "首页按钮统计-视频通话", "ButtonClick", "HomePage", "VideoCall", ""),                           //视频通话
        SIXTEEN(16, "首页按钮统计-家庭相册", "ButtonClick", "HomePage", "FamilyAlbum", ""),                         //家庭相册
        SEVENTEEN(17, "首页按钮统计-宝宝勋章", "ButtonClick", "HomePage", "BabyMedal", ""),                        //宝宝勋章
        EIGHTEEN(18, "首页按钮统计-家长引导", "ButtonClick", "HomePage", "ParentalGuidance", ""),                     //家长引导
        NINETEEN(19, "首页按钮统计-成长报告", "ButtonClick", "HomePage", "GrowthReport", ""),                       //成长报告
        TWENTY(20, "首页按钮统计-合家欢商城", "ButtonClick", "HomePage", "CourseMall", ""),                        //合家欢商城
        TWENTY_ONE(21, "首页按钮统计-顶端家庭按钮", "ButtonClick", "HomePage", "FamilyButton", ""),                      //顶端家庭按钮
        TWENTY_TWO(22, "首页按钮统计-右侧加号按钮", "ButtonClick", "HomePage", "PlusButton", ""),                        //右侧加号按钮
        TWENTY_THREE(23, "首页按钮统计-扫一扫按钮", "ButtonClick", "HomePage", "ScanButton", ""),                       //扫一扫按钮
        TWENTY_FOUR(24, "首页按钮统计-切换设备按钮", "ButtonClick", "HomePage", "SwitchDevice", ""),                      //切换设备按钮
        TWENTY_FIVE(25, "首页按钮统计-快速联网按钮", "ButtonClick", "HomePage", "QuickNetworking", ""),                   //快速联网
        TWENTY_SIX(26, "首页按钮统计-宝宝动态入口", "ButtonClick", "HomePage", "BabyDynamic", ""),                        //宝宝动态入口
        TWENTY_SEVEN(27, "首页按钮统计-OEM入口", "ButtonClick", "HomePage", "OEMButton", "OEMChannelID"),                   //OEM入口
        TWENTY_EIGHT(28, "首页按钮统计-东方康信入口", "ButtonClick", "HomePage", "DFKXButton", ""),                      //东方康信入口
        THIRTY(30, "首页按钮统计-家庭相册按钮", "ButtonClick", "TakePhotoPage", "FamilyAlbumButton", ""),                   //家庭相册按钮
        THIRTY_ONE(31, "首页按钮统计-前后镜头切换", "ButtonClick", "TakePhotoPage", "FlipButton", ""),                      //前后镜头切换
        THIRTY_TWO(32, "首页按钮统计-手机相册按钮", "ButtonClick", "TakePhotoPage", "AlbumButton", ""),                     //手机相册按钮
        THIRTY_THREE(33, "首页按钮统计-拍摄按钮", "ButtonClick", "TakePhotoPage", "TakePhotoButton", ""),                   //拍摄按钮
        THIRTY_FOUR(34, "首页按钮统计-返回按钮", "ButtonClick", "TakePhotoPage", "BackButton", ""),                     //返回按钮
        THIRTY_FIVE(35, "聊天页按钮统计-右上帮助按钮", "ButtonClick", "ChatPage", "HelpButton", ""),                   //右上帮助按钮
        THIRTY_SIX(36, "聊天页按钮统计-左上返回按钮", "ButtonClick", "ChatPage", "BackButton", ""),                    //左上返回按钮
        THIRTY_SEVEN(37, "聊天页按钮统计-相册按钮", "ButtonClick", "ChatPage", "AlbumButton", ""),                     //相册按钮
        THIRTY_EIGHT(38, "聊天页按钮统计-拍照按钮", "ButtonClick", "ChatPage", "TakePhotoButton", ""),                   //拍照按钮
        THIRTY_NINE(39, "聊天页按钮统计-小视频按钮", "ButtonClick", "ChatPage", "VideoButton", ""),                    //小视频按钮
        FORTY(40, "聊天页按钮统计-视频通话按钮", "ButtonClick", "ChatPage", "VideoCall", ""),                        //视频通话按钮
        FORTY_ONE(41, "聊天页按钮统计-按住说话按钮", "ButtonClick", "ChatPage", "SpeakButton", ""),                     //按住说话按钮
        FORTY_TWO(42, "聊天页按钮统计-切换键盘/语音", "ButtonClick", "ChatPage", "SwitchKeyboard", ""),            //切换键盘/语音
        FORTY_THREE(43, "聊天页按钮统计-加号展开/折叠", "ButtonClick", "ChatPage", "PlusButton", ""),                //加号展开/折叠
        FORTY_FOUR(44, "我的页按钮统计-设置按钮", "ButtonClick", "MinePage", "SettingButton", ""),                    //设置按钮
        FORTY_FIVE(45, "我的页按钮统计-完善信息按钮", "ButtonClick", "MinePage", "InfoButton", ""),                      //完善信息按钮
        FORTY_SIX(46, "我的页按钮统计-护眼设置", "ButtonClick", "MinePage", "EyeProtection", ""),                     //护眼设置
        FORTY_SEVEN(47, "我的页按钮统计-观看历史", "ButtonClick", "MinePage", "PlayHistory", ""),                      //观看历史
        FORTY_EIGHT(48, "我的页按钮统计-客户服务", "ButtonClick", "MinePage", "CustomerServ", ""),                  //客户服务
        FORTY_NINE(49, "我的页按钮统计-我的订单", "ButtonClick", "MinePage", "OrderButton", ""),                  //我的订单
        FIFTY(50, "我的页按钮统计-我的消息", "ButtonClick", "MinePage", "MsgButton", ""),                      //我的消息
        FIFTY_ONE(51, "动画详情页访问量", "PageVisit", "CatoonDetailPage", "", "动画ID"),                        //动画详情页访问量
        FIFTY_TWO(52, "课程详情页访问量", "PageVisit", "CourseDetailPage", "", "课程包ID"),                        //课程详情页访问量
        FIFTY_THREE(53, "成长训练营页访问量", "PageVisit", "CatoonPage", "", ""),                             //成长训练营页访问量
        FIFTY_FOUR(54, "斯泰萌学院页访问量", "PageVisit", "CollegePage", "", ""),                           //斯泰萌学院页访问量
        FIFTY_FIVE(55, "游戏城堡页访问量", "PageVisit", "GamePage", "", ""),                             //游戏城堡页访问量

        SIXTY_ONE(61, "应用安装", "Install", "", "", "应用市场ID"),                //应用安装

        SIXTY_THREE(63, "斯泰萌学院按钮-Banner", "ButtonClick", "CollegePage", "Banner", "BannerID"),           //Banner
        SIXTY_FOUR(64, "斯泰萌学院按钮-我的课表", "ButtonClick", "CollegePage", "MineCourse", ""),                   //我的课表
        SIXTY_FIVE(65, "斯泰萌学院按钮-一键点播", "ButtonClick", "CollegePage", "JustDoIt", ""),                       //一键点播
        SIXTY_SIX(66, "斯泰萌学院按钮-已购课程", "ButtonClick", "CollegePage", "PurchasedCourse", ""),                    //已购课程
        SIXTY_SEVEN(67, "斯泰萌学院按钮-家园共育", "ButtonClick", "CollegePage", "Kindergarten", ""),                     //家园共育
        SIXTY_EIGHT(68, "斯泰萌学院按钮-课程详情跳转", "ButtonClick", "CollegePage", "CourseDetail", "课程包ID"),           //课程详情跳转
        SIXTY_NINE(69, "斯泰萌学院按钮-H5跳转", "ButtonClick", "CollegePage", "H5Url", "H5标题名称"),                   //H5跳转
        SEVENTY(70, "斯泰萌学院按钮-返回按钮", "ButtonClick", "CollegePage", "BackButton", ""),              //返回按钮

        SEVENTY_ONE(71, "成长训练营按钮-推荐按钮", "ButtonClick", "CatoonPage", "Recommend", ""),                //推荐按钮
        SEVENTY_TWO(72, "成长训练营按钮-动画按钮", "ButtonClick", "CatoonPage", "CatoonButton", ""),                 //动画按钮
        SEVENTY_THREE(73, "成长训练营按钮-儿歌按钮", "ButtonClick", "CatoonPage", "ChildrenSong", ""),                 //儿歌按钮
        SEVENTY_FOUR(74, "成长训练营按钮-绘本按钮", "ButtonClick", "CatoonPage", "PictureBook", ""),                 //绘本按钮
        SEVENTY_FIVE(75, "成长训练营按钮-推荐banner", "ButtonClick", "CatoonPage", "RecommendBanner", ""),           //推荐banner
        SEVENTY_SIX(76, "成长训练营按钮-动画banner", "ButtonClick", "CatoonPage", "CatoonBanner", ""),              //动画banner
        SEVENTY_SEVEN(77, "成长训练营按钮-儿歌banner", "ButtonClick", "CatoonPage", "ChildrenSongBanner", ""),        //儿歌banner
        SEVENTY_EIGHT(78, "成长训练营按钮-绘本banner", "ButtonClick", "CatoonPage", "PictureBookBanner", ""),        //绘本banner
        SEVENTY_NINE(79, "成长训练营按钮-模块按钮", "ButtonClick", "CatoonPage", "ModularButton", ""),             //模块按钮
        EIGHTY(80, "成长训练营按钮-模块更多按钮", "ButtonClick", "CatoonPage", "MoreButton", ""),                    //模块更多按钮
        EIGHTY_ONE(81, "成长训练营按钮-动画跳转", "ButtonClick", "CatoonPage", "CatoonDetail", "动画ID"),           //动画跳转
        EIGHTY_TWO(82, "成长训练营按钮-返回按钮", "ButtonClick", "CatoonPage", "BackButton", ""),                    //返回按钮

        EIGHTY_THREE(83, "课程详情页按钮-播放按钮", "ButtonClick", "CourseDetailPage", "PlayButton", ""),             //播放按钮
        EIGHTY_FOUR(84, "课程详情页按钮-成长教案", "ButtonClick", "CourseDetailPage", "LessonPlanButton", ""),       //成长教案
        EIGHTY_FIVE(85, "课程详情页按钮-客服按钮", "ButtonClick", "CourseDetailPage", "CustomerServ", ""),       //客服按钮
        EIGHTY_SIX(86, "课程详情页按钮-立即购买", "ButtonClick", "CourseDetailPage", "BuyButton", ""),              //立即购买
        EIGHTY_SEVEN(87, "课程详情页按钮-课程详情", "ButtonClick", "CourseDetailPage", "IntroductionButton", ""),        //课程详情

        EIGHTY_EIGHT(88, "动画详情页按钮-成长教案", "ButtonClick", "CourseDetailPage", "LessonPlanButton", ""),          //成长教案
        EIGHTY_NINE(89, "动画详情页按钮-简介按钮", "ButtonClick", "CourseDetailPage", "IntroductionButton", ""),           //简介按钮

        NINETY_ONE(91, "动画详情页按钮-在电视上播放", "ButtonClick", "CourseDetailPage", "PlayOnTV", ""),  //在电视上播放
        NINETY_TWO(92, "动画详情页按钮-全部按钮", "ButtonClick", "CourseDetailPage", "AllButton", ""),           //全部按钮

        NINETY_THREE(93, "游戏城堡页按钮-帮助", "ButtonClick", "GamePage", "HelpButton", ""),                        //游戏城堡页按钮-帮助
        NINETY_FOUR(94, "游戏城堡页按钮-游戏替换", "ButtonClick", "GamePage", "ReplaceGame", ""),                      //游戏城堡页按钮-游戏替换
        NINETY_FIVE(95, "游戏城堡页按钮-游戏按钮", "ButtonClick", "GamePage", "GameButto", "应用ID");                    //游戏城堡页按钮-游戏按钮


        /**
         * These fields are read directly by the outer class's static methods, which can see
         * private members of the nested enum, and no getters are shown.
         */
        private int number;
        private String name;
        private String stateCode;
        private String pageID;
        private String buttonID;
        /**
         * Where this is non-empty, it holds a label such as "BannerID" or "动画ID" naming what the
         * caller is expected to supply. If the caller supplies nothing, this label itself is what
         * gets saved.
         */
        private String contentID;

        /**
         * The fields are only set here and nothing shown reassigns them, so every constant's
         * values stay fixed for the life of the process.
         */
        BuriedPoint(int number, String name, String stateCode, String pageID,
                    String buttonID, String contentID) {
            this.number = number;
            this.name = name;
            this.stateCode = stateCode;
            this.pageID = pageID;
            this.buttonID = buttonID;
            this.contentID = contentID;
        }

        @Override
        public String toString() {
            // All six fields are joined with "-". For ONE this gives
            // "1-底部按钮-首页-BottomTagClick--HomePageB-". Because names can themselves contain "-" and
            // empty fields produce adjacent dashes, splitting this string on "-" does not reliably
            // recover the six fields.
            return number + "-" + name + "-" + stateCode + "-" + pageID + "-" + buttonID + "-" + contentID;
        }
    }

    /**
     * Builds an entity stamped with the current time and saves it. The varargs parameter lets
     * callers omit the content ID. When it is given, only the first element is used and any extra
     * arguments are ignored.
     */
    public static void addBuriedPoint(BuriedPoint point, String... contentID) {
        BuriedPointEntity entity = new BuriedPointEntity();
        entity.setNumber(point.number);
        entity.setName(point.name);
        entity.setStateCode(point.stateCode);
        // Device ID and UUID share one try block. If getDeviceId throws, getUuid is never reached,
        // and both values are left unset by this method. The exception is only printed, so the
        // event is still saved without them.
        try {
            entity.setDeviceInfo(Util.getDeviceId());
            entity.setUserInfo(Util.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token is read from the UserCache singleton at call time, so an event recorded before
        // login or after logout carries whatever token the cache holds at that moment.
        entity.setToken(UserCache.getInstance().getToken());
        // The source type is hard-coded, so every row from either method is tagged "Android".
        entity.setSourceType("Android");
        entity.setPageID(point.pageID);
        entity.setButtonID(point.buttonID);
        // The first element of a non-empty array wins, even if that element is null, in which case
        // null is stored. A null array, which is possible when a caller passes a (String[]) null
        // cast, or an empty array falls back to the constant's default. For example, TEN with no
        // argument stores "BannerID", while TEN with "42" stores "42".
        if (contentID != null && contentID.length > 0) {
            entity.setContentID(contentID[0]);
        } else {
            entity.setContentID(point.contentID);
        }
        // The time is taken when the entity is built, just before the save, not when the tracked
        // action occurred.
        entity.setTime(System.currentTimeMillis());
        // Persisting is delegated entirely to the DAO. Any exception it throws is not caught here
        // and reaches the caller.
        BuriedPointDao.saveBuriedPoint(entity);
    }

    /**
     * Mirrors addBuriedPoint but takes the timestamp from the caller, so an event can be recorded
     * with an earlier time than now. Its content ID is always the channel name, never a caller
     * value or the constant's default.
     */
    public static void firstOpenBuriedPoint(BuriedPoint point, long time) {
        BuriedPointEntity entity = new BuriedPointEntity();
        entity.setNumber(point.number);
        entity.setName(point.name);
        entity.setStateCode(point.stateCode);
        // Uses the same single try block as addBuriedPoint, so a failure in getDeviceId also skips
        // getUuid. The event is still saved.
        try {
            entity.setDeviceInfo(Util.getDeviceId());
            entity.setUserInfo(Util.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.setToken(UserCache.getInstance().getToken());
        entity.setSourceType("Android");
        entity.setPageID(point.pageID);
        entity.setButtonID(point.buttonID);
        // This overrides the constant's contentID. For SIXTY_ONE, the label "应用市场ID" is replaced
        // by whatever Util.getChannelName returns.
        entity.setContentID(Util.getChannelName());
        // The time is stored exactly as passed, with no check for zero or a future value.
        entity.setTime(time);
        BuriedPointDao.saveBuriedPoint(entity);
    }

}
