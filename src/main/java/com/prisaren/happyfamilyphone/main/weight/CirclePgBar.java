/*
 * Draws a fixed-size ring split into two arcs by the ratio of studyTime to studyTime + remainTime.
 * A purple arc runs clockwise from the top for the studied share, and a yellow arc covers the
 * rest. A caption with the total sits above the centre. Each arc gets a leader line, a coloured
 * dot and a label, placed from the midpoint angle of that arc. setTime stores both values and asks
 * for a redraw, and onMeasure supplies the size that initRect reads on the first draw.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class CirclePgBar extends View {
    /**
     * Ring thickness in pixels; mRadius is derived from it once, so the ring's centre line has
     * radius 150.
     */
    private float mStrokeWidth = 50;
    private float mRadius = mStrokeWidth * 3;
    private Paint mLeftPaint,mRightPaint;
    private TextPaint mTextPaint;
    private RectF mRect;
    private int mProgress = 0;
    private int studyTime = 10, remainTime = 90;
    private int mWidth,mHeight;

    public CirclePgBar(Context context) {
        super(context);
        init();
    }

    public CirclePgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePgBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化笔
     */
    private void init() {
        mLeftPaint = new Paint();
        mLeftPaint.setAntiAlias(true);
        mLeftPaint.setStyle(Paint.Style.STROKE);
        mLeftPaint.setStrokeWidth(mStrokeWidth);
        mLeftPaint.setStrokeCap(Paint.Cap.ROUND);

        mRightPaint = new Paint();
        mRightPaint.setAntiAlias(true);
        mRightPaint.setStyle(Paint.Style.STROKE);
        mRightPaint.setStrokeWidth(mStrokeWidth);
        mRightPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);// 设置抗锯齿
        mTextPaint.setTextSize(30);// 设置字体大小
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Replaces both minute counts and invalidates. Only the arcs and labels change, because the
     * ring rectangle is fixed after the first draw.
     */
    public void setTime(int studyTime,int remainTime) {
        this.studyTime = studyTime;
        this.remainTime = remainTime;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both dimensions go through getRealSize, and setMeasuredDimension then overrides whatever
        // super.onMeasure set.
        mWidth = getRealSize(widthMeasureSpec);
        mHeight = getRealSize(heightMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initRect();

        // Studied share of the circle in degrees: 10 studied and 90 remaining give 10/100 × 360 =
        // 36. A zero total yields 0, so the yellow arc fills the whole ring and nothing is divided
        // by zero.
        float sweepAngle = studyTime + remainTime == 0 ? 0 : studyTime * 1.0f / (studyTime + remainTime) * 360;
        // With θ = 90 − sweep/2, the point (x, −y) is the midpoint of the purple arc and (−x, y)
        // the midpoint of the yellow arc, as offsets from a centre. For sweep 36, θ = 72°, x ≈
        // 46.4 and y ≈ 142.7.
        float x = (float) (mRadius * Math.cos((90 - sweepAngle / 2.0f) * Math.PI / 180.0f));
        float y = (float) (mRadius * Math.sin((90 - sweepAngle / 2.0f) * Math.PI / 180.0f));

        float roundX = mStrokeWidth / 5f;
        Matrix matrix = new Matrix();
        // A SweepGradient starts at 3 o'clock. Rotating it 270° clockwise about the centre moves
        // that start to 12 o'clock, where both arcs begin, so each colour ramp runs along its arc.
        matrix.setRotate(270, mWidth / 2, mHeight / 2);
        SweepGradient shaderLeft = new SweepGradient(mWidth / 2, mHeight / 2, new int[]{Color.rgb(255, 232, 41), Color.rgb(255, 209, 48)}, null);
        shaderLeft.setLocalMatrix(matrix);
        mLeftPaint.setShader(shaderLeft);
        // The yellow arc starts where the purple one ends (sweep − 90, measured from 3 o'clock)
        // and covers the remaining 360 − sweep degrees.
        canvas.drawArc(mRect, sweepAngle - 90, 360 - sweepAngle, false, mLeftPaint);

        SweepGradient shaderRight = new SweepGradient(mWidth / 2, mHeight / 2, new int[]{Color.rgb(162, 135, 255), Color.rgb(168, 144, 255)}, null);
        shaderRight.setLocalMatrix(matrix);
        mRightPaint.setShader(shaderRight);
        canvas.drawArc(mRect, -90, sweepAngle, false, mRightPaint);


        mTextPaint.setColor(Color.rgb(100, 100, 100));
        StaticLayout text_layout = new StaticLayout("应学习时长" + (studyTime + remainTime) + "分钟", mTextPaint,
                (int) mRadius, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // Moves the origin to the horizontal centre, two fifths of the way down. The caption and
        // every marker below are drawn relative to this point.
        canvas.translate(mWidth / 2, mHeight * 2 / 5);
        text_layout.draw(canvas);

        //left bottom
        mTextPaint.setColor(Color.rgb(232, 232, 232));
        // Lower-left marker: a grey dot near the yellow arc's midpoint, a line running 2 × mRadius
        // to its left, and a yellow dot near the far end with the remaining-minutes label beside
        // it.
        canvas.drawCircle(-x, y + mStrokeWidth - roundX, roundX, mTextPaint);
        canvas.drawLine(-x - mRadius * 2, y + mStrokeWidth - roundX, -x, y + mStrokeWidth - roundX, mTextPaint);
        mTextPaint.setColor(Color.rgb(255, 212, 0));
        canvas.drawCircle(-x - mRadius * 7 / 4 + roundX / 5, y + mStrokeWidth - roundX * 3, roundX * 3 / 2, mTextPaint);
        //remaintime
        mTextPaint.setColor(Color.rgb(0, 0, 0));
        canvas.drawText("未学习" + remainTime + "min", -x - mRadius + roundX / 5, y + mStrokeWidth - roundX * 2, mTextPaint);

        //right top
        mTextPaint.setColor(Color.rgb(232, 232, 232));
        // Mirrors the lower-left marker for the purple arc, extending to the right from (x, −y).
        canvas.drawCircle(x, -y + mStrokeWidth - roundX, roundX, mTextPaint);
        canvas.drawLine(x, -y + mStrokeWidth - roundX, x + mRadius * 2, -y + mStrokeWidth - roundX, mTextPaint);

        mTextPaint.setColor(Color.rgb(167, 143, 255));
        canvas.drawCircle(x + mRadius / 2 - roundX / 5, -y + mStrokeWidth - roundX * 3, roundX * 3 / 2, mTextPaint);
        //studyTime
        mTextPaint.setColor(Color.rgb(0, 0, 0));
        canvas.drawText("已学习" + studyTime + "min", x + mRadius * 5 / 4 - roundX / 5, -y + mStrokeWidth - roundX * 2, mTextPaint);

    }

    public int getRealSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Without an exact size, the view asks for the ring's outer diameter: 50 + 2 × 150
                // = 350 pixels.
                size = (int) (mStrokeWidth + mRadius * 2);
                break;
            case MeasureSpec.EXACTLY:
                break;
        }
        return size;
    }

    private void initRect() {
        // The rectangle is built only on the first draw, from the size measured by then, so later
        // size changes do not move the ring. For 350 × 350 the square is 300 wide with left and
        // top at 25, and half the 50-pixel stroke falls outside it, so the ring spans 0 to 350.
        if (mRect == null) {
            mRect = new RectF();
            int _2R = (int) (mRadius * 2);
            int left = (mWidth - _2R) / 2;
            int top = (mHeight - _2R) / 2;
            mRect.set(left, top, left + _2R, top + _2R);
        }
    }

}
