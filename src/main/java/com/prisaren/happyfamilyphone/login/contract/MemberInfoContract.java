/*
 * Declares a view and presenter for one member's info. Each presenter call takes a family id and a
 * user id to load, update or delete. The view gets the name, gender and image type, or a finish
 * signal.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface MemberInfoContract {

    interface MemberInfoView extends BaseView {

        void loadUserInfo(String name, String gender, int imgType);

        void updateFinish();

        void deleteFinish();
    }

    interface MemberInfoPresenter extends BasePresenter<MemberInfoView> {

        void loadUserInfo(int familyId, int userId);

        void updateUserInfo(int familyId, int userId, String nickName, String gender, int imgType, String birthday);

        void deleteUser(int familyId, int userId);
    }

}
