// Stand-in for RongCloud RTCLib RongRTCResultUICallBack: the outcome of a room action, handed to the UI methods on the main looper.
package cn.rongcloud.rtc.callback;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.RTCErrorCode;

public abstract class RongRTCResultUICallBack {

    public abstract void onUiSuccess();

    public abstract void onUiFailed(RTCErrorCode code);

    public void onSuccess() {
        new Handler(Looper.getMainLooper()).post(this::onUiSuccess);
    }

    public void onFailed(RTCErrorCode code) {
        new Handler(Looper.getMainLooper()).post(() -> onUiFailed(code));
    }
}
