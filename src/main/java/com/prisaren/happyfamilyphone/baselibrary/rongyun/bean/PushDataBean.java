/*
 * Holds a pushed notice: a state string, message text, an int send_time, a ContentsBean, a
 * DataBean and a click flag. The DataBean wraps one msgJson string, kept as raw text; nothing here
 * parses it.
 */
package com.prisaren.happyfamilyphone.baselibrary.rongyun.bean;

public class PushDataBean {
    private String state;
    private String message;
    /**
     * send_time is an int, not a long, so it holds values only up to 2147483647.
     */
    private int send_time;
    private ContentsBean contents;
    private DataBean data;
    /**
     * click reads false until set; it is a plain flag on the notice itself, not part of data or
     * contents.
     */
    private boolean click;

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getSend_time() { return send_time; }
    public void setSend_time(int send_time) { this.send_time = send_time; }
    public ContentsBean getContents() { return contents; }
    public void setContents(ContentsBean contents) { this.contents = contents; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public boolean isClick() { return click; }
    public void setClick(boolean click) { this.click = click; }

    /**
     * A static nested wrapper holding only msgJson, with no link to the outer notice.
     */
    public static class DataBean {
        private String msgJson;

        public String getMsgJson() { return msgJson; }
        public void setMsgJson(String msgJson) { this.msgJson = msgJson; }
    }
}
