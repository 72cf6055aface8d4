/*
 * Declares a view and presenter for renaming a family. The presenter takes the family id and new
 * name, and the view is told when the update finishes.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface FamilyNameContract {

    interface FamilyNameView extends BaseView{

        void updateFinish();

    }

    interface FamilyNamePresenter extends BasePresenter<FamilyNameView> {

        void updateFamilyName(int familyId, String name);

    }

}
