/*
 * MVP contract with one round trip: checkFamilyPhoto on the presenter may lead to jump2FamilyPhoto
 * on the view.
 */
package com.prisaren.happyfamilyphone.camera.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface TakeCameraContract {

    interface TakeCameraView extends BaseView {

        void jump2FamilyPhoto();
    }

    interface TakeCameraPresenter extends BasePresenter<TakeCameraView> {

        void checkFamilyPhoto();
    }
}
