/*
 * Declares a view and presenter for verifying a mobile number. The presenter sends a note code,
 * binds a mobile, or changes the mobile. The view moves onward to scan, user info, baby info or
 * main, or updates its verify and confirm state.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface MobileVerifyContract {

    interface MobileVerifyView extends BaseView{

        void jump2Scan();

        void jump2UserInfo();
        void jump2BabyInfo();

        void jump2Main();

        void sendVerifyNote();

        void changeVerifyState(String errMsg);

        void changeConfirmState(boolean isEnable);

        void changeMobileSuccess();

    }

    interface MobileVerifyPresenter extends BasePresenter<MobileVerifyView> {

        /**
         * All seven arguments are Strings, including the family and member ids.
         */
        void bindMobile(String lastMobile, String mobile, String verifyCode, String familyId, String memberId,String wxCode, String deviceCode);

        void noteVerify(String mobile);

        void changeMobile(String lastMobile, String verifyCode);

    }

}
