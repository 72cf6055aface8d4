/*
 * The presenter sends a request selected by an int type or asks for state. The view has a single
 * no-argument method, sendRequestOver.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface ControllerContract {

    interface ControllerPresenter extends BasePresenter<ControllerView> {

        void requestController(int type);

        void requestState();
    }

    interface ControllerView extends BaseView {

        void sendRequestOver();

    }

}
