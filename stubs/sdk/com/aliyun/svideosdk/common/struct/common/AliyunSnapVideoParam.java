// Stand-in for Aliyun short video AliyunSnapVideoParam: the recording settings, kept as name/value pairs.
package com.aliyun.svideosdk.common.struct.common;

import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;

import java.util.LinkedHashMap;
import java.util.Map;

public class AliyunSnapVideoParam {

    private final Map<String, Object> values;

    private AliyunSnapVideoParam(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder set(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setResulutionMode(int mode) { return set("resolutionMode", mode); }

        public Builder setRatioMode(int mode) { return set("ratioMode", mode); }

        public Builder setRecordMode(int mode) { return set("recordMode", mode); }

        public Builder setBeautyLevel(int level) { return set("beautyLevel", level); }

        public Builder setBeautyStatus(boolean on) { return set("beautyStatus", on); }

        public Builder setCameraType(CameraType type) { return set("cameraType", type); }

        public Builder setFlashType(FlashType type) { return set("flashType", type); }

        public Builder setNeedClip(boolean need) { return set("needClip", need); }

        public Builder setSortMode(int mode) { return set("sortMode", mode); }

        public Builder setMaxDuration(int ms) { return set("maxDuration", ms); }

        public Builder setMinDuration(int ms) { return set("minDuration", ms); }

        public Builder setVideQuality(VideoQuality quality) { return set("videoQuality", quality); }

        public Builder setGop(int gop) { return set("gop", gop); }

        public Builder setMinVideoDuration(int ms) { return set("minVideoDuration", ms); }

        public Builder setMaxVideoDuration(int ms) { return set("maxVideoDuration", ms); }

        public Builder setMinCropDuration(int ms) { return set("minCropDuration", ms); }

        public Builder setFrameRate(int fps) { return set("frameRate", fps); }

        public Builder setCropMode(VideoDisplayMode mode) { return set("cropMode", mode); }

        public Builder setCropUseGPU(boolean gpu) { return set("cropUseGPU", gpu); }

        public AliyunSnapVideoParam build() {
            return new AliyunSnapVideoParam(new LinkedHashMap<>(values));
        }
    }
}
