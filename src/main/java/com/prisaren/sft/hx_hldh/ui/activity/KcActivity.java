package com.prisaren.sft.hx_hldh.ui.activity;

import android.os.Bundle;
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
 * The course page as a screen of its own (function ZQKT, push 10205): the course tab under a title bar with back.
 * The tab gets "flag" true, so its own search bar stays hidden.
 */
@Route(path = "/hldh/KcActivity")
public class KcActivity extends BaseActivity {

    @Override
    protected void layout() {
        setContentView(R.layout.hldh_activity_kc);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.kc_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportFragmentManager().findFragmentById(R.id.fl_kc) == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", true);
            Fragment fragment = (Fragment) ARouter.getInstance().build("/hldh/KcFragment").with(bundle).navigation();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_kc, fragment).commit();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void destroy() {

    }
}
