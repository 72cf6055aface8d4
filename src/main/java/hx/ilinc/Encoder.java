/*
 * Feeds a byte payload to a VoiceEncoder and post-processes the PCM blocks it returns. The start
 * method runs on the calling thread: it sends the data once or in a loop, waits the given interval
 * after each send, and then stops the encoder. The filled blocks come back through
 * onFilledEncoderBuffer, which can mix them in place with a PCM mask loaded from assets. It can
 * also write the blocks to a file, and it copies them into buffers supplied by the Callback. Call
 * create before setEffectParam, because loading a mask needs the context.
 */
package hx.ilinc;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Encoder implements VoiceEncoder.Listener {

    public interface Listener {

        void onStartEncode();

        void onEndEncode();
    }

    /**
     * Supplies and takes back output buffers: onFilledEncoderBuffer takes one, fills it and
     * returns it through freeEncodeBuffer, and stop passes null.
     */
    public interface Callback {

        BufferData getEncodeBuffer();

        void freeEncodeBuffer(BufferData data);
    }

    // 狗叫声
    public static final int EFFECT_CUSTOM_DOG = 0;
    public static final int EFFECT_CUSTOM_VOICE2 = 1;
    public static final int EFFECT_CUSTOM_VOICE3 = 2;
    public static final int EFFECT_CUSTOM_VOICE4 = 3;
    public static final int EFFECT_CUSTOM_VOICE5 = 4;

    private static final String TAG = "Encoder";

    private final static int STATE_START = 1;
    private final static int STATE_STOP = 2;

    private Callback	        mCallback;
    private Context             mContext;
    private VoiceEncoder 		mVoiceEncoder;
    private byte[]              mMask;
    private int                 mMaskCursor = 0;
    private int                 mEffect;
    private int                 mEffectParam;
    private FileOutputStream    mFileOut;
    private boolean             mEnableWritePcmToFile;

    private Listener            mListener;

    /**
     * Volatile so that a stop from another thread is seen by the loops in start and encode, which
     * poll it to end early.
     */
    private volatile int        mState = STATE_STOP;

    public Encoder(Callback listener){
        mCallback = listener;
        mEnableWritePcmToFile = false;
        mVoiceEncoder = new VoiceEncoder(this);
    }

    public void setListener(Listener listener){
        mListener = listener;
    }

    public void create(Context context){
        mContext = context;
        mVoiceEncoder.create(mContext, Common.COMPANY_ID, Common.APP_ID);
    }

    public void destroy(){
        mVoiceEncoder.destroy();
    }

    public final boolean isStop(){
        return (STATE_STOP == mState);
    }

    public void setEffect(int effect){
        mEffect = effect;
        mVoiceEncoder.setEffect(mEffect);
    }

    /**
     * Only the fourth custom effect uses a parameter: negative values clamp to 0, and the value
     * picks the asset, so 2 loads sound_effect/mask2.pcm. Call setEffect first, since a parameter
     * given under any other effect is ignored.
     */
    public void setEffectParam(int param){
        if(EFFECT_CUSTOM_VOICE4 == mEffect){
            if(param < 0){
                mEffectParam = 0;
            }
            else {
                mEffectParam = param;
            }

            loadPcm(String.format("sound_effect/mask%d.pcm", mEffectParam));
        }
    }

    public void enableWritePcmToFile(boolean enable){
        mEnableWritePcmToFile = enable;
    }

    public boolean enableWritePcmToFile(){
        return mEnableWritePcmToFile;
    }


    /**
     * Blocks until finished and returns at once if a run is already active. With loop false the
     * data is sent once; with loop true it is resent until stop is called.
     */
    public void start(int sampleRate, byte[] data, int interval, boolean loop){
        if(STATE_STOP != mState){
            return;
        }
        mState = STATE_START;

        mVoiceEncoder.start(sampleRate);

        if(mEnableWritePcmToFile){
            try {
                String fileName;
                String rootDir = Environment.getExternalStorageDirectory().getPath();
                if(!TextUtils.isEmpty(rootDir)){
                    fileName = String.format("%s/player.pcm", rootDir);
                    mFileOut = new FileOutputStream(fileName);
                }
            }
            catch(FileNotFoundException e){
                e.printStackTrace();
            }
        }

        // The mask restarts from its first sample on every run.
        mMaskCursor = 0;
        do {
            encode(data, interval);
        } while (loop && (STATE_START == mState));

        stop();

        mVoiceEncoder.stop();

        if(mEnableWritePcmToFile && (null != mFileOut)){
            try{
                mFileOut.close();
            }
            catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    private void encode(byte[] data, int interval){
        if(STATE_START != mState){
            return;
        }

        if (null != mListener) {
            mListener.onStartEncode();
        }

        mVoiceEncoder.send(data);

        if(interval > 0) {
            int timeout = 0;
            // Sleeps in 20 ms steps so a stop takes effect within about 20 ms; for example, an
            // interval of 50 waits three steps, 60 ms in total.
            while ((STATE_START == mState) && (timeout < interval)) {
                timeout += 20;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != mListener) {
            mListener.onEndEncode();
        }
    }

    public void stop() {
        if(STATE_START == mState){
            mState = STATE_STOP;
            // Runs only on the change from started to stopped, so calling stop again does nothing.
            mCallback.freeEncodeBuffer(null);
        }
    }

    // called by encoder thread
    @Override
    public void onFilledEncoderBuffer(byte[] data, int size){
        mask(data, size);

        if(null != mCallback){
            if(mEnableWritePcmToFile && (null != mFileOut)){
                try {
                    mFileOut.write(data, 0, size);
                }
                catch(IOException e){
                    e.printStackTrace();
                }
            }

            // If the callback has no free buffer, the block is dropped after masking and any file
            // write.
            BufferData bufferData = mCallback.getEncodeBuffer();
            if(null != bufferData){
                bufferData.copy(data, size);
                mCallback.freeEncodeBuffer(bufferData);
            }
        }
    }

    // mask data in place
    private void mask(byte[] data, int dataLen){
        // Mixing applies only while a mask is loaded and the fourth custom effect is selected.
        if((null == mMask) || (mEffectParam <= -1) || (EFFECT_CUSTOM_VOICE4 != mEffect)){
            return;
        }

        short hi = 0;
        short lo = 0;
        short dr = 0;
        short mr = 0;
        // Stops one byte short so that data[i + 1] stays in range; with an odd length, the last
        // byte is left unchanged.
        int len = dataLen - 1;

        for(int i = 0; i < len;){
            // The cursor persists across blocks and wraps to the start, so a short mask repeats
            // over the whole stream.
            if(mMaskCursor >= mMask.length){
                mMaskCursor = 0;
            }

            // Reads a little-endian 16-bit sample: masking the low byte to 0..255 stops sign
            // extension from touching the high bits, and the high byte carries the sign.
            lo = (short)data[i];
            lo &= (short)0xff;
            hi = (short)data[i + 1];
            hi = (short)(hi << 8);
            dr = (short)(hi | lo);

            lo = (short)mMask[mMaskCursor];
            lo &= (short)0xff;
            hi = (short)mMask[mMaskCursor + 1];
            hi = (short)(hi << 8);
            mr = (short)(hi | lo);

            // average in int range, then narrow to 16 bit
            dr = (short)((dr + mr) / 2);
            data[i] = (byte)(dr & 0xff);
            data[i + 1] = (byte)((dr >> 8) & 0xff);
            mMaskCursor += 2;
            i += 2;
        }
    }

    private void loadPcm(String path){
        try {
            InputStream is = mContext.getResources().getAssets().open(path);
            if (is != null) {
                // The buffer is sized from available() and filled by one read; an empty asset or
                // any exception leaves mMask null, which turns mixing off.
                int lenOfFile = is.available();
                if (lenOfFile > 0) {
                    mMask = new byte[lenOfFile];
                    is.read(mMask);

                    LogHelper.d(TAG, "mask len:" + mMask.length);
                }
                else {
                    mMask = null;
                }
                is.close();
            }
            else {
                mMask = null;
            }
        }
        catch (Exception e) {
            mMask = null;
            e.printStackTrace();
        }
    }
}
