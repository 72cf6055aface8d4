/*
 * The presenter reads a state or sets it from a boolean, and its view refreshes a button from the
 * same kind of boolean.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface GameHelpContract {

    interface GameHelpPresenter extends BasePresenter<GameHelpView> {

        void getGameState();

        void controlGameState(boolean isOpen);
    }

    interface GameHelpView extends BaseView {

        void refreshBtnState(boolean isOpen);

    }

}
