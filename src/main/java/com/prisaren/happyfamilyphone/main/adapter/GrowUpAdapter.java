/*
 * Serves a fragment pager from a list of BaseFragment pages, one per position in list order.
 * refreshData swaps the whole list and redraws, and the resume-only-current behaviour keeps just
 * the visible page resumed.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tab screen: one BaseFragment per tab, in list order. Only the visible page is resumed.
 */
public class GrowUpAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments = new ArrayList<>();

    public GrowUpAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void refreshData(List<BaseFragment> list) {
        // Copies the entries into this adapter's own list, so later edits to the caller's list are
        // not seen; null leaves no pages.
        fragments.clear();
        if (list != null) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below getCount(); the pager only asks within that range.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
