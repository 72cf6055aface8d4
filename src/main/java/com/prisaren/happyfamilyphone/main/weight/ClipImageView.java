/*
 * Keeps one transform, a uniform scale plus a translation (dx, dy), shared by the layout, drag and
 * clip-size code. fit rebuilds the frame and resets the transform each time setFrame runs or the
 * picture changes, which also undoes any earlier drag. apply clamps the translation and pushes it
 * into the image matrix. Each move event shifts the translation and calls apply, and getClipSize
 * reads the same three values back to map the frame into picture pixels.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the picture scaled to fill a centred crop frame (375:235, the home cover's ratio, 90% of
 * the width) and lets the user drag it under the frame. getClipSize gives the framed part in the
 * picture's own pixels.
 */
public class ClipImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1;
    private float dx;
    private float dy;
    private float lastX;
    private float lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for setImageMatrix in apply to take effect; other scale types would
        // position the picture themselves.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Runs after super so getWidth and getHeight already hold the new bounds.
        fit();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Until the view has a size and the picture has a known size, the frame keeps its last
        // value, which is empty at first, and onDraw and getClipSize act on that.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float w = getWidth() * 0.9f;
        float h = w * 235 / 375;
        frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The larger of the two ratios makes the scaled picture cover the whole frame. Example: a
        // 1000x1600 view gives a 900x564 frame, and a 2000x1000 picture gets max(0.45, 0.564) =
        // 0.564, so it becomes 1128x564 and overflows only sideways.
        scale = Math.max(w / d.getIntrinsicWidth(), h / d.getIntrinsicHeight());
        dx = (getWidth() - d.getIntrinsicWidth() * scale) / 2;
        dy = (getHeight() - d.getIntrinsicHeight() * scale) / 2;
        apply();
    }

    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Keeps the scaled picture's edges outside the frame: dx stays between frame.right minus
        // the scaled width and frame.left. In the example that range is -178..50, and the centred
        // dx of -64 already fits.
        dx = Math.min(frame.left, Math.max(frame.right - d.getIntrinsicWidth() * scale, dx));
        dy = Math.min(frame.top, Math.max(frame.bottom - d.getIntrinsicHeight() * scale, dy));
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dx += event.getX() - lastX;
            dy += event.getY() - lastY;
            apply();
        }
        // Recorded on every event, including the down, so the first move is measured from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // Semi-transparent black, drawn as four bands around the frame so the frame itself stays
        // undimmed.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    /** {x, y, width, height} of the framed part in the picture's pixels; all 0 without a picture. */
    public int[] getClipSize() {
        if (getDrawable() == null || frame.isEmpty()) {
            return new int[4];
        }
        // Undoes the matrix: picture x = (view x - dx) / scale. In the example that is (50 + 64) /
        // 0.564 ≈ 202, top (518 - 518) / 0.564 = 0, width 900 / 0.564 ≈ 1596 and height 564 /
        // 0.564 = 1000.
        return new int[]{Math.round((frame.left - dx) / scale), Math.round((frame.top - dy) / scale),
                Math.round(frame.width() / scale), Math.round(frame.height() / scale)};
    }
}
