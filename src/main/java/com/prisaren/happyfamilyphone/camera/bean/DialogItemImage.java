package com.prisaren.happyfamilyphone.camera.bean;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * One photo or video sent from the comment page, kept as a chat message row (MessageDao): shown on
 * the user's side (position 0), content type 2 image / 3 video, status 1 sending, 2 failed,
 * 3 sent. toString is the row's content, in the JSON the chat's image and video items read.
 */
public class DialogItemImage {

    private Long id;
    private final int contentType;
    private final int showPosition = 0;
    private final long time = System.currentTimeMillis();
    private int status = 1;
    private String uri;
    private final String realUri;
    private int viewWidth;
    private int viewHeight;

    public DialogItemImage(int contentType, String uri, String realUri) {
        this.contentType = contentType;
        this.uri = uri;
        this.realUri = realUri;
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

    public int getShowPosition() {
        return showPosition;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUri() {
        return uri == null ? "" : uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRealUri() {
        return realUri == null ? "" : realUri;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /** uploaded: the uri is already the remote one. */
    @Override
    public String toString() {
        Map<String, Object> infos = new HashMap<>();
        infos.put("uri", uri);
        infos.put("uploaded", String.valueOf(uri != null && uri.startsWith("http")));
        infos.put("realUri", realUri);
        infos.put("progress", 0);
        infos.put("width", viewWidth);
        infos.put("height", viewHeight);
        return JSON.toJSONString(infos);
    }
}
