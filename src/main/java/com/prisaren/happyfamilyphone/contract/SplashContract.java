/*
 * Declares the splash screen's MVP pair. The presenter picks the next screen in judgeJump, and the
 * view offers one navigation call for each of five possible destinations.
 */
package com.prisaren.happyfamilyphone.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface SplashContract {

    interface SplashPresenter extends BasePresenter<SplashView> {

        void judgeJump();
    }

    interface SplashView extends BaseView {

        void jump2Login();

        void jump2UserInfo();

        void jump2BabyInfo();

        void jump2Main();

        void jump2Welcome();
    }
}
