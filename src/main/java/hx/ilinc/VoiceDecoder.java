/*
 * Wraps a native voice decoder whose handle is kept in mNativeDecoder. Data is fed through
 * putData. The private methods, which no Java code here calls, pass start and result events to the
 * Callback, which may be null.
 */
package hx.ilinc;

import android.content.Context;

/**
 * 语音解码
 */

public class VoiceDecoder {

    public interface Callback {
        void onVoiceDecoderStart();
        void onVoiceDecoderResult(byte[] data);
    }

    public static final int DECODER_EFFECT_SONIC = 1;
    public static final int DECODER_EFFECT_SUPER_SONIC = 2;
    public static final int DECODER_EFFECT_CUSTOM = 3;

    private Callback mCallback;
    /**
     * Native handle, zero from construction.
     */
    private long mNativeDecoder;

    public VoiceDecoder(Callback callback) {
        mCallback = callback;
        mNativeDecoder = 0;
    }
    public native void create(Context context, String model, String config);
    public native void start();
    public native void stop();
    public native void destroy();
    public native void putData(byte[] data, int size);
    public native void setEffect(int type);

    private void onRecognizeStart() {
        if (null != mCallback) {
            mCallback.onVoiceDecoderStart();
        }
    }

    private void onRecognized(byte[] result) {
        if (null != mCallback) {
            mCallback.onVoiceDecoderResult(result);
        }
    }
}
