// Stand-in for Aliyun short video QupaiHttpFinal: the recorder's HTTP set-up; the stand-in recorder uses no network, so it only notes the call.
package com.aliyun.common.httpfinal;

import android.util.Log;

public class QupaiHttpFinal {

    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        Log.d("QupaiHttpFinal", "no HTTP client needed by the stand-in recorder");
    }
}
