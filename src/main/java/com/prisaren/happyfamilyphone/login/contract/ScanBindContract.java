/*
 * Declares a view and presenter for binding from a scanned code. The presenter binds a device
 * code, or changes family from a comp id, device code and token. The view can unbind, restart
 * scanning, show a failure, or open the pay, shop, bind, dance, baby, user or main screens.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface ScanBindContract {

    interface ScanBindView extends BaseView {

        void actionUnbind();

        void changeFamily(String deviceCode, String familyId, String token);

        void restartScan();

        void showBindFailDialog(int errcode);

        void jump2Pay(String GoodsCode);

        void jump2Shop(String compId);

        void jump2Bind(String deviceCode);

        void jump2FamilyDance(String deviceCode);

        void jump2BabyInfoSetting();

        void jump2UserInfoSetting();

        void jump2Main();

    }

    interface ScanBindPresenter extends BasePresenter<ScanBindView> {

        void changeFamily(String compId, String deviceCode, String token);

        void bindDevice(String deviceCode);

    }

}
