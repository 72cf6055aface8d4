/*
 * Hosts the books fragment, built through ARouter from its route, under a title bar with a back
 * button; it uses no presenter.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.sft.hx_hldh.R;

/**
 * The books page as a screen of its own (function HLDH, push 10206): the books tab under a title
 * bar ("title", else the default title) with back.
 */
@Route(path = "/hldh/HldhActivity")
public class HldhActivity extends BaseActivity {

    @Override
    protected void layout() {
        setContentView(R.layout.hldh_activity_hldh);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? getString(R.string.hldh_title) : title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a recreation, the fragment manager restores the fragment already in the container,
        // so a new one is added only on the first creation.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_hldh) == null) {
            Fragment fragment = (Fragment) ARouter.getInstance().build("/hldh/HldhFragment").navigation();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_hldh, fragment).commit();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter; all loading happens in the hosted fragment.
        return null;
    }

    @Override
    protected void destroy() {

    }
}
