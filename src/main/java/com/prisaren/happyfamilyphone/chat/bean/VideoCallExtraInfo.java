package com.prisaren.happyfamilyphone.chat.bean;

/**
 * Baby profile the box puts as JSON in the extra of an incoming call; babySex 2 is a girl.
 */
public class VideoCallExtraInfo {
    private String babyName;
    private String babyIcon;
    private int babySex;

    public String getBabyName() {
        return babyName;
    }

    public String getBabyIcon() {
        return babyIcon;
    }

    public int getBabySex() {
        return babySex;
    }
}
