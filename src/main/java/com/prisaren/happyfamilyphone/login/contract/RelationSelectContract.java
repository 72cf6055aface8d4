/*
 * Declares a view and presenter for picking a family role. The presenter looks up a role image
 * from a mobile number, gender and role. The view is handed the chosen relation together with a
 * local resource id.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface RelationSelectContract {

    interface RelationSelectView extends BaseView {

        /**
         * 返回选择结果
         *
         * @param relation
         * @param resLocalId
         */
        void setResult(String relation, String resLocalId);

    }

    interface RelationSelectPresenter extends BasePresenter<RelationSelectView> {

        /**
         * 获取角色头像
         *
         * @param mobile
         * @param gender
         * @param role
         */
        void getRoleImg(String mobile, String gender, String role);

    }

}
