/*
 * Base listener for the iFlytek recognizer whose callbacks only log the start, end, results and
 * errors of speech, so a page extends it and overrides just the events it needs.
 */
package com.prisaren.happyfamilyphone.chat.utils;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * Recognizer listener with default bodies, so a page overrides only the events it handles.
 */
public class SpeechRecognizerListener implements RecognizerListener {
    private static final String TAG = "SpeechRecognizer";

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
    }

    @Override
    public void onBeginOfSpeech() {
        Log.d(TAG, "onBeginOfSpeech");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech");
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        Log.d(TAG, "onResult isLast=" + isLast);
    }

    @Override
    public void onError(SpeechError error) {
        // A null error still logs a line, with an empty description.
        Log.e(TAG, "onError " + (error == null ? "" : error.getErrorCode() + " " + error.getErrorDescription()));
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
