/*
 * onCreate creates three FamilyGrowUpFragment pages that differ only in dateType and all share the
 * pageType from the launching intent. The pages go into a GrowUpAdapter on the ViewPager. The
 * TabLayout is bound to that pager, and each tab then takes its label from a string array by
 * position.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.os.Bundle;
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
import com.prisaren.happyfamilyphone.main.ui.fragment.FamilyGrowUpFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Course report of a plan (extra pageType, from the course detail's report link): tabs for the
 * day, the week and the month, each a FamilyGrowUpFragment with dateType 0, 1 or 2.
 */
@Route(path = "/main/GrowUpFamilyActivity")
public class GrowUpFamilyActivity extends BaseActivity<GrowUpPresenterImpl> implements GrowUpContract.GrowUpView {

    @Override
    protected void layout() {
        setContentView(R.layout.activity_grow_up);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.title)).setText(R.string.main_family_grow_up_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<BaseFragment> fragments = new ArrayList<>();
        // dateType equals the page index, so tab 0 gets dateType 0, tab 1 gets 1 and tab 2 gets 2;
        // the label array must list its entries in the same order.
        for (int dateType = 0; dateType < 3; dateType++) {
            FamilyGrowUpFragment fragment = new FamilyGrowUpFragment();
            Bundle args = new Bundle();
            args.putInt("dateType", dateType);
            // Every page receives the same pageType, which is null when the launching intent lacks
            // the extra.
            args.putString("pageType", getIntent().getStringExtra("pageType"));
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        GrowUpAdapter adapter = new GrowUpAdapter(getSupportFragmentManager());
        adapter.refreshData(fragments);
        ViewPager viewPager = findViewById(R.id.vp_grow_up);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tl_grow_up);
        // Binding creates one tab per page, three here, and takes their titles from the adapter,
        // so the labels below are set afterwards.
        tabLayout.setupWithViewPager(viewPager);
        // The array needs at least three entries, or tabs[i] throws
        // ArrayIndexOutOfBoundsException.
        String[] tabs = getResources().getStringArray(R.array.main_family_grow_up_tab);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(tabs[i]);
            }
        }
    }

    @Override
    protected GrowUpPresenterImpl createPresenter() {
        return new GrowUpPresenterImpl();
    }

    @Override
    protected void destroy() {
    }
}
