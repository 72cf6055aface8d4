/*
 * Shows a static bind-help screen: the layout, a title taken from a string resource, and a back
 * control that closes the activity. It uses no presenter, since createPresenter returns null, and
 * destroy has nothing to release.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.view.View;
import android.widget.TextView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;

public class BindHelpActivity extends BaseActivity {
    @Override
    protected void layout() {
        setContentView(R.layout.activity_bind_help);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected void onCreate() {
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.bind_help_title));
        // Tapping back only finishes this activity. No result is set for the caller.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
