// Stand-in for RongCloud CallLib RongCallCommon: the call enums (media, end reasons, errors, video profiles).
package io.rong.calllib;

public class RongCallCommon {

    public enum CallMediaType { VIDEO }

    public enum CallDisconnectedReason {
        CANCEL, REJECT, HANGUP, NETWORK_ERROR, REMOTE_CANCEL, REMOTE_REJECT, REMOTE_HANGUP, REMOTE_BUSY_LINE,
        REMOTE_NO_RESPONSE, REMOTE_NETWORK_ERROR
    }

    public enum CallErrorCode { NOT_CONNECTED, CALL_IN_PROGRESS }

    public enum CallVideoProfile { VD_720x1280_15f }
}
