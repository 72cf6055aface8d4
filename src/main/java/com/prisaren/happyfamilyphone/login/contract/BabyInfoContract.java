/*
 * Declares a view and presenter for baby profile details. The presenter loads by family id and
 * saves the fields as strings. The view gets the loaded fields, or the updated gender, image type,
 * birthday and nickname.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface BabyInfoContract {

    interface BabyInfoView extends BaseView {

        void loadBabyInfo(String name, String gender, String birthday, String height, String weight, int familyId, String avatar);

        void updateFinish(String gender, int imgType, String birthday, String nickName);

    }

    interface BabyInfoPresenter extends BasePresenter<BabyInfoView> {

        void loadBabyInfo(int familyId, boolean initIflytekEngine);

        /**
         * familyId is a String here, while loadBabyInfo takes it as an int.
         */
        void saveBabyInfo(String name, String familyId, String gender, String birthday, String height, String avatar, String weight);

    }

}
