/*
 * Declares a view and presenter for joining a class. The presenter validates a code, fetches baby
 * info by class id, and submits the join with the baby's details. The view receives the baby info,
 * a device code after validation, or completion.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;

public interface JoinClassContract {

    interface JoinClassView extends BaseView{

        void joinFinish();

        void setBabyInfo(BindInfoBean.BabyInfoBean babyInfo);

        void afterValidate(String deviceCode);

    }

    interface JoinClassPresenter extends BasePresenter<JoinClassView> {

        void joinClass(int userId, String name, String gender, int familyId,String birthday, String height, String weight);

        void validateCode(String mobile);

        void getBabyInfo(int babyClassId);

    }

}
