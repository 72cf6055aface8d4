/*
 * One loader on the presenter; its view receives chart data as CobwebView.CobwebData and
 * PieView.PieData lists, with two time strings.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.main.weight.CobwebView;
import com.prisaren.happyfamilyphone.main.weight.PieView;

import java.util.List;

public interface HistoryGrowUpContract {

    interface HistoryGrowUpPresenter extends BasePresenter<HistoryGrowUpView> {

        void loadHistoryData(boolean isRefresh);

    }

    interface HistoryGrowUpView extends BaseView {

        /**
         * Both chart lists and both time strings arrive together in a single call.
         */
        void loadHistoryData(List<CobwebView.CobwebData> cobwebData, List<PieView.PieData> pieData, String operatorTime, String validTime);

        void stopRefresh();

        void showErrorPage();

    }

}
