/*
 * Wraps the single playInfo object of a JSON response in a GrowthBean through Gson.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

public class FamilyGrowthDayBean {
    @SerializedName("playInfo")
    private GrowthBean playInfo;

    public GrowthBean getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(GrowthBean playInfo) {
        this.playInfo = playInfo;
    }


    /**
     * playInfo is printed through its own toString between single quotes.
     */
    @Override
    public String toString() {
        return "GrowthDayBean{" +
                "playInfo='" + playInfo + '\'' +
                '}';
    }
}
