// Stand-in for iFlytek SpeechRecognizer: no speech engine exists here, so each session begins and then fails with a "no recognizer" error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static final int ERROR_NO_RECOGNIZER = 21001;
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    /** Null until SpeechUtility.createUtility has run. */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) return null;
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) recognizer.handler.post(() -> listener.onInit(0));
        return recognizer;
    }

    /** "params" with null clears every parameter; any other key with null removes that one. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        handler.post(listener::onBeginOfSpeech);
        handler.post(() -> listener.onError(new SpeechError(ERROR_NO_RECOGNIZER,
                "no speech recognizer here (" + params.get("engine_type") + "/" + params.get("language") + ")")));
        return 0;
    }

    /** Nothing is recorded, so there is no audio to finish; a pending error still arrives. */
    public void stopListening() {
    }

    /** Drops the callbacks of the session not yet delivered. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
