/*
 * Couples one Encoder and one ILincReceiver behind a single Listener. send starts a thread that
 * starts the AudioTrack and runs the encoder; the encoder takes the shared buffer through
 * getEncodeBuffer and returns each filled one through freeEncodeBuffer, where it is written to the
 * track. Receiver events are forwarded, and the end of recognition becomes success or failure
 * depending on whether a result came back. mSending blocks overlapping sends and is cleared in the
 * send thread's finally block. destroy is the last call: it stops both sides, waits for the send
 * thread, then frees the receiver, the encoder and the track.
 */
package hx.ilinc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

/**
 * Sound link: sends text as tones (Encoder, played through an AudioTrack on a send thread) and
 * listens for them (ILincReceiver). Listener calls arrive on the main thread.
 */
public class ILinc implements Encoder.Callback, ILincReceiver.Listener {

    public interface Listener {

        void onILincSendStart();

        void onILincSendFinish();

        void onILincStartListen();

        void onILincStopListen();

        void onILincReceiveStart();

        void onILincReceiveSuccess(String result);

        void onILincReceiveFailed();
    }

    static {
        // Runs once when the class is initialised, before any constructor can create the native
        // encoder or receiver.
        System.loadLibrary("ilinc");
    }

    private final Listener mListener;
    private final Encoder mEncoder;
    private final ILincReceiver mReceiver;
    private final AudioTrack mAudioTrack;
    /**
     * getEncodeBuffer always returns this same instance, so its contents only hold until the
     * encoder fills it again.
     */
    private final BufferData mSendBuffer = new BufferData(4096);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the send thread clears it while other threads read it in send and
     * isSending.
     */
    private volatile boolean mSending;
    private Thread mSendThread;

    public ILinc(Context context, Listener listener) {
        mListener = listener;
        mEncoder = new Encoder(this);
        mEncoder.create(context);
        mReceiver = new ILincReceiver(context, this, Common.DEFAULT_BUFFER_COUNT);
        // The minimum is in bytes for mono 16-bit PCM; the track gets max(min, 4096) * 2, e.g. a
        // minimum of 3528 gives 8192 bytes and a minimum of 5000 gives 10000.
        int size = AudioTrack.getMinBufferSize(Common.DEFAULT_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, Common.DEFAULT_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096) * 2, AudioTrack.MODE_STREAM);
    }

    /**
     * Sends the text once on a new thread; ignored while a send is running.
     */
    public void send(final String text) {
        // A null text or a send during a running one is dropped without any listener callback.
        if (mSending || null == text) {
            return;
        }
        // Set before the thread starts, so a second send issued straight after this one already
        // sees it.
        mSending = true;
        mSendThread = new Thread("ILincSend") {
            @Override
            public void run() {
                // Both posts go through the same main-looper handler, so onILincSendStart always
                // arrives before onILincSendFinish.
                post(true);
                try {
                    mAudioTrack.play();
                    // The encoder runs on this thread, and the finally block only runs after start
                    // returns.
                    mEncoder.start(Common.DEFAULT_SAMPLE_RATE, text.getBytes(StandardCharsets.UTF_8), 0, false);
                } catch (IllegalStateException e) {
                    // AudioTrack.play throws IllegalStateException on a track that failed to
                    // initialise; the send then just ends.
                    LogHelper.e("ILinc", "send failed: " + e);
                } finally {
                    // Cleared before the finish post, so isSending already reads false when
                    // onILincSendFinish runs.
                    mSending = false;
                    post(false);
                }
            }
        };
        mSendThread.start();
    }

    private void post(final boolean start) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mListener) {
                    return;
                }
                if (start) {
                    mListener.onILincSendStart();
                } else {
                    mListener.onILincSendFinish();
                }
            }
        });
    }

    public void stopSend() {
        // Only asks the encoder to stop; from then on freeEncodeBuffer drops chunks because isStop
        // is true.
        mEncoder.stop();
    }

    public boolean isSending() {
        return mSending;
    }

    public void startListen(boolean isReadFromFile) {
        mReceiver.startListen(isReadFromFile);
    }

    public boolean isListening() {
        return mReceiver.isListening();
    }

    // stops sending and listening
    public void stop() {
        stopSend();
        mReceiver.stopListen();
    }

    // the send thread ends before the native coders are freed
    public void destroy() {
        // stop comes first so the encoder returns and the join below can finish.
        stop();
        if (null != mSendThread) {
            try {
                // An interrupt is logged and freeing continues anyway.
                mSendThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mReceiver.destroy();
        mEncoder.destroy();
        mAudioTrack.release();
    }

    public void setEffect(int effect) {
        mEncoder.setEffect(effect);
        mReceiver.setEffect(effect);
    }

    // called by the send thread through Encoder
    @Override
    public BufferData getEncodeBuffer() {
        return mSendBuffer;
    }

    @Override
    public void freeEncodeBuffer(BufferData data) {
        // A null buffer marks the end of a send.
        if (null == data) {
            // end of a send: play out what is queued
            if (AudioTrack.PLAYSTATE_PLAYING == mAudioTrack.getPlayState()) {
                mAudioTrack.stop();
            }
        } else if (!mEncoder.isStop()) {
            // In MODE_STREAM this write blocks until the data is queued, which paces the encoder
            // to playback speed.
            mAudioTrack.write(data.mData, 0, data.mFilledSize);
        }
    }

    @Override
    public void onILincStartListen() {
        mListener.onILincStartListen();
    }

    @Override
    public void onILincStopListen() {
        mListener.onILincStopListen();
    }

    @Override
    public void onILincRecognitionStart() {
        mListener.onILincReceiveStart();
    }

    @Override
    public void onILincRecognitionEnd(String result) {
        // A null result from the receiver is reported as a failed reception.
        if (null != result) {
            mListener.onILincReceiveSuccess(result);
        } else {
            mListener.onILincReceiveFailed();
        }
    }
}
