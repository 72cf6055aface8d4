/*
 * The presenter starts from a StartEyesBean, stops by device id, queries settings by device id and
 * saves an EyesSettingBean. The view receives an EyesCareQuerySettingBean, stop-refresh and error
 * calls, a closeAllSelect flag, and separate start and stop success calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesCareQuerySettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesSettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StartEyesBean;

public interface EyesCareContract {

    interface EyesCarePresenter extends BasePresenter<EyesCareView> {

        void startEyesCare(StartEyesBean bean);

        void stopEyesCare(String deviceId);

        void getQuerySetting(String deviceId, boolean isRefresh);

        /**
         * The isSave flag is passed alongside the bean, so this one method serves both values of
         * that flag.
         */
        void saveEyesCareSetting(EyesSettingBean bean, boolean isSave);

    }

    interface EyesCareView extends BaseView {
        void loadEyesCareSettingData(EyesCareQuerySettingBean bean);

        void stopRefresh();

        void showErrorPage();

        void closeAllSelect(boolean isStart);

        void startEyesSuccess();

        void stopEyesSuccess();

    }

}
