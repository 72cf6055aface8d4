/*
 * Gson target for a version check: a code string, an int flag and a nested download info holding
 * the Android package URL.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class BoxVersionBean {
    private String code;
    private int flag;
    /**
     * Null when the JSON has no downlLoadInfo; the key must keep this exact spelling to be filled.
     */
    private DownlLoadInfo downlLoadInfo;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public DownlLoadInfo getDownlLoadInfo() { return downlLoadInfo; }
    public void setDownlLoadInfo(DownlLoadInfo downlLoadInfo) { this.downlLoadInfo = downlLoadInfo; }

    public static class DownlLoadInfo {
        private String androidUrl;

        public String getAndroidUrl() { return androidUrl; }
        public void setAndroidUrl(String androidUrl) { this.androidUrl = androidUrl; }
    }
}
