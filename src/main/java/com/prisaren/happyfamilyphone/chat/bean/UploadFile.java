package com.prisaren.happyfamilyphone.chat.bean;

/**
 * An uploaded file reported to the server as JSON content: {"url": remote url, "type": "image"|"video"}.
 */
public class UploadFile {
    private String url;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
