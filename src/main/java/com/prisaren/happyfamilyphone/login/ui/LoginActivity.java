/*
 * Runs a login screen where the user signs in with a phone number and SMS code, or through WeChat,
 * acting as the view for the presenter returned by createPresenter. The agreement toggle and the
 * text watchers on both fields keep the send-code label and login button enabled only when their
 * inputs allow it. Phone login from the button, the Enter key or the permission callbacks always
 * hands the current field text to the presenter's userLogin. WeChat login stores the returned
 * profile in fields and passes the unionid to the presenter; jump2MobileVerify later forwards that
 * profile. The overridden LoginView methods update the countdown and button states and route to
 * the next screen, so initView must run before any listener or contract method touches the views.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NotificationUtils;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.TimerHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.LoginContract;
import com.prisaren.happyfamilyphone.login.presenter.LoginPresenterImpl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Registers the activity under this path so other modules can open it through ARouter by the
 * string alone.
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends BaseActivity<LoginPresenterImpl> implements LoginContract.LoginView, View.OnClickListener {
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 200;
    /**
     * Request code used by requestPermission and matched in onRequestPermissionsResult; both
     * resume the phone login with whatever the phone and code fields hold at that moment.
     */
    public static final int P_REQUEST_PHONE_PERMISSION_CODE = 101;
    public static final int W_REQUEST_PHONE_PERMISSION_CODE = 102;

    ImageView mAgree;//同意协议
    EditText mPhone;//手机号
    ImageView mPhoneNumDelete;//手机号删除
    EditText mVerify;//验证码
    TextView mVerifyNote;//发送验证码
    TextView mLogin;//登录按钮
    ImageView mWxLogin;//微信登录按钮
    /**
     * Created lazily by startNoteVerifyChange and reused for later countdowns. It is cancelled
     * when the label goes back to the plain send-code text and released in destroy.
     */
    private TimerHelp mNoteTimer;
    /**
     * Starts false and is toggled only by mAgree's click listener; it is checked before phone
     * login and WeChat login start.
     */
    private boolean isAgree;

    /**
     * WeChat profile values, filled in by wxLogin's onComplete and sent on by jump2MobileVerify;
     * they stay empty strings until an authorization completes.
     */
    private String openId = "";
    private String nickName = "";
    private String gender = "";
    private String avatarUrl = "";
    private String unionId = "";

    @Override
    protected void layout() {
        setContentView(R.layout.activity_login);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // Must come first: the key and text listeners set up next, and the watchers themselves,
        // use the views found here.
        initView();
        initEditKeyListener();
        initEditChangeListener();
        //在登录页面取消掉通知
        Log.d("LoginActivity","NotificationUtils.cancelAll");
        NotificationUtils.cancelAll();
    }

    @Override
    protected void destroy() {
        // The null check lets destroy run when no countdown was ever started; nulling the field
        // makes a second call harmless.
        if (mNoteTimer != null) {
            mNoteTimer.destroy();
            mNoteTimer = null;
        }
    }

    @Override
    protected LoginPresenterImpl createPresenter() {
        return new LoginPresenterImpl();
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case P_REQUEST_PHONE_PERMISSION_CODE:
                // The null checks cover a callback that arrives after views or presenter are gone;
                // the field text is read at callback time, not when the request was made.
                if (getPresenter() != null && mPhone != null && mVerify != null) {
                    getPresenter().userLogin(mPhone.getText().toString(), mVerify.getText().toString());
                }
                break;
        }
    }

    /**
     * 微信登录回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the share SDK, which is how it receives the authorization result
        // for the request started in wxLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 初始化设控件
     */
    private void initView() {
        mPhone = (EditText) findViewById(R.id.et_login_phone);
        mPhoneNumDelete = (ImageView) findViewById(R.id.iv_login_phone_delete);
        mVerify = (EditText) findViewById(R.id.et_login_verify);
        mVerifyNote = (TextView) findViewById(R.id.tv_login_verify_note);
        mLogin = (TextView) findViewById(R.id.tv_login_login);
        mWxLogin = (ImageView) findViewById(R.id.iv_login_wx);

        mPhoneNumDelete.setOnClickListener(this);
        mVerifyNote.setOnClickListener(this);
        mWxLogin.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        findViewById(R.id.tv_login_agree).setOnClickListener(this);
        findViewById(R.id.tv_login_privacy).setOnClickListener(this);

        mAgree = findViewById(R.id.login_agree_img);
        // The box starts unchecked, matching isAgree's default of false.
        mAgree.setImageResource(R.mipmap.login_ic_unagree);
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgree = !isAgree;
                mAgree.setImageResource(isAgree ? R.mipmap.login_ic_agree : R.mipmap.login_ic_unagree);
                // Login is enabled only when agreed and both fields hold text; ticking the box
                // with a phone number but an empty code still leaves the button disabled.
                changeLoginBtnState(isAgree && !TextUtils.isEmpty(mPhone.getText()) && !TextUtils.isEmpty(mVerify.getText()));
            }
        });

    }

    /***
     * 初始化输入框键盘监听事件
     */
    private void initEditKeyListener() {
        if (mVerify != null) {
            mVerify.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down half of Enter triggers login, so one press submits once
                    // rather than on both down and up.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if(isAgree) {
                            if (getPresenter() != null && mPhone != null && mVerify != null) {
                                getPresenter().userLogin(mPhone.getText().toString(), mVerify.getText().toString());
                            }
                        }else {
                            ToastHelp.showShort(R.string.login_agree_hint);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the EditText still gets its
                    // default Enter handling.
                    return false;
                }
            });
        }
    }

    /***
     * 初始化输入框数据改变监听事件
     */
    private void initEditChangeListener() {
        if (mPhone != null) {
            mPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Resetting to the send-code text also cancels a running countdown, so editing
                    // the number restarts the flow. It must come before the lines below, because
                    // it forces the label enabled and dark, and they then override that from
                    // whether the phone is empty.
                    changeNoteVerifyState(getString(R.string.login_note_verify));
                    mPhoneNumDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                    mVerifyNote.setTextColor(TextUtils.isEmpty(s.toString()) ? Color.rgb(255, 255, 255) : Color.rgb(70, 70, 70));
                    mVerifyNote.setEnabled(!TextUtils.isEmpty(s.toString()) ? true : false);
                    mVerifyNote.setBackgroundResource(TextUtils.isEmpty(s.toString()) ? R.mipmap.login_code_unable : R.mipmap.login_code_able);
                    // Clearing the phone also clears the code; that setText fires the code
                    // watcher, which disables login a second time.
                    if (TextUtils.isEmpty(s.toString())) {
                        changeLoginBtnState(false);
                        mVerify.setText("");
                    } else {
                        // Unlike the agree toggle, this ignores isAgree; the agreement is checked
                        // again when login is clicked.
                        changeLoginBtnState(!TextUtils.isEmpty(mVerify.getText()));
                    }
                }
            });
        }

        if (mVerify != null) {
            mVerify.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule as the phone watcher: enabled when both fields have text, whatever
                    // isAgree holds.
                    changeLoginBtnState(!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mPhone.getText()));

                }
            });
        }
    }

    /**
     * 权限申请
     */
    private void requestPermission(final String[] permissions, final int requestCode) {
        // On success it resumes the action tied to the request code. On failure it first shows an
        // explanation dialog and asks the system for the permissions only after the user confirms,
        // with the answer arriving in onRequestPermissionsResult.
        PermissionUtil.checkPermission(permissions, new PermissionUtil.ICheckPermissionCallBack() {
            @Override
            public void onSuccess() {
                switch (requestCode) {
                    case P_REQUEST_PHONE_PERMISSION_CODE:
                        if (getPresenter() != null && mPhone != null && mVerify != null) {
                            getPresenter().userLogin(mPhone.getText().toString(), mVerify.getText().toString());
                        }
                        break;
                }
            }

            @Override
            public void onFailed() {
                String title = getResources().getString(R.string.permission_phone);
                String content = getResources().getString(R.string.permission_phone_desc);
                String title1 = Util.buildTitle(title);
                String content1 = Util.buildContent(content);
                //展示权限说明，确认后重新申请权限
                DialogUtil.showPermissionDetail(LoginActivity.this, title1, content1, new PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        ActivityCompat.requestPermissions(LoginActivity.this, permissions, requestCode);
                    }
                });
            }
        });
    }

    /**
     * 改变登录按钮状态
     */
    @Override
    public void changeLoginBtnState(boolean ableLogin) {
        if (mLogin != null) {
            // Enabled shows dark text on the normal background; disabled shows white text on the
            // unavailable background.
            mLogin.setTextColor(ableLogin ? Color.rgb(70, 70, 70) : Color.rgb(255, 255, 255));
            mLogin.setEnabled(ableLogin);
            mLogin.setBackgroundResource(ableLogin ? R.mipmap.bg_btn_rectangle : R.mipmap.login_btn_unable);
        }
    }

    /**
     * 改变发送验证码状态
     */
    @Override
    public void changeNoteVerifyState(String note) {
        // Comparing with the plain send-code string tells a reset from a countdown tick. Only the
        // reset cancels the timer and leaves the label clickable, while countdown text keeps it
        // disabled so no second code can be requested.
        if (getString(R.string.login_note_verify).equals(note) && mNoteTimer != null) {
            mNoteTimer.cancel();
        }
        if (mVerifyNote != null) {
            mVerifyNote.setText(note);
            mVerifyNote.setTextColor(Color.rgb(70, 70, 70));
            mVerifyNote.setEnabled(getString(R.string.login_note_verify).equals(note) ? true : false);
            mVerifyNote.setBackgroundResource(R.mipmap.login_code_able);
        }
    }

    /**
     * 跳转到主页
     */
    @Override
    public void jump2Main() {
        // parseBoolean is true only for "true" in any letter case; when the isModule resource says
        // so, navigation is skipped and only a toast shows, as in each jump method below.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        } else {
            ARouter.getInstance().build("/main/MainActivity").navigation();
            finish();
            // first_open keeps a value above zero until reported; writing 0 after reporting makes
            // this buried point fire only once.
            if (SpHelp.getInstance().getLong("first_open", 0L) > 0L) {
                BuriedPointUtil.firstOpenBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTY_ONE, SpHelp.getInstance().getLong("first_open", 0L));
                SpHelp.getInstance().save("first_open", 0L);
            }
        }
    }

    /**
     * 跳转到完善资料页
     */
    @Override
    public void jump2UserInfo() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        } else {
            ARouter.getInstance().build("/login/UserInfoActivity")
                    .withBoolean("can_back", false)
                    .withBoolean("login", true)
                    .withBoolean("isCurrentUser", true)
                    .withInt("familyId", UserCache.getInstance().getFamilyId())
                    .withInt("userId", -1)
                    .navigation();
            // Finishing removes the login screen from the back stack, so Back does not return to
            // it.
            finish();
        }
    }

    /**
     * 跳转到宝宝信息页
     */
    @Override
    public void jump2BabyInfo() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        } else {
            ARouter.getInstance().build("/login/BabyInfoActivity")
                    .withBoolean("can_back", false)
                    .withBoolean("login", true)
                    .withBoolean("isCurrentUser", true)
                    .withInt("familyId", UserCache.getInstance().getFamilyId())
                    .navigation();
            finish();
        }
    }

    /**
     * 扫描流程，直接跳转到主页
     */
    @Override
    public void jump2Scan() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        } else {
            ARouter.getInstance().build("/main/MainActivity").navigation();
            finish();
        }
    }

    /**
     * 跳转到手机验证页面
     */
    @Override
    public void jump2MobileVerify() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        } else {
            // Sends the stored WeChat profile with type wx_verify, unionId under the key wxId;
            // unlike the other routes this one does not finish, so the login screen stays
            // underneath.
            ARouter.getInstance().build("/login/MobileVerifyActivity")
                    .withString("wxId", unionId)
                    .withString("openId", openId)
                    .withString("nickName", nickName)
                    .withString("gender", gender)
                    .withString("avatarUrl", avatarUrl)
                    .withString("type", "wx_verify")
                    .navigation();
        }
    }

    /**
     * 验证码倒计时
     */
    @Override
    public void startNoteVerifyChange() {
        if (mNoteTimer == null) {
            // Built once with these arguments and reused by later countdowns.
            mNoteTimer = new TimerHelp(1000, 0);
        }
        mNoteTimer.execute(new TimerHelp.ExecuteTask() {
            @Override
            public void update(int delay) {
                // Delay is subtracted from 60: delay 5 shows 55 in the countdown format. Once
                // delay passes 60 the value is negative, so the plain send-code text is set, which
                // cancels the timer in changeNoteVerifyState.
                int downCountTime = 60 - delay;
                String note = downCountTime >= 0 ? String.format(getString(R.string.login_note_verify_count_down), downCountTime) : getString(R.string.login_note_verify);
                changeNoteVerifyState(note);
            }
        });
        // Shows 60 and disables the label right away, before the timer's first update.
        changeNoteVerifyState(String.format(getString(R.string.login_note_verify_count_down), 60));
    }

    /**
     * 跳转到协议和隐私政策
     */
    private void jump2Agree(boolean isAgree) {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        } else {
            // True opens the user agreement page, false the privacy page from Util.getPrivicyUrl,
            // each titled with the matching string.
            ARouter.getInstance().build("/base/BaseWebViewActivity")
                    .withString("url", isAgree ? "http://app.example/web4/agreement.html" : Util.getPrivicyUrl())
                    .withString("title", getString(isAgree ? R.string.app_agree : R.string.app_privacy))
                    .withBoolean("noNeedDeviceInfo", true)
                    .navigation();

        }
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        UMShareConfig umShareConfig = new UMShareConfig();
        // Asks the SDK to run authorization when it fetches the user info.
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(umShareConfig);
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showLoading();
                Log.d("wx_login", "start----------" + share_media);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d("wx_login", "complete----------" + share_media);
                openId = map.get("openid");
                nickName = map.get("name");
                // Compared against the localized boy and girl strings: boy maps to "1", girl to
                // "2", anything else, a missing value included, to "0".
                gender = getString(R.string.boy).equals(map.get("gender")) ? "1" : (getString(R.string.girl).equals(map.get("gender")) ? "2" : "0");
                avatarUrl = map.get("iconurl");
                unionId = map.get("unionid");
                // The loading shown in onStart is dismissed here only when there is no presenter
                // to take the unionId.
                if (getPresenter() != null) {
                    getPresenter().wxLogin(unionId);
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Error and cancel end the same way: loading hidden and the same generic failure
                // toast.
                dismissLoading();
                ToastHelp.showShort(R.string.login_login_other_error);
                Log.d("wx_login", "error----------" + share_media + "," + i + "," + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissLoading();
                ToastHelp.showShort(R.string.login_login_other_error);
                Log.d("wx_login", "start----------" + share_media + "," + i);
            }
        });
    }

    /**
     * 控件事件监听
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_login_phone_delete) {//手机号删除点击事件
            if (mPhone != null) {
                mPhone.setText("");
            }
        } else if (v.getId() == R.id.tv_login_verify_note) {//发送验证码点击事件
            // Sends the raw phone text; no format check happens here.
            if (getPresenter() != null && mPhone != null) {
                getPresenter().noteVerify(mPhone.getText().toString());
            }
        } else if (v.getId() == R.id.iv_login_wx) {//微信点击事件
            // The install check comes before the agreement check, so without WeChat the user sees
            // the install message even when not agreed.
            if (Util.isWxInstall()) {
                if(isAgree) {
                    wxLogin();
                }else {
                    ToastHelp.showShort(R.string.login_agree_hint);
                }
            } else {
                ToastHelp.showShort(R.string.login_login_wx_error);
            }
        } else if (v.getId() == R.id.tv_login_login) {//登录按钮点击事件
            // The text watchers can enable the button without agreement; this check is what holds
            // login back in that case.
            if(isAgree) {
                if (getPresenter() != null && mPhone != null && mVerify != null) {
                    getPresenter().userLogin(mPhone.getText().toString(), mVerify.getText().toString());
                }
            }else{
                ToastHelp.showLong(R.string.login_agree_hint);
            }
        } else if (v.getId() == R.id.tv_login_agree) {//用户协议点击事件
            jump2Agree(true);
        } else if (v.getId() == R.id.tv_login_privacy) {//隐私政策点击事件
            jump2Agree(false);
        }
    }
}
