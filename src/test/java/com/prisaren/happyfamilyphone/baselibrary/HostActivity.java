package com.prisaren.happyfamilyphone.baselibrary;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;

/**
 * Test help: a bare BaseActivity to be the screen in front, for the dialogs the request layer shows.
 */
public class HostActivity extends BaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void layout() {
        setContentView(new FrameLayout(this));
    }

    /** Public: the platform jar's Context has a hidden public destroy() that this overrides too. */
    @Override
    public void destroy() {
    }
}
