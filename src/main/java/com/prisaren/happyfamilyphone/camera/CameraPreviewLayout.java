/*
 * Manages one camera inside a layout. Subclasses set front, then openCamera picks and opens a
 * device, sets the display orientation and starts the preview, which stores each frame in
 * lastFrame. The preview is bound to the SurfaceView at once if its surface already exists, or
 * later from surfaceCreated. takePicture decodes the shot, falls back to the stored frame,
 * restarts the preview, then rotates and mirrors the result with the same orientation maths that
 * set the display. releaseCamera frees the device, and switchFacing chains release and open.
 */
package com.prisaren.happyfamilyphone.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Live preview of one android.hardware.Camera in a SurfaceView, and still pictures taken from it as
 * upright bitmaps (mirrored for the front camera). When the camera hands back no decodable JPEG,
 * the last preview frame (NV21) is used instead.
 */
public class CameraPreviewLayout extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    protected Camera camera;
    /**
     * Read by openCamera to choose the lens; switchFacing flips it.
     */
    protected boolean front;
    /**
     * The preview size in pixels, needed to read NV21 frames in frameBitmap.
     */
    protected int previewWidth, previewHeight;
    protected final SurfaceView surfaceView;
    private int cameraId;
    /**
     * The latest preview frame, written on each onPreviewFrame and cleared by startPreview.
     */
    private byte[] lastFrame;

    public interface OnPicture {
        /** bitmap is null when no picture could be taken. */
        void onPicture(Bitmap bitmap);
    }

    public CameraPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Opens the camera facing the wanted way (the first camera when none does) and starts the
     * preview. False when the camera cannot be opened.
     */
    protected boolean openCamera() {
        if (camera != null) {
            return true;
        }
        cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // The orientation is set before the preview starts. attachSurface does nothing yet if
            // the surface has not been created, and surfaceCreated binds it later.
            camera.setDisplayOrientation(displayRotation());
            attachSurface();
            startPreview();
            return true;
        } catch (RuntimeException e) {
            // Releases anything that did open, so a failed call leaves camera null and openCamera
            // can be retried.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            return false;
        }
    }

    protected void startPreview() {
        if (camera == null) {
            return;
        }
        // Cleared so the picture fallback only uses frames from the current preview.
        lastFrame = null;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    protected void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    protected void switchFacing() {
        front = !front;
        releaseCamera();
        // If opening fails, front stays flipped and camera stays null.
        openCamera();
    }

    /**
     * Takes a picture and hands it back upright on the main thread; the preview runs on afterwards.
     */
    protected void takePicture(final OnPicture callback) {
        if (camera == null) {
            callback.onPicture(null);
            return;
        }
        // Captured before the shot, since the preview stops once the picture is taken.
        final byte[] frame = lastFrame;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    Bitmap bitmap = decode(data);
                    if (bitmap == null) {
                        // The fallback runs before startPreview, which clears lastFrame.
                        bitmap = frameBitmap(frame != null ? frame : lastFrame);
                    }
                    // takePicture leaves the preview stopped. A failure to restart it is ignored,
                    // so the callback still gets the picture.
                    try {
                        startPreview();
                    } catch (RuntimeException ignored) {
                    }
                    callback.onPicture(bitmap == null ? null : upright(bitmap));
                }
            });
        } catch (RuntimeException e) {
            callback.onPicture(null);
        }
    }

    /** Degrees the sensor's picture turns to stand upright on the screen as it is now held. */
    protected int pictureRotation() {
        Camera.CameraInfo info = info();
        int degrees = screenDegrees();
        // Example: a back sensor at 90 degrees gives 90 with the screen upright and 0 at
        // ROTATION_90. A front sensor at 270 gives 270 upright.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (info.orientation + degrees) % 360
                : (info.orientation - degrees + 360) % 360;
    }

    private int displayRotation() {
        Camera.CameraInfo info = info();
        // The system mirrors the front preview, so its display rotation is the complement: 270
        // becomes 90.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - pictureRotation()) % 360 : pictureRotation();
    }

    private Camera.CameraInfo info() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // An id out of range leaves the default CameraInfo, which reads as a back camera at 0
        // degrees.
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        }
        return info;
    }

    private int screenDegrees() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Turns the sensor's picture upright (and mirrors the front camera's) pixel by pixel. */
    private Bitmap upright(Bitmap bitmap) {
        int rotation = pictureRotation();
        boolean mirror = info().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (rotation == 0 && !mirror) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A quarter turn swaps width and height.
        int ow = rotation % 180 == 0 ? w : h, oh = rotation % 180 == 0 ? h : w;
        int[] src = new int[w * h], out = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // This is a clockwise turn. With rotation 90 and a 4x2 source, (0,0) lands at
                // (1,0) in the 2x4 output; mirroring then flips x across the output width.
                int nx = rotation == 90 ? h - 1 - y : rotation == 180 ? w - 1 - x : rotation == 270 ? y : x;
                int ny = rotation == 90 ? x : rotation == 180 ? h - 1 - y : rotation == 270 ? w - 1 - x : y;
                out[ny * ow + (mirror ? ow - 1 - nx : nx)] = src[y * w + x];
            }
        }
        return Bitmap.createBitmap(out, ow, oh, Bitmap.Config.ARGB_8888);
    }

    /** Decodes a JPEG at most 2048 pixels on its long side; null for no data. */
    private static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Halves the image until the long side fits: 4000x3000 stops at sample size 2, giving
        // 2000x1500. Undecodable data leaves outWidth at -1, so the loop ends and the decode below
        // returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** NV21 preview frame to an ARGB bitmap (BT.601). */
    private Bitmap frameBitmap(byte[] frame) {
        int w = previewWidth, h = previewHeight;
        // NV21 holds a full luma plane plus a half-size interleaved chroma plane, so 640x480 needs
        // 460800 bytes.
        if (frame == null || w <= 0 || h <= 0 || frame.length < w * h * 3 / 2) {
            return null;
        }
        int[] pixels = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Luma minus 16, in fixed point scaled by 1024; clamp shifts the scale back out.
                int y = Math.max((frame[j * w + i] & 0xff) - 16, 0) * 1192;
                // Each 2x2 block shares one V,U pair after the luma plane. i & ~1 picks the pair's
                // even column, and V comes first.
                int uv = w * h + (j >> 1) * w + (i & ~1);
                int v = (frame[uv] & 0xff) - 128;
                int u = (frame[uv + 1] & 0xff) - 128;
                pixels[j * w + i] = 0xff000000 | clamp(y + 1634 * v) << 16 | clamp(y - 833 * v - 400 * u) << 8 | clamp(y + 2066 * u);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Drops the 1024 scale and limits the channel to 0..255.
        return Math.min(Math.max(value >> 10, 0), 255);
    }

    private void attachSurface() {
        SurfaceHolder holder = surfaceView.getHolder();
        // Binding needs a valid surface. Before one exists this step is skipped, and
        // surfaceCreated calls it again.
        if (camera != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        // Kept by reference and used only as a fallback in takePicture.
        lastFrame = data;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
