/*
 * Draws a circular progress indicator: a filled inner disc, a ring over its edge, a coloured arc
 * for completed progress starting at the top, and a centred text. The constructor reads the
 * ProgressView styleable attributes and falls back to defaults. refreshProgress and the setters
 * each change one field and call invalidate, so onDraw repaints. The arc follows comProgress and
 * the text follows curProgress, so the two are set separately.
 */
package com.prisaren.sft.hx_hldh.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.prisaren.sft.hx_hldh.R;

public class HldhBookCircleProgressView extends View {
    //画笔
    private Paint paint;
    //文字画笔
    private Paint textPaint;
    //最大值 默认100
    private int maxProgress;
    //当前值 默认0
    private int curProgress;
    //完成的默认值 默认0
    private int comProgress;
    //值的展示格式 1不展示数值 2展示百分比 3展示当前值/最大值（默认）
    private int textShowType;
    //圆环宽度 px
    private int roundWidth;
    //内圆半径
    private int radius;
    //圆环颜色 默认灰色
    private int roundColor;
    //圆环进度颜色
    private int roundProgressColor;
    //内圆填充颜色
    private int circleFillColor;
    //值的展示字体颜色 默认白色
    private int textColor;
    //值的展示字体大小 sp
    private int textSize;

    public HldhBookCircleProgressView(Context context) {
        this(context, null);
    }

    public HldhBookCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HldhBookCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        //获得设置的值 没有读取到使用默认值
        maxProgress = ta.getInt(R.styleable.ProgressView_maxProgress, 100);
        curProgress = ta.getInt(R.styleable.ProgressView_curProgress, 0);
        comProgress = ta.getInt(R.styleable.ProgressView_comProgress, 0);
        textShowType = ta.getInt(R.styleable.ProgressView_textShowType, 3);
        // COMPLEX_UNIT_PX returns the number unchanged, so the default ring width of 10 and radius
        // of 50 are raw pixels on every screen density.
        float roundWidthDefault = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getResources().getDisplayMetrics());
        roundWidth = (int) ta.getDimension(R.styleable.ProgressView_roundWidth, roundWidthDefault);
        float radiusDefault = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 50, getResources().getDisplayMetrics());
        radius = (int) ta.getDimension(R.styleable.ProgressView_radius, radiusDefault);
        roundColor = ta.getColor(R.styleable.ProgressView_roundColor, getResources().getColor(R.color.color_d8d8d8));
        roundProgressColor = ta.getColor(R.styleable.ProgressView_roundProgressColor, getResources().getColor(R.color.color_fbc203));
        circleFillColor = ta.getColor(R.styleable.ProgressView_circleFillColor, getResources().getColor(R.color.color_797979));
        textColor = ta.getColor(R.styleable.ProgressView_textColor, getResources().getColor(R.color.color_ffffff));
        // SP is scaled by the display's scaled density; for example, 15sp becomes 45px at a scale
        // of 3.
        float textSizeDefault = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        textSize = (int) ta.getDimension(R.styleable.ProgressView_textSize, textSizeDefault);
        // All reads from ta must happen before recycle, because the array is handed back after
        // this call.
        ta.recycle();
        initVariable();
    }

    //在view的构造方法中调用
    private void initVariable() {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制内圆
        paint.setColor(circleFillColor);// 内圆颜色
        paint.setStyle(Paint.Style.FILL);//设置填充样式
        // The disc and the ring share the same centre and radius. The stroke straddles the circle,
        // so half of roundWidth falls outside radius, and the view needs at least radius plus half
        // the stroke on each side of its centre.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);// 绘制内圆颜色

        //绘制进度圆环底色，宽高必须大于半径
        paint.setColor(roundColor);//设置画笔颜色
        paint.setStrokeWidth(roundWidth);//设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE);//设置空心
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);// 画出圆环;圆心点位置，半径，画笔

        //绘制进度圆环，android中的坐标系.原点在左上角、x轴向右为正向、y轴向下为正向
        //绘制之前旋转到顶部
        //设置画笔颜色
        paint.setColor(roundProgressColor);

        // The product and division are done in int before the result becomes a float, so the angle
        // is truncated: 1 of 7 gives 360/7 = 51 degrees. A maxProgress of 0 throws
        // ArithmeticException. Values at or above maxProgress give 360 degrees or more, so the
        // ring is drawn fully.
        float sweepAngle = comProgress * 360 / maxProgress;
        // The bounds match the ring's circle, so the arc lies exactly on the ring. Starting at -90
        // puts it at the top, and a positive sweep runs clockwise.
        canvas.drawArc(
                new RectF(
                        getMeasuredWidth() / 2 - radius,
                        getMeasuredHeight() / 2 - radius,
                        getMeasuredWidth() / 2 + radius,
                        getMeasuredHeight() / 2 + radius),
                -90,
                sweepAngle,
                false,
                paint
        );

        //绘制文字信息
        textPaint.setTypeface(Typeface.DEFAULT);//设置字体
        textPaint.setColor(textColor);//设置文字颜色
        textPaint.setTextSize(textSize);//设置文字的字体大小
        // A textShowType of 1, or any value other than 2 or 3, leaves text empty, so nothing
        // visible is drawn.
        String text = "";
        if (textShowType == 2) {
            // The percent is an integer: 33 of 200 gives 3300/200 = 16%.
            text = curProgress*100 / maxProgress + "%";
        }
        if (textShowType == 3) {
            text = curProgress + "/" + maxProgress;
        }
        Rect bounds = new Rect();
        // The y argument of drawText is the baseline. Adding half the measured height to the
        // centre places the text roughly in the middle: 40px tall text at centre 100 gets baseline
        // 120.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        //获取文字高度，使用bounds.height(),其中文字的基点在文字左下角
        canvas.drawText(text, getMeasuredWidth() / 2 - bounds.width() / 2, getMeasuredHeight() / 2 + bounds.height() / 2, textPaint);
    }

    /**
     * 设置完成进度并刷新界面
     */
    public void refreshProgress(int progress) {
        // Moves only the arc; the text still shows curProgress.
        this.comProgress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * Changes only the text; the arc is driven by comProgress.
     */
    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
        invalidate();
    }

}
