/*
 * One loader works over a start and end time and an int range type. Its view receives either a
 * FamilyGrowthDayBean or a FamilyGrowthWeekBean, plus refresh, no-data and error calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthDayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthWeekBean;

public interface FamilyGrowUpContract {

    interface FamilyGrowUpPresenter extends BasePresenter<FamilyGrowUpView> {

        /**
         * Both times travel as Strings, not as date types.
         */
        void loadFamilyData(boolean isRefresh, String startTime, String endTime, int rangeType, boolean isSelect);

    }

    interface FamilyGrowUpView extends BaseView {

        void loadFamilyDay(FamilyGrowthDayBean bean);

        void loadFamilyWeek(FamilyGrowthWeekBean bean);

        void stopRefresh();

        void showNoData();

        void showErrorPage();
    }

}
