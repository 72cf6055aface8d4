/*
 * Declares a presenter that cancels a user given a family id. It is paired with a view that adds
 * nothing beyond BaseView.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface UserCancelContract {

    interface UserCancelView extends BaseView{

    }

    interface UserCancelPresenter extends BasePresenter<UserCancelView> {

        void userCancel(int familyId);

    }

}
