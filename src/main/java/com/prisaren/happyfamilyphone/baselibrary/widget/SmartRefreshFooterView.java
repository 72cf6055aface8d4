package com.prisaren.happyfamilyphone.baselibrary.widget;

import android.content.Context;
import android.view.View;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Pull-up footer: "上拉加载更多" while partly pulled, a small progress with "正在加载…" once it is
 * fully out (the layout holds it there while loading). The state is read from where the layout
 * places this view.
 */
public class SmartRefreshFooterView extends RefreshStateView implements RefreshFooter {

    public SmartRefreshFooterView(Context context) {
        super(context, 2.5f);
    }

    @Override
    int stateAt(int t, int b) {
        View parent = (View) getParent();
        return parent.getHeight() - parent.getPaddingBottom() - t >= b - t ? 1 : 0;
    }

    @Override
    void show(int newState) {
        progress.setVisibility(newState == 1 ? VISIBLE : GONE);
        text.setText(newState == 1 ? R.string.base_load_loading : R.string.base_load_pull);
    }
}
