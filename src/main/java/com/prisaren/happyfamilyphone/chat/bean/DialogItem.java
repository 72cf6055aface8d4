package com.prisaren.happyfamilyphone.chat.bean;

/**
 * One row of the chat list. contentType: 0 text, 1 voice, 2 image, 3 video. showPosition: 0 right
 * (user), 1 left (tiger). status: 1 sending, 2 failed, 3 sent, 4 uploading. The subclass toString()
 * is the JSON stored as the row content; id is the row id, null until first saved.
 */
public abstract class DialogItem {
    private Long id;
    private int contentType;
    private int showPosition;
    private int status;
    private boolean sensitive;
    private long time;

    public DialogItem() {
    }

    public DialogItem(int contentType, int showPosition) {
        this.contentType = contentType;
        this.showPosition = showPosition;
        this.time = System.currentTimeMillis();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getSensitive() {
        return sensitive;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
