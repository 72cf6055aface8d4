/*
 * The presenter checks a state with no arguments, and its view receives that state as a single
 * boolean.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface GameDetailContract {

    interface GameDetailPresenter extends BasePresenter<GameDetailView> {

        void checkGameState();

    }

    interface GameDetailView extends BaseView {

        void actionGameState(boolean isOpen);
    }

}
