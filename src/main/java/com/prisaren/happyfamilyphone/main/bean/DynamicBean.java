/*
 * Holds one entry of an activity list, made of icon, day, time and text strings plus two display
 * flags, with plain getters and setters.
 */
package com.prisaren.happyfamilyphone.main.bean;

public class DynamicBean {
    private String icon;
    private String day;
    private String time;
    private String dynamic;
    /**
     * The flags are set only through their setters; nothing here derives them from day or time.
     */
    private boolean showDay;
    private boolean showTime;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getDynamic() { return dynamic; }
    public void setDynamic(String dynamic) { this.dynamic = dynamic; }
    public boolean isShowDay() { return showDay; }
    public void setShowDay(boolean showDay) { this.showDay = showDay; }
    public boolean isShowTime() { return showTime; }
    public void setShowTime(boolean showTime) { this.showTime = showTime; }
}
