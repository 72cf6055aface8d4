/*
 * Implements a wheel picker whose only scroll state is pos, a pixel offset where row i sits in the
 * middle when pos equals i times itemHeight. A drag writes pos directly. A fling, or a settle onto
 * a row, drives pos through the Scroller and the animator Runnable, which reposts itself each
 * frame. When the scroller finishes, a fling is followed by a short settle scroll, and a settle
 * ends in select(), which wraps the row into range, stores it in selected and tells the listener.
 * Every jump (new list, setCurrentItem, touch down, detach) calls stop() first, so an older
 * animation cannot finish later and report a stale row.
 */
package com.prisaren.happyfamilyphone.login.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical list of texts whose middle row is the selection. Dragging, flinging or
 * tapping a row scrolls it; when the wheel comes to rest on a row the listener is told its index.
 * It wraps around unless setNotLoop() was called.
 */
public class LoopView extends View {

    /**
     * Sets the requested height in onMeasure; onDraw paints one extra row beyond half of this on
     * each side so partly visible rows are filled.
     */
    private static final int VISIBLE_ROWS = 7;

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    /**
     * Row pitch is 2.2 times the text size; a 17sp font at 17px gives rows of 37.4px.
     */
    private final float itemHeight;
    private final int touchSlop;
    private final int minFling;
    private boolean loop = true;
    /**
     * Index of the chosen row; select() keeps it in 0..size-1, or 0 for an empty list.
     */
    private int selected;
    /** Scroll position in pixels: row i is centred when pos == i * itemHeight. */
    private float pos;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Tells the animator whether the scroll that just ended was a fling (so a settle must follow)
     * or a settle (so the row is selected).
     */
    private boolean flinging;
    private VelocityTracker velocityTracker;
    private LoopListener listener;

