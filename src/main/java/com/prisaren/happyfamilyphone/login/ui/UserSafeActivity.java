/*
 * Shows the account's phone number and WeChat binding state from UserCache, and offers changing
 * the phone, binding or unbinding WeChat, and cancelling the account. The WeChat state lives in
 * the action label: changeWxState writes "bind" or "unbind", and the click handler compares the
 * label against those strings to choose the flow. Binding first gets the user's WeChat profile
 * through UMShareAPI, then passes it to the presenter's bindWx. The activity registers with
 * EventBus when laid out and unregisters on destroy, and in between it refreshes the phone number
 * when told the number changed.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.UserSafeContract;
import com.prisaren.happyfamilyphone.login.presenter.UserSafePresenterImpl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 账号安全
 */
@Route(path = "/login/UserSafeActivity")
public class UserSafeActivity extends BaseActivity<UserSafePresenterImpl> implements UserSafeContract.UserSafeView{

    TextView mMobile;
    TextView mMobileChange;
    TextView mWxNick;
    TextView mWxAction;

    @Override
    protected void layout() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_user_safe);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        loadData();
    }

    @Override
    protected void destroy() {
        // Pairs with the registration in layout(), so the event handler stops receiving events
        // once the screen is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected UserSafePresenterImpl createPresenter() {
        return new UserSafePresenterImpl();
    }

    @Override
    public void changeWxState(String wxId, String nickName) {
        if (mWxNick != null) {
            mWxNick.setText(TextUtils.isEmpty(nickName)?"":nickName);
        }

        if (mWxAction != null){
            if (TextUtils.isEmpty(wxId)){
                //微信未绑定
                mWxAction.setText(getString(R.string.bind));
            }else{
                //微信绑定
                mWxAction.setText(getString(R.string.unbind));
            }
        }
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.user_safe_title));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMobile = (TextView) findViewById(R.id.tv_user_mobile);
        mMobileChange = (TextView) findViewById(R.id.tv_change_mobile);
        mMobileChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone change flow is skipped with a toast when the isModule string is
                // "true".
                if (Boolean.parseBoolean(getString(R.string.isModule))) {
                    ToastHelp.showShort("开发模式");
                    return;
                }
                // The "type" extra tells the verify screen that it is running a phone change.
                ARouter.getInstance().build("/login/MobileVerifyActivity").withString("type","change_mobile").navigation();
            }
        });

        mWxNick = (TextView) findViewById(R.id.tv_wx_nick);
        mWxAction = (TextView) findViewById(R.id.tv_bind_unbind);
        mWxAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label text other than the two known strings leaves the click with no effect.
                if (mWxAction.getText().toString().equals(getString(R.string.bind))){
                    //微信未绑定
                    if (Util.isWxInstall()) {
                        wxLogin();
                    } else {
                        ToastHelp.showShort(R.string.login_login_wx_error);
                    }
                }else if (mWxAction.getText().toString().equals(getString(R.string.unbind))){
                    //微信已绑定
                    confirmUnbind();
                }
            }
        });

        //注销账号
        findViewById(R.id.cancel_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSafeActivity.this,CancelAccountActivity.class));
            }
        });
    }

    /**
     * Reads the phone and WeChat fields from the cache. An empty cached phone keeps the layout's
     * text.
     */
    private void loadData(){
        if (mMobile != null && !TextUtils.isEmpty(UserCache.getInstance().getPhone())){
            mMobile.setText(UserCache.getInstance().getPhone());
        }

        changeWxState(UserCache.getInstance().getWxId(),UserCache.getInstance().getWxNick());
    }

    private void confirmUnbind() {
        // Any earlier dialog with the same tag is dismissed first, so at most one unbind prompt is
        // shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("wxUnbind");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }

        BaseDialog baseDialog = new BaseDialog().init(getResources().getString(R.string.wx_unbind_hint));
        // Touching outside does not close the dialog. The left button only closes it, and the
        // right button asks the presenter to unbind.
        baseDialog.setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        if (getPresenter() != null) {
                            getPresenter().unbindWx();
                        }
                    }
                })
                .show(getSupportFragmentManager(), "wxUnbind");
    }

    private void wxLogin() {
        UMShareConfig config = new UMShareConfig();
        // Asks for authorisation when fetching the user's WeChat profile, so the callback receives
        // the profile fields read below.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(UserSafeActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // The loading indicator shown here is dismissed on error, on cancel, and on
                // completion when there is no presenter. When a presenter exists, completion does
                // not dismiss it here.
                showLoading();
                Log.d("wx_login","start----------"+share_media);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d("wx_login","complete----------"+share_media);
                String openId = map.get("openid");
                String nickName = map.get("name");
                // Gender is matched against the localized boy and girl strings. A value equal to
                // the boy string gives "1", the girl string gives "2", and anything else,
                // including a missing value, stays "0".
                String gender = "0";//0未知，1男，2女
                if (getString(R.string.boy).equals(map.get("gender"))) {
                    gender = "1";
                } else if (getString(R.string.girl).equals(map.get("gender"))) {
                    gender = "2";
                }
                String iconUrl = map.get("iconurl");
                String unionId = map.get("unionid");

                if (getPresenter() != null) {
                    getPresenter().bindWx(unionId, openId, nickName, gender, iconUrl);
                }else{
                    dismissLoading();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dismissLoading();
                ToastHelp.showShort(R.string.login_login_other_error);
                Log.d("wx_login","error----------"+share_media+","+i+","+throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissLoading();
                ToastHelp.showShort(R.string.login_login_other_error);
                Log.d("wx_login","start----------"+share_media+","+i);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent){
        // Only this flag is handled. The phone is re-read from the cache, and an empty cached
        // value leaves the old number shown.
        if ("change_mobile_refresh".equals(baseEvent.getFlag())){
            if (mMobile != null && !TextUtils.isEmpty(UserCache.getInstance().getPhone())){
                mMobile.setText(UserCache.getInstance().getPhone());
            }
        }
    }
}
