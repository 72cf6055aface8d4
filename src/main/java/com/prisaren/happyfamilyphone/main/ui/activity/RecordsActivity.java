/*
 * Shows a history screen with three pages of RecordListFragment, each given a different
 * recordDataTypeFlag string, switched through a TabLayout linked to a ViewPager. An int extra
 * "type" picks the starting page and title: 1 opens page 1, 2 opens page 2, and anything else,
 * including a missing extra (default 0), keeps page 0 with the default title. initView must run
 * first so the pager and tab listener exist before the page is changed.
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
import com.prisaren.happyfamilyphone.main.adapter.RecordsAdapter;
import com.prisaren.happyfamilyphone.main.contract.RecordsContract;
import com.prisaren.happyfamilyphone.main.presenter.RecordsPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.fragment.RecordListFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/RecordsActivity")
public class RecordsActivity extends BaseActivity<RecordsPresenterImpl> implements RecordsContract.RecordsView {
    /**
     * Set up once in initView and used by onCreate to switch the starting page.
     */
    TabLayout tabLayout;
    ViewPager viewPager;
    RecordsAdapter adapter;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_records);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected RecordsPresenterImpl createPresenter() {
        return new RecordsPresenterImpl();
    }

    @Override
    protected void onCreate() {
        initView();
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {//动画
            ((TextView)findViewById(R.id.title)).setText("动画历史");
            // Changing the page after the tab listener is installed makes it restyle tab 0 as
            // unselected and the target tab as selected.
            viewPager.setCurrentItem(1);
        }else if (type == 2) {//课程
            ((TextView)findViewById(R.id.title)).setText("课程历史");
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void destroy() {

    }

    private void initView() {
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.records_title));


        // The back control simply closes this activity.
        findViewById(R.id.back).setOnClickListener(v -> finish());

        tabLayout = findViewById(R.id.tl_records);
        viewPager = findViewById(R.id.vp_records);
        adapter = new RecordsAdapter(getSupportFragmentManager());
        List<BaseFragment> datas = new ArrayList<>();
        RecordListFragment fgCourse = new RecordListFragment();
        Bundle bundle = new Bundle();
        // Each fragment receives its flag as a comma-separated string under the same key; the
        // first page's string combines the codes given to the other two pages.
        bundle.putString("recordDataTypeFlag", "2201,2203,2204");
        fgCourse.setArguments(bundle);
        datas.add(fgCourse);

        RecordListFragment fgCourse1 = new RecordListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("recordDataTypeFlag", "2201,2204");
        fgCourse1.setArguments(bundle1);
        datas.add(fgCourse1);

        RecordListFragment fgCourse2 = new RecordListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("recordDataTypeFlag", "2203");
        fgCourse2.setArguments(bundle2);
        datas.add(fgCourse2);
        // The list order fixes page indexes 0 to 2, which the type extra relies on.
        adapter.refreshData(datas);
        viewPager.setAdapter(adapter);
        // Must come before the custom-view loop, because linking rebuilds the tabs from the
        // adapter and would drop custom views set earlier.
        tabLayout.setupWithViewPager(viewPager);
        // Tab labels come from the records_tab array rather than the adapter, and the null check
        // skips array indexes beyond the tabs that exist. Only index 0 starts highlighted
        // (background visible, white text), matching the pager's initial page.
        for (int i = 0; i < getResources().getStringArray(R.array.records_tab).length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.view_records_tab_item);
                tab.getCustomView().findViewById(R.id.iv_tab_bg).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                TextView tvTabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                tvTabTitle.setText(getResources().getStringArray(R.array.records_tab)[i]);
                tvTabTitle.setTextColor(getResources().getColor(i == 0 ? R.color.color_ffffff : R.color.color_4f4f4f));
            }
        }

        // Toggles the same background and text colour as the loop above so styling follows
        // selection; reselecting a tab changes nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.iv_tab_bg).setVisibility(View.VISIBLE);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_tab_title)).setTextColor(getResources().getColor(R.color.color_ffffff));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.iv_tab_bg).setVisibility(View.GONE);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_tab_title)).setTextColor(getResources().getColor(R.color.color_4f4f4f));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
