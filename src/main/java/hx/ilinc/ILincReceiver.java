/*
 * Records audio and runs voice recognition on two worker threads that share a queue of buffers:
 * the recorder takes empty buffers and returns them filled, and the recognizer takes filled
 * buffers and returns them emptied. startListen prepares the queue and starts both threads;
 * stopListen stops both parts, resets the queue and joins the threads. Events from the worker
 * threads are posted to a Handler, which calls the listener on the looper of the thread that built
 * this object, so construction needs a thread with a Looper.
 */
package hx.ilinc;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

public class ILincReceiver implements Record.Listener, Record.Callback,
        VoiceRecognition.Listener, VoiceRecognition.Callback {

    private static final String TAG = "HxVoiceReceiver";
    /**
     * mState moves between these two values only in startListen and stopListen, which lets
     * repeated calls to either one do nothing.
     */
    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;

    private int mState;
    private BufferQueue mBufferQueue;
    private Record mRecord;
    private VoiceRecognition mRecognition;
    private Thread mRecordThread;
    private Thread mRecognitionThread;
    private Listener mListener;
    private Handler mHandler;

    private static final int MSG_REG_START = 1;
    private static final int MSG_REG_END = 2;
    private static final int MSG_START_LISTEN = 3;
    private static final int MSG_STOP_LISTEN = 4;

    public interface Listener {
        void onILincStartListen();
        void onILincStopListen();
        void onILincRecognitionStart();
        void onILincRecognitionEnd(String result);
    }

    public ILincReceiver(Context context, Listener listener) {
        // Uses a queue of three buffers.
        this(context, listener, 3);
    }

    public ILincReceiver(Context context, Listener listener, int bufferCount) {
        mState = STATE_STOP;
        mListener = listener;

        // The queue's buffers are sized from the same rate and format arguments that are passed to
        // Record, so recorder and queue share one buffer size.
        int bufferSize = AudioRecord.getMinBufferSize(44100, 16, 2);
        mBufferQueue = new BufferQueue(bufferCount, bufferSize);
        mRecord = new Record(this, 44100, 16, 2, bufferSize);
        mRecord.setListener(this);
        mRecognition = new VoiceRecognition(this);
        mRecognition.setListener(this);
        mRecognition.create(context);
        // Each message kind maps to one listener method, and the listener is read when the message
        // is handled, so setListener also affects messages already posted.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_LISTEN: {
                        if (mListener != null) {
                            mListener.onILincStartListen();
                        }
                        break;
                    }
                    case MSG_STOP_LISTEN: {
                        if (mListener != null) {
                            mListener.onILincStopListen();
                        }
                        break;
                    }
                    case MSG_REG_START: {
                        if (mListener != null) {
                            mListener.onILincRecognitionStart();
                        }
                        break;
                    }
                    case MSG_REG_END: {
                        if (mListener != null) {
                            mListener.onILincRecognitionEnd((String)msg.obj);
                        }
                        break;
                    }
                }

                // Returning false lets the Handler's own handleMessage run as well; this plain
                // Handler does nothing there.
                return false;
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void enableWritePcmToFile(boolean enable) {
        mRecognition.enableWritePcmToFile(enable);
    }

    public boolean enableWritePcmToFile() {
        return mRecognition.enableWritePcmToFile();
    }

    public void setEffect(int effect) {
        mRecognition.setEffect(effect);
    }

    public void destroy() {
        mRecognition.destroy();
    }

    public boolean isListening() {
        return STATE_START == mState;
    }

    /**
     * Does nothing unless stopped, so a second call never starts a second pair of threads. The
     * recognition thread is started before the record thread.
     */
    public void startListen(boolean isReadFromFile) {
        if (STATE_STOP == mState) {
            mState = STATE_START;
            mBufferQueue.set();

            mRecognitionThread = new Thread() {
                @Override
                public void run() {
                    mRecognition.start();
                }
            };
            if (mRecognitionThread != null) {
                mRecognitionThread.start();
            }

            mRecordThread = new Thread() {
                @Override
                public void run() {
                    mRecord.start(isReadFromFile);
                }
            };
            if (mRecordThread != null) {
                mRecordThread.start();
            }
        }
    }

    public void stopListen() {
        if (STATE_START == mState) {
            mState = STATE_STOP;
            // Both parts are told to stop before the joins below; joining first would wait on
            // threads that were never told to finish.
            mRecord.stop();
            mRecognition.stop();
            mBufferQueue.reset();

            if (mRecordThread != null) {
                try {
                    mRecordThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Clearing the reference in finally means a later stopListen never joins a
                    // stale thread, even after an interrupt.
                    mRecordThread = null;
                }
            }

            if (mRecognitionThread != null) {
                try {
                    mRecognitionThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    mRecognitionThread = null;
                }
            }
        }
    }

    @Override
    public BufferData getRecordBuffer() {
        // Returns null when no empty buffer is free; the recorder gets that null after it is
        // logged.
        BufferData buffer = mBufferQueue.getEmpty();
        if (null == buffer) {
            LogHelper.e(TAG, "get null empty buffer");
        }

        return buffer;
    }

    @Override
    public void freeRecordBuffer(BufferData data) {
        // A null buffer is skipped, so only real buffers go back into the filled side.
        if (data != null && !mBufferQueue.putFull(data)) {
            LogHelper.e(TAG, "put full buffer failed");
        }
    }

    @Override
    public BufferData getRecognitionBuffer() {
        // Returns null when nothing has been filled yet, which the recognizer must handle.
        BufferData buffer = mBufferQueue.getFull();
        if (null == buffer) {
            LogHelper.e(TAG, "get null full buffer");
        }

        return buffer;
    }

    @Override
    public void freeRecognitionBuffer(BufferData data) {
        if (data != null && !mBufferQueue.putEmpty(data)) {
            LogHelper.e(TAG, "put empty buffer failed");
        }
    }

    @Override
    public void onStartRecord() {

    }

    @Override
    public void onStopRecord() {

    }

    @Override
    public void onStartListen() {
        mHandler.sendEmptyMessage(MSG_START_LISTEN);
    }

    @Override
    public void onRecognizing() {
        mHandler.sendEmptyMessage(MSG_REG_START);
    }

    /**
     * Runs on the recognition thread; only the decoded text crosses to the Handler.
     */
    @Override
    public void onRecognized(byte[] jsonData) {
        if (jsonData != null) {
            try {
                // The result bytes are decoded as UTF-8 and sent as the message object, which the
                // handler casts back to String.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REG_END, new String(jsonData, "UTF8")));
            } catch (UnsupportedEncodingException e) {
                // If decoding fails, no end message is sent, so the listener gets no recognition
                // end for that result.
                e.printStackTrace();
            }
        } else {
            // With no result bytes the message object stays null, so onILincRecognitionEnd
            // receives null.
            mHandler.sendEmptyMessage(MSG_REG_END);
        }
    }

    @Override
    public void onStopListen() {
        mHandler.sendEmptyMessage(MSG_STOP_LISTEN);
    }
}
