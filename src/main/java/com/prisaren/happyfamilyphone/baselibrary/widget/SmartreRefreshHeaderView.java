package com.prisaren.happyfamilyphone.baselibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pull-down header: "下拉刷新" while partly pulled, "释放立即刷新" once fully out, and a small
 * progress with "正在刷新…" while the layout refreshes. The state is read from where the layout
 * places this view.
 */
public class SmartreRefreshHeaderView extends LinearLayout implements RefreshHeader {

    private final ProgressBar progress;
    private final TextView text;
    private int state = -1;

    public SmartreRefreshHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int px = (int) (getResources().getDisplayMetrics().density * 20);
        setMinimumHeight(px * 3);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(px, px));
        text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setTextSize(13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = px / 2;
        addView(text, lp);
        show(0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean refreshing = getParent() instanceof RefreshLayout && ((RefreshLayout) getParent()).isRefreshing();
        final int next = refreshing ? 2 : (b - ((View) getParent()).getPaddingTop() >= b - t ? 1 : 0);
        if (next != state) {
            post(new Runnable() {
                @Override
                public void run() {
                    show(next);
                }
            });
        }
    }

    private void show(int newState) {
        state = newState;
        progress.setVisibility(newState == 2 ? VISIBLE : GONE);
        text.setText(newState == 2 ? R.string.base_refresh_loading
                : newState == 1 ? R.string.base_refresh_release : R.string.base_refresh_pull);
    }
}
