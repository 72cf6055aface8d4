/*
 * Declares a view and presenter for user profile details. The presenter loads by family and user
 * id and updates the nickname, role, image type and birthday. The view receives the name, role and
 * image type.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface UserInfoContract {

    interface UserInfoView extends BaseView{

        void loadUserInfo(String name, String role, int imgType);

        void updateFinish();

    }

    interface UserInfoPresenter extends BasePresenter<UserInfoView> {

        void loadUserInfo(int familyId, int userId, boolean initIflytekEngine);

        void updateUserInfo(int familyId, int userId, String nickName, String role, int imgType, String birthday);

    }

}
