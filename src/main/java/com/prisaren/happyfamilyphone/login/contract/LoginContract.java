/*
 * Declares a login view and its presenter. The presenter logs in with a mobile number and note
 * code or with a wxCode, and requests note codes. The view moves to one of five screens, or
 * updates the note verify and login button state.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface LoginContract {

    interface LoginView extends BaseView{

        void jump2Main();
        void jump2MobileVerify();
        void jump2UserInfo();
        void jump2BabyInfo();
        void jump2Scan();

        void startNoteVerifyChange();

        void changeNoteVerifyState(String errMsg);

        void changeLoginBtnState(boolean isEnable);


    }

    interface LoginPresenter extends BasePresenter<LoginView> {

        void userLogin(String mobile, String noteCode);

        void wxLogin(String wxCode);

        void noteVerify(String mobile);

    }

}
