/*
 * Holds an int state, a url string and a mark string; state reads 0 and both strings read null
 * until set, with no validation.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class UpgradeBean {
    private int state;
    private String url;
    private String mark;

    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMark() { return mark; }
    public void setMark(String mark) { this.mark = mark; }
}
