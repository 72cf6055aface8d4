/*
 * Pairs a result boolean, false until set, with a roomId string that stays null until set.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class MonitorStateBean {
    private boolean result;
    private String roomId;

    public boolean isResult() { return result; }
    public void setResult(boolean result) { this.result = result; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
}
