/*
 * Declares a family list view and its presenter. The presenter loads the list, switches to a
 * selected family entry, or leaves a family. The view receives the list, an error page flagged as
 * a network failure or not, a stop-refresh call, or a change success.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MemberListInfoBean;

import java.util.List;

public interface MemberListContract {

    interface MemberListView extends BaseView {

        void loadFamilyList(List<MemberListInfoBean.MemberInfoBean> memberInfoBeans);

        void showErrorPage(boolean isNetErr);

        void stopRefresh();

        void changeSuccess();

    }

    interface MemberListPresenter extends BasePresenter<MemberListView> {

        void loadFamilyList(boolean isOnBackPressed);

        void changeFamily(MemberListInfoBean.MemberInfoBean selectFamily);

        /**
         * The family id is a String here, unlike the int ids used elsewhere in these contracts.
         */
        void exitFamily(String familyId);

    }

}
