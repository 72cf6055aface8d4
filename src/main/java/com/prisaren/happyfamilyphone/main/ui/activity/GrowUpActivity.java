/*
 * A screen with three tabs (today, week and history fragments) in a ViewPager linked to a
 * TabLayout. Each tab gets a custom view whose background image, text colour, size and weight mark
 * whether it is selected. initView styles tab 0 as selected at start, and the listener restyles
 * tabs as the selection changes. Tab titles are read from the grow_up_tab string array by index,
 * so that array needs at least as many entries as there are fragments.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.GrowUpAdapter;
import com.prisaren.happyfamilyphone.main.contract.GrowUpContract;
import com.prisaren.happyfamilyphone.main.presenter.GrowUpPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.fragment.HistoryGrowUpFragment;
import com.prisaren.happyfamilyphone.main.ui.fragment.TodayGrowUpFragment;
import com.prisaren.happyfamilyphone.main.ui.fragment.WeekGrowUpFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长档案
 */
@Route(path = "/main/GrowUpActivity")
public class GrowUpActivity extends BaseActivity<GrowUpPresenterImpl> implements GrowUpContract.GrowUpView {

    TabLayout tabLayout;
    ViewPager viewPager;
    private GrowUpAdapter adapter;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_grow_up);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected GrowUpPresenterImpl createPresenter() {
        return new GrowUpPresenterImpl();
    }

    private void initView(){
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.grow_up_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = findViewById(R.id.tl_grow_up);
        viewPager = findViewById(R.id.vp_grow_up);
        // The order in which fragments are added sets their tab index: 0 today, 1 week, 2 history.
        adapter = new GrowUpAdapter(getSupportFragmentManager());
        List<BaseFragment> mFragments = new ArrayList<>();
        mFragments.add(new TodayGrowUpFragment());
        mFragments.add(new WeekGrowUpFragment());
        mFragments.add(new HistoryGrowUpFragment());
        adapter.refreshData(mFragments);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the custom views have to be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null) {
                tab.setCustomView(R.layout.view_grow_up_tab_item);
                // Tab 0 starts selected: background visible, color_4f4f4f, 18 sp bold. The other
                // tabs get a hidden background, color_D1D1D1, 16 sp normal. These styles must
                // match the listener below.
                tab.getCustomView().findViewById(R.id.iv_tab_bg).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                TextView tvTabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                // Title i comes from the array's entry i, so an array shorter than the tab count
                // throws here.
                tvTabTitle.setText(getResources().getStringArray(R.array.grow_up_tab)[i]);
                tvTabTitle.setTextColor(getResources().getColor(i == 0 ? R.color.color_4f4f4f : R.color.color_D1D1D1));
                tvTabTitle.setTextSize(i == 0 ? 18f : 16f);
                tvTabTitle.setTypeface(i == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This relies on every tab having the custom view set in the loop above; it
                // applies the same selected style as tab 0 got there.
                tab.getCustomView().findViewById(R.id.iv_tab_bg).setVisibility(View.VISIBLE);
                TextView tvTabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                tvTabTitle.setTextColor(getResources().getColor(R.color.color_4f4f4f));
                tvTabTitle.setTextSize(18f);
                tvTabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // This restores the unselected style used for tabs 1 and 2 at start.
                tab.getCustomView().findViewById(R.id.iv_tab_bg).setVisibility(View.GONE);
                TextView tvTabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                tvTabTitle.setTextColor(getResources().getColor(R.color.color_D1D1D1));
                tvTabTitle.setTextSize(16f);
                tvTabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



    }
}
