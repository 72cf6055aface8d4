/*
 * Holds shared string and int constants for the main module: keys, type flags and fixed labels.
 * Each is a compile-time constant that Java inlines into the classes that read it, so a changed
 * value reaches them only when they are recompiled.
 */
package com.prisaren.happyfamilyphone.main;

public class AppConstance {

    /**
     * Some values equal their field names, while others, such as SHIWU and HEJIAHUAN, hold Chinese
     * text. The value, not the field name, is what gets compared or stored.
     */
    public static final String ENSK               = "ENSK";
    public static final String SHIWU              = "事物";
    public static final String WEEK               = "week";
    public static final String HEJIAHUAN          = "合家欢";
    public static final String JYGY               = "JYGY";
    public static final String JYGY_ZY            = "JYGY_ZY";
    public static final String JZYD_CF            = "JZYD_CF";
    public static final String JZYD_SY            = "JZYD_SY";
    public static final String JZYD_HS            = "JZYD_HS";
    public static final String JZYD               = "JZYD";
    public static final String JZYD_SJ            = "JZYD_SJ";
    public static final String JZYD_GJ            = "JZYD_GJ";
    public static final String JZYD_SK            = "JZYD_SK";
    public static final String KX_AUDIO_PATH      = "kx_audio_path";
    public static final String XCLX               = "XCLX";
    /**
     * The MENU values use a hyphen, e.g. "MENU-HYPZ", although the field names use an underscore.
     */
    public static final String MENU_HYPZ = "MENU-HYPZ";
    public static final String MENU_KSLW = "MENU-KSLW";
    public static final String MENU_JLHY = "MENU-JLHY";
    public static final String MENU_SDYKQ = "MENU-SDYKQ";


    /**
     * The two media flags are distinct ints, 0 for photo and 1 for video, and any check that tells
     * photo from video relies on that difference.
     */
    public static final int PHOTO_TYPE_FLAG       = 0;
    public static final int VIDEO_TYPE_FLAG       = 1;
    public static final String PHOTO_TYPE_HJH     = "PHOTO_TYPE_HJH";
    public static final String RECORD_DATA_TYPE_FLAG  = "recordDataTypeFlag";
    public static final String LIMITTIME              = "limitTime";
    public static final String SEARCH_HISTORY         = "search_history";
    public static final String UPGRADE_PATH           = "prisaren";
    public static final String UPGRADE_URL            = "upgradeUrl";
    public static final String UPGRADE_TITLE          = "upgradeTitle";
    public static final String UPGRADE_LOADING        = "upgradeLoading";
    public static final String GAME_DATA_FLAG         = "gameDataFlag";
    public static final String PHOTO_VIDEO            = "PHOTO_VIDEO";


    // 家庭相册intent标记
    public static final String FAMILY_ALBUM_INTENT_TYPE = "familyAlbumIntentType";
    /**
     * The family album keys all begin with familyAlbum, which keeps them apart from the other keys
     * here.
     */
    public static final String FAMILY_ALBUM_SOURCE_TYPE = "familyAlbumSourceType";
    public static final String FAMILY_ALBUM_DATA = "familyAlbumData"; // 文件夹内文件新加时存储数据临时变量
    public static final String FAMILY_ALBUM_FOLDER_DATA = "familyAlbumFolderData";  // 根目录文件夹存储数据临时变量
    public static final String FAMILY_ALBUM_FOLDER = "familyAlbumFolder";
    public static final String FAMILY_ALBUM_CHILD_SOLE = "familyAlbumChildSole";
    public static final String FAMILY_ALBUM_CHILD_NAME = "familyAlbumChildName";

    /**
     * This is a string, not an int, so it matches only through equals against "2" and never
     * through a numeric comparison.
     */
    public static final String ALBUM_SONG_TYPE = "2";

    public static final String  ORDERCODE = "orderCode";



}
