/*
 * Image view that draws two looping frame animations over its own image, a wave sequence and a
 * sound-ripple sequence. Each frame is scaled by the view's image-matrix scale and placed at
 * offsets worked out from the view and image sizes. initAnimation, run from every constructor,
 * decodes the frame images once and repeats each one in a list, which sets how many draws it stays
 * on screen. onDraw draws the current entry of each list, advances both indices and calls
 * invalidate, so drawing repeats for as long as the drawable's bitmap is non-null.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class AnimationOverlayView extends AppCompatImageView {
    private static final String TAG = "AnimationOverlayView";
    /**
     * Built from 4 images added 10 times each, giving 40 entries.
     */
    private List<Bitmap> waveFrameBitmaps; // 波浪帧动画的Bitmap列表
    /**
     * Built from 12 images added 5 times each, giving 60 entries.
     */
    private List<Bitmap> soundFrameBitmaps; // 声音波纹帧动画的Bitmap列表
    /**
     * Index into waveFrameBitmaps. It advances by one on each draw and wraps by the list size.
     */
    private int currentWaveFrameIndex; // 当前播放的波浪帧索引
    private int currentSoundFrameIndex; // 当前播放的声音波纹帧索引
    private Paint paint; // 绘制Bitmap的画笔

    public AnimationOverlayView(Context context) {
        super(context);
        initAnimation();
    }

    public AnimationOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public AnimationOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    private void initAnimation() {
        // 初始化波浪帧动画
        waveFrameBitmaps = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // 加载帧动画资源，资源名称为_725c1 ~ _725c4，每帧重复10次
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("_725c" + i, "drawable", getContext().getPackageName()));
            // The same Bitmap object is added each time, so the repeats need no extra decoding and
            // the image holds for 10 consecutive draws.
            for (int j=0;j<10;j++){
                waveFrameBitmaps.add(bitmap);
            }
        }
        currentWaveFrameIndex = 0;

        // 初始化声音波纹帧动画
        soundFrameBitmaps = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // 加载帧动画资源，资源名称为sound0 ~ sound11，每帧重复5次
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sound" + i, "drawable", getContext().getPackageName()));
            // Each sound image holds for 5 draws, so this sequence cycles in 60 draws against the
            // wave's 40. The two line up again every 120 draws.
            for (int j=0;j<5;j++){
                soundFrameBitmaps.add(bitmap);
            }

        }
        currentSoundFrameIndex = 0;

        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The base image is read as a BitmapDrawable, and nothing is drawn when its bitmap is
        // null.
        Bitmap originalBitmap = ((BitmapDrawable) getDrawable()).getBitmap(); // 获取原始图片
        if (originalBitmap != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();
            int originalBoundWidth = getDrawable().getBounds().width();//原始图片边界宽度
            int originalBoundHeight = getDrawable().getBounds().height();//原始图片边界高度

            //缩放比例
            Matrix m = getImageMatrix();
            float[] values = new float[10];
            m.getValues(values);
            // getValues fills the 3x3 matrix entries in row order, so index 0 is the x scale and
            // index 4 is the y scale.
            float scalex = values[0];
            float scaley = values[4];
            //图片缩放后实际宽高
            int scaledWidth = (int) (originalBoundWidth * scalex);
            int scaledHeight = (int) (originalBoundHeight * scaley);

            float marginTop;
            float marginLeft;
            float leftDiff;
            float topDiff;
            // Both branches give the wave the same position, computed from the constants below.
            // They differ only in the sound's left position, which in this branch has no added
            // share of the spare view width.
            if ((float) viewWidth / (float) originalWidth < (float) viewHeight / (float) originalHeight) { //宽缩放比例 < 高缩放比例，图片宽填充
                leftDiff = (float) (scaledWidth * 0.042 + 160 / 2 + viewWidth / 2);
                topDiff = (float) ((originalBoundHeight - scaledHeight) / 2 + scaledHeight * 0.08);
                marginTop = topDiff;
                marginLeft = leftDiff;

                leftDiff = (float) (scaledWidth * 0.042 );
                topDiff = (float) (originalBoundHeight / 2 - scaledHeight * 0.05);
            } else { //宽缩放比例 > 高缩放比例，图片高填充
                leftDiff = (float) (scaledWidth * 0.042 + 160 / 2 + viewWidth / 2);
                topDiff = (float) ((originalBoundHeight - scaledHeight) / 2 + scaledHeight * 0.08);
                marginTop = topDiff;
                marginLeft = leftDiff;

                // Half the width left beside the scaled image. For example, a view 1080 wide with
                // a scaled width of 900 gives 90, so the sound's left edge is 900 × 0.042 + 90 =
                // 127.8.
                int valueDiff = (int)((viewWidth - scaledWidth)/2);
                leftDiff = (float) (scaledWidth * 0.042 + valueDiff );
                topDiff = (float) (originalBoundHeight / 2 - scaledHeight * 0.05);
            }

            Log.i(TAG,"onDraw    marginTop = "+marginTop+"，marginLeft = "+marginLeft+"，soundMarginTop = "+topDiff+"，soundMarginLeft = "+leftDiff);
            // 根据缩放比例创建新的Matrix对象
            Matrix matrix = new Matrix();
            // Frames are scaled by the same x and y factors as the base image.
            matrix.postScale(scalex, scaley);

            // 绘制波浪帧动画到原始图片
            Bitmap waveBitmap = waveFrameBitmaps.get(currentWaveFrameIndex);
            // 创建经过缩放调整的波浪帧Bitmap
            waveBitmap = Bitmap.createBitmap(waveBitmap, 0, 0, waveBitmap.getWidth(), waveBitmap.getHeight(), matrix, false);
            canvas.drawBitmap(waveBitmap, marginLeft, marginTop, paint);
            // Moves one entry per draw and wraps, so index 39 goes back to 0.
            currentWaveFrameIndex = (currentWaveFrameIndex + 1) % waveFrameBitmaps.size();

            // 绘制声音波纹帧动画到原始图片
            Bitmap soundBitmap = soundFrameBitmaps.get(currentSoundFrameIndex);
            // 创建经过缩放调整的声音波纹帧Bitmap
            soundBitmap = Bitmap.createBitmap(soundBitmap, 0, 0, soundBitmap.getWidth(), soundBitmap.getHeight(), matrix, false);
            canvas.drawBitmap(soundBitmap, leftDiff, topDiff, paint);
            currentSoundFrameIndex = (currentSoundFrameIndex + 1) % soundFrameBitmaps.size();

            // Requests another draw right away, which keeps both animations running without a
            // timer.
            invalidate();
        }
    }

}
