/*
 * Holds the fields of a search target: two int values, beCourse and beHistory, plus six strings
 * for id, type, packId, pageId, videoId and resourceId. All are plain storage behind getters and
 * setters, with no rule linking one field to another.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class VoiceCommandSearchBean {
    /**
     * beCourse and beHistory are ints rather than booleans, so they read 0 when unset, and nothing
     * here limits them to 0 or 1.
     */
    private int beCourse;
    private int beHistory;
    private String id;
    private String type;
    private String packId;
    private String pageId;
    private String videoId;
    private String resourceId;

    public int getBeCourse() { return beCourse; }
    public void setBeCourse(int beCourse) { this.beCourse = beCourse; }
    public int getBeHistory() { return beHistory; }
    public void setBeHistory(int beHistory) { this.beHistory = beHistory; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPackId() { return packId; }
    public void setPackId(String packId) { this.packId = packId; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getResourceId() { return resourceId; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
}