    /**
     * One frame per run: while the scroller moves, pos follows its Y, clamped in non-loop mode. In
     * loop mode pos can run past either end, and select() wraps the rounded row, so row -1 of 5
     * items becomes 4.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                pos = clamp(scroller.getCurrY());
                invalidate();
                postOnAnimation(this);
            } else if (flinging) {
                flinging = false;
                settle();
            } else {
                select(Math.round(pos / itemHeight), true);
            }
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(Color.rgb(0xAA, 0xAA, 0xAA));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
        // The divider stroke scales with the font but never drops below one pixel.
        linePaint.setStrokeWidth(Math.max(1, textSize / 16));
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
    }

    public void setList(List<String> list) {
        // Stopping first keeps a running animation from selecting a row of the new list.
        stop();
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // With an empty list last is 0, so selected stays 0 and pos returns to the top.
        int last = Math.max(items.size() - 1, 0);
        if (selected > last) {
            // The shorter list no longer holds the selected row: the last row becomes the selection.
            select(last, !items.isEmpty());
        } else {
            pos = selected * itemHeight;
            invalidate();
        }
    }

    public void setNotLoop() {
        loop = false;
        // Switching off wrapping pulls a pos that lies past either end back inside the list;
        // selected is left as it was.
        pos = clamp(pos);
        invalidate();
    }

    /**
     * Moves straight to the row without telling the listener; an index off the list is pulled to
     * its nearest end.
     */
    public void setCurrentItem(int index) {
        stop();
        // On an empty list the index becomes min(index, -1) and then max(0, -1), that is 0.
        select(Math.max(0, Math.min(index, items.size() - 1)), false);
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly seven rows of height unless the parent's spec forces another size; the
        // width is left to the parent.
        int height = resolveSize((int) (itemHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Row at or just above the middle; half is 4, so rows first-4 through first+4 are painted.
        int first = (int) Math.floor(pos / itemHeight);
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = first - half; i <= first + half; i++) {
            String text = textAt(i);
            if (text == null) {
                continue;
            }
            // Row i is shifted from the middle by i*itemHeight - pos; with pos at 2.5 rows, row 2
            // is drawn half a row above the middle.
            float rowCenter = centerY + i * itemHeight - pos;
            // Only the row lying within half a row of the middle uses the large dark paint, so the
            // highlight moves as rows cross the divider lines.
            boolean center = Math.abs(rowCenter - centerY) < itemHeight / 2;
            Paint paint = center ? centerPaint : outerPaint;
            // Lifting the baseline by half of ascent plus descent centres the glyphs vertically on
            // rowCenter.
            canvas.drawText(text, centerX, rowCenter - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // The two lines mark the selection band, one row high, around the middle.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to pick, touches are declined so the parent can handle them.
        if (items.isEmpty()) {
            return false;
        }
        // The tracker is created on the first event and recycled on UP or CANCEL, so each gesture
        // measures its own velocity.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                downY = event.getY();
                lastY = downY;
                dragging = false;
                if (getParent() != null) {
                    // Stops an enclosing scroll container from taking over the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts as a drag only after passing touchSlop from the down point;
                // smaller movement leaves pos alone and ends as a tap.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up lowers Y and raises pos, which brings later rows into the
                    // middle.
                    pos = clamp(pos + lastY - event.getY());
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, the unit compared against minFling.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFling) {
                    // Wrapping gives the fling bounds of half the int range, practically
                    // unbounded; otherwise it stops between row 0 and the last row.
                    int min = loop ? Integer.MIN_VALUE / 2 : 0;
                    int max = loop ? Integer.MAX_VALUE / 2 : (int) ((items.size() - 1) * itemHeight);
                    // The velocity is negated because pos moves against the finger.
                    scroller.fling(0, (int) pos, 0, (int) -velocity, 0, 0, min, max);
                    flinging = true;
                    postOnAnimation(animator);
                } else if (dragging) {
                    settle();
                } else {
                    // A tap scrolls the tapped row into the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    scrollTo(Math.round(pos / itemHeight) + rows);
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to the nearest row, and the settle ends by
                // notifying the listener.
                settle();
                recycleTracker();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the posted animator so it does not keep running after the view leaves the
        // window.
        stop();
        super.onDetachedFromWindow();
    }

    private String textAt(int row) {
        int size = items.size();
        if (loop) {
            // The double modulo maps negative rows too: row -1 with 5 items gives ((-1 % 5) + 5) %
            // 5 = 4.
            return items.get(((row % size) + size) % size);
        }
        // Without wrapping, rows past either end return null and onDraw leaves them blank.
        return row >= 0 && row < size ? items.get(row) : null;
    }

    private float clamp(float value) {
        if (loop || items.isEmpty()) {
            return value;
        }
        // Keeps pos between row 0 and the last row; an empty list skips the clamp.
        return Math.max(0, Math.min(value, (items.size() - 1) * itemHeight));
    }

    private void settle() {
        // Rounds to the nearest row: pos at 3.6 rows settles on row 4.
        scrollTo(Math.round(pos / itemHeight));
    }

    private void scrollTo(int row) {
        if (!loop) {
            row = Math.max(0, Math.min(row, items.size() - 1));
        }
        // The target is the whole-pixel pos of the row, reached over 250 ms from the current pos.
        int target = (int) (row * itemHeight);
        scroller.startScroll(0, (int) pos, 0, target - (int) pos, 250);
        // Cleared so the animator treats the end of this scroll as final and selects the row.
        flinging = false;
        postOnAnimation(animator);
    }

    private void stop() {
        // Drops a pending frame and ends the scroller, so nothing left over can call select().
        removeCallbacks(animator);
        scroller.forceFinished(true);
        flinging = false;
    }

    private void select(int row, boolean notify) {
        int size = items.size();
        // Stores the row wrapped into 0..size-1; the same formula serves loop mode, where pos can
        // be any row number.
        selected = size == 0 ? 0 : ((row % size) + size) % size;
        pos = selected * itemHeight;
        invalidate();
        // The listener hears only requested selections on a non-empty list, never setCurrentItem
        // or an empty setList.
        if (notify && listener != null && size > 0) {
            listener.onItemSelect(selected);
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface LoopListener {
        void onItemSelect(int item);
    }
}
