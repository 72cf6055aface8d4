/*
 * Collects a mobile number and a verification code and, depending on the type extra, either
 * submits them as a mobile change or binds them together with identity fields passed in as extras.
 * Text watchers on the two inputs keep the code button and the confirm button enabled only while
 * their fields are filled, and clicks hand the entered text to the presenter. The contract's view
 * methods start the countdown, relabel the code button, and finish or route to the next screen.
 * Whether a countdown is running is kept in mCountingDown, which is derived from the code button's
 * label.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.TimerHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.MobileVerifyContract;
import com.prisaren.happyfamilyphone.login.presenter.MobileVerifyPresenterImpl;

@Route(path = "/login/MobileVerifyActivity")
public class MobileVerifyActivity extends BaseActivity<MobileVerifyPresenterImpl> implements MobileVerifyContract.MobileVerifyView {

    EditText mMobile;
    ImageView mMobileDelete;
    EditText mVerify;
    TextView mVerifyNote;
    TextView mConfirm;
    View mAgree;
    ImageView mAgreeImg;

    /**
     * Toggled by the agreement image. Only the wx_verify branch of the confirm click reads it, and
     * it starts false for each new activity.
     */
    private boolean isAgree;

    @Autowired
    String wxId;
    @Autowired
    String openId;
    @Autowired
    String nickName;
    @Autowired
    String gender;
    @Autowired
    String avatarUrl;

    /**
     * Selects the mode, either "change_mobile" or "wx_verify". Any other value, or null, leaves
     * the confirm click doing nothing and the agreement row hidden.
     */
    @Autowired
    String type;
    /**
     * Created on the first sendVerifyNote() and reused by later sends; destroy() releases it.
     */
    private TimerHelp mNoteTimer;
    /**
     * True while the code button shows anything other than the default label. Only
     * changeVerifyState() sets it, and the first mobile watcher reads it so that typing during a
     * countdown does not re-enable the code button.
     */
    private boolean mCountingDown;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_mobile_verify);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    /**
     * initView() must run first, because it binds every view that the listener setup and
     * loadData() use.
     */
    @Override
    protected void onCreate() {
        initView();
        initEditKeyListener();
        initEditChangeListener();
        loadData();
    }

    @Override
    protected void destroy() {
        // Setting the field to null lets a later sendVerifyNote() build a new timer instead of
        // reusing a destroyed one.
        if (mNoteTimer != null) {
            mNoteTimer.destroy();
            mNoteTimer = null;
        }
    }

    @Override
    protected MobileVerifyPresenterImpl createPresenter() {
        return new MobileVerifyPresenterImpl();
    }

    @Override
    public void changeConfirmState(boolean enable) {
        // When enabled, the label is dark gray rgb(70,70,70) on the normal background; when
        // disabled, it is white on the unable background.
        int color = enable ? 70 : 255;
        mConfirm.setTextColor(Color.rgb(color, color, color));
        mConfirm.setEnabled(enable);
        mConfirm.setBackgroundResource(enable ? R.mipmap.bg_btn_rectangle : R.mipmap.login_btn_unable);
    }

    @Override
    public void changeVerifyState(String text) {
        // A text equal to the default label means the countdown has ended, and any other text,
        // such as a formatted count, means it is running. The default label therefore sets this
        // false and cancels the timer, and a count label sets it true.
        mCountingDown = !getString(R.string.login_note_verify).equals(text);
        if (getString(R.string.login_note_verify).equals(text)) {
            mNoteTimer.cancel();
        }
        if (mVerifyNote != null) {
            mVerifyNote.setText(text);
            // Only the default label re-enables the button. This changes the enabled state only;
            // colors and background come from changeVerifyNoteState().
            mVerifyNote.setEnabled(getString(R.string.login_note_verify).equals(text));
        }
    }

    @Override
    public void changeMobileSuccess() {
        finish();
    }

    /**
     * Called only by the first mobile watcher. Enabled shows rgb(80,80,80) on the able background,
     * and disabled shows white on the unable background.
     */
    private void changeVerifyNoteState(boolean enable) {
        int color = enable ? 80 : 255;
        mVerifyNote.setTextColor(Color.rgb(color, color, color));
        mVerifyNote.setEnabled(enable);
        mVerifyNote.setBackgroundResource(enable ? R.mipmap.login_code_able : R.mipmap.login_code_unable);
    }

    @Override
    public void sendVerifyNote() {
        // Later sends call execute() again on this same instance.
        if (mNoteTimer == null) {
            mNoteTimer = new TimerHelp(1000L, 0L);
        }
        mNoteTimer.execute(new TimerHelp.ExecuteTask() {
            @Override
            public void update(int count) {
                // The label shows 60 minus the reported count: count 0 shows 60, count 60 shows 0,
                // and count 61 gives -1. At -1 the default label is restored, and
                // changeVerifyState() then clears mCountingDown and cancels the timer.
                int time = 60 - count;
                String note = "";
                if (time < 0) {
                    note = getString(R.string.login_note_verify);
                } else {
                    note = String.format(getString(R.string.login_note_verify_count_down), time);
                }
                changeVerifyState(note);
            }
        });
        // Shows the 60 label at once instead of waiting for the first update, and this marks the
        // countdown as running before any update arrives.
        changeVerifyState(String.format(getString(R.string.login_note_verify_count_down), 60));
    }

    @Override
    public void jump2Main() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so only that resource
        // value short-circuits. A toast is shown and the activity neither navigates nor finishes.
        // Every jump method opens with the same guard.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        }
        // Opens the main route with the clear-task flag, then finishes this screen.
        ARouter.getInstance().build("/main/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
        finish();
    }

    @Override
    public void jump2UserInfo() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        }
        // Opens the user info screen for the current user, with back disabled, the login flag set,
        // the cached family id and a userId of -1. This screen then finishes.
        ARouter.getInstance().build("/login/UserInfoActivity")
                .withBoolean("can_back", false)
                .withBoolean("login", true)
                .withBoolean("isCurrentUser", true)
                .withInt("familyId", UserCache.getInstance().getFamilyId())
                .withInt("userId", -1)
                .navigation();
        finish();
    }

    @Override
    public void jump2BabyInfo() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        }
        // Passes the same extras as jump2UserInfo(), except that userId is not passed.
        ARouter.getInstance().build("/login/BabyInfoActivity")
                .withBoolean("can_back", false)
                .withBoolean("login", true)
                .withBoolean("isCurrentUser", true)
                .withInt("familyId", UserCache.getInstance().getFamilyId())
                .navigation();
        finish();
    }

    @Override
    public void jump2Scan() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        }

        ARouter.getInstance().build("/login/ScanBindActivity")
                .withBoolean("login", true)
                .navigation();
        finish();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMobile = findViewById(R.id.et_mobile);
        // Any non-empty mobile text enables the send-code button unless a countdown is running. This is separate from the
        // watcher added in initEditChangeListener().
        mMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                changeVerifyNoteState(!TextUtils.isEmpty(s.toString()) && !mCountingDown);
            }
        });
        mMobileDelete = findViewById(R.id.iv_mobile_delete);
        mMobileDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMobile != null) {
                    // Clearing the text fires both mobile watchers. Together they disable the code
                    // and confirm buttons and hide this delete icon.
                    mMobile.setText("");
                }
            }
        });
        mVerify = findViewById(R.id.et_mobile_verify);
        mVerifyNote = findViewById(R.id.tv_mobile_verify_note);
        mVerifyNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile text is handed to the presenter exactly as typed.
                if (getPresenter() != null && mMobile != null) {
                    getPresenter().noteVerify(mMobile.getText().toString());
                }
            }
        });

        mConfirm = findViewById(R.id.tv_mobile_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In change_mobile mode the click goes straight to changeMobile(), with no
                // agreement or checkFormat() step. In wx_verify mode the agreement toggle must be
                // on, then checkFormat() must pass before bindMobile() gets both inputs plus the
                // five identity extras.
                if ("change_mobile".equals(type)) {
                    if (getPresenter() != null) {
                        getPresenter().changeMobile(mMobile.getText().toString(), mVerify.getText().toString());
                    }
                } else if ("wx_verify".equals(type)) {
                    if (!isAgree) {
                        ToastHelp.showShort(R.string.verify_agree_hint);
                        return;
                    }
                    if (getPresenter() != null && mMobile != null && mVerify != null
                            && getPresenter().checkFormat(mMobile.getText().toString(), mVerify.getText().toString())) {
                        getPresenter().bindMobile(mMobile.getText().toString(), mVerify.getText().toString(), wxId, openId, nickName, gender, avatarUrl);
                    }
                }
            }
        });
        // Before any typing, the initial state depends on the mobile field alone. The watchers
        // that also require a code are added later, in initEditChangeListener().
        changeConfirmState(!TextUtils.isEmpty(mMobile.getText()));

        mAgree = findViewById(R.id.ll_agree);
        // The agreement row is shown only in wx_verify mode, the only branch that checks isAgree.
        mAgree.setVisibility("wx_verify".equals(type) ? View.VISIBLE : View.GONE);
        mAgreeImg = findViewById(R.id.login_agree_img);
        mAgreeImg.setImageResource(R.mipmap.login_ic_unagree);
        mAgreeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgree = !isAgree;
                mAgreeImg.setImageResource(isAgree ? R.mipmap.login_ic_agree : R.mipmap.login_ic_unagree);
            }
        });

        findViewById(R.id.tv_login_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/base/BaseWebViewActivity")
                        .withString("url", "http://app.example/agreement.html")
                        .withString("title", getString(R.string.app_agree))
                        .navigation();
            }
        });
        findViewById(R.id.tv_login_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/base/BaseWebViewActivity")
                        .withString("url", Util.getPrivicyUrl())
                        .withString("title", getString(R.string.app_privacy))
                        .navigation();
            }
        });
    }

    /**
     * Checks the given permissions. On success with request code 100 it binds immediately. On
     * failure it shows an explanation dialog whose button asks the system for the same permissions
     * with the same code, so the answer arrives in onRequestPermissionsResult().
     */
    private void requestPermission(final String[] permissions, final int requestCode) {
        PermissionUtil.checkPermission(permissions, new PermissionUtil.ICheckPermissionCallBack() {
            @Override
            public void onSuccess() {
                if (requestCode == 100) {
                    if (getPresenter() != null && mMobile != null && mVerify != null) {
                        getPresenter().bindMobile(mMobile.getText().toString(), mVerify.getText().toString(), wxId, openId, nickName, gender, avatarUrl);
                    }
                }
            }

            @Override
            public void onFailed() {
                String permissionDesc = getResources().getString(R.string.permission_phone_desc);
                String permissionTitle = getResources().getString(R.string.permission_phone);
                String title = Util.buildTitle(permissionTitle);
                String content = Util.buildContent(permissionDesc);
                DialogUtil.showPermissionDetail(MobileVerifyActivity.this, title, content, new PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        ActivityCompat.requestPermissions(MobileVerifyActivity.this, permissions, requestCode);
                    }

                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 repeats the bind with whatever the fields hold at that moment, the same
        // call as the success path in requestPermission().
        if (requestCode == 100) {
            if (getPresenter() != null && mMobile != null && mVerify != null) {
                getPresenter().bindMobile(mMobile.getText().toString(), mVerify.getText().toString(), wxId, openId, nickName, gender, avatarUrl);
            }
        }
    }

    private void initEditKeyListener() {
        if (mVerify != null) {
            mVerify.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key code 66 is KeyEvent.KEYCODE_ENTER. Acting only on ACTION_DOWN keeps the
                    // matching key-up from submitting a second time, and returning false leaves
                    // the event unconsumed so the field still handles it.
                    if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (getPresenter() != null && mMobile != null && mVerify != null) {
                            // performClick() runs the confirm button's mode logic, so pressing
                            // Enter follows the same rules as tapping.
                            mConfirm.performClick();
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void initEditChangeListener() {
        if (mMobile != null) {
            mMobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Confirm needs both fields non-empty. Each watcher checks its own text plus
                    // the other field's current text, so the field that changes last decides the
                    // state.
                    if (mVerify != null) {
                        changeConfirmState(!TextUtils.isEmpty(editable.toString())
                                && !TextUtils.isEmpty(mVerify.getText().toString()));
                    }
                    if (mMobileDelete != null) {
                        // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
                        mMobileDelete.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            });
        }
        if (mVerify != null) {
            mVerify.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (mMobile != null) {
                        changeConfirmState(!TextUtils.isEmpty(editable.toString())
                                && !TextUtils.isEmpty(mMobile.getText().toString()));
                    }
                }
            });
        }
    }

    private void loadData() {
        // Relabels the confirm button, and in change_mobile mode also the screen title. Any other
        // type keeps the layout's default texts.
        if ("change_mobile".equals(type)) {
            mConfirm.setText(getString(R.string.change));
            TextView title = findViewById(R.id.title);
            title.setText(getString(R.string.change_phone));
        } else if ("wx_verify".equals(type)) {
            mConfirm.setText(getString(R.string.bind));
        }
    }
}
