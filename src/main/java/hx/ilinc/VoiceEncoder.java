/*
 * Wraps a native voice encoder that is set up by create, run with start and send, and ended by
 * stop and destroy. Output returns through onFilledBuffer, which no Java code here calls, to a
 * Listener that may be null.
 */
package hx.ilinc;

import android.content.Context;

/**
 * 语音编码
 */

public class VoiceEncoder {

    private static final String TAG = "VoiceEncoder";

    public interface Listener {
        void onFilledEncoderBuffer(byte[] buffer, int size);
    }

    public static final int ENCODER_EFFECT_SONIC = 1;
    public static final int ENCODER_EFFECT_SUPER_SONIC = 2;
    public static final int ENCODER_EFFECT_CUSTOM = 3;

    private Listener mListener;
    private long mNativeEncoder;

    public VoiceEncoder(Listener listener) {
        mListener = listener;
    }

    public native void create(Context context, String model, String config);
    public native void start(int type);
    public native void send(byte[] data);
    public native void stop();
    public native void destroy();
    public native void setEffect(int type);

    /**
     * The buffer and size are forwarded unchanged.
     */
    private void onFilledBuffer(byte[] buffer, int size) {
        if (null != mListener) {
            mListener.onFilledEncoderBuffer(buffer, size);
        }
    }
}
