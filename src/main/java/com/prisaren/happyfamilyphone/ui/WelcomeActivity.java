/*
 * First-launch welcome pages: a ViewPager shows three inflated layouts, with a row of dot
 * indicators that tracks the selected page. onCreate must call initView, initViewPager and initDot
 * in that order, because later steps use the views found first and the page listener indexes the
 * dots. Only the button on the third page moves on, by asking WelcomePresenterImpl to update the
 * cache, which then calls back jump2Login or jump2Main.
 */
package com.prisaren.happyfamilyphone.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.R;
import com.prisaren.happyfamilyphone.adapter.WelcomeViewPagerAdapter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.contract.WelcomeContract;
import com.prisaren.happyfamilyphone.presenter.WelcomePresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity<WelcomeContract.WelcomePresenter>
        implements WelcomeContract.WelcomeView {

    ViewPager mViewPager;
    LinearLayout mLlDots;
    /**
     * Index of the currently enabled dot; it starts at 0 and follows onPageSelected.
     */
    private int currentPosition;
    /**
     * Page layouts in display order; the array's length fixes both the page count and the dot
     * count.
     */
    private int[] layouts = new int[] {
            R.layout.item_welcome_1,
            R.layout.item_welcome_2,
            R.layout.item_welcome_3
    };

    @Override
    protected void layout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        initViewPager();
        initDot();
    }

    private void initView() {
        mViewPager = (ViewPager)findViewById(R.id.vp_welcome);
        mLlDots = findViewById(R.id.ll_welcome);
    }

    private void initViewPager() {
        // 页面变化时，页面上指示器变化
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The range check keeps getChildAt from being asked for a dot that does not exist.
                // Moving from page 0 to page 2 enables dot 2, disables dot 0 and sets
                // currentPosition to 2.
                if(position >= 0 && position < layouts.length && mLlDots != null) {
                    mLlDots.getChildAt(position).setEnabled(true);
                    mLlDots.getChildAt(currentPosition).setEnabled(false);
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        List<View> list = new ArrayList<>();
        for (int i = 0; i < layouts.length; i++) {
            View view = LayoutInflater.from(this).inflate(layouts[i], null);
            list.add(view);

            // The click listener goes only on the last page's tv_item3, so swiping alone never
            // leaves the welcome flow.
            if(R.layout.item_welcome_3 == layouts[i]) {
                view.findViewById(R.id.tv_item3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getPresenter() != null) {
                            getPresenter().updateCache();
                        }
                    }
                });
            }
        }

        // The pages are passed to the adapter as ready-made views through refreshData before the
        // adapter is attached.
        WelcomeViewPagerAdapter welcomeViewPagerAdapter = new WelcomeViewPagerAdapter();
        welcomeViewPagerAdapter.refreshData(list);
        mViewPager.setAdapter(welcomeViewPagerAdapter);
    }

    private void initDot() {
        currentPosition = 0;
        ImageView imageView;
        for (int i = 0; i < layouts.length; i++) {
            imageView = new ImageView(this);
            // Each dot gets 5 dp of padding on every side, starts disabled and is tagged with its
            // page index.
            imageView.setPadding((int) UnitUtil.dp2px(5), (int)UnitUtil.dp2px(5), (int)UnitUtil.dp2px(5), (int)UnitUtil.dp2px(5));
            imageView.setImageResource(R.drawable.app_welcome_dot_selector);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setEnabled(false);
            imageView.setTag(i);
            mLlDots.addView(imageView);
            // Child 0 is enabled on every pass, so after the loop only the first dot is enabled.
            mLlDots.getChildAt(currentPosition).setEnabled(true);
        }
    }

    @Override
    protected WelcomeContract.WelcomePresenter createPresenter() {
        return new WelcomePresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public void jump2Login() {
        // Unlike SplashActivity, this finishes only when it actually navigates; under isModule the
        // welcome screen stays open after the toast.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {

            ToastHelp.showShort("开发模式");
        }else {
            ARouter.getInstance().build("/login/LoginActivity").navigation();
            finish();
        }
    }

    @Override
    public void jump2Main() {
        // Same pattern as jump2Login: the toast branch leaves the activity open, and the real
        // route finishes it.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {

            ToastHelp.showShort("开发模式");
        }else {
            ARouter.getInstance().build("/main/MainActivity").navigation();
            finish();
        }
    }
}
