/*
 * Full-screen overlay that dims the screen, cuts a transparent hole for each highlighted shape,
 * and lays pictures and a dismiss button over it as child views. GuideHelp fills it in order:
 * createLightShape stores shapes, drawLight adds their pictures, addDismissButton adds the button,
 * and show attaches the view to the activity's decor view. Each onDraw paints the dim colour into
 * an off-screen bitmap, erases every shape from it, and copies the result to the screen. A click
 * on the dismiss button removes the view and its children, then calls the listener.
 */
package com.prisaren.happyfamilyphone.baselibrary.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends RelativeLayout {

    private Context mContext;

    private Paint mLightPaint;

    /**
     * Shapes in the order they were added; onDraw and drawLight both walk this list.
     */
    private List<GuideLightShape> lightShapes;


    private IOnDismissListener onDismissListener;



    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        lightShapes = new ArrayList<>();

        mLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // CLEAR mode makes drawn pixels fully transparent, so each shape erases a hole in the dim
        // layer.
        mLightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mLightPaint.setAntiAlias(true);
        // The SOLID blur gives each hole a soft 5-pixel edge.
        mLightPaint.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.SOLID));
        mLightPaint.setARGB(0, 255, 0, 0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a separate bitmap lets the CLEAR paint erase only the dim layer, so the
        // holes show the activity underneath.
        Bitmap bm = Bitmap.createBitmap(UnitUtil.getScreenWidth(), UnitUtil.getGuideScreenHeight(), Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(bm);
        //画半透明的底色
        c2.drawColor(mContext.getResources().getColor(R.color.color_B3000000));

        for (int i = 0; i < lightShapes.size(); i++) {
            drawLight(lightShapes.get(i), c2);
        }

        canvas.drawBitmap(bm, 0, 0, null);
        // The bitmap is made again on every draw, so it is released once copied.
        bm.recycle();
    }



    /**
     * Shape types outside the four constants fall through the switch and draw nothing.
     */
    private void drawLight(GuideLightShape lightShape, Canvas c2) {
        switch (lightShape.getShape()) {
            case GuideLightShape.CIRCULAR:
                c2.drawCircle(lightShape.getRadiusX(), lightShape.getRadiusY(), lightShape.getRadius(), mLightPaint);
                break;
            case GuideLightShape.ELLIPSE:
                c2.drawOval(lightShape.getRectf(), mLightPaint);
                break;
            case GuideLightShape.RECTANGULAR:
                c2.drawRoundRect(lightShape.getRectf(), lightShape.getCircle(), lightShape.getCircle(), mLightPaint);
                break;
            case GuideLightShape.RECTANG:
                c2.drawRect(lightShape.getRectf(), mLightPaint);
                break;

        }
    }


    /**
     * Adds one ImageView for each stored shape with a picture, placed at resLeft and resTop with
     * size resWidth by resHeight, all in pixels.
     */
    public void drawLight() {
        //画出bitmap
        for (int i = 0; i < lightShapes.size(); i++) {

            if (lightShapes.get(i).getResBitmap() > 0) {

                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(lightShapes.get(i).getResBitmap());

                RelativeLayout.LayoutParams viewFrame = new RelativeLayout.LayoutParams(lightShapes.get(i).getResWidth(), lightShapes.get(i).getResHeight());


                viewFrame.leftMargin = lightShapes.get(i).getResLeft();
                viewFrame.topMargin = lightShapes.get(i).getResTop();


                addView(imageView, viewFrame);

            }
        }
    }





    /**
     * The button is 120 by 60 dp and centred across the screen; for example, with a screen width
     * of 1080 and dp2px(120) equal to 360, leftMargin is 360.
     */
    public void addDismissButton(int topMargin) {

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.iv_guide_know);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is removed before the listener runs, so the listener sees the screen
                // without the guide.
                hide();

                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });

        RelativeLayout.LayoutParams viewFrame = new RelativeLayout.LayoutParams((int) UnitUtil.dp2px(120), (int) UnitUtil.dp2px(60));

        viewFrame.leftMargin = (UnitUtil.getScreenWidth() - (int) UnitUtil.dp2px(120)) / 2;
        viewFrame.topMargin = (int) UnitUtil.dp2px(topMargin);

        addView(imageView, viewFrame);
    }






    public void show() {
        // Setting a background, even a transparent one, makes this ViewGroup call onDraw; without
        // it the dim layer and holes would not be drawn.
        setBackgroundColor(Color.TRANSPARENT);
        ((ViewGroup) ((AppCompatActivity) mContext).getWindow().getDecorView()).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitUtil.getGuideScreenHeight()));
    }

    /**
     * Requires the context to be an AppCompatActivity, as in show; the stored shapes stay in the
     * list.
     */
    private void hide() {
        ((ViewGroup) ((AppCompatActivity) mContext).getWindow().getDecorView()).removeView(this);
        removeAllViews();
    }



    /**
     * Appends the given shapes to those already stored.
     */
    public void createLightShape(GuideLightShape... lightShape) {
        if (lightShapes != null) {
            for (GuideLightShape shape : lightShape) {
                lightShapes.add(shape);
            }
        }
    }


    public void setOnDismissListener(IOnDismissListener listener) {
        this.onDismissListener = listener;
    }
}
