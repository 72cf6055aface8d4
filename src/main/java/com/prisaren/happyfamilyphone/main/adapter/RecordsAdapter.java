package com.prisaren.happyfamilyphone.main.adapter;

import androidx.fragment.app.FragmentManager;

/**
 * Pages of the watch-records screen; the same pager as the growth screen's.
 */
public class RecordsAdapter extends GrowUpAdapter {

    public RecordsAdapter(FragmentManager fm) {
        super(fm);
    }
}
