package hx.ilinc.unity;

import android.content.Context;

/**
 * Thin wrapper over VoiceLib: setContext builds the VoiceLib, and the settings made before or
 * after that are passed on to it.
 */
public class VoiceUtils {

    private VoiceLib mVoiceLib;
    private boolean mOnlySend;
    private VoiceLib.VoiceLibInterface mVoiceLibInterface;

    public void setContext(Context context) {
        mVoiceLib = new VoiceLib(context);
        mVoiceLib.setOnlySend(mOnlySend);
        mVoiceLib.setVoiceLibInterface(mVoiceLibInterface);
    }

    public void setOnlySend(boolean onlySend) {
        mOnlySend = onlySend;
        if (null != mVoiceLib) {
            mVoiceLib.setOnlySend(onlySend);
        }
    }

    public void setVoiceLibInterface(VoiceLib.VoiceLibInterface voiceLibInterface) {
        mVoiceLibInterface = voiceLibInterface;
        if (null != mVoiceLib) {
            mVoiceLib.setVoiceLibInterface(voiceLibInterface);
        }
    }

    public void startListen() {
        if (null != mVoiceLib) {
            mVoiceLib.startListen();
        }
    }

    public void sendMsg(String msg) {
        if (null != mVoiceLib) {
            mVoiceLib.sendMsg(msg);
        }
    }

    public void endListen() {
        if (null != mVoiceLib) {
            mVoiceLib.endListen();
        }
    }

    public void Destroy() {
        if (null != mVoiceLib) {
            mVoiceLib.onDestroy();
            mVoiceLib = null;
        }
    }
}
