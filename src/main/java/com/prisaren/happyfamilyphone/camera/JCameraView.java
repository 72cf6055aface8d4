/*
 * Camera page that shares one preview camera between photos and videos. A tap goes takePhoto →
 * takePicture → showResult. A long press goes startRecord, which unlocks the camera into a
 * MediaRecorder. Lifting the finger or reaching the time limit goes stopRecord → stopRecorder →
 * firstFrame → showResult. Two pieces of state gate every button: a non-null recorder means
 * recording, and a visible confirmBar means a result awaits retake or confirm. The host must call
 * onResume and onPause so the camera is opened and released with the page.
 */
package com.prisaren.happyfamilyphone.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisaren.happyfamilyphone.camera.listener.JCameraListener;

import java.io.File;
import java.io.IOException;

/**
 * Camera page view: a tap on the shutter takes a photo, a long press records a video until released
 * (at least 1.5 s, at most 15 s). The result is shown with retake / confirm; confirm hands it to the
 * JCameraListener. Album and family album buttons call the listener too.
 */
public class JCameraView extends CameraPreviewLayout {

    /**
     * A recording released earlier than this is deleted and reported as too short; for example,
     * letting go at 1.2 s gives 1200 < 1500.
     */
    private static final long MIN_RECORD_MS = 1500;
    /**
     * Handed to setMaxDuration; at 15 s the recorder reports MAX_DURATION_REACHED and the info
     * listener runs stopRecord, as if the finger had lifted.
     */
    private static final int MAX_RECORD_MS = 15000;

