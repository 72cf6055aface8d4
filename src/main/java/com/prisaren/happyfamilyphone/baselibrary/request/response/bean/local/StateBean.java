/*
 * Holds a state record. It has an int state code and text for secondType, message, jsonMsg and
 * icon, plus background and foreground image strings. It also holds a long time, a home page title
 * and an int home page flag. All fields are plain storage behind getters and setters; unset ints
 * and the long read 0, and unset strings read null.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class StateBean {
    private int state;
    private String secondType;
    private String message;
    /**
     * jsonMsg is kept as raw text; nothing here parses it, so any structure inside stays opaque
     * until a caller decodes it.
     */
    private String jsonMsg;
    private String icon;
    /**
     * time is a long rather than an int, so values past 2147483647 fit; nothing here fixes its
     * unit.
     */
    private long time;
    private String backgroundImage;
    private String foregroundImage;
    private String homePageTitle;
    /**
     * homePageFlag is a plain int; nothing here restricts it to 0 and 1, and it reads 0 when never
     * set.
     */
    private int homePageFlag;

    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getSecondType() { return secondType; }
    public void setSecondType(String secondType) { this.secondType = secondType; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getJsonMsg() { return jsonMsg; }
    public void setJsonMsg(String jsonMsg) { this.jsonMsg = jsonMsg; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getBackgroundImage() { return backgroundImage; }
    public void setBackgroundImage(String backgroundImage) { this.backgroundImage = backgroundImage; }
    public String getForegroundImage() { return foregroundImage; }
    public void setForegroundImage(String foregroundImage) { this.foregroundImage = foregroundImage; }
    public String getHomePageTitle() { return homePageTitle; }
    public void setHomePageTitle(String homePageTitle) { this.homePageTitle = homePageTitle; }
    public int getHomePageFlag() { return homePageFlag; }
    public void setHomePageFlag(int homePageFlag) { this.homePageFlag = homePageFlag; }
}
