/*
 * Route path constants: strings of the form "/group/Name" that identify pages by a group prefix
 * and a page name.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

public class RoutePath {

    public static final String HLDH_HLDH_FRAGMENT = "/hldh/HldhFragment";

    public static final String HLDH_KC_FRAGMENT = "/hldh/KcFragment";



    /**
     * 收藏页
     */
    public static final String COLLECT_LIST_ACTIVITY = "/hldh/CollectListActivity";



    /**
     * 搜索页
     */
    public static final String MAIN_SEARCH_ACTIVITY = "/main/SearchActivity";

    /**
     * 历史记录页
     */
    public static final String MAIN_RECORDS_ACTIVITY = "/main/RecordsActivity";

}
