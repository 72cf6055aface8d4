/*
 * Settings screen that fills the cache-size and version labels once at startup, then sends each
 * click through onClick to a logout prompt, the security page, the upgrade check, or the
 * presenter's cache and chat-record clearing. The presenter reports a finished cache clear back
 * through clearCacheFinish, which blanks the cache label. initView must run before initData,
 * because initData writes into the labels that initView looks up.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.CacheUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.SettingContract;
import com.prisaren.happyfamilyphone.main.presenter.SettingPresenterImpl;
import com.prisaren.happyfamilyphone.main.util.UpgradeUtil;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity<SettingPresenterImpl> implements SettingContract.SettingView, View.OnClickListener {

    /**
     * Label showing the cache size. It is filled by initData and blanked by clearCacheFinish.
     */
    TextView            mCacheSize;//缓存大小

    /**
     * Label showing the app version, written through the setting_version format string.
     */
    TextView            mVersion;//当前版本

    @Override
    protected void layout() {
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // Order matters: initData writes to mCacheSize and mVersion, which stay null until
        // initView looks them up.
        initView();
        initData();
    }

    @Override
    protected void destroy() {
    }

    @Override
    protected SettingPresenterImpl createPresenter() {
        return new SettingPresenterImpl();
    }

    @Override
    public void clearCacheFinish() {
        // Called by the presenter after the cache is cleared. The null check means a call that
        // arrives before initView has run does nothing.
        if (mCacheSize != null){
            mCacheSize.setText("");
        }
    }

    /**
     * 初始化视图
     */
    private void initView(){
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.setting_title));
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rl_setting_user_safe).setOnClickListener(this);
        findViewById(R.id.rl_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_setting_check_upgrade).setOnClickListener(this);
        findViewById(R.id.rl_setting_clear_chat_record).setOnClickListener(this);
        mVersion = findViewById(R.id.tv_setting_check_upgrade);
        mCacheSize = findViewById(R.id.tv_setting_cache);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        //设置缓存大小
        String cacheSize = CacheUtil.getCacheSize();
        // A null or empty size leaves the text the layout already has, rather than showing a
        // blank.
        if (!TextUtils.isEmpty(cacheSize)){
            mCacheSize.setText(cacheSize);
        }

        //设置版本
        String versionName = Util.getApkVersionName();
        if (!TextUtils.isEmpty(versionName)){
            // setting_version is a format string, and the version name fills its placeholder.
            mVersion.setText(String.format(getString(R.string.setting_version),versionName));
        }
    }

    /**
     * 退出登录
     */
    private void logout(){
        // Delegates to the shared DialogUtil prompt, passing the base library's logout_hint text
        // and the tag "logout".
        DialogUtil.showNotifyToLogin(this,getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.logout_hint),"logout");
    }

    /**
     * 跳转安全中心
     */
    private void jump2UserSafe(){
        // isModule is a string resource. Boolean.parseBoolean gives true only for "true" in any
        // letter case, so any other value falls through to the routing below.
        boolean isModule = Boolean.parseBoolean(getResources().getString(R.string.isModule));
        if (isModule){
            // When true, the page is never opened: a toast is shown and the method returns.
            ToastHelp.showShort("开发模式");
            return;
        }
        // Navigates by ARouter path, so the target activity is resolved at runtime rather than
        // referenced as a class.
        ARouter.getInstance()
                .build("/login/UserSafeActivity")
                .navigation();
    }

    @Override
    public void onClick(View v) {
        // Each id registered in initView maps to one branch, and an id with no branch is ignored.
        if (v.getId() == R.id.tv_setting_logout){
            logout();
        }else if (v.getId() == R.id.back) {
            finish();
        }else if (v.getId() == R.id.rl_setting_user_safe) {
            jump2UserSafe();
        }else if (v.getId() == R.id.rl_setting_clear_cache) {
            // Without a presenter this click does nothing.
            if (getPresenter() != null){
                getPresenter().clearCache();
            }
        }else if (v.getId() == R.id.rl_setting_check_upgrade) {
            UpgradeUtil.checkUpgrade(false,this);
        }else if (v.getId() == R.id.rl_setting_clear_chat_record) {
            // Asks for confirmation first. A touch outside does not cancel the dialog, the left
            // button's handler is empty, and only the right button triggers the presenter's
            // chat-record clear.
            BaseDialog dialog = new BaseDialog().init(getString(R.string.setting_clear_chat_record)).setTouchCancelable(false).setListener(
                            new BaseDialog.DialogLeftBtnListener() {
                                @Override
                                public void onLeftClick() {

                                }
                            },
                            new BaseDialog.DialogRightBtnListener() {
                                @Override
                                public void onRightClick() {
                                    if (getPresenter() != null){
                                        getPresenter().clearChatRecord();
                                    }
                                }
                            });
            // Shown through the support fragment manager with a null tag.
            dialog.show(getSupportFragmentManager(),null);
        }
    }
}
