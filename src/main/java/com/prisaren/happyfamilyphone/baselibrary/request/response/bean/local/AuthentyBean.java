/*
 * Maps a JSON authorization result onto fields through Gson's SerializedName keys and prints them
 * all in toString. Expiry values are kept as the raw strings received, and the ids as ints.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

public class AuthentyBean {
    @SerializedName("state")
    private String state;
    @SerializedName("msg")
    private String msg;
    /**
     * The JSON key exp_time uses an underscore, while the Java field is camelCase; the annotation
     * bridges the two, so renaming the field does not change the key.
     */
    @SerializedName("exp_time")
    private String expTime;
    @SerializedName("exp_time_info")
    private String expTimeInfo;
    /**
     * familyId and rightsType are primitives, so if the key is absent they stay at 0 rather than
     * null, and zero cannot be told apart from missing.
     */
    @SerializedName("familyId")
    private int familyId;
    @SerializedName("rightsType")
    private int rightsType;
    @SerializedName("oemMsg")
    private String oemMsg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExpTime() {
        return expTime;
    }

    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }

    public String getExpTimeInfo() {
        return expTimeInfo;
    }

    public void setExpTimeInfo(String expTimeInfo) {
        this.expTimeInfo = expTimeInfo;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getRightsType() {
        return rightsType;
    }

    public void setRightsType(int rightsType) {
        this.rightsType = rightsType;
    }

    public String getOemMsg() {
        return oemMsg;
    }

    public void setOemMsg(String oemMsg) {
        this.oemMsg = oemMsg;
    }

    /**
     * String fields are wrapped in single quotes, so a null string prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "AuthentyBean{" +
                "state='" + state + '\'' +
                ", msg='" + msg + '\'' +
                ", expTime='" + expTime + '\'' +
                ", expTimeInfo='" + expTimeInfo + '\'' +
                ", familyId=" + familyId +
                ", rightsType=" + rightsType +
                ", oemMsg='" + oemMsg + '\'' +
                '}';
    }
}