    /**
     * When false, a long press starts no recording and the idle tip changes to the photo-only
     * text.
     */
    private boolean videoEnabled = true;
    private JCameraListener listener;
    private String saveVideoPath;
    /**
     * Non-null exactly while a recording is running; the shutter, switch button and onPause all
     * branch on it.
     */
    private MediaRecorder recorder;
    /**
     * Taken from elapsedRealtime, so wall-clock changes during a recording do not affect the
     * minimum-length check.
     */
    private long recordStart;
    /**
     * Path of the recording being made or shown; deleteVideo removes that file, so confirm clears
     * it first to keep the confirmed video.
     */
    private String videoFile;
    private Bitmap result;
    private final ImageView resultView;
    private final TextView tip;
    private final View captureBar, confirmBar, family;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.camera_layout_jcamera, this);
        resultView = findViewById(R.id.camera_iv_result);
        tip = findViewById(R.id.camera_tv_tip);
        captureBar = findViewById(R.id.camera_ll_capture);
        confirmBar = findViewById(R.id.camera_ll_confirm);
        family = findViewById(R.id.camera_tv_family);
        View shutter = findViewById(R.id.camera_tv_capture);
        shutter.setOnClickListener(v -> takePhoto());
        // When startRecord returns true the long click is consumed and no tap photo follows on
        // release; when it returns false (video off, no camera), the release still counts as a tap
        // and takes a photo.
        shutter.setOnLongClickListener(v -> startRecord());
        // Returns false so the view's own click and long-click handling still run after this
        // listener stops a recording on release.
        shutter.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (recorder != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                stopRecord();
            }
            return false;
        });
        findViewById(R.id.camera_tv_switch).setOnClickListener(v -> {
            // Facing is not switched while recording, because the recorder holds the unlocked
            // camera.
            if (recorder == null) {
                switchFacing();
            }
        });
        findViewById(R.id.camera_tv_album).setOnClickListener(v -> {
            if (listener != null) {
                listener.choosePicture();
            }
        });
        family.setOnClickListener(v -> {
            if (listener != null) {
                listener.jump2FamilyAblum();
            }
        });
        findViewById(R.id.camera_tv_retake).setOnClickListener(v -> {
            // A retaken video's file is deleted; a retaken photo is simply dropped by reset.
            deleteVideo();
            reset();
        });
        findViewById(R.id.camera_tv_confirm).setOnClickListener(v -> confirm());
        reset();
    }

    public void setFamilyPhotoShow(boolean show) {
        family.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.listener = listener;
    }

    /**
     * If the camera cannot be opened, the error is left in the tip instead of the capture hint.
     */
    public void onResume() {
        if (!openCamera()) {
            tip.setText(R.string.camera_open_error);
        }
    }

    public void onPause() {
        // A running recording is stopped and discarded before releasing the camera, because the
        // recorder is still using that camera.
        if (recorder != null) {
            stopRecorder(true);
            deleteVideo();
            reset();
        }
        releaseCamera();
    }

    protected void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        reset();
    }

    private void takePhoto() {
        // Taps are ignored while recording or while a result waits for confirmation.
        if (recorder != null || confirmBar.getVisibility() == VISIBLE) {
            return;
        }
        takePicture(bitmap -> {
            if (bitmap == null) {
                tip.setText(R.string.camera_take_error);
            } else {
                showResult(bitmap, null);
            }
        });
    }

    private boolean startRecord() {
        // Each failed precondition returns false, which turns the long press back into a tap
        // photo.
        if (!videoEnabled || camera == null || TextUtils.isEmpty(saveVideoPath) || confirmBar.getVisibility() == VISIBLE) {
            return false;
        }
        File dir = new File(saveVideoPath);
        dir.mkdirs();
        videoFile = new File(dir, "video" + System.currentTimeMillis() + ".mp4").getPath();
        // Without RECORD_AUDIO, the audio source and encoder are skipped and the file is silent
        // video.
        boolean audio = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        try {
            // unlock must come before setCamera so the recorder can take the camera; stopRecorder
            // gives it back through reconnect.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            if (audio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            // MediaRecorder needs this order: sources, then output format, then encoders, size and
            // output, then prepare, then start.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (audio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The video takes the preview size, so it matches the frame shown on screen.
            recorder.setVideoSize(previewWidth, previewHeight);
            recorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            recorder.setOrientationHint(pictureRotation());
            recorder.setMaxDuration(MAX_RECORD_MS);
            recorder.setOnInfoListener((mr, what, extra) -> {
                // The null check keeps a second stop away once the finger's release has already
                // ended the recording.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recorder != null) {
                    stopRecord();
                }
            });
            recorder.setOutputFile(videoFile);
            Surface surface = surfaceView.getHolder().getSurface();
            if (surface != null && surface.isValid()) {
                recorder.setPreviewDisplay(surface);
            }
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            stopRecorder(false);
            deleteVideo();
            tip.setText(R.string.camera_record_error);
            return true;
        }
        recordStart = SystemClock.elapsedRealtime();
        tip.setText(R.string.camera_recording);
        return true;
    }

    private void stopRecord() {
        // The length is measured before stopping, so the time stop() takes is not counted.
        boolean longEnough = SystemClock.elapsedRealtime() - recordStart >= MIN_RECORD_MS;
        boolean stopped = stopRecorder(true);
        if (!stopped || !longEnough) {
            deleteVideo();
            // reset rewrites the tip to the hint, so the error text must be set after it.
            reset();
            tip.setText(stopped ? R.string.camera_record_short : R.string.camera_record_error);
            return;
        }
        // If no frame can be read, the result view stays empty but confirm still delivers the
        // video.
        showResult(firstFrame(videoFile), videoFile);
    }

    /** Frees the recorder (stopping it first when asked) and locks the camera again; false when stop failed. */
    private boolean stopRecorder(boolean stop) {
        // Stays true when there is no recorder or stop was not asked for; only a throwing stop()
        // makes it false.
        boolean stopped = true;
        if (recorder != null) {
            try {
                if (stop) {
                    recorder.stop();
                }
            } catch (RuntimeException e) {
                stopped = false;
            }
            // The recorder is released even when stop() threw.
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                // Takes back the camera lock given up by unlock; failures are ignored so the
                // caller's outcome is unchanged.
                camera.reconnect();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return stopped;
    }

    private static Bitmap firstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 µs gives the first frame, used as the video's thumbnail and as the bitmap
            // passed with recordSuccess.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void deleteVideo() {
        if (videoFile != null) {
            new File(videoFile).delete();
            videoFile = null;
        }
    }

    private void showResult(Bitmap bitmap, String video) {
        // A null video marks the result as a photo for confirm.
        result = bitmap;
        videoFile = video;
        resultView.setImageBitmap(bitmap);
        resultView.setVisibility(VISIBLE);
        captureBar.setVisibility(GONE);
        tip.setVisibility(GONE);
        confirmBar.setVisibility(VISIBLE);
    }

    private void confirm() {
        // The result and path are copied before reset clears them. videoFile is nulled so no later
        // retake or pause deletes the confirmed file.
        Bitmap bitmap = result;
        String video = videoFile;
        videoFile = null;
        reset();
        if (listener == null) {
            return;
        }
        // A kept path means the result is a video (recordSuccess with its first frame); otherwise
        // it is a photo (captureSuccess).
        if (video != null) {
            listener.recordSuccess(video, bitmap);
        } else {
            listener.captureSuccess(bitmap);
        }
    }

    private void reset() {
        // videoFile is left alone here; callers either delete it or null it first.
        result = null;
        resultView.setImageBitmap(null);
        resultView.setVisibility(GONE);
        confirmBar.setVisibility(GONE);
        captureBar.setVisibility(VISIBLE);
        tip.setVisibility(VISIBLE);
        tip.setText(videoEnabled ? R.string.camera_tip : R.string.camera_tip_photo);
    }
}
