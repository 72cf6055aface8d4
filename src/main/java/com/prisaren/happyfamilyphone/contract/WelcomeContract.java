/*
 * Declares the welcome screen's MVP pair. The presenter exposes updateCache, and the view offers
 * two navigation calls, to login or to the main screen.
 */
package com.prisaren.happyfamilyphone.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface WelcomeContract {

    interface WelcomePresenter extends BasePresenter<WelcomeView> {

        void updateCache();
    }

    interface WelcomeView extends BaseView {

        void jump2Login();

        void jump2Main();
    }
}
