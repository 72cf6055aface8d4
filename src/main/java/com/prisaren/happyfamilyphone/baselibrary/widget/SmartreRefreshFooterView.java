package com.prisaren.happyfamilyphone.baselibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Pull-up footer: "上拉加载更多" while partly pulled, a small progress with "正在加载…" once it is
 * fully out (the layout holds it there while loading). The state is read from where the layout
 * places this view.
 */
public class SmartreRefreshFooterView extends LinearLayout implements RefreshFooter {

    private final ProgressBar progress;
    private final TextView text;
    private int state = -1;

    public SmartreRefreshFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int px = (int) (getResources().getDisplayMetrics().density * 20);
        setMinimumHeight(px * 5 / 2);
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
        View parent = (View) getParent();
        final int next = parent.getHeight() - parent.getPaddingBottom() - t >= b - t ? 1 : 0;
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
        progress.setVisibility(newState == 1 ? VISIBLE : GONE);
        text.setText(newState == 1 ? R.string.base_load_loading : R.string.base_load_pull);
    }
}
