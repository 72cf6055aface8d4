/*
 * Pairs an int week with a click boolean, which read 0 and false until set.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class LeftBean {
    private int week;
    private boolean click;

    public int getWeek() { return week; }
    public void setWeek(int week) { this.week = week; }
    public boolean isClick() { return click; }
    public void setClick(boolean click) { this.click = click; }
}
