/*
 * The presenter loads user info with no arguments. Its view receives a user name, an icon URL, a
 * role name, and function rows as a list of lists of HomeDataBean.HomeFunctionBean.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;

import java.util.List;

public interface SettingMainContract {

    interface SettingMainPresenter extends BasePresenter<SettingMainView> {

        void loadUserInfo();

    }

    interface SettingMainView extends BaseView {

        void updateUserName(String userName);

        void updateUserIcon(String iconUrl);

        void updateRoleName(String roleName);

        void loadFunction(List<List<HomeDataBean.HomeFunctionBean>> functionList);
    }

}
