/*
 * Declares a device list view and its presenter. The presenter loads, renames, switches or unbinds
 * devices, each chosen by an int id. The view shows the list, an empty page with a message, or a
 * network error page, or ends a refresh.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.login.bean.DeviceBean;

import java.util.List;

public interface DeviceListContract {

    interface DeviceListView extends BaseView {

        void showNoDataPage(String errMsg);

        void showNetErrorPage();

        void loadDeviceList(List<DeviceBean> deviceBeans);

        void stopRefresh();

    }

    interface DeviceListPresenter extends BasePresenter<DeviceListView> {

        void unbindDevice(int deviceId);

        void switchDeviceName(int deviceId,String name);
        void switchDevice(int deviceId);

        void loadDeviceList(boolean refresh);

    }

}
