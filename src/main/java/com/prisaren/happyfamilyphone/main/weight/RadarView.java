/*
 * setData copies the paired labels and values into private arrays, cut to the shorter length.
 * onDraw sends every point away from the centre through the x and y helpers, which turn an axis
 * index into an angle. It draws the grid, spokes and data polygon with one shared Paint and one
 * reused Path.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;

/**
 * Radar chart for the learning domains: one axis per label from 12 o'clock clockwise, four grid
 * rings, and the values (0..100, larger ones clipped) as a filled polygon.
 */
public class RadarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String[] labels = new String[0];
    private float[] values = new float[0];

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(UnitUtil.dp2px(12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(String[] labels, float[] values) {
        // Null arrays count as empty. With 5 labels and 3 values, only the first 3 pairs are kept.
        int n = Math.min(labels == null ? 0 : labels.length, values == null ? 0 : values.length);
        this.labels = new String[n];
        this.values = new float[n];
        for (int i = 0; i < n; i++) {
            this.labels[i] = labels[i];
            this.values[i] = values[i];
        }
        invalidate();
    }

    private float x(float r, int i) {
        // The angle is 2πi/n from the top, going clockwise. Sine gives x, and the cosine is
        // subtracted because screen y grows downward. With 4 axes, i = 1 lands at (cx + r, cy) on
        // the right.
        return getWidth() / 2f + (float) (r * Math.sin(2 * Math.PI * i / labels.length));
    }

    private float y(float r, int i) {
        return getHeight() / 2f - (float) (r * Math.cos(2 * Math.PI * i / labels.length));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = labels.length;
        // Fewer than three axes cannot form a polygon; this check also keeps the helpers from
        // dividing by zero axes.
        if (n < 3) {
            return;
        }
        // 70% of half the smaller side leaves a margin for the labels outside the outer ring.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.7f;
        paint.setStrokeWidth(UnitUtil.dp2px(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        for (int ring = 1; ring <= 4; ring++) {
            path.reset();
            for (int i = 0; i < n; i++) {
                float r = radius * ring / 4;
                if (i == 0) {
                    path.moveTo(x(r, i), y(r, i));
                } else {
                    path.lineTo(x(r, i), y(r, i));
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
        path.reset();
        for (int i = 0; i < n; i++) {
            canvas.drawLine(getWidth() / 2f, getHeight() / 2f, x(radius, i), y(radius, i), paint);
            // Negative values clamp to 0 as well. With a radius of 300, a value of 40 puts its
            // vertex 120 px from the centre.
            float r = radius * Math.max(0, Math.min(100, values[i])) / 100f;
            if (i == 0) {
                path.moveTo(x(r, i), y(r, i));
            } else {
                path.lineTo(x(r, i), y(r, i));
            }
        }
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80FFAD8B);
        canvas.drawPath(path, paint);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < n; i++) {
            float r = radius + paint.getTextSize();
            // drawText places the baseline, so adding a third of the text size moves each label
            // down toward its point; the centre alignment set in the constructor handles x.
            canvas.drawText(labels[i], x(r, i), y(r, i) + paint.getTextSize() / 3, paint);
        }
    }
}
