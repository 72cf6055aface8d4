/*
 * Hosts two HldhBookDubFragment pages in a ScrollViewPager under a TabLayout whose tabs use a
 * custom view with a title and a selection marker. initView wires the back button, the edit/cancel
 * toggle and the tab styling. initData then builds the fragments, hands them to the adapter and
 * replaces the tabs with custom ones, so initView must run first because initData uses adapter,
 * tabLayout and mViewPager. Counts passed to refreshTitles decide the tab labels and whether the
 * edit button shows for the selected tab. refreshEdit sends the edit state to both fragments and
 * to the pager's scan-scroll flag.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.ScrollViewPager;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhBookDubPagerAdapter;
import com.prisaren.sft.hx_hldh.contract.HldhBookDubContract;
import com.prisaren.sft.hx_hldh.presenter.HldhBookDubPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.fragment.HldhBookDubFragment;

import java.util.ArrayList;
import java.util.List;

public class HldhBookDubActivity extends BaseActivity<HldhBookDubPresenterImpl> implements HldhBookDubContract.HldhBookDubView {

    ScrollViewPager mViewPager;
    TabLayout tabLayout;
    TextView tvEdit;

    private List<HldhBookDubFragment> fragments;
    private List<String> titles;
    private HldhBookDubPagerAdapter adapter;

    /**
     * Last known item counts for the published page (tab 0) and the drafts page (tab 1). A value
     * of 0 hides the edit button on that tab, and a positive value adds "(n)" to its title. Only
     * refreshTitles changes them.
     */
    private int publish = 0;
    private int drafts = 0;
    private boolean isEdit = false;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_hldh_book_dub);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        initData();
    }

    @Override
    protected HldhBookDubPresenterImpl createPresenter() {
        return new HldhBookDubPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEdit = findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads its own label to choose the direction: the edit string enters
                // edit mode and the cancel string leaves it. Any other text does nothing.
                if (getString(R.string.hldh_book_dub_edit).equals(tvEdit.getText().toString())) {
                    refreshEdit(true);
                } else if (getString(R.string.hldh_book_dub_cancel).equals(tvEdit.getText().toString())) {
                    refreshEdit(false);
                }
            }
        });

        mViewPager = findViewById(R.id.svp_dub);
        tabLayout = findViewById(R.id.tl_dub);

        adapter = new HldhBookDubPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Custom views are attached only in initData, so tabs without one are skipped. The
                // selected tab gets 18sp bold text and a visible marker, the same style initData
                // gives tab 0 at start.
                if (tab != null && tab.getCustomView() != null) {
                    TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    ImageView ivSelect = tab.getCustomView().findViewById(R.id.iv_tab_select);

                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ivSelect.setVisibility(View.VISIBLE);
                }

                // Switching tabs resets the button to the edit label and shows it only if the
                // newly selected page has items. For example, publish = 0 hides it on tab 0, while
                // drafts = 3 shows it on tab 1. Fragment edit state is not touched here.
                if (tabLayout.getSelectedTabPosition() == 0 && tvEdit != null) {
                    tvEdit.setText(getString(R.string.hldh_book_dub_edit));
                    tvEdit.setVisibility(publish == 0 ? View.GONE : View.VISIBLE);
                }
                if (tabLayout.getSelectedTabPosition() == 1 && tvEdit != null) {
                    tvEdit.setText(getString(R.string.hldh_book_dub_edit));
                    tvEdit.setVisibility(drafts == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    ImageView ivSelect = tab.getCustomView().findViewById(R.id.iv_tab_select);

                    // Unselected tabs drop back to 16sp normal text. The marker becomes INVISIBLE
                    // rather than GONE, so it keeps its layout space.
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ivSelect.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The fragment at index 0 gets page type 1 and sits under the publish title; index 1 gets type
     * 2 under drafts. This keeps fragment index, tab index and the position checks on publish and
     * drafts in line.
     */
    private void initData() {
        fragments = new ArrayList<>();
        HldhBookDubFragment fragment1 = new HldhBookDubFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(AppConstance.PAGE_TYPE_FLAG, 1);
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);
        HldhBookDubFragment fragment2 = new HldhBookDubFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt(AppConstance.PAGE_TYPE_FLAG, 2);
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        titles = new ArrayList<>();
        titles.add(getString(R.string.hldh_book_dub_publish));
        titles.add(getString(R.string.hldh_book_dub_drafts));

        // setupWithViewPager runs again once the adapter holds the fragments, so the TabLayout is
        // rebuilt from the populated adapter. removeAllTabs then discards those generated tabs so
        // the loop can add one custom tab per title.
        adapter.refreshData(fragments);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.removeAllTabs();
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Inflating with tabLayout as parent but without attaching gives the view proper
                // layout params; setCustomView does the attaching.
                View view = LayoutInflater.from(this).inflate(R.layout.view_hldh_book_dub_tab_item, tabLayout, false);
                TextView tvTitle = view.findViewById(R.id.tv_tab_title);
                ImageView ivSelect = view.findViewById(R.id.iv_tab_select);
                tvTitle.setText(titles.get(i));
                // Tab 0 starts in the selected style (18sp, bold, marker visible) to match the
                // pager's first page. Every other tab starts in the unselected style.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 18 : 16);
                tvTitle.setTypeface(i == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                ivSelect.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                tab.setCustomView(view);
            }
        }
    }

    /**
     * 刷新编辑状态
     */
    public void refreshEdit(boolean isEdit) {
        this.isEdit = isEdit;

        // The label becomes cancel while editing and edit otherwise, which is the text the click
        // handler in initView reads to pick the next state.
        if (isEdit && tvEdit != null) {
            tvEdit.setText(getString(R.string.hldh_book_dub_cancel));
        }
        if (!isEdit && tvEdit != null) {
            tvEdit.setText(getString(R.string.hldh_book_dub_edit));
        }

        if (mViewPager != null) {
            // The pager's scan-scroll flag is set to the opposite of isEdit, so it is false while
            // editing.
            mViewPager.setScanScroll(!isEdit);
        }

        // Both fragments get the state, not only the visible one. fragments is built only in
        // initData, so this must not be called before onCreate has run.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).refreshEdit(isEdit);
        }
    }

    /**
     * -1 for either count keeps the stored value, so a caller can update one page alone. For
     * example, refreshTitles(5, -1) puts "(5)" after the publish title and keeps the drafts count.
     */
    public void refreshTitles(int publish, int drafts) {
        if (publish != -1) {
            this.publish = publish;
        }
        if (drafts != -1) {
            this.drafts = drafts;
        }

        // titles is rebuilt from the stored counts, with index 0 for publish and index 1 for
        // drafts, and written into each tab's custom view by the same index. A count of 0 or less
        // uses the bare title.
        titles.clear();
        if (this.publish > 0) {
            titles.add(getString(R.string.hldh_book_dub_publish) + "(" + this.publish + ")");
        } else {
            titles.add(getString(R.string.hldh_book_dub_publish));
        }
        if (this.drafts > 0) {
            titles.add(getString(R.string.hldh_book_dub_drafts) + "(" + this.drafts + ")");
        } else {
            titles.add(getString(R.string.hldh_book_dub_drafts));
        }
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (tabLayout.getTabAt(i) != null && tabLayout.getTabAt(i).getCustomView() != null) {
                    TextView tvTitle = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title);
                    tvTitle.setText(titles.get(i));
                }
            }
            // Applies the same visibility rule as the tab listener to the currently selected tab,
            // so a count change shows without switching tabs. The label is also reset to edit.
            if (tabLayout.getSelectedTabPosition() == 0 && tvEdit != null) {
                tvEdit.setText(getString(R.string.hldh_book_dub_edit));
                tvEdit.setVisibility(this.publish == 0 ? View.GONE : View.VISIBLE);
            }
            if (tabLayout.getSelectedTabPosition() == 1 && tvEdit != null) {
                tvEdit.setText(getString(R.string.hldh_book_dub_edit));
                tvEdit.setVisibility(this.drafts == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
