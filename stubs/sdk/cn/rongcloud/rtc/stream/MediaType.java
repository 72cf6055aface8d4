// Stand-in for RongCloud RTCLib MediaType: the kind of a stream.
package cn.rongcloud.rtc.stream;

public enum MediaType { AUDIO, VIDEO }
