/*
 * A single home-data fetch on the presenter feeds a view that receives menus, banners, function
 * rows, a KxInfoBean, OEM info, and a header icon and name. The view also gets refresh, error and
 * event-bus calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OemBean;

import java.util.List;

public interface HomeMainContract {

    interface HomeMainPresenter extends BasePresenter<HomeMainView> {

        void getHomeData(boolean isRefresh);

    }

    interface HomeMainView extends BaseView {

        void loadMenu(List<HomeDataBean.MenuListBean> menuList);

        void loadBanner(List<HldhPageBean.HldhBean> list);

        /**
         * Functions arrive as a list of lists of HomeDataBean.HomeFunctionBean, the same shape
         * SettingMainView.loadFunction takes.
         */
        void loadFunction(List<List<HomeDataBean.HomeFunctionBean>> functionList);

        void loadKx(OemBean.KxInfoBean bean);

        void initRefresh();

        void stopRefresh();

        void showErrorPage();

        void setOemInfo(HldhPageBean.HldhBean oemInfo);

        void postEventBus();

        void refreshHeaderIcon(String iconUrl);

        void refreshHeaderName(String content);
    }

}
