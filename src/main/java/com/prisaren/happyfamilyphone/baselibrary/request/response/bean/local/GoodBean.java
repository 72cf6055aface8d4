/*
 * Carries one goods record parsed by Gson from keys named exactly as the fields, with five int
 * values and one String URL. Unlike the game beans, the class is not Serializable and defines no
 * equality, so two instances with the same goodsId are still distinct.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

public class GoodBean {

    /**
     * If any of these int keys is missing from the response, it reads back as 0, which cannot be
     * told apart from a real 0.
     */
    @SerializedName("deviceType")
    private int deviceType;
    @SerializedName("rightsType")
    private int rightsType;
    @SerializedName("goodsId")
    private int goodsId;
    @SerializedName("familyId")
    private int familyId;
    /**
     * This is held as an int, not a String like goodsUrl, so a fractional JSON number here makes
     * Gson parsing fail.
     */
    @SerializedName("goodsQrcode")
    private int goodsQrcode;
    @SerializedName("goodsUrl")
    private String goodsUrl;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getRightsType() {
        return rightsType;
    }

    public void setRightsType(int rightsType) {
        this.rightsType = rightsType;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getGoodsQrcode() {
        return goodsQrcode;
    }

    public void setGoodsQrcode(int goodsQrcode) {
        this.goodsQrcode = goodsQrcode;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    @Override
    public String toString() {
        return "GoodBean{" +
                "deviceType=" + deviceType +
                ", rightsType=" + rightsType +
                ", goodsId=" + goodsId +
                ", familyId=" + familyId +
                ", goodsQrcode=" + goodsQrcode +
                ", goodsUrl='" + goodsUrl + '\'' +
                '}';
    }
}
