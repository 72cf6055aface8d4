/*
 * Decides the first screen after startup from cached state and tells the attached view where to
 * go. judgeJump picks welcome, login or main from the first-launch flag and the cached token and
 * phone. For a logged-in user it may then call checkJump, which sends an incomplete profile to
 * baby or user info, or logs out a user with no family. The view is held through a SoftReference
 * set by attachView, so each entry point returns early once the view is detached or reclaimed.
 */
package com.prisaren.happyfamilyphone.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp;
import com.prisaren.happyfamilyphone.contract.SplashContract;

import java.lang.ref.SoftReference;

/**
 * 开屏
 */

public class SplashPresenterImpl implements SplashContract.SplashPresenter {

    /**
     * Held softly so the presenter does not keep the screen alive; it is null before attachView
     * and after detachView.
     */
    private SoftReference<SplashContract.SplashView> mView;

    @Override
    public void judgeJump() {
        if (null == mView || null == mView.get()) {
            return;
        }
        /*判断是否是第一次启动*/
        boolean isFirstLogin = SpHelp.getInstance().getBoolean("first_login",true);
        // "first_login" defaults to true, so a fresh install goes to welcome until
        // WelcomePresenterImpl.updateCache stores false.
        if(isFirstLogin){
            mView.get().jump2Welcome();
        }else{
            /*判断是否已经登录成功过了*/
            String token = UserCache.getInstance().getToken();
            String phone = UserCache.getInstance().getPhone();
            // Both token and phone must be non-empty to count as logged in; if either is missing,
            // the user is sent to login.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phone)) {
                mView.get().jump2Login();
            } else {
                mView.get().jump2Main();
                // The main screen is requested first; the follow-up checks run only when
                // DialogUtil.checkBind or checkFamily returns true.
                if(DialogUtil.checkBind() || DialogUtil.checkFamily()){
                    checkJump();
                }
            }
        }

    }

    public void checkJump(){
        if(null == mView || null == mView.get()){
            return;
        }
        /*家庭管理员并且没有设置宝贝信息时跳转到宝贝信息页;没有家庭角色时跳转到个人信息页*/
        if(UserCache.getInstance().getIsAdmin() == 1 && UserCache.getInstance().getBabyId() <=0){
            mView.get().jump2BabyInfo();
        }else if(UserCache.getInstance().getFamilyRoleId() <=0){
            mView.get().jump2UserInfo();
        }else if(UserCache.getInstance().getFamilyId() <=0){
            // With no family, the cached user, the box state and the RongTools session are cleared
            // before showing login, so the next launch finds no token and also lands on login.
            UserCache.getInstance().clearUser();
            BoxStateDispatchHelp.getInstance().clearState();
            RongTools.getInstance().logout();
            mView.get().jump2Login();
        }
    }

    @Override
    public void attachView(SplashContract.SplashView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (null != mView) {
            mView.clear();
            mView = null;
        }
    }
}
