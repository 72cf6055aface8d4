/*
 * Ends the first-launch welcome flow: updateCache clears the "first_login" flag so later launches
 * skip welcome, then sends the attached view to login or main depending on the cached token and
 * user name.
 */
package com.prisaren.happyfamilyphone.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.contract.WelcomeContract;

import java.lang.ref.SoftReference;

public class WelcomePresenterImpl implements WelcomeContract.WelcomePresenter {

    private SoftReference<WelcomeContract.WelcomeView> mView;
    @Override
    public void updateCache() {
        // Saved before routing, so the flag is cleared whichever screen follows.
        SpHelp.getInstance().save("first_login", false);
        String token = UserCache.getInstance().getToken();
        String username = UserCache.getInstance().getUserName();
        // Checks the user name here, where SplashPresenterImpl checks the phone instead.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(username)){
            mView.get().jump2Login();
        } else{
            mView.get().jump2Main();
        }
    }

    @Override
    public void attachView(WelcomeContract.WelcomeView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if(mView != null) {
            mView.clear();
            mView = null;
        }
    }
}
