/*
 * Puts one shared touch listener on every tab view of a TabLayout and tags each view with its tab
 * index, so the listener can tell tabs apart through getTag(). Each tab's view is read by
 * reflection from the private mView field of TabLayout.Tab.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutClickHelpUtil {

    /**
     * 添加点击监听，每个Tab的View以下标作为Tag
     */
    public static void addOnclickListener(TabLayout tabLayout, View.OnTouchListener onTouchListener){
        int index = 0;
        // A tab whose view comes back null is skipped but still uses up its index, so each tag
        // always equals its tab's position.
        while (index<tabLayout.getTabCount()){
            View view = getTabView(tabLayout, index);
            if(view!=null){
                view.setTag(index);
                view.setOnTouchListener(onTouchListener);
            }
            index++;
        }
    }


    /**
     * 获取TabLayout指定下标的Tab对应的View
     * @param index 下标
     */
    public static View getTabView(TabLayout tabLayout, int index){
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // getTabAt gives null for an index outside the tab range, and that null is passed back to
        // the caller.
        if(tab==null){
            return null;
        }
        Field viewField = null;
        //从Tab中获取mView属性
        try {
            viewField = TabLayout.Tab.class.getDeclaredField("mView");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        //设置可以访问
        viewField.setAccessible(true);
        View view = null;
        try {
            view = (View) viewField.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }
}
