/*
 * The presenter loads DictionaryInfoBean.ResultListBean items by device id, and toggles or checks
 * one item at a position. The view gets the item list, per-position state updates, an int box
 * state and a night flag. It also gets loading show and dismiss calls and a hint dialog.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DictionaryInfoBean;

import java.util.List;

public interface ParentalGuidanceContract {

    interface ParentalGuidancePresenter extends BasePresenter<ParentalGuidanceView> {

        void loadData(String deviceId);

        void controlState(List<DictionaryInfoBean.ResultListBean> itemList, int position, boolean isOpen);

        void checkBoxState(List<DictionaryInfoBean.ResultListBean> itemList, int position);

    }

    interface ParentalGuidanceView extends BaseView {

        void loadInfoData(List<DictionaryInfoBean.ResultListBean> itemList);

        void showErrorPage(boolean isNetError);

        void updateGuidanceState(int position, boolean isOpen);

        void currentBoxState(int boxState);

        void updateCanClick(boolean isNight);

        void showFunctionLoading();

        void dismissFunctionLoading();

        /**
         * Carries the same item list, position and isOpen values that controlState takes, so the
         * dialog holds everything that call needs.
         */
        void showHintDialog(String title, String content, String textColor, List<DictionaryInfoBean.ResultListBean> itemList, int position, boolean isOpen);

    }

}
