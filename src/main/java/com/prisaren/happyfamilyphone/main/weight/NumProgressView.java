/*
 * Draws a horizontal percentage bar with a speech-bubble label above the current position.
 * setProgress stores the value and requests a redraw, and onSizeChanged caches the view size that
 * onDraw scales everything from. The upper half holds the gradient bubble, built from a rectangle,
 * two end circles and a downward triangle, with the number centred in it. The track runs at
 * five-sixths of the height: a done segment, an undone segment unless progress reaches 100, and a
 * dark anchor oval at the current position.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.prisaren.happyfamilyphone.baselibrary.util.DateFormatUtil;

public class NumProgressView extends View {
    /**
     * Percentage value. Only the drawn position is clamped; the label shows the raw value.
     */
    private float progress = 0;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;

    public NumProgressView(Context context) {
        super(context);
        init();
    }

    public NumProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // Redraws with the new size, since every coordinate in onDraw derives from mWidth and
        // mHeight.
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Position is clamped to 6%..94% of the width, matching the track end caps. Example: width
        // 600 and progress 50 gives x = 300; progress 3 gives x = 36.
        float curDraw = progress / 100;
        if (progress < 6) {//最少从百分之六处绘制
            curDraw = 0.06f;
        } else if (progress > 94) {//最多到百分之九十四处绘制
            curDraw = 0.94f;
        }
        float progressPos = mWidth * curDraw;//当前绘制的位置 的x坐标
        // mHeight / 6 is integer division. Example: height 100 gives r = 16.
        float r = mHeight / 6;//左右两边的两个圆的半径以及泪滴形的半径
        //1.绘制进度气泡
        mPaint.reset();
        mPaint.setStrokeWidth(mHeight / 3);//设置画笔粗细
        Shader shader = new LinearGradient(0, 0, 0, mHeight / 2,
                Color.rgb(255, 91, 53),
                Color.rgb(255, 158, 99),
                Shader.TileMode.CLAMP);//气泡渐变
        mPaint.setShader(shader);
        // The bubble body spans progressPos ± 1.5r from y 0 to mHeight/3. The circles centred at y
        // = r on each edge round its ends.
        canvas.drawRect(progressPos - 3 * r / 2, 0, progressPos + 3 * r / 2, mHeight / 3, mPaint);
        //绘制圆角
        canvas.drawCircle(progressPos - 3 * r / 2, r, r, mPaint);//左边圆
        canvas.drawCircle(progressPos + 3 * r / 2, r, r, mPaint);//右边圆
        //绘制尖角
        Path path2 = new Path();// 三角形
        // The pointer triangle runs from y = mHeight/4 on both sides to its tip at y = mHeight/2,
        // directly over progressPos.
        path2.moveTo(progressPos - mHeight / 4, mHeight / 4);
        path2.lineTo(progressPos, mHeight / 2);
        path2.lineTo(progressPos + mHeight / 4, mHeight / 4);
        path2.close();// 使这些点构成封闭的三角形
        canvas.drawPath(path2, mPaint);
        //绘制气泡中间的百分比
        mPaint.reset();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mHeight / 5);//字体的大小
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The float is converted to its string form, for example "50.0", and passed through
        // DateFormatUtil.subZeroAndDot before the percent sign is appended. The baseline is at
        // mHeight/4.
        canvas.drawText(DateFormatUtil.subZeroAndDot(progress + "") + "%", progressPos,
                mHeight / 4, mPaint);

        //2.绘制已完成的部分
        mPaint.reset();
        mPaint.setStrokeWidth(mHeight / 3);//设置画笔粗细
        Shader shader2 = new LinearGradient(0, 0, progressPos, 0,
                Color.rgb(255, 197, 115),
                Color.rgb(255, 106, 82),
                Shader.TileMode.CLAMP);//已完成部分渐变
        mPaint.setShader(shader2);
        // The stroke is mHeight/3 thick with the default butt cap. The circle drawn at the start
        // gives that end its rounded look.
        canvas.drawLine((float) (mWidth * 0.06), mHeight * 5 / 6, progressPos, mHeight * 5 / 6, mPaint);//绘制线
        canvas.drawCircle((float) (mWidth * 0.06), mHeight * 5 / 6, r, mPaint);//左边圆的图标

        //3.绘制未完成的部分
        if (progress < 100) {
            mPaint.reset();
            mPaint.setStrokeWidth(mHeight / 3);//设置画笔粗细
            Shader shader3 = new LinearGradient(progressPos, 0, mWidth, 0,
                    Color.rgb(255, 212, 0),
                    Color.rgb(255, 251, 229),
                    Shader.TileMode.CLAMP);//未完成部分渐变
            mPaint.setShader(shader3);
            canvas.drawLine(progressPos, mHeight * 5 / 6, (float) (mWidth * 0.94), mHeight * 5 / 6, mPaint);//绘制未完成的线
            canvas.drawCircle((float) (mWidth * 0.94), mHeight * 5 / 6, r, mPaint);//右边圆的图标
        }
        //4.绘制当前进度的锚点
        mPaint.reset();
        mPaint.setStrokeWidth(mHeight);//设置画笔粗细
        mPaint.setColor(Color.rgb(241, 90, 61));
        // The anchor is an ellipse r wide and 2r tall, centred on the track at the current
        // position.
        RectF oval = new RectF(progressPos - r / 2, mHeight * 5 / 6 - r, progressPos + r / 2, mHeight * 5 / 6 + r);
        canvas.drawOval(oval, mPaint);// 椭圆
    }

    /**
     * 传入进度
     *
     * @param progress 进度百分比
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate must be called on the UI thread; onSizeChanged uses postInvalidate instead.
        invalidate();
    }
}
