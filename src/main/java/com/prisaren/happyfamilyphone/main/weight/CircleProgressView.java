/*
 * Draws an animated version of the same two-colour study ring, sized from the view's height.
 * setTime stores the studied, remaining and total minutes and resets the animated angle sAngle to
 * zero. Each onDraw paints the ring, the labels and the markers at the current sAngle. It then
 * advances sAngle 4° toward the target sweep and invalidates again until the target is reached.
 * drawOval adds the rounded head at the tip of the growing purple arc, and every part drawn for
 * the remaining time is skipped when remainTime is 0.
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

public class CircleProgressView extends View {
    private Paint mPaint;
    private TextPaint mTextPaint;
    private RectF mRect;
    private Matrix mMatrix;

    private int mWidth, mHeight;
    /**
     * Angle in degrees that the purple arc has reached so far; it grows toward the target sweep
     * one frame at a time.
     */
    private float sAngle = 0f;
    private int studyTime = 0, remainTime = 0,totalTime = 0;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化笔
     */
    private void init() {
        mPaint = new Paint();
        mTextPaint = new TextPaint();
        mMatrix = new Matrix();
    }

    public void setTime(int studyTime, int remainTime, int totalTime) {
        this.studyTime = studyTime;
        this.remainTime = remainTime;
        this.totalTime = totalTime;
        // Restarting from zero makes every new set of values replay the fill animation.
        sAngle = 0f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are set only here, so a draw before the first layout sees both as zero.
        mWidth = w;
        mHeight = h;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sweepAngle;
        // With no minutes at all, the target is a full 360° purple ring.
        if((studyTime + remainTime) > 0){
            sweepAngle = studyTime * 1.0f / (studyTime + remainTime) * 360;
        }else{
            sweepAngle = 360;
        }

        // The ring radius is a third of the height, and roundR is an eighteenth of that radius. A
        // view 540 pixels high gives radius 180, roundR 10 and a stroke of 6 × roundR = 60.
        int _width = mHeight/3;
        float roundR = _width/18f;
        int circleX = mWidth/2;
        int circleY = mHeight/2;
        // x:大圆圆心到最左边的距离，也是大圆左下角小圆到大圆圆心的距离
        // y:大圆圆心到上面的距离，也是大圆左下角小圆到小于90度的距离
        float x = (float) (_width * Math.cos((180 - sAngle ) * Math.PI / 360.0f));
        float y = (float) (_width * Math.sin((180 - sAngle ) * Math.PI / 360.0f));
        mRect = new RectF();
        mRect.set(circleX - _width, circleY - _width, circleX + _width, circleY + _width);
        mMatrix.setRotate(270, circleX, circleY);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(roundR*6);

        if(remainTime > 0) {
            SweepGradient shaderLeft = new SweepGradient(circleX, circleY, new int[]{Color.rgb(255, 232, 41), Color.rgb(255, 209, 48)}, null);
            shaderLeft.setLocalMatrix(mMatrix);
            mPaint.setShader(shaderLeft);
            // Yellow covers what the animated purple arc has not yet reached, so it shrinks as
            // sAngle grows.
            canvas.drawArc(mRect, sAngle -90, 360 - sAngle, false, mPaint);
        }

        SweepGradient shaderRight = new SweepGradient(circleX, circleY, new int[]{Color.rgb(162, 135, 255), Color.rgb(168, 144, 255)}, null);
        // setRotate replaces the matrix rather than adding to it. The purple gradient's start
        // therefore sits at 260°, which is 10° before the top.
        mMatrix.setRotate(260, circleX, circleY);
        shaderRight.setLocalMatrix(mMatrix);
        mPaint.setShader(shaderRight);
        // 270° is 12 o'clock, so the purple arc grows clockwise from the top by sAngle.
        canvas.drawArc(mRect, 270, sAngle, false, mPaint);

        mPaint.setStrokeWidth(roundR*4);
        // This still strokes with the purple shader. Radius roundR plus half of the 4·roundR
        // stroke gives an outer radius of 3·roundR, which fills the ring's 6·roundR thickness as a
        // round start cap.
        canvas.drawCircle(circleX,circleY - _width,roundR,mPaint);
        drawOval(canvas,roundR,_width,sAngle,circleX,circleY);

        //应学习时长
        mTextPaint.setAntiAlias(true);// 设置抗锯齿
        mTextPaint.setTextSize(roundR*4);// 设置字体大小
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.rgb(100, 100, 100));
        StaticLayout text_layout = new StaticLayout("应学习时长" + totalTime + "min", mTextPaint,
                (int) (_width + roundR*3), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // The origin moves just above the centre. Markers and labels after this are placed
        // relative to it, using y offsets from mHeight/12.
        canvas.translate(circleX,circleY - roundR*6);
        text_layout.draw(canvas);

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(roundR*2);

        mPaint.setColor(Color.rgb(232, 232, 232));
        //left bottom
        if(remainTime > 0){
            canvas.drawCircle(-x + roundR / 4, mHeight / 12 + y + roundR, roundR / 6, mPaint);
        }
        //right top
        canvas.drawCircle(x + roundR/4, mHeight / 12 - y + roundR, roundR / 6, mPaint);
        mPaint.setStrokeWidth(roundR / 3);

        if(remainTime > 0) {
            // The grey leader line runs three ring radii to the left, ending near the remaining
            // arc's midpoint.
            canvas.drawLine(-x + roundR / 4 - _width * 3, mHeight / 12 + y + roundR, -x + roundR / 4, mHeight / 12 + y + roundR, mPaint);
        }
        canvas.drawLine(x + roundR / 4, mHeight / 12 - y + roundR, x + roundR / 4 + _width * 3, mHeight / 12 - y + roundR, mPaint);
        mPaint.setStrokeWidth(roundR*3);

        //left bottom
        if(remainTime > 0){
            mPaint.setColor(Color.rgb(255, 212, 0));
            canvas.drawCircle(-mHeight+ roundR*3, mHeight / 12 + y - roundR*3, roundR/2 , mPaint);
        }
        //right top
        mPaint.setColor(Color.rgb(167, 143, 255));
        // Label dots and text use fixed x positions derived from mHeight, but their y follows the
        // arc midpoints, so the labels move up or down as the animation runs.
        canvas.drawCircle(mHeight/2 - roundR , mHeight / 12 - y - roundR*3, roundR/2 , mPaint);

        mPaint.reset();
        mPaint.setTextSize(roundR*4);// 设置字体大小
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        //remaintime
        mPaint.setColor(Color.rgb(0, 0, 0));
        if(remainTime > 0) {
            canvas.drawText("未学习" + remainTime + "min", -mHeight + roundR*6, mHeight / 12 + y - roundR*3/2, mPaint);
        }
        //studyTime
        mPaint.setColor(Color.rgb(0, 0, 0));
        canvas.drawText("已学习" + studyTime + "min", mHeight/2 + roundR*2, mHeight / 12 - y - roundR*3/2, mPaint);

        // 逐帧推进角度形成动画
        if (sAngle < sweepAngle) {
            sAngle = Math.min(sAngle + 4, sweepAngle);
            invalidate();
        }

    }

    /**
     * @param canvas 绘制图形的画布
     * @param roundR    小椭圆高度的六分之一
     * @param r 大圆半径
     * @param angle 夹角
     * @param circleX   圆心x
     * @param circleY   圆心y
     */
    private void drawOval(Canvas canvas, float roundR, float r, float angle, float circleX, float circleY) {
        // Since sin(180 − a) = sin a and cos(180 − a) = −cos a, this is the ring point a degrees
        // clockwise from the top, which is the purple arc's tip. An angle of 90 gives (circleX +
        // r, circleY).
        float x = (float) (circleX + r * Math.sin((180 - angle) * Math.PI / 180));
        float y = (float) (circleY + r * Math.cos((180 - angle) * Math.PI / 180));

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(roundR   * 4);
        mPaint.setColor(Color.rgb(162, 135, 255));
        // After reset the paint fills. The oval is 3·roundR wide and 6·roundR tall, matching the
        // ring's thickness, and it is rotated by the same angle so its long axis lies across the
        // ring.
        RectF oval = new RectF(x - roundR * 3 / 2, y - roundR * 3, x + roundR * 3 / 2, y + roundR * 3);
        // save and restore keep the rotation from leaking into the drawing that follows in onDraw.
        canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawOval(oval, mPaint);
        canvas.restore();
    }
}
