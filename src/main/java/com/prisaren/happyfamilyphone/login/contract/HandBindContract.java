/*
 * Declares a view and presenter for binding a device by a typed code. The view shows a failure
 * dialog with an error code, opens the baby info, user info or main screen, or enables and
 * disables its button.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface HandBindContract {

    interface HandBindView extends BaseView{

        void showBindFailDialog(int errcode);

        void jump2BabyInfoSetting();
        void jump2UserInfoSetting();
        void jump2Main();

        void changeLoginBtnState(boolean isEnable);

    }

    interface HandBindPresenter extends BasePresenter<HandBindView> {

        void bindDevice(String deviceCode);

    }

}
