/*
 * Describes a device entry as a name, a drawable id for its background, two counts and a mac
 * string, with plain getters, setters and a toString of all five fields.
 */
package com.prisaren.happyfamilyphone.login.bean;

public class DeviceBean {
    private String deviceName;
    /**
     * A drawable resource id (R.mipmap), not an address.
     */
    private int bgResId;
    /**
     * Both counts start at 0 until set, and nothing here keeps bindNum within deviceNum.
     */
    private int deviceNum;
    private int bindNum;

    private String mac;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getBgResId() {
        return bgResId;
    }

    /**
     * The value is stored as given; 0 stays the default when no resource id has been set.
     */
    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getBindNum() {
        return bindNum;
    }

    public void setBindNum(int bindNum) {
        this.bindNum = bindNum;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Strings are printed in quotes and numbers bare, so an unset name or mac shows as 'null'.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "deviceName='" + deviceName + '\'' +
                ", bgResId=" + bgResId +
                ", deviceNum=" + deviceNum +
                ", bindNum=" + bindNum +
                ", mac='" + mac + '\'' +
                '}';
    }
}
