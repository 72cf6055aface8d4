/*
 * Lets a user type a box number and bind a device by hand. Typing in the field enables the bind
 * button and shows a clear icon, and pressing the button passes the text to the presenter's
 * bindDevice. The contract's view methods then open the user-info, baby-info or main screen, or
 * show a failure dialog. The login and isAdd flags read from the launch intent in layout are
 * forwarded to whichever screen comes next. The login flag also decides whether refresh events are
 * posted before the main screen opens.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.HandBindContract;
import com.prisaren.happyfamilyphone.login.presenter.HandBindPresenterImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：手动绑定界面
 */
public class HandBindActivity extends BaseActivity<HandBindPresenterImpl> implements HandBindContract.HandBindView,
        View.OnClickListener{
    EditText mEtBoxNum;
    ImageView mBoxNumDelete;
    Button mHandBind;
    /**
     * Taken from the "login" intent extra, default false; forwarded to the next screen and checked
     * in jump2Main.
     */
    boolean isLogin;
    /**
     * Taken from the "isAdd" intent extra, default false; only forwarded to the user-info and
     * baby-info screens.
     */
    boolean isAdd;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_hand_bind);
        StatusBarUtil.setFitSystemStatusBar(this);
        isLogin = getIntent().getBooleanExtra("login", false);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
    }

    @Override
    protected void onCreate() {
        initView();
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected HandBindPresenterImpl createPresenter() {
        return new HandBindPresenterImpl();
    }

    @Override
    public void jump2UserInfoSetting() {
        // Opens the user-info screen with can_back false, isCurrentUser true, the cached family id
        // and userId -1, then finishes so this screen is not returned to from the back stack.
        ARouter.getInstance().build("/login/UserInfoActivity")
                .withBoolean("can_back", false)
                .withBoolean("login", isLogin)
                .withBoolean("isAdd", isAdd)
                .withBoolean("isCurrentUser", true)
                .withInt("familyId", UserCache.getInstance().getFamilyId())
                .withInt("userId", -1).navigation();
        finish();
    }

    @Override
    public void jump2BabyInfoSetting() {
        // Same extras as the user-info route except userId, which is not passed here.
        ARouter.getInstance().build("/login/BabyInfoActivity")
                .withBoolean("can_back", false)
                .withBoolean("login", isLogin)
                .withBoolean("isAdd", isAdd)
                .withBoolean("isCurrentUser", true)
                .withInt("familyId", UserCache.getInstance().getFamilyId()).navigation();
        finish();
    }

    @Override
    public void jump2Main() {
        // The four events are posted only outside the login flow (login extra false), so
        // subscribers of these flags are notified before the main screen opens; during login none
        // are sent.
        if (!isLogin) {
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.setFlag("familyListFlag");
            EventBus.getDefault().post(baseEvent);
            BaseEvent baseEvent1 = new BaseEvent();
            baseEvent1.setFlag("homeRefresh");
            EventBus.getDefault().post(baseEvent1);
            BaseEvent baseEvent2 = new BaseEvent();
            baseEvent2.setFlag("homeDataRefresh");
            EventBus.getDefault().post(baseEvent2);
            BaseEvent baseEvent3 = new BaseEvent();
            baseEvent3.setFlag("game_refresh_flag");
            EventBus.getDefault().post(baseEvent3);
        }
        ARouter.getInstance().build("/main/MainActivity").navigation();
        finish();
    }

    @Override
    public void changeLoginBtnState(boolean canLogin) {
        // Guarded because the button field is null until initView has run.
        if (mHandBind != null) {
            // Enabled state uses dark text on the rectangle background; disabled uses white text
            // on the unable background.
            mHandBind.setTextColor(canLogin ? getResources().getColor(R.color.color_464646) : getResources().getColor(R.color.color_ffffff));
            mHandBind.setBackgroundResource(canLogin ? R.mipmap.bg_btn_rectangle : R.mipmap.login_btn_unable);
            mHandBind.setEnabled(canLogin);
        }
    }

    @Override
    public void showBindFailDialog(final int type) {
        FragmentManager manager = getSupportFragmentManager();
        // Any dialog already shown under the "bindFail" tag is dismissed first, so repeated
        // failures do not stack dialogs.
        Fragment bindFailDialog = manager.findFragmentByTag("bindFail");
        if (bindFailDialog instanceof BaseDialog) {
            BaseDialog wifiDialog = (BaseDialog) bindFailDialog;
            wifiDialog.dismiss();
        }
        String title = "";
        String rightText = "";
        // Only -5 (family bind failure) and -4 (device bind failure) choose a title and
        // right-button text; any other type still shows the dialog with both left as empty
        // strings.
        if (type == -5) {
            title = getString(R.string.bind_family_fail);
            rightText = getString(R.string.to_exit);
        } else if (type == -4) {
            title = getString(R.string.bind_device_fail);
            rightText = getString(R.string.to_unbind);
        }
        new BaseDialog()
                .init(title, getString(R.string.cancel), rightText)
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // The right button of the -5 dialog opens the member list with isToast
                        // true, and the -4 dialog opens the device list; both post scanBindFinish
                        // and close this screen. The left button only lets the dialog close.
                        if (type == -5) {
                            ARouter.getInstance().build("/login/MemberListActivity").withBoolean("isToast", true).navigation();
                            BaseEvent baseEvent = new BaseEvent();
                            baseEvent.setFlag("scanBindFinish");
                            EventBus.getDefault().post(baseEvent);
                            finish();
                        } else if (type == -4) {
                            ARouter.getInstance().build("/login/DeviceListActivity").navigation();
                            BaseEvent baseEvent = new BaseEvent();
                            baseEvent.setFlag("scanBindFinish");
                            EventBus.getDefault().post(baseEvent);
                            finish();
                        }
                    }
                }).show(getSupportFragmentManager(), "bindFail");
    }

    private void initView() {
        mEtBoxNum = (EditText) findViewById(R.id.et_hand_bind_boxNum);
        mBoxNumDelete = (ImageView) findViewById(R.id.iv_hand_bind_delete);
        mHandBind = (Button) findViewById(R.id.btn_hand_bind);
        findViewById(R.id.tv_hand_bind_help).setOnClickListener(this);
        mHandBind.setOnClickListener(this);
        mBoxNumDelete.setOnClickListener(this);
        mEtBoxNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled exactly when the field holds at least one character; for
                // example, deleting the last character disables it again.
                changeLoginBtnState(s != null && !TextUtils.isEmpty(s.toString()));
                if(mBoxNumDelete!=null){
                    // INVISIBLE rather than GONE keeps the icon's space in the layout when the
                    // field is empty.
                    mBoxNumDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void jump2Help() {
        startActivity(new Intent(this, BindHelpActivity.class));
    }

    @Override
    public void onClick(View view) {
      if (view.getId() == R.id.tv_hand_bind_help) {
            //跳转到帮助界面
            jump2Help();
        } else if (view.getId() == R.id.btn_hand_bind) {
            if (getPresenter() != null) {
                // Sends the raw, untrimmed text; nothing happens if no presenter is attached.
                getPresenter().bindDevice(mEtBoxNum.getText().toString());
            }
        } else if (view.getId() == R.id.iv_hand_bind_delete) {
            if (mEtBoxNum != null) {
                // Setting empty text fires afterTextChanged, which disables the bind button and
                // hides this icon.
                mEtBoxNum.setText("");
            }
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
