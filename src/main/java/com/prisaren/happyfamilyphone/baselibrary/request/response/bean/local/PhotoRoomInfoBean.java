package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

/**
 * Maps three string keys, H5url, PictureUrl and switch, to fields whose names differ from the
 * keys, with plain accessors that can return null.
 */
public class PhotoRoomInfoBean {

    @SerializedName("H5url")
    private String h5Url;
    @SerializedName("PictureUrl")
    private String pictureUrl;
    /**
     * The key switch is a Java keyword, so the field is named isSwitch and only the annotation
     * ties it to the JSON key; it stays a String, not a boolean.
     */
    @SerializedName("switch")
    private String isSwitch;

    @Override
    public String toString() {
        return "PhotoRoomInfoBean{" +
                "h5Url='" + h5Url + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", isSwitch='" + isSwitch + '\'' +
                '}';
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getIsSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(String isSwitch) {
        this.isSwitch = isSwitch;
    }
}
