/*
 * Runs the decoding loop on the caller's thread between mVoiceDecoder.start and stop. The filled
 * bytes of each full buffer go to putData and, when enabled, to recorder.pcm before the buffer is
 * handed back. create sets the native decoder up with Common's ids, and destroy frees it. The
 * decoder's start and result callbacks reach the Listener as onRecognizing and onRecognized, on
 * whatever thread the decoder calls them.
 */
package hx.ilinc;

import android.content.Context;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drains full PCM buffers into the native VoiceDecoder and hands them back empty. start blocks
 * until stop() or the queue being reset (a null buffer); the decoder's events go to the Listener.
 */
public class VoiceRecognition implements VoiceDecoder.Callback {

    public interface Callback {

        BufferData getRecognitionBuffer();

        void freeRecognitionBuffer(BufferData data);
    }

    public interface Listener {

        void onStartListen();

        void onRecognizing();

        void onRecognized(byte[] data);

        void onStopListen();
    }

    private static final String TAG = "VoiceRecognition";

    private final Callback mCallback;
    private final VoiceDecoder mVoiceDecoder;
    private Listener mListener;
    /**
     * Read only when start begins, so a change during a run takes effect on the next start.
     */
    private boolean mEnableWritePcmToFile;
    /**
     * Volatile because stop() is called from another thread while start loops.
     */
    private volatile boolean mRunning;

    public VoiceRecognition(Callback callback) {
        mCallback = callback;
        mVoiceDecoder = new VoiceDecoder(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void create(Context context) {
        mVoiceDecoder.create(context, Common.COMPANY_ID, Common.APP_ID);
    }

    public void destroy() {
        mVoiceDecoder.destroy();
    }

    public void setEffect(int effect) {
        mVoiceDecoder.setEffect(effect);
    }

    public void enableWritePcmToFile(boolean enable) {
        mEnableWritePcmToFile = enable;
    }

    public boolean enableWritePcmToFile() {
        return mEnableWritePcmToFile;
    }

    public void start() {
        mRunning = true;
        FileOutputStream out = null;
        if (mEnableWritePcmToFile) {
            try {
                // Without append mode the dump is truncated on each start; Record reads
                // player.pcm, a different file.
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/recorder.pcm");
            } catch (IOException e) {
                // If the dump cannot be opened, listening goes on without it.
                LogHelper.e(TAG, "no pcm dump: " + e);
            }
        }
        mVoiceDecoder.start();
        if (null != mListener) {
            mListener.onStartListen();
        }
        while (mRunning) {
            BufferData buffer = mCallback.getRecognitionBuffer();
            if (null == buffer) {
                break;
            }
            if (null != out) {
                try {
                    // Only the filled part of the buffer is written, not the whole array.
                    out.write(buffer.mData, 0, buffer.mFilledSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The buffer goes back to the callback only after putData has taken its bytes.
            mVoiceDecoder.putData(buffer.mData, buffer.mFilledSize);
            mCallback.freeRecognitionBuffer(buffer);
        }
        // Also cleared when the loop left because of a null buffer.
        mRunning = false;
        // The decoder stops and the dump closes before onStopListen, so the listener's stop comes
        // last.
        mVoiceDecoder.stop();
        if (null != out) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != mListener) {
            mListener.onStopListen();
        }
    }

    public void stop() {
        mRunning = false;
    }

    @Override
    public void onVoiceDecoderStart() {
        if (null != mListener) {
            mListener.onRecognizing();
        }
    }

    @Override
    public void onVoiceDecoderResult(byte[] data) {
        if (null != mListener) {
            mListener.onRecognized(data);
        }
    }
}
