// Stand-in for RongCloud RTCLib RTCErrorCode: why a room call failed.
package cn.rongcloud.rtc;

public enum RTCErrorCode { IM_NOT_CONNECTED, ROOM_ID_EMPTY, NOT_IN_ROOM, STREAM_NOT_PUBLISHED }
