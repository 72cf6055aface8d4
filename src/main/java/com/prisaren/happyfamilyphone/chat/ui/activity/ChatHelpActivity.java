/*
 * Shows a static chat help page. layout() sets the content view and fits it under the status bar,
 * and onCreate sets the title and wires the back button to finish. There is no presenter and
 * nothing to release.
 */
package com.prisaren.happyfamilyphone.chat.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.chat.R;

public class ChatHelpActivity extends BaseActivity {
    @Override
    protected void layout() {
        setContentView(R.layout.activity_chat_help);
        // 处理状态栏部分
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.chat_help_title));
        // The back button only finishes this activity; nothing else is shown or saved.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen creates no presenter.
        return null;
    }

    @Override
    protected void destroy() {

    }
}
