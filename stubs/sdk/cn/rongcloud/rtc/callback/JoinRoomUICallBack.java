// Stand-in for RongCloud RTCLib JoinRoomUICallBack: the outcome of joining a room, handed to the UI methods on the main looper.
package cn.rongcloud.rtc.callback;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.room.RongRTCRoom;

public abstract class JoinRoomUICallBack {

    protected abstract void onUiSuccess(RongRTCRoom room);

    protected abstract void onUiFailed(RTCErrorCode code);

    public void onSuccess(RongRTCRoom room) {
        new Handler(Looper.getMainLooper()).post(() -> onUiSuccess(room));
    }

    public void onFailed(RTCErrorCode code) {
        new Handler(Looper.getMainLooper()).post(() -> onUiFailed(code));
    }
}
