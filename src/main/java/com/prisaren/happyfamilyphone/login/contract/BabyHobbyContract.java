/*
 * Declares the two sides of a baby hobby screen. The presenter loads hobbies by a sign number or
 * saves them for a family id. The view receives the hobby list, or an error page flagged as a
 * network failure or not.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BabyHobbyListBean;

import java.util.List;

public interface BabyHobbyContract {

    interface BabyHobbyView extends BaseView {

        void loadBabyHobby(List<BabyHobbyListBean.BabyHobbyBean> babyHobbyList);

        void showErrorPage(boolean isNetErr);

    }

    interface BabyHobbyPresenter extends BasePresenter<BabyHobbyView> {

        void loadBabyHobby(int hobbySign);

        void saveBabyHobby(String data, int familyId);

    }

}
