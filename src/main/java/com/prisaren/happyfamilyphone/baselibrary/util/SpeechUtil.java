/*
 * Keeps one process-wide instance that starts the iFlytek speech SDK and hands out a single shared
 * SpeechRecognizer set up for cloud Mandarin dictation with JSON results. The recognizer is built
 * on the first request, and its parameters are applied again on every request. If the SDK reports
 * an init failure to the listener, the user sees a short toast.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.content.Context;
import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class SpeechUtil {

    private static final String TAG = "XunFeiTools";

    private static SpeechUtil instance = null;

    private SpeechRecognizer speechRecognizer;

    private SpeechUtil() {

    }

    /**
     * Double-checked creation. Once the instance exists, no lock is taken. The second check inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static SpeechUtil getInstance() {
        if (null == instance) {
            synchronized (SpeechUtil.class) {
                if (null == instance) {
                    instance = new SpeechUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        SpeechUtility.createUtility(context, "appid=YOUR_XUNFEI_APP_ID");
        Log.d(TAG, "初始化成功");
    }

    public SpeechRecognizer getSpeechRecognizer(Context context) {

        if(speechRecognizer == null){
            // Built once and cached, so only the context passed on the first call is used to
            // create it.
            speechRecognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
        }

        if (null != speechRecognizer) {
            speechRecognizer.setParameter("params", null);
            speechRecognizer.setParameter("engine_type", "cloud");
            speechRecognizer.setParameter("result_type", "json");
            speechRecognizer.setParameter("language", "zh_cn");
            speechRecognizer.setParameter("accent", "mandarin");
            // Values are milliseconds: 3 s of silence before speech starts or after it ends stops
            // listening, and 15000 caps one session.
            speechRecognizer.setParameter("vad_bos", "3000");
            speechRecognizer.setParameter("vad_eos", "3000");
            speechRecognizer.setParameter("speech_timeout", "15000");

        }
        return speechRecognizer;
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Only code 0 counts as success.
            if (code != 0) {
                ToastHelp.showShort(R.string.chat_speak_init_error);
            }
        }
    };
}
