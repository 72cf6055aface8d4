/*
 * A single button toggles recording. The first tap checks RECORD_AUDIO and starts; a tap during
 * recording clears the volatile recording flag so the worker thread leaves its read loop. The
 * worker thread owns the AudioRecord and collects raw samples in memory, then writes the WAV file
 * and posts back to the UI thread, which sets the result and finishes. The recorder field stays
 * set after the first start, so the button cannot begin a second recording on the same screen.
 * When permission is missing, the system prompt's answer reaches onRequestPermissionsResult, which
 * either starts recording or shows an error.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.main.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records from the microphone for a web page (MediaJumpHelp.jump2Audio, request 202): up to extra duration seconds of
 * 16 kHz mono audio, stopped by the button or at the limit, saved as a WAV file whose path goes back as kx_audio_path.
 */
@Route(path = "/main/KxAudioRecordActivity")
public class KxAudioRecordActivity extends BaseActivity<BasePresenter> {
    /**
     * Sample rate in Hz; with 16-bit mono audio each second takes RATE * 2 = 32000 bytes, the unit
     * used for both the limit and the timer.
     */
    private static final int RATE = 16000;
    private static final int REQUEST_RECORD_AUDIO = 1;

    private TextView mTime;
    private TextView mRecord;
    private int duration;
    /**
     * Written on the UI thread and read by the worker loop; volatile makes a stop tap visible to
     * the worker without locking.
     */
    private volatile boolean recording;
    private Thread recorder;

    @Override
    protected void layout() {
        setContentView(R.layout.main_activity_kx_audio_record);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // Defaults to 60 seconds when the caller passes no duration.
        duration = getIntent().getIntExtra("duration", 60);
        ((TextView) findViewById(R.id.title)).setText(R.string.main_kx_audio_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTime = findViewById(R.id.tv_record_time);
        mRecord = findViewById(R.id.tv_record);
        showTime(0);
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag only ends the loop; saving and finishing happen afterwards on
                // the worker thread.
                if (recording) {
                    recording = false;
                } else if (recorder == null) {
                    PermissionUtil.checkPermission(Manifest.permission.RECORD_AUDIO, new PermissionUtil.ICheckPermissionCallBack() {
                        @Override
                        public void onSuccess() {
                            start();
                        }

                        @Override
                        public void onFailed() {
                            // The system's answer arrives in onRequestPermissionsResult with
                            // request code REQUEST_RECORD_AUDIO.
                            ActivityCompat.requestPermissions(KxAudioRecordActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // The permission is checked again instead of reading grantResults, so the decision
            // rests on the current grant.
            PermissionUtil.checkPermission(Manifest.permission.RECORD_AUDIO, new PermissionUtil.ICheckPermissionCallBack() {
                @Override
                public void onSuccess() {
                    start();
                }

                @Override
                public void onFailed() {
                    ToastHelp.showShort(R.string.main_kx_audio_error);
                }
            });
        }
    }

    private void showTime(int seconds) {
        // Shows elapsed time against the limit as mm:ss; for example, 75 seconds of a 90-second
        // limit gives 01:15 / 01:30.
        mTime.setText(String.format("%02d:%02d / %02d:%02d", seconds / 60, seconds % 60, duration / 60, duration % 60));
    }

    /** Reads the microphone on a thread until stopped or duration seconds of audio are in, then saves and returns. */
    private void start() {
        // The buffer is the larger of the device minimum and RATE / 5 = 3200 bytes, which is a
        // tenth of a second of 16-bit mono audio.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        // A recorder that did not initialise is released and reported with a toast instead of
        // being started.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            ToastHelp.showShort(R.string.main_kx_audio_error);
            return;
        }
        recording = true;
        mRecord.setText(R.string.main_kx_audio_stop);
        // Allocated once and reused by every read on the worker thread.
        final byte[] buffer = new byte[size];
        recorder = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                // Byte limit: for the default 60 seconds this is 60 * 16000 * 2 = 1,920,000 bytes.
                // The long product keeps large durations from overflowing int.
                long limit = (long) duration * RATE * 2;
                record.startRecording();
                while (recording && pcm.size() < limit) {
                    // A read never asks for more than the bytes still allowed, so pcm stops
                    // exactly at the limit; with 1000 bytes left and a 3200-byte buffer, it asks
                    // for 1000.
                    int n = record.read(buffer, 0, (int) Math.min(buffer.length, limit - pcm.size()));
                    // A negative count is an AudioRecord error code; the loop stops and whatever
                    // was captured is saved.
                    if (n < 0) {
                        break;
                    }
                    // Whole seconds before and after the write are compared, so the timer updates
                    // once per new second rather than on every read.
                    final int before = pcm.size() / (RATE * 2);
                    pcm.write(buffer, 0, n);
                    final int seconds = pcm.size() / (RATE * 2);
                    if (seconds != before) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTime(seconds);
                            }
                        });
                    }
                }
                // Stop and release run on the worker after the loop, whether it ended by the flag,
                // the limit or a read error, and before the save.
                record.stop();
                record.release();
                final String path = save(pcm.toByteArray());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared here as well because a stop at the limit never goes through the
                        // button.
                        recording = false;
                        if (path == null) {
                            ToastHelp.showShort(R.string.main_kx_audio_error);
                            finish();
                            return;
                        }
                        setResult(Activity.RESULT_OK, new Intent().putExtra("kx_audio_path", path));
                        finish();
                    }
                });
            }
        });
        recorder.start();
    }

    /** The PCM as a WAV file in the cache; its path, or null when it cannot be written. */
    private String save(byte[] pcm) {
        // 44-byte little-endian RIFF/WAVE header: chunk size 36 + data length, fmt size 16, PCM
        // format 1, one channel, 16000 Hz, byte rate 32000, block align 2, 16 bits per sample,
        // then the data length. One second of audio gives 32000 data bytes and a RIFF size of
        // 32036.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
        // The timestamp keeps recordings apart in the cache directory, which
        // SettingPresenterImpl.clearCache empties.
        File file = new File(getCacheDir(), "kx_audio_" + System.currentTimeMillis() + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
            // The path is returned only after both writes succeed. Any IOException yields null,
            // which the caller turns into an error toast and a finish without a result.
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void destroy() {
        // Clearing the flag makes a running worker leave its loop, stop the recorder and save.
        recording = false;
    }
}
