/*
 * One loader on the presenter feeds a view that receives GrowWeekBean and GrowUpLikeBean lists in
 * one call, plus refresh and error calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekBean;
import com.prisaren.happyfamilyphone.main.bean.GrowUpLikeBean;

import java.util.List;

public interface WeekGrowUpContract {

    interface WeekGrowUpPresenter extends BasePresenter<WeekGrowUpView> {

        void loadWeekData(boolean isRefresh);

    }

    interface WeekGrowUpView extends BaseView {

        void loadWeekData(List<GrowWeekBean> weeks, List<GrowUpLikeBean> likeList);

        void stopRefresh();

        /**
         * Unlike most error calls in these contracts, this showErrorPage takes no network flag.
         */
        void showErrorPage();
    }

}
