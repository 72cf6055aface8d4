// Stand-in for RongCloud RTCLib RendererCommon: how video is scaled into its view.
package cn.rongcloud.rtc.core;

public class RendererCommon {

    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }
}
