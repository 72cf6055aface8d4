/*
 * Declares a view and presenter for picking a family member. The presenter loads members the same
 * way the manager contract does. It can also change family given both a family id and a member id.
 * The view has its own changeFamily that takes only the family id.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;

import java.util.List;

public interface FamilyMemberSelectContract {

    interface FamilyMemberSelectView extends BaseView{

        void loadMemberList(List<FamilyMemberListBean.FamilyMemberBean> memberList);

        void showErrorPage(boolean isNetErr);

        void stopRefresh();

        void changeFamily(int familyId);

    }

    interface FamilyMemberSelectPresenter extends BasePresenter<FamilyMemberSelectView> {

        void loadMemberList(int familyId, boolean isDelete);

        void changeFamily(int familyId, int memberId);

    }

}
