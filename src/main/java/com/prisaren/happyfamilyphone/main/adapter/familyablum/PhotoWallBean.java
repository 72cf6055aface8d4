/*
 * Holds the fields of one photo-wall resource, each with a getter and setter and no logic. It
 * implements Serializable, so it can be stored whole in a Bundle or Intent extra. HomeAblumAdapter
 * reads resourceUrl and resourceType from it to choose the image shown on each page.
 */
package com.prisaren.happyfamilyphone.main.adapter.familyablum;

import java.io.Serializable;

public class PhotoWallBean implements Serializable {
    private int id;
    /**
     * An empty value makes HomeAblumAdapter show the default cover image.
     */
    private String resourceUrl;
    /**
     * HomeAblumAdapter treats 1 as a video and loads a snapshot image instead.
     */
    private int resourceType;
    private String resourceTitle;
    /**
     * Kept as text; nothing here parses or compares the times.
     */
    private String createTime;
    private String updateTime;
    private int likeNum;
    /**
     * Stored as a string, unlike the int id.
     */
    private String collectId;
    private String groupId;
    private String sourceType;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getResourceUrl() { return resourceUrl; }
    public void setResourceUrl(String resourceUrl) { this.resourceUrl = resourceUrl; }
    public int getResourceType() { return resourceType; }
    public void setResourceType(int resourceType) { this.resourceType = resourceType; }
    public String getResourceTitle() { return resourceTitle; }
    public void setResourceTitle(String resourceTitle) { this.resourceTitle = resourceTitle; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public int getLikeNum() { return likeNum; }
    public void setLikeNum(int likeNum) { this.likeNum = likeNum; }
    public String getCollectId() { return collectId; }
    public void setCollectId(String collectId) { this.collectId = collectId; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getSourceType() { return sourceType; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }
}
