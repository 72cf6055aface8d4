// Stand-in for RongCloud RTCLib RongRTCRemoteUser: another member of a room and the streams it publishes.
package cn.rongcloud.rtc.user;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;

import java.util.ArrayList;
import java.util.List;

public class RongRTCRemoteUser {

    private final String userId;
    private final List<RongRTCAVInputStream> streams;

    public RongRTCRemoteUser(String userId, List<RongRTCAVInputStream> streams) {
        this.userId = userId;
        this.streams = new ArrayList<>(streams);
    }

    public String getUserId() {
        return userId;
    }

    public List<RongRTCAVInputStream> getRemoteAVStreams() {
        return streams;
    }

    /** Succeeds when every stream asked for is one this user publishes. */
    public void subscribeAVStream(List<RongRTCAVInputStream> wanted, RongRTCResultUICallBack callBack) {
        if (streams.containsAll(wanted)) {
            callBack.onSuccess();
        } else {
            callBack.onFailed(RTCErrorCode.STREAM_NOT_PUBLISHED);
        }
    }
}
