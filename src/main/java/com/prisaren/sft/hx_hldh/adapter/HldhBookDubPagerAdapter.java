package com.prisaren.sft.hx_hldh.adapter;

import androidx.fragment.app.FragmentManager;

/**
 * The published / drafts pages of the dubbing works screen.
 */
public class HldhBookDubPagerAdapter extends HldhPagerAdapter {

    public HldhBookDubPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
