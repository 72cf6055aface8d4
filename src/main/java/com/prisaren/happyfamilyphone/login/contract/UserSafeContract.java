/*
 * Declares a view and presenter for linking a wx account. The presenter binds it from a code,
 * nickname, head image url and two ids, or unbinds it. The view shows the resulting nickname and
 * avatar.
 */
package com.prisaren.happyfamilyphone.login.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface UserSafeContract {

    interface UserSafeView extends BaseView{

        void changeWxState(String nickName, String avatar);

    }

    interface UserSafePresenter extends BasePresenter<UserSafeView> {

        void bindWx(String wxCode, String nickName, String headImgUrl, String unionId, String openId);

        void unbindWx();

    }

}
