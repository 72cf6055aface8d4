/*
 * The work happens in dispatchTouchEvent, which sees each event before the pager and its pages
 * handle it, so the check runs even when a page consumes the touch. Every event is still passed on
 * to super.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports a drag past its first page (onLeftSide) or past its last (onRightSide)
 * once the finger has moved a quarter of the width there.
 */
public class SideViewPager extends ViewPager {
    private OnSideListener onSideListener;
    private float downX;

    public SideViewPager(Context context) {
        super(context);
    }

    public SideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSideListener(OnSideListener listener) {
        this.onSideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && onSideListener != null && getAdapter() != null) {
            float moved = ev.getX() - downX;
            // On a pager 1080 px wide, the finger must travel more than 270 px.
            if (Math.abs(moved) > getWidth() / 4f) {
                if (moved > 0 && getCurrentItem() == 0) {
                    onSideListener.onLeftSide();
                } else if (moved < 0 && getCurrentItem() == getAdapter().getCount() - 1) {
                    onSideListener.onRightSide();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnSideListener {
        void onLeftSide();

        void onRightSide();
    }
}
