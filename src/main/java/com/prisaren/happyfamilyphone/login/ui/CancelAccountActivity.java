/*
 * Shows the account-cancellation screen. The user must tick an agreement icon before the cancel
 * button does anything; a click then asks the presenter to cancel the account for the user id held
 * in UserCache. The isAgree flag is shared by two click listeners. The icon listener toggles it
 * along with the icon image, the button's enabled state and its background, and the button
 * listener checks it before calling the presenter.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.BoldTextView;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.UserCancelContract;
import com.prisaren.happyfamilyphone.login.presenter.CancelPresenterImpl;

//注销账号的页面
public class CancelAccountActivity extends BaseActivity<CancelPresenterImpl> implements UserCancelContract.UserCancelView {

    /**
     * Starts false, and only the agreement icon's listener flips it.
     */
    private boolean isAgree;//是否同意注销协议
    private ImageView mAgree;//同意图标
    private Button btn;//注销账号按钮

    @Override
    protected void layout() {
        setContentView(R.layout.activity_cancel_account);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
    }

    @Override
    protected CancelPresenterImpl createPresenter() {
        return new CancelPresenterImpl();
    }

    private void initView() {
        BoldTextView title = findViewById(R.id.title);
        title.setText("注销账号");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn = findViewById(R.id.cancel_account_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked again here, so the presenter is only called after the user
                // has agreed.
                if (isAgree) {
                    try {
                        // Any exception from reading the user id or calling the presenter is
                        // printed and swallowed, and the screen stays as it is.
                        getPresenter().userCancel(UserCache.getInstance().getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mAgree =  findViewById(R.id.cancel_account_img);
        mAgree.setImageResource(R.mipmap.login_ic_unagree);
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, and the next three lines keep the icon, enabled state
                // and background in step. For example, the first tap shows login_ic_agree, enables
                // the button and sets bg_btn_rectangle; a second tap reverts all three.
                isAgree = !isAgree;
                mAgree.setImageResource(isAgree ? R.mipmap.login_ic_agree : R.mipmap.login_ic_unagree);
                btn.setEnabled(isAgree ? true : false);
                btn.setBackgroundResource(isAgree ? R.mipmap.bg_btn_rectangle : R.mipmap.login_btn_unable);
            }
        });
    }

    @Override
    protected void destroy() {

    }

}
