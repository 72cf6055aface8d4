// Stand-in for RongCloud RTCLib RongRTCEngine: in-process rooms; a device opens a room with getRoom(id) and publishes into it, the app joins and quits.
package cn.rongcloud.rtc;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.room.RongRTCRoom;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

public class RongRTCEngine {

    private static final RongRTCEngine INSTANCE = new RongRTCEngine();
    private final Map<String, RongRTCRoom> rooms = new HashMap<>();
    private String joinedRoomId;
    RongRTCConfig config;

    public static RongRTCEngine getInstance() {
        return INSTANCE;
    }

    public RongRTCVideoView createVideoView(Context context) {
        return new RongRTCVideoView(context);
    }

    /** Device side: the room of that id, opened on first use. */
    public RongRTCRoom getRoom(String roomId) {
        RongRTCRoom room = rooms.get(roomId);
        if (room == null) {
            room = new RongRTCRoom(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    /**
     * This stub joins locally: it checks only the IM connection status and the room id, records
     * the room and posts success at once, whereas RongCloud's engine joins the room through its
     * servers.
     */
    public void joinRoom(String roomId, JoinRoomUICallBack callBack) {
        if (RongIMClient.getInstance().getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callBack.onFailed(RTCErrorCode.IM_NOT_CONNECTED);
        } else if (TextUtils.isEmpty(roomId)) {
            callBack.onFailed(RTCErrorCode.ROOM_ID_EMPTY);
        } else {
            joinedRoomId = roomId;
            callBack.onSuccess(getRoom(roomId));
        }
    }

    public void quitRoom(String roomId, RongRTCResultUICallBack callBack) {
        if (joinedRoomId == null || !joinedRoomId.equals(roomId)) {
            callBack.onFailed(RTCErrorCode.NOT_IN_ROOM);
        } else {
            joinedRoomId = null;
            callBack.onSuccess();
        }
    }
}
