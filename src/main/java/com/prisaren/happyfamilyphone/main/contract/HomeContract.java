/*
 * The presenter fetches home data, a surface plot, page data and a list, and checks a box state.
 * The view receives menus, a JygyInfoBean, HldhPageBean and PhotoWallBean lists, a
 * OneClickClassBean and a HomeBobyStatusListBean. It also gets refresh, error and play-state
 * calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeBobyStatusListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.JygyInfoResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.PhotoWallBean;

import java.util.List;

public interface HomeContract {

    interface HomePresenter extends BasePresenter<HomeView> {

        void getHomeData(boolean isRefresh);

        void getSurfacePlot();

        void getKcPageData(boolean isRefresh);

        void getListByHome();

        /**
         * Takes an int page type and position, plus device, class URL, user, class, room and page
         * values as Strings. The position and classId parameters reappear in the view's
         * updatePlayState.
         */
        void checkBoxState(int pageType, int position, String deviceId, String classUrl, String userId, String classId, String roomId, String page);

    }

    interface HomeView extends BaseView {

        void loadMenu(List<HomeDataBean.MenuListBean> menuList);

        void loadJygy(JygyInfoResponse.JygyInfoBean bean);

        void loadPageData(List<HldhPageBean> list);

        void loadPhoto(List<PhotoWallBean> list);

        void initRefresh();

        void stopRefresh();

        void showErrorPage();

        void updatePlayState(int position, boolean isSelect, String classId);

        void stopPlayLoading();

        void showTodayClass(OneClickClassBean bean);

        void showBabyStatus(HomeBobyStatusListBean bean);
    }

}
