// Stand-in for iFlytek SpeechRecognizer: a speech service with the device's microphone; a session listens until the user speaks (speak(), the device side) and hands what was said to the session's listener as the engine's JSON results.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The one microphone: the listener of the session listening now, or null. */
    private static RecognizerListener listening;
    private static Handler listeningHandler;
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

    /** Opens the microphone for listener; a session still listening is replaced. */
    public int startListening(RecognizerListener listener) {
        synchronized (SpeechRecognizer.class) {
            listening = listener;
            listeningHandler = handler;
        }
        handler.post(listener::onBeginOfSpeech);
        return 0;
    }

    /** Closes the microphone: nothing said after this reaches the session. */
    public void stopListening() {
        synchronized (SpeechRecognizer.class) {
            if (listeningHandler == handler) listening = null;
        }
    }

    /** Ends the session and drops its callbacks not yet delivered. */
    public void cancel() {
        stopListening();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Device side: the user says phrases into the microphone. The listening session gets the end of speech and one
     * result per phrase ({"sn", "ls", "ws":[{"cw":[{"w"}]}]}, the last one final), then stops; false if none listens.
     */
    public static boolean speak(String... phrases) {
        RecognizerListener listener;
        Handler handler;
        synchronized (SpeechRecognizer.class) {
            listener = listening;
            handler = listeningHandler;
            listening = null;
        }
        if (listener == null) return false;
        handler.post(listener::onEndOfSpeech);
        for (int i = 0; i < phrases.length; i++) {
            boolean last = i == phrases.length - 1;
            RecognizerResult result = new RecognizerResult(json(i + 1, last, phrases[i]));
            handler.post(() -> listener.onResult(result, last));
        }
        return true;
    }

    private static String json(int sn, boolean last, String phrase) {
        try {
            JSONArray ws = new JSONArray().put(new JSONObject().put("bg", 0)
                    .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", phrase))));
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
