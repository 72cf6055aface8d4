/*
 * Maps a JSON eye-distance setting through Gson into a distance kept as a String and an int
 * switch.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

public class EyeDistanceInfoBean {
    @SerializedName("distance")
    private String distance;
    @SerializedName("distanceSwitch")
    private int distanceSwitch;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getDistanceSwitch() {
        return distanceSwitch;
    }

    public void setDistanceSwitch(int distanceSwitch) {
        this.distanceSwitch = distanceSwitch;
    }

    @Override
    public String toString() {
        return "EyeDistanceInfoBean{" +
                "distance='" + distance + '\'' +
                ", distanceSwitch=" + distanceSwitch +
                '}';
    }
}
