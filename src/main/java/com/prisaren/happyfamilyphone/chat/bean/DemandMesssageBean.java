/*
 * Plain property holder on top of MessageBean's fields: its members only get and set, with no
 * checks or conversions. Unset ids stay null and the two int flags default to 0.
 */
package com.prisaren.happyfamilyphone.chat.bean;

/**
 * Payload of the 1008 "play on demand" command: the spoken text plus the video fields (beCourse 0)
 * or the course fields (any other beCourse) found by the voice command search.
 */
public class DemandMesssageBean extends MessageBean {
    private String videoId;
    private String resourceId;
    /**
     * Reads as 0 when never set.
     */
    private int beHistory;
    private String packId;
    private String id;
    private String type;
    private String pageId;
    /**
     * Defaults to 0, so a payload that omits it is read as the video case, with the video fields
     * in use.
     */
    private int beCourse;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getBeHistory() {
        return beHistory;
    }

    public void setBeHistory(int beHistory) {
        this.beHistory = beHistory;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getBeCourse() {
        return beCourse;
    }

    public void setBeCourse(int beCourse) {
        this.beCourse = beCourse;
    }
}
