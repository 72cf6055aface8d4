/*
 * The presenter sets an int distance for a device and user or loads it back. The view's loadPage
 * receives the distance as a String, together with one boolean.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface DistanceEyeCareContract {

    interface DistanceEyeCarePresenter extends BasePresenter<DistanceEyeCareView> {

        void setDistance(String deviceId, String userId, int distance);

        void loadDistance();
    }

    interface DistanceEyeCareView extends BaseView {

        void loadPage(String distance, boolean isLiveStop);

    }

}
