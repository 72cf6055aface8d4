/*
 * setData stores the list and a divisor and then invalidates. onDraw lays everything out again
 * from the current size on each pass: a square pie on top, filled grey first, then slices drawn
 * over it in list order, and a two-column legend below it, with entry i in row i/2 and column i%2.
 * Colours repeat after the six in COLORS.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart: each PieData takes percent/max of the circle, in list order from 12 o'clock, with
 * its title in a legend below. What the entries leave of the circle is drawn grey.
 */
public class PieView extends View {
    private static final int[] COLORS = {0xFFFFAD8B, 0xFF9DCDFF, 0xFFF1C625, 0xFF8BD88B, 0xFFC79BFF, 0xFFFF8A8A};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show on the next
     * draw.
     */
    private List<PieData> data = new ArrayList<>();
    private double max = 100;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(UnitUtil.dp2px(12));
    }

    public void setData(List<PieData> list, double max) {
        data = list == null ? new ArrayList<PieData>() : list;
        // A zero or negative max falls back to 100, so the sweep and label divisions never divide
        // by zero.
        this.max = max <= 0 ? 100 : max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineH = paint.getTextSize() * 1.6f;
        int rows = (data.size() + 1) / 2;
        // The legend height, with rows rounded up (five entries need three), comes off the height
        // before the square is fitted; with no room left nothing is drawn.
        float size = Math.min(getWidth(), getHeight() - rows * lineH) - getPaddingLeft() - getPaddingRight();
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2;
        oval.set(left, getPaddingTop(), left + size, getPaddingTop() + size);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        float start = -90;
        for (int i = 0; i < data.size(); i++) {
            float sweep = (float) (360 * Math.max(0, data.get(i).getPercent()) / max);
            paint.setColor(COLORS[i % COLORS.length]);
            // Each slice is cut off where the circle ends, since 270° is 12 o'clock again after
            // one turn. With max 100, entries of 60 and 50 sweep 216° and 180°, but the second
            // starts at 126° and is drawn for only 144°. Once start passes 270, the sweep drawn is
            // 0.
            canvas.drawArc(oval, start, Math.max(0, Math.min(sweep, 270 - start)), true, paint);
            start += sweep;
            float x = getPaddingLeft() + (i % 2) * getWidth() / 2f;
            float y = oval.bottom + lineH * (i / 2 + 1);
            canvas.drawRect(x, y - paint.getTextSize(), x + paint.getTextSize(), y, paint);
            paint.setColor(Color.DKGRAY);
            // The label uses the raw percent, not the clamped sweep, so 30 with max 60 reads 50%
            // and a negative entry still shows its own number.
            canvas.drawText(data.get(i).getTitle() + " " + Math.round(data.get(i).getPercent() * 100 / max) + "%",
                    x + paint.getTextSize() * 1.5f, y, paint);
        }
    }

    public static class PieData {
        private String title;
        private double percent;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public double getPercent() { return percent; }
        public void setPercent(double percent) { this.percent = percent; }
    }
}
