/*
 * Runs the capture loop on the caller's thread. Each pass takes an empty buffer from Callback,
 * fills it from the open source and hands it back through freeRecordBuffer. stop() from another
 * thread ends the loop through the volatile mRunning. The finally block always closes the source
 * and calls onStopRecord, even when the source never opened and onStartRecord never fired.
 */
package hx.ilinc;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fills empty buffers from the microphone, or from the encoder's PCM dump (player.pcm, see
 * Encoder.enableWritePcmToFile) when reading from file, and hands them on as full buffers.
 * start blocks until stop(), the end of the file, or the queue being reset (a null buffer).
 */
public class Record {

    public interface Callback {

        BufferData getRecordBuffer();

        void freeRecordBuffer(BufferData data);
    }

    public interface Listener {

        void onStartRecord();

        void onStopRecord();
    }

    private static final String TAG = "Record";

    private final Callback mCallback;
    private final int mSampleRate;
    private final int mChannel;
    private final int mFormat;
    private final int mBufferSize;
    private Listener mListener;
    /**
     * Volatile because stop() is called from a thread other than the one looping in start.
     */
    private volatile boolean mRunning;

    public Record(Callback callback, int sampleRate, int channel, int format, int bufferSize) {
        mCallback = callback;
        mSampleRate = sampleRate;
        mChannel = channel;
        mFormat = format;
        mBufferSize = bufferSize;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void start(boolean isReadFromFile) {
        // Set on entry, so a stop() that arrives before start begins is overwritten and the loop
        // still runs.
        mRunning = true;
        AudioRecord record = null;
        InputStream in = null;
        try {
            if (isReadFromFile) {
                in = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/player.pcm");
            } else {
                // bufferSize * 2 is passed as the AudioRecord buffer size in bytes.
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannel, mFormat, mBufferSize * 2);
                if (AudioRecord.STATE_INITIALIZED != record.getState()) {
                    LogHelper.e(TAG, "AudioRecord not initialized");
                    // This return still goes through finally, so onStopRecord fires without
                    // onStartRecord.
                    return;
                }
                record.startRecording();
            }
            if (null != mListener) {
                mListener.onStartRecord();
            }
            while (mRunning) {
                BufferData buffer = mCallback.getRecordBuffer();
                if (null == buffer) {
                    break;
                }
                // FileInputStream.read returns -1 at end of file, and AudioRecord.read returns a
                // negative error code on failure.
                int n = (null != in) ? in.read(buffer.mData) : record.read(buffer.mData, 0, buffer.mData.length);
                // A negative count is clamped, e.g. n = -1 gives mFilledSize 0; that empty buffer
                // is still passed on before the loop breaks.
                buffer.mFilledSize = Math.max(n, 0);
                mCallback.freeRecordBuffer(buffer);
                if (n < 0) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            LogHelper.e(TAG, "record failed: " + e);
        } finally {
            mRunning = false;
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != record) {
                // stop only when actually recording; release is done in every case.
                if (AudioRecord.RECORDSTATE_RECORDING == record.getRecordingState()) {
                    record.stop();
                }
                record.release();
            }
            if (null != mListener) {
                mListener.onStopRecord();
            }
        }
    }

    public void stop() {
        mRunning = false;
    }
}
