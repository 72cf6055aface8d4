/*
 * Holds one analytics event. BaseModel.buryingPoint serializes a list of these with fastjson,
 * which builds the JSON from the public getters. Each getter therefore becomes a key in the
 * upload, except getId, which the annotation leaves out. The primitive fields (number and time)
 * default to 0 when they are never set, so they are still sent as 0.
 */
package com.prisaren.happyfamilyphone.baselibrary.db.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One analytics event (table buried_point). Uploaded as JSON through its getters; the row id
 * stays local.
 */
public class BuriedPointEntity {

    /**
     * Boxed so it can stay null until the row is stored. It never appears in the uploaded JSON.
     */
    private Long id;
    private int number;
    private String name;
    private String stateCode;
    private String deviceInfo;
    private String userInfo;
    private String token;
    private String sourceType;
    private String pageID;
    private String buttonID;
    private String contentID;
    private long time;

    /**
     * Without serialize = false, fastjson would add an "id" key to every uploaded event.
     */
    @JSONField(serialize = false)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public String getButtonID() {
        return buttonID;
    }

    public void setButtonID(String buttonID) {
        this.buttonID = buttonID;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
