// Stand-in for RongCloud RTCLib RongRTCCapture: the local capture; setRTCConfig makes a config the engine's current one.
package cn.rongcloud.rtc;

public class RongRTCCapture {

    private static final RongRTCCapture INSTANCE = new RongRTCCapture();

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    public void setRTCConfig(RongRTCConfig config) {
        RongRTCEngine.getInstance().config = config;
    }
}
