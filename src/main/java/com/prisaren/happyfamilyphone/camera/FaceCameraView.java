package com.prisaren.happyfamilyphone.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Front-camera preview of the face capture page. takePhoto hands back a picture of the asked size
 * (centre crop, ARGB_8888: 4 bytes a pixel, as FaceRecognitionUtil.Detect reads it). After
 * initView the camera is closed while the window is hidden and opened again when it shows.
 */
public class FaceCameraView extends CameraPreviewLayout {

    private ICameraCallBack cameraCallBack;
    private boolean started;

    public interface ICameraCallBack {
        void onTakePhoto(Bitmap bitmap);

        void onOpenError();

        void onTakeError();
    }

    public FaceCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        front = true;
    }

    public void setCameraCallBack(ICameraCallBack cameraCallBack) {
        this.cameraCallBack = cameraCallBack;
    }

    /** Opens the camera once the callback is in place (posted). */
    public void initView() {
        started = true;
        post(this::open);
    }

    public void changeCamera() {
        switchFacing();
        if (camera == null && cameraCallBack != null) {
            cameraCallBack.onOpenError();
        }
    }

    public void takePhoto(float width, float height) {
        final int w = Math.round(width), h = Math.round(height);
        takePicture(bitmap -> {
            if (cameraCallBack == null) {
                return;
            }
            if (bitmap == null || w <= 0 || h <= 0) {
                cameraCallBack.onTakeError();
            } else {
                cameraCallBack.onTakePhoto(crop(bitmap, w, h));
            }
        });
    }

    /** Centre crop to w:h, scaled (nearest pixel) to w x h. */
    private static Bitmap crop(Bitmap bitmap, int w, int h) {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int[] src = new int[bw * bh], out = new int[w * h];
        bitmap.getPixels(src, 0, bw, 0, 0, bw, bh);
        float step = Math.min(bw / (float) w, bh / (float) h);
        float left = (bw - w * step) / 2, top = (bh - h * step) / 2;
        for (int y = 0; y < h; y++) {
            int sy = Math.min((int) (top + y * step), bh - 1);
            for (int x = 0; x < w; x++) {
                out[y * w + x] = src[sy * bw + Math.min((int) (left + x * step), bw - 1)];
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private void open() {
        if (started && !openCamera() && cameraCallBack != null) {
            cameraCallBack.onOpenError();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            open();
        } else {
            releaseCamera();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        started = false;
        releaseCamera();
    }
}
