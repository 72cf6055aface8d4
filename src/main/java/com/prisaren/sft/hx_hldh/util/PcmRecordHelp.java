/*
 * Records the microphone on a background thread into a file. getInstance lazily creates the one
 * instance with double-checked locking. startRecord stops any earlier loop, raises isRecording and
 * starts a thread that runs record. record reads samples in a loop and writes them as bytes
 * through PcmUtil until stopRecord clears the flag, then releases the recorder and file and
 * reports through the callback. isRecording is the only signal between the caller and the
 * recording thread.
 */
package com.prisaren.sft.hx_hldh.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton that records the microphone into a raw PCM file: 8000 Hz, mono, 16-bit little-endian,
 * the format PcmPlayerHelp and PcmUtil read. One recording at a time; callbacks come from the
 * recording thread.
 */
public class PcmRecordHelp {
    private static final int FREQUENCY = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PcmRecordHelp instance;
    /**
     * The flag is written by the caller's thread and polled by the recording loop, so it is
     * volatile to make the change visible there.
     */
    private volatile boolean isRecording;
    private Thread recordThread;

    public interface OnPcmHelpCallBack {
        void onFail();

        void onSuccess();
    }

    private PcmRecordHelp() {
    }

    public static PcmRecordHelp getInstance() {
        if (instance == null) {
            synchronized (PcmRecordHelp.class) {
                if (instance == null) {
                    instance = new PcmRecordHelp();
                }
            }
        }
        return instance;
    }

    /**
     * Stops any recording in progress, then records into pcmPath (replaced, parent folders made)
     * until stopRecord. onSuccess comes once the file is closed; onFail when the microphone or the
     * file cannot be used.
     */
    public void startRecord(final String pcmPath, final OnPcmHelpCallBack callBack) {
        // stopRecord runs before the flag is set to true. In the other order, the new recording's
        // flag would be cleared at once.
        stopRecord();
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(pcmPath, callBack);
            }
        }, "PcmRecord");
        recordThread.start();
    }

    /**
     * Clearing the flag ends the loop after its current read. The join then waits at most 1000 ms
     * for the thread to finish.
     */
    public void stopRecord() {
        isRecording = false;
        Thread thread = recordThread;
        recordThread = null;
        // The recording thread is never joined from itself, since waiting on itself could only run
        // out the timeout.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                // The interrupt status is set again so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(String pcmPath, OnPcmHelpCallBack callBack) {
        AudioRecord audioRecord = null;
        FileOutputStream out = null;
        boolean ok = false;
        try {
            File file = new File(pcmPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // getMinBufferSize returns a negative error code for unsupported settings. In that
            // case the fallback is 8000 * 2 / 10 = 1600 bytes, which is 100 ms of 16-bit mono
            // audio at 8000 Hz.
            int bufSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL_CONFIG, AUDIO_ENCODING);
            if (bufSize <= 0) {
                bufSize = FREQUENCY * 2 / 10;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, CHANNEL_CONFIG, AUDIO_ENCODING, bufSize);
            // A recorder that failed to initialize, for example when the microphone cannot be
            // used, is turned into an exception so onFail is reported.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("AudioRecord not initialized");
            }
            // false truncates any existing file, so each recording starts from an empty file.
            out = new FileOutputStream(file, false);
            // Each 16-bit sample takes two bytes, so a 1600-byte buffer holds 800 samples.
            short[] buffer = new short[bufSize / 2];
            audioRecord.startRecording();
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative read is an error code and ends the recording as a failure.
                if (read < 0) {
                    throw new IOException("AudioRecord read " + read);
                }
                if (read > 0) {
                    // Only the samples actually read are copied. Reading 300 of 800 samples writes
                    // 600 bytes and no stale data from earlier reads.
                    short[] chunk = new short[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    out.write(PcmUtil.shortArrayToByteArry(chunk));
                }
            }
            // ok becomes true only when the loop ends because the flag was cleared, not through an
            // exception.
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (audioRecord != null) {
                try {
                    // stop throws IllegalStateException when recording never started, such as
                    // after an initialization failure. It is ignored so that release still runs.
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close turns success into failure, since the file's last bytes may
                    // not be written.
                    ok = false;
                }
            }
            // The flag is also cleared on failure paths, so isRecording is false once this thread
            // is done.
            isRecording = false;
        }
        // The callback comes after the recorder and file are released, on the recording thread.
        if (callBack != null) {
            if (ok) {
                callBack.onSuccess();
            } else {
                callBack.onFail();
            }
        }
    }
}
