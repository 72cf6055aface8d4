// Stand-in for iFlytek SpeechUtility: the set-up recognizers need; keeps the "appid=..." parameters it was made with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }

    @Override
    public String toString() {
        return "SpeechUtility(" + params + ")";
    }
}
