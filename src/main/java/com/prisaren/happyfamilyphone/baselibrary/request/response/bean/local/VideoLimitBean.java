package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

/**
 * Holds a time string and an int named unlimited; with no key annotations the field names are the
 * keys, and unlimited is 0 until set.
 */
public class VideoLimitBean {

    private String time;
    private int unlimited;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnlimited() {
        return unlimited;
    }

    public void setUnlimited(int unlimited) {
        this.unlimited = unlimited;
    }
}
