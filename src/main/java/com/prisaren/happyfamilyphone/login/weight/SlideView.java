/*
 * Makes a horizontal scroll view act as a swipe-to-reveal row: scrollX 0 shows the row closed,
 * scrollX equal to the menu width shows it open. Down and move events are reported to the
 * listener, and on up or cancel the row snaps open or shut, with isOpen kept so a new layout can
 * restore the same state. setIsCanScroll(false) closes the row and leaves every touch to others.
 */
package com.prisaren.happyfamilyphone.login.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show a menu. Its one child lays out the row body (as wide as the
 * row) followed by the menu; a swipe past half the menu's width opens it, a shorter one springs back.
 */
public class SlideView extends HorizontalScrollView {

    private boolean canScroll = true;
    /**
     * Remembered so onLayout can put the row back open or closed after its size changes.
     */
    private boolean isOpen;
    private onSlideViewListener listener;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        if (!canScroll) {
            closeMenu();
        }
    }

    public void setOnSlideViewListener(onSlideViewListener listener) {
        this.listener = listener;
    }

    public void closeMenu() {
        isOpen = false;
        smoothScrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            // Disabled rows neither intercept nor consume touches, so the children and parent
            // receive them.
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            // Reported here as well because a child that consumes the down means onTouchEvent
            // never sees it.
            listener.onDownOrMove(this);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onDownOrMove(this);
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroll view handles the release first; then the snap below replaces any
                // fling.
                super.onTouchEvent(ev);
                int menuWidth = getMenuWidth();
                // With a 160px menu, a release at scrollX 80 opens the row and one at 79 closes
                // it; a row with no menu always closes.
                if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
                    isOpen = true;
                    smoothScrollTo(menuWidth, 0);
                    if (listener != null) {
                        listener.onMenuIsOpen(this);
                    }
                } else {
                    closeMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void fling(int velocityX) {
        // Flings are replaced by the open/close snap done on ACTION_UP.
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A layout pass that resizes the row can move the scroll, so it is reapplied from
            // isOpen.
            scrollTo(isOpen ? getMenuWidth() : 0, 0);
        }
    }

    private int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        // When the content holds several views, the last one is taken as the menu.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 1) {
            return ((ViewGroup) content).getChildAt(((ViewGroup) content).getChildCount() - 1).getWidth();
        }
        // Otherwise the menu is whatever the content overhangs: 520px of content in a 360px view
        // gives 160px.
        return Math.max(0, content.getWidth() - getWidth());
    }

    public interface onSlideViewListener {
        void onMenuIsOpen(SlideView recycler);

        void onDownOrMove(SlideView recycler);
    }
}
