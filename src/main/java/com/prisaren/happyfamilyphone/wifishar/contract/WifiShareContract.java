/*
 * Declares the two sides of the Wi-Fi sharing screen: the presenter reads the current network and
 * the scan results and sends credentials, and the view shows them.
 */
package com.prisaren.happyfamilyphone.wifishar.contract;

import android.content.Context;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

import java.util.List;

public interface WifiShareContract {

    interface WifiSharePresenter extends BasePresenter<WifiShareView> {

        void loadWifiInfo();

        void shareWifi(String name, String pwd);

        void loadWifiList();

        void destroy();

    }

    interface WifiShareView extends BaseView {

        /**
         * The presenter reads this before scanning and shows the permission hint when it returns
         * false.
         */
        boolean getPermission();

        void setWifiName(String name);

        void setWifiList(List<String> data);

        Context getContext();

        void changeShareBtnState(boolean isEnable);
    }
}
