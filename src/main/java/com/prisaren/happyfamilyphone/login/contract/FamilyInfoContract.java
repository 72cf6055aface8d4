/*
 * Declares an empty view and presenter pair. Each side has only what it inherits from BaseView or
 * BasePresenter.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface FamilyInfoContract {

    interface FamilyInfoView extends BaseView{

    }

    interface FamilyInfoPresenter extends BasePresenter<FamilyInfoView> {

    }

}
