/*
 * One loader on the presenter takes a refresh flag. Its view receives a GrowTodayBean, plus
 * stop-refresh and error-page calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowTodayBean;

public interface TodayGrowUpContract {

    interface TodayGrowUpPresenter extends BasePresenter<TodayGrowUpView> {

        void loadTodayData(boolean isRefresh);

    }

    interface TodayGrowUpView extends BaseView {

        void loadTodayData(GrowTodayBean bean);

        void stopRefresh();

        void showErrorPage(boolean isNetError);

    }

}
