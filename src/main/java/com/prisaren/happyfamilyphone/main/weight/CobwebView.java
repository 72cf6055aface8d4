/*
 * Draws a radar chart centred in the view: spokes, an outer polygon, four stacked coloured bands,
 * a label at each spoke tip, and three closed outlines with dots for the own, average and max
 * values. The constructor reads styled attributes into final fields, and init builds the paints
 * from them. onSizeChanged sets the radius, and setCobweb supplies entries, scale and angle step,
 * then requests a redraw. onDraw moves the origin to the centre, then draws the web, the labels
 * and the lines in that order, so the data outlines sit on top of the bands.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.main.R;

import java.util.List;

public class CobwebView extends View {

    // 蜘蛛网
    private Paint mCirclePaint;
    // 用于绘制最大值的折线画笔
    private Paint mMaxPaint;
    // 绘制平均
    private Paint mAvePaint;
    // 绘制自己
    private Paint mOwnPaint;
    // 用于绘制文字的画笔
    private Paint mTextPaint;
    // View的宽度
    private int mWidth;
    // View的高度
    private int mHeight;
    // 蜘蛛网半径
    private float mRadius;
    // 骨架的条数
    private int mCount = 0;
    // 蜘蛛网的线条的颜色
    private final int circleColor;
    // 最大值的颜色
    private final int maxColor;
    // 平均值的颜色
    private final int aveColor;
    // 自己值的颜色
    private final int ownColor;
    // 文字的颜色
    private final int textColor;
    // 蜘蛛网的线条的宽度
    private final int circleWidth;
    // 数据折线的宽度
    private final int lineWidth;
    // 文字大小
    private final int textSize;

    // 蜘蛛网路径
    private Path mCirclePath = new Path();
    // 数据折线路径
    private Path mLinePath = new Path();
    private Paint mPaint;

    private Paint mBgPaint;

    /**
     * Angle step between spokes in radians, 2π divided by mCount; it stays 0 until setCobweb
     * accepts a list.
     */
    private double mAngle;

    /**
     * Entries read by index from 0 to mCount-1 for titles and values; null until setCobweb accepts
     * a list, while mCount stays 0 so the loops that read it do not run.
     */
    private List<CobwebData> cobweb;

    /**
     * Value drawn at the full radius: with the default 100, a value of 50 lands halfway along its
     * spoke.
     */
    private double mMaxValue = 100;


    public CobwebView(Context context) {
        this(context, null);
    }

    public CobwebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CobwebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes fall back to black, 2dp strokes and 15sp text, converted to pixels
        // with the current display metrics.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CobwebView);
        circleColor = typedArray.getColor(R.styleable.CobwebView_cobwebGridColor, Color.BLACK);
        float defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        circleWidth = (int) typedArray.getDimension(R.styleable.CobwebView_cobwebGridStrokeWidth, defaultWidth);
        lineWidth = (int) typedArray.getDimension(R.styleable.CobwebView_cobwebLineStrokeWidth, defaultWidth);
        maxColor = typedArray.getColor(R.styleable.CobwebView_cobwebMaxColor,Color.BLACK);
        aveColor = typedArray.getColor(R.styleable.CobwebView_cobwebAveColor,Color.BLACK);
        ownColor = typedArray.getColor(R.styleable.CobwebView_cobwebOwnColor,Color.BLACK);
        textColor = typedArray.getColor(R.styleable.CobwebView_cobwebTextColor, Color.BLACK);
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        textSize = (int) typedArray.getDimension(R.styleable.CobwebView_cobwebTextSize, defaultTextSize);
        typedArray.recycle();
        // Called after every final field is assigned, because each paint copies its colour and
        // width from them.
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        int minLen = Math.min(w, h);
        // minLen / 2 is integer division before scaling: a 400x300 view gives 150 * 0.7 = 105px.
        // The 30% margin leaves room for the labels outside the web.
        mRadius = (float) (minLen / 2 * 0.7);
    }

    /**
     * 初始化画笔
     */
    private void init() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Style.STROKE);
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStrokeWidth(circleWidth);

        // Fill paint with no colour yet; drawCobweb sets its colour before each band.
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Style.FILL);

        //绘制最大值
        mMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaxPaint.setStyle(Style.STROKE);
        mMaxPaint.setColor(maxColor);
        mMaxPaint.setStrokeWidth(lineWidth);

        mAvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAvePaint.setStyle(Style.STROKE);
        mAvePaint.setColor(aveColor);
        mAvePaint.setStrokeWidth(lineWidth);

        mOwnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOwnPaint.setStyle(Style.STROKE);
        mOwnPaint.setColor(ownColor);
        mOwnPaint.setStrokeWidth(lineWidth);


        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Style.FILL);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);

        // Shared fill paint for data-point dots; drawLines switches its colour before each series.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Style.FILL);
        mPaint.setStrokeWidth(UnitUtil.dp2px(2.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All later coordinates are offsets from the centre. Angle 0 points right, and angles grow
        // clockwise because screen y points down.
        canvas.translate(mWidth / 2, mHeight / 2);

        drawCobweb(canvas);
        drawText(canvas);
        drawLines(canvas);

    }

    /**
     * 绘制蜘蛛丝和边缘环
     *
     * @param canvas
     */
    private void drawCobweb(Canvas canvas) {
        // 绘制骨架
        for (int i = 0; i < mCount; i++) {
            // 画线
            float x = (float) ((mRadius / 4) * Math.cos(mAngle * i));
            // Spokes start at a quarter of the radius, so the innermost band has no spoke lines
            // crossing it.
            float y = (float) ((mRadius / 4) * Math.sin(mAngle * i));
            float x2 = (float) (mRadius * Math.cos(mAngle * i));
            float y2 = (float) (mRadius * Math.sin(mAngle * i));
            mCirclePath.reset();
            mCirclePath.moveTo(x, y);
            mCirclePath.lineTo(x2, y2);
            canvas.drawPath(mCirclePath, mCirclePaint);
        }

        //绘制外层蜘蛛丝
        mCirclePath.reset();
        // Joins the spoke tips in order; close() adds the edge from the last tip back to the
        // first.
        for (int i = 0; i < mCount; i++) {
            float x = (float) (mRadius * Math.cos(mAngle * i));
            float y = (float) (mRadius * Math.sin(mAngle * i));
            if (i == 0) {
                mCirclePath.moveTo(x, y);
            } else {
                mCirclePath.lineTo(x, y);
            }
        }
        mCirclePath.close();
        canvas.drawPath(mCirclePath, mCirclePaint);

        //绘制颜色层
        mCirclePath.reset();
        // The path is not reset between bands, so each pass fills every subpath added so far. Band
        // i reaches radius (i+1)/4 of the full radius, and each larger band is painted over the
        // smaller ones, so inner areas get more layers.
        for (int i = 0; i < 4; i++){
            if (i == 3) {
                mBgPaint.setColor(getContext().getResources().getColor(R.color.color_33F1CF4E));
            }
            if (i == 2) {
                mBgPaint.setColor(getContext().getResources().getColor(R.color.color_66F1CF4E));
            }
            if (i == 1){
                mBgPaint.setColor(getContext().getResources().getColor(R.color.color_99F1C625));
            }
            if (i == 0){
                mBgPaint.setColor(getContext().getResources().getColor(R.color.color_CCF1C625));
            }
            // The i == 0 branch gives the same radius as the general formula (mRadius / 4 * 1).
            if (i == 0) {
                for (int j = 0; j < mCount; j++){
                    float x = (float) ((mRadius / 4) * Math.cos(mAngle * j));
                    float y = (float) ((mRadius / 4) * Math.sin(mAngle * j));
                    if (j == 0) {
                        mCirclePath.moveTo(x, y);
                    } else {
                        mCirclePath.lineTo(x, y);
                    }
                }
            } else {
                for (int j = 0; j < mCount; j++) {
                    float x = (float) ((mRadius / 4 * (i + 1)) * Math.cos(mAngle * j));
                    float y = (float) ((mRadius / 4 * (i + 1)) * Math.sin(mAngle * j));
                    if (j == 0) {
                        mCirclePath.moveTo(x, y);
                    } else {
                        mCirclePath.lineTo(x, y);
                    }
                }
            }
            mCirclePath.close();
            canvas.drawPath(mCirclePath, mBgPaint);
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        Rect rect;
        float[] xxs;
        float[] yys;
        String[] titles;
        for (int i = 0; i < mCount; i++) {
            // Stops at the first empty title, so later spokes get no label even if their titles
            // are set.
            if (TextUtils.isEmpty(cobweb.get(i).getTitle())) {
                break;
            }
            rect = new Rect();
            // -1 marks a line that was not placed; for one-line titles the second slot keeps -1
            // and is skipped when drawing.
            xxs = new float[]{-1,-1};
            yys = new float[]{-1,-1};
            titles = new String[]{"", ""};

            // Titles longer than four characters are split, e.g. a six-character title becomes
            // lines of four and two.
            if (cobweb.get(i).getTitle().length() > 4) {
                titles[0] = cobweb.get(i).getTitle().substring(0, 4);
                titles[1] = cobweb.get(i).getTitle().substring(4);
            } else {
                titles[0] = cobweb.get(i).getTitle();
            }

            //当前角度
            int angle = (360 / mCount) * i;
            //文字坐标点
            float x = (float) (mRadius * Math.cos(mAngle * i));
            float y = (float) (mRadius * Math.sin(mAngle * i));

            if (!TextUtils.isEmpty(titles[0]) && !TextUtils.isEmpty(titles[1])) {
                //两行
                mTextPaint.getTextBounds(titles[0], 0, titles[0].length(), rect);
                float w0 = rect.width();
                float h0 = rect.height();
                mTextPaint.getTextBounds(titles[1], 0, titles[1].length(), rect);
                float w1 = rect.width();
                float h1 = rect.height();

                // 0 means the right tip, 90 the bottom, 180 the left and 270 the top. Other angles
                // use the half-planes: right-side labels start right of the tip, left-side labels
                // end left of it, and lower ones sit below it.
                if (angle != 0 && angle != 360) {
                    if (angle == 90) {
                        xxs[0] = x - w0 / 2;
                        xxs[1] = x - w1 / 2;
                        yys[0] = y + h0 + 5;
                        yys[1] = y + h1 + h0 + 5;
                    } else if (angle == 180) {
                        // Each line is centred on a point half the wider line's width plus 5px
                        // left of the tip, so both lines share one centre.
                        xxs[0] = x - Math.max(w0, w1) / 2 - w0 / 2 - 5;
                        xxs[1] = x - Math.max(w0, w1) / 2 - w1 / 2 - 5;

                        yys[0] = y;
                        yys[1] = y + h1;
                    } else if (angle == 270) {
                        xxs[0] = x - w0 / 2;
                        xxs[1] = x - w1 / 2;
                        yys[0] = y - h1 - 5;
                        yys[1] = y - 5;
                    } else {
                        if ((angle > 0 && angle < 90) || (angle > 270 && angle < 360)) {
                            // The two lines are centred inside a block as wide as the wider line,
                            // starting 5px right of the tip.
                            xxs[0] = x + (Math.max(w0, w1) - w0) / 2 + 5;
                            xxs[1] = x + (Math.max(w0, w1) - w1) / 2 + 5;
                        } else {
                            xxs[0] = x - (Math.max(w0, w1) - w0) / 2 - w0 - 5;
                            xxs[1] = x - (Math.max(w0, w1) - w1) / 2 - w1 - 5;
                        }

                        if (angle > 0 && angle < 180) {
                            // drawText takes a baseline, so adding a line's height puts the text
                            // below the tip.
                            yys[0] = y + h0;
                            yys[1] = yys[0] + h1;
                        } else {
                            yys[0] = y - h1;
                            yys[1] = y;
                        }
                    }

                } else {
                    xxs[0] = x + 5;
                    xxs[1] = x + 5;
                    yys[0] = y;
                    yys[1] = y + h1;
                }
            } else if (TextUtils.isEmpty(titles[1])) {
                mTextPaint.getTextBounds(titles[0], 0, titles[0].length(), rect);
                if (angle != 0 && angle != 360) {
                    if (angle == 90) {
                        xxs[0] = x - rect.width() / 2;
                        yys[0] = y + rect.height() + 5;
                    } else if (angle == 180) {
                        // The right edge sits 5px left of the tip. Adding half the height centres
                        // the text on the spoke's y.
                        xxs[0] = x - rect.width() - 5;
                        yys[0] = y + rect.height() / 2;
                    } else if (angle == 270) {
                        xxs[0] = x - rect.width() / 2;
                        yys[0] = y - 5;
                    } else {
                        if ((angle > 0 && angle < 90) || (angle > 270 && angle < 360)) {
                            xxs[0] = x + 5;
                        } else {
                            xxs[0] = x - rect.width() - 5;
                        }

                        if (angle > 0 && angle < 180) {
                            yys[0] = y + rect.height();
                        } else {
                            yys[0] = y;
                        }
                    }
                } else {
                    xxs[0] = x + 5;
                    yys[0] = y + rect.height() / 2;
                }
            }

            // Checks the -1 sentinel set above before drawing each line.
            if (xxs[0] != -1 && yys[0] != -1) {
                canvas.drawText(titles[0], xxs[0], yys[0], mTextPaint);
            }

            if (xxs[1] != -1 && yys[1] != -1) {
                canvas.drawText(titles[1], xxs[1], yys[1], mTextPaint);
            }
        }
    }

    /**
     * 绘制自己、平均值、最大值的折线和数据点
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        // 绘制自己的折线
        mLinePath.reset();
        // Saves the first vertex so that, after the last vertex, lineTo can close the outline back
        // to it.
        float fpx = 0.0f;
        float fpy = 0.0f;
        for (int i = 0; i < mCount; i++) {
            double data = cobweb.get(i).getData();
            // The value is not clamped: anything above mMaxValue plots outside the outer polygon,
            // and negatives plot through the centre on the opposite side.
            double percent = data / mMaxValue;
            float x = (float) (mRadius * Math.cos(mAngle * i) * percent);
            float y = (float) (mRadius * Math.sin(mAngle * i) * percent);
            if (i == 0) {
                mLinePath.moveTo(x, y);
                fpx = x;
                fpy = y;
            } else {
                mLinePath.lineTo(x, y);
            }
            // The growing path is stroked on every pass, so earlier segments are drawn again. The
            // final pass includes the closing segment.
            canvas.drawPath(mLinePath,mOwnPaint);
            if (i == mCount - 1){
                mLinePath.lineTo(fpx,fpy);
                canvas.drawPath(mLinePath,mOwnPaint);
            }
        }
        mPaint.setColor(ownColor);
        for (int i = 0; i < mCount; i++) {
            double data = cobweb.get(i).getData();
            double percent = data / mMaxValue;
            float x = (float) (mRadius * Math.cos(mAngle * i) * percent);
            float y = (float) (mRadius * Math.sin(mAngle * i) * percent);
            // Filled dots of 3dp radius in the own colour mark each vertex, drawn after the
            // outline so they sit on top.
            canvas.drawCircle(x, y, UnitUtil.dp2px(3.0F), mPaint);
        }


        mLinePath.reset();
        float fpx1 = 0.0f;
        float fpy1 = 0.0f;
        for (int i = 0; i < mCount; i++) {
            // Same closed-outline drawing as above, using each entry's average value with the
            // average paint.
            double data = cobweb.get(i).getAvg();
            double percent = data / mMaxValue;
            float x = (float) (mRadius * Math.cos(mAngle * i) * percent);
            float y = (float) (mRadius * Math.sin(mAngle * i) * percent);
            if (i == 0) {
                mLinePath.moveTo(x, y);
                fpx1 = x;
                fpy1 = y;
            } else {
                mLinePath.lineTo(x, y);
            }
            canvas.drawPath(mLinePath,mAvePaint);

            if (i == mCount - 1){
                mLinePath.lineTo(fpx1,fpy1);
                canvas.drawPath(mLinePath,mAvePaint);
            }
        }

        mPaint.setColor(aveColor);
        for (int i = 0; i < mCount; i++) {
            double data = cobweb.get(i).getAvg();
            double percent = data / mMaxValue;
            float x = (float) (mRadius * Math.cos(mAngle * i) * percent);
            float y = (float) (mRadius * Math.sin(mAngle * i) * percent);
            canvas.drawCircle(x, y, UnitUtil.dp2px(3.0F), mPaint);
        }


        mLinePath.reset();
        float fpx2 = 0.0f;
        float fpy2 = 0.0f;
        for (int i = 0; i < mCount; i++) {
            double data = cobweb.get(i).getMax();
            double percent = data / mMaxValue;
            float x = (float) (mRadius * Math.cos(mAngle * i) * percent);
            float y = (float) (mRadius * Math.sin(mAngle * i) * percent);
            if (i == 0) {
                mLinePath.moveTo(x, y);
                fpx2 = x;
                fpy2 = y;
            } else {
                mLinePath.lineTo(x, y);
            }

            canvas.drawPath(mLinePath,mMaxPaint);
            if (i == mCount - 1){
                mLinePath.lineTo(fpx2,fpy2);
                canvas.drawPath(mLinePath,mMaxPaint);
            }

            // Only the max series also strokes a ring at each vertex inside the loop; the filled
            // dots drawn next cover it.
            canvas.drawCircle(x, y, UnitUtil.dp2px(3.0F), mMaxPaint);
        }

        mPaint.setColor(maxColor);
        for (int i = 0; i < mCount; i++) {
            double data = cobweb.get(i).getMax();
            double percent = data / mMaxValue;
            float x = (float) (mRadius * Math.cos(mAngle * i) * percent);
            float y = (float) (mRadius * Math.sin(mAngle * i) * percent);
            canvas.drawCircle(x, y, UnitUtil.dp2px(3.0F), mPaint);
        }
    }

    /**
     * Null or fewer than three entries are ignored, keeping the previous data and drawing. The
     * list is stored by reference, so later changes to it appear on the next redraw.
     */
    public void setCobweb(List<CobwebData> cobweb, double maxValue) {
        if (cobweb != null && cobweb.size() >= 3) {
            this.cobweb = cobweb;
            mMaxValue = maxValue;
            mCount = cobweb.size();
            // E.g. five entries give 2π/5 ≈ 1.257 rad (72°) between spokes.
            mAngle = Math.PI * 2 / mCount;
            if (mCirclePath != null) {
                mCirclePath.reset();
            }
            if (mLinePath != null) {
                mLinePath.reset();
            }
            // Triggers onDraw with the new count, angle and scale.
            invalidate();
        }
    }

    /**
     * Per-spoke record: data, avg and max are whole numbers scaled against the maxValue passed to
     * setCobweb, and title is the label split at four characters.
     */
    public static class CobwebData {
        private int avg;
        private int data;
        private int max;
        private String title;

        public int getAvg() {
            return avg;
        }

        public void setAvg(int avg) {
            this.avg = avg;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "CobwebData{avg=" + avg + ", data=" + data + ", max=" + max + ", title='" + title + "'}";
        }
    }
}
