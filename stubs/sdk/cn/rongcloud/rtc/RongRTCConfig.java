// Stand-in for RongCloud RTCLib RongRTCConfig: video settings, applied through RongRTCCapture.setRTCConfig.
package cn.rongcloud.rtc;

public class RongRTCConfig {

    private RongRTCVideoProfile videoProfile;
    private RongRTCVideoResolution videoResolution;
    private int maxRate;
    private int minRate;
    private boolean hardWareEncode;
    private boolean hardWareEncodeHighProfile;
    private boolean hardWareDecode;

    public enum RongRTCVideoProfile {
        VD_720x1280_15f;

        /** The profile of that name, or null for an unknown name. */
        public static RongRTCVideoProfile getRongRTCVideoProfile(String name) {
            for (RongRTCVideoProfile profile : values()) {
                if (profile.name().equals(name)) return profile;
            }
            return null;
        }
    }

    public enum RongRTCVideoResolution { RESOLUTION_720_1280 }

    public static class Builder {
        private final RongRTCConfig config = new RongRTCConfig();

        public Builder setVideoProfile(RongRTCVideoProfile profile) {
            config.videoProfile = profile;
            return this;
        }

        public Builder setVideoResolution(RongRTCVideoResolution resolution) {
            config.videoResolution = resolution;
            return this;
        }

        public Builder setMaxRate(int rate) {
            config.maxRate = rate;
            return this;
        }

        public Builder setMinRate(int rate) {
            config.minRate = rate;
            return this;
        }

        public Builder enableHardWareEncode(boolean enable) {
            config.hardWareEncode = enable;
            return this;
        }

        public Builder enableHardWareEncodeHighProfile(boolean enable) {
            config.hardWareEncodeHighProfile = enable;
            return this;
        }

        public Builder enableHardWareDecode(boolean enable) {
            config.hardWareDecode = enable;
            return this;
        }

        public RongRTCConfig buildDefaultMode() {
            return config;
        }
    }

    @Override
    public String toString() {
        return videoProfile + " " + videoResolution + " rate " + minRate + "-" + maxRate + " hw enc " + hardWareEncode
                + "/" + hardWareEncodeHighProfile + " dec " + hardWareDecode;
    }
}
