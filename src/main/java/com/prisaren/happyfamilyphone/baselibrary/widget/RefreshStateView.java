package com.prisaren.happyfamilyphone.baselibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress beside a text, for the refresh header and footer. Each works out its state from where the
 * refresh layout places it (stateAt) and shows it (show); the state is applied after layout.
 */
abstract class RefreshStateView extends LinearLayout {

    final ProgressBar progress;
    final TextView text;
    private int state = -1;

    RefreshStateView(Context context, float minHeightUnits) {
        super(context);
        setGravity(Gravity.CENTER);
        int px = (int) (getResources().getDisplayMetrics().density * 20);
        setMinimumHeight((int) (px * minHeightUnits));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(px, px));
        text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setTextSize(13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = px / 2;
        addView(text, lp);
        apply(0);
    }

    public View getView() {
        return this;
    }

    abstract int stateAt(int top, int bottom);

    abstract void show(int state);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int next = stateAt(t, b);
        if (next != state) {
            post(new Runnable() {
                @Override
                public void run() {
                    apply(next);
                }
            });
        }
    }

    private void apply(int newState) {
        state = newState;
        show(newState);
    }
}
