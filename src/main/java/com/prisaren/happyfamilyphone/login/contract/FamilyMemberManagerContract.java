/*
 * Declares a family member list view and its presenter. The presenter loads the members for a
 * family id, with an isDelete flag. The view receives the member list, an error page flagged as a
 * network failure or not, or a call to stop refreshing.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;

import java.util.List;

public interface FamilyMemberManagerContract {

    interface FamilyMemberManagerView extends BaseView{

        void loadMemberList(List<FamilyMemberListBean.FamilyMemberBean> memberList);

        void showErrorPage(boolean isNetErr);

        void stopRefresh();

    }

    interface FamilyMemberManagerPresenter extends BasePresenter<FamilyMemberManagerView> {

        void loadMemberList(int familyId, boolean isDelete);

    }

}
