/*
 * Builds a tabbed pager whose tabs come from the presenter. loadView inflates the layout and sets
 * up an HldhPagerAdapter on the child fragment manager. loadData asks the presenter for tabs, and
 * the presenter answers through loadPageTab or showErrorPage. loadPageTab makes one
 * HldhListFragment per tab, gives them to the adapter, then calls setTabs to draw custom tabs that
 * restyle themselves on selection. setTabs and styleTab are static so any TabLayout and ViewPager
 * pair can use them.
 */
package com.prisaren.sft.hx_hldh.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageTabBean;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhPagerAdapter;
import com.prisaren.sft.hx_hldh.contract.HldhContract;
import com.prisaren.sft.hx_hldh.presenter.HldhPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The books page (the main screen's books tab, and the body of HldhActivity): one tab per
 * navigation entry (layout/getNavigate), each an HldhListFragment of that page code's sections.
 */
@Route(path = "/hldh/HldhFragment")
public class HldhFragment extends BaseFragment<HldhPresenterImpl> implements HldhContract.HldhView {

    private static final String TAG = "HldhFragment";

    /**
     * taskView is the inflated root that loadView returns.
     */
    View taskView;
    View mError;
    View mNoData;
    /**
     * mContent holds the tabs and the pager and is swapped with the error or no-data view.
     */
    View mContent;
    TabLayout tabLayout;
    ViewPager viewPager;
    private HldhPagerAdapter adapter;

    @Override
    protected HldhPresenterImpl createPresenter() {
        return new HldhPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against the container.
        taskView = inflater.inflate(R.layout.hldh_fragment_hldh, null);
        mContent = taskView.findViewById(R.id.ll_content);
        mError = taskView.findViewById(R.id.error);
        mError.setVisibility(View.GONE);
        mNoData = taskView.findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the same tab request as the first load.
                loadData();
            }
        });
        tabLayout = taskView.findViewById(R.id.tl_hldh);
        viewPager = taskView.findViewById(R.id.vp_hldh);
        // The child fragment manager makes the page fragments belong to this fragment and follow
        // its lifecycle.
        adapter = new HldhPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        return taskView;
    }

    @Override
    public void loadData() {
        // Without a presenter, loadData does nothing and no tabs are requested.
        if (getPresenter() != null) {
            getPresenter().loadTabs();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void loadPageTab(List<HldhPageTabBean> tabList) {
        // The presenter leaves its loading up when tabs arrive; the pages show their own.
        dismissLoading();
        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        // fragments and titles are filled in the same order, so title i labels page i.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (HldhPageTabBean tab : tabList) {
            HldhListFragment fragment = new HldhListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pageCode", tab.getCode());
            // Every tab from this screen gets an empty "pageId" and "pageBanner" true. Only
            // "pageCode" differs, taken from the tab's code.
            bundle.putString("pageId", "");
            bundle.putBoolean("pageBanner", true);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(tab.getTitle());
        }
        // The pages go into the adapter before setTabs, because setupWithViewPager reads the
        // adapter and tabs are matched to pages by position.
        adapter.refreshData(fragments);
        setTabs(tabLayout, viewPager, titles);
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // mContent is hidden for either kind of failure. isNoData picks the no-data view or the
        // error view with retry.
        mContent.setVisibility(View.GONE);
        mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives the pager's pages tabs with these titles, the selected one bold with its indicator.
     */
    public static void setTabs(final TabLayout tabLayout, ViewPager viewPager, List<String> titles) {
        // setupWithViewPager links tab and page selection and fills tabs from the adapter.
        // removeAllTabs then drops those default tabs so the custom ones replace them.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        for (int i = 0; i < titles.size(); i++) {
            View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.view_kc_tab_item, tabLayout, false);
            ((TextView) tabView.findViewById(R.id.tv_tab_title)).setText(titles.get(i));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
            // Only the first tab starts selected. With three titles, tab 0 is 15 sp bold with its
            // indicator, and tabs 1 and 2 are 14 sp normal without one.
            styleTab(tabLayout.getTabAt(i), i == 0);
        }
        // On selection the new tab gets the selected style and the old tab the plain one.
        // Reselecting changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Tabs without a custom view are skipped, so a null tab from getTabAt or a default tab causes
     * no crash.
     */
    private static void styleTab(TabLayout.Tab tab, boolean selected) {
        if (tab != null && tab.getCustomView() != null) {
            TextView title = tab.getCustomView().findViewById(R.id.tv_tab_title);
            ImageView indicator = tab.getCustomView().findViewById(R.id.iv_tab_select);
            // The sizes are 15 sp selected and 14 sp otherwise. INVISIBLE keeps the indicator's
            // space, so the tab's height stays the same in both states.
            title.setTextSize(Dimension.SP, selected ? 15 : 14);
            title.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
