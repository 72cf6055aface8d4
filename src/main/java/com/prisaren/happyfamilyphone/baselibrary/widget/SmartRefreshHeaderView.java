package com.prisaren.happyfamilyphone.baselibrary.widget;

import android.content.Context;
import android.view.View;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pull-down header: "下拉刷新" while partly pulled, "释放立即刷新" once fully out, and a small
 * progress with "正在刷新…" while the layout refreshes. The state is read from where the layout
 * places this view.
 */
public class SmartRefreshHeaderView extends RefreshStateView implements RefreshHeader {

    public SmartRefreshHeaderView(Context context) {
        super(context, 3);
    }

    @Override
    int stateAt(int t, int b) {
        boolean refreshing = getParent() instanceof RefreshLayout && ((RefreshLayout) getParent()).isRefreshing();
        return refreshing ? 2 : (b - ((View) getParent()).getPaddingTop() >= b - t ? 1 : 0);
    }

    @Override
    void show(int newState) {
        progress.setVisibility(newState == 2 ? VISIBLE : GONE);
        text.setText(newState == 2 ? R.string.base_refresh_loading
                : newState == 1 ? R.string.base_refresh_release : R.string.base_refresh_pull);
    }
}
