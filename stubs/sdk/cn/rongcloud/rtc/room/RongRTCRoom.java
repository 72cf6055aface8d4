// Stand-in for RongCloud RTCLib RongRTCRoom: a room's remote users and event listeners; a device joins or leaves it with addRemoteUser/removeRemoteUser.
package cn.rongcloud.rtc.room;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class RongRTCRoom {

    private final String roomId;
    private final Map<String, RongRTCRemoteUser> remoteUsers = new LinkedHashMap<>();
    private final List<RongRTCEventsListener> listeners = new CopyOnWriteArrayList<>();

    public RongRTCRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public Map<String, RongRTCRemoteUser> getRemoteUsers() {
        return remoteUsers;
    }

    public void registerEventsListener(RongRTCEventsListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterEventsListener(RongRTCEventsListener listener) {
        listeners.remove(listener);
    }

    /** Device side: the user joins and publishes its streams. */
    public void addRemoteUser(RongRTCRemoteUser user) {
        remoteUsers.put(user.getUserId(), user);
        notifyListeners(l -> {
            l.onUserJoined(user);
            l.onRemoteUserPublishResource(user, user.getRemoteAVStreams());
        });
    }

    /** Device side: the user leaves the room. */
    public void removeRemoteUser(String userId) {
        RongRTCRemoteUser user = remoteUsers.remove(userId);
        if (user != null) notifyListeners(l -> l.onUserLeft(user));
    }

    private void notifyListeners(Consumer<RongRTCEventsListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (RongRTCEventsListener listener : listeners) event.accept(listener);
        });
    }
}
