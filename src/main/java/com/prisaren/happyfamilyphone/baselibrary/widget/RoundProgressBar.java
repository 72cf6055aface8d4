/*
 * Draws a circular percentage indicator sized to the view's smaller side. setProgress clamps the
 * value and schedules a redraw, and onDraw repaints the ring, arc and label from it.
 */
package com.prisaren.happyfamilyphone.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress (0..100): a faint full ring, the progress arc clockwise from the top and the
 * percentage in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private static final float MAX = 100f;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // Pulling the radius in by one whole stroke keeps the ring inside the view, since the
        // stroke is centred on the path. A 60 px view at density 2 gives stroke 6 and radius 24,
        // so the outer edge sits 27 px from the centre.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setColor(0x66FFFFFF);
        canvas.drawOval(oval, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // The sweep grows clockwise from 12 o'clock: progress 25 gives 90 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / MAX, false, ringPaint);
        // Ascent is negative, so this shifts the baseline to put the text's vertical middle on cy.
        // The cast below truncates, so 99.6 reads 99%.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText((int) progress + "%", cx, baseline, textPaint);
    }
}
