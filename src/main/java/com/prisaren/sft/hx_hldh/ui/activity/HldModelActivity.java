/*
 * Opens a template page and shows its content in a ViewPager of HldhListFragment pages.
 * HldhModelPresenterImpl.loadTabs runs on create and on retry with the same pageCode and pageId
 * extras. It answers with loadPageTab when the page has tabs, loadPageData when it has none, or
 * showErrorPage. Both content paths go through show, which closes the loading, hides the error
 * views and replaces the pager's fragments.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhPagerAdapter;
import com.prisaren.sft.hx_hldh.contract.HldhModelContract;
import com.prisaren.sft.hx_hldh.presenter.HldhModelPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.fragment.HldhFragment;
import com.prisaren.sft.hx_hldh.ui.fragment.HldhListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A template (model) page ("pageCode" its template type, "pageId" its content): a tab per item of
 * its tab block, each that item's page, or the page itself when it has no tabs.
 */
@Route(path = "/hldh/HldModelActivity")
public class HldModelActivity extends BaseActivity<HldhModelPresenterImpl> implements HldhModelContract.HldhModelView {

    View mContent;
    View mError;
    View mNoData;
    TabLayout tabLayout;
    ViewPager viewPager;
    private HldhPagerAdapter adapter;
    private String pageCode;
    private String pageId;

    @Override
    protected void layout() {
        setContentView(R.layout.hldh_activity_model);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        pageCode = getIntent().getStringExtra("pageCode");
        pageId = getIntent().getStringExtra("pageId");
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.hldh_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContent = findViewById(R.id.ll_content);
        mError = findViewById(R.id.error);
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the first request with the extras kept from onCreate.
                getPresenter().loadTabs(pageCode, pageId);
            }
        });
        tabLayout = findViewById(R.id.tl_model);
        viewPager = findViewById(R.id.vp_model);
        // The pager gets its adapter while still empty; the fragments arrive later through show.
        adapter = new HldhPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        getPresenter().loadTabs(pageCode, pageId);
    }

    @Override
    protected HldhModelPresenterImpl createPresenter() {
        return new HldhModelPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public void loadPageTab(List<HldhPageBean.HldhBean> list) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Each tab item becomes a list page keyed by its own type and content id. Fragments and
        // titles are built in the same order, so tab i shows title i.
        for (HldhPageBean.HldhBean bean : list) {
            fragments.add(page(bean.getType(), bean.getContentId()));
            titles.add(bean.getTitle());
        }
        show(fragments);
        tabLayout.setVisibility(View.VISIBLE);
        // The tabs are made visible and bound to the pager only after the fragments are in the
        // adapter.
        HldhFragment.setTabs(tabLayout, viewPager, titles);
    }

    @Override
    public void loadPageData() {
        // With no tabs, a single page is built for the template's own code and id, and the tab bar
        // is hidden.
        show(Collections.singletonList(page(pageCode, pageId)));
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a list fragment for one page: its arguments are the page code and id, with the banner
     * turned off.
     */
    private Fragment page(String code, String id) {
        HldhListFragment fragment = new HldhListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pageCode", code);
        bundle.putString("pageId", id);
        bundle.putBoolean("pageBanner", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void show(List<Fragment> fragments) {
        // The presenter leaves its loading up when the page's tabs arrive.
        dismissLoading();
        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        // Replaces every fragment the pager held before.
        adapter.refreshData(fragments);
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // The content is hidden in both cases; isNoData picks the no-data view over the error view
        // with retry.
        mContent.setVisibility(View.GONE);
        mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }
}
