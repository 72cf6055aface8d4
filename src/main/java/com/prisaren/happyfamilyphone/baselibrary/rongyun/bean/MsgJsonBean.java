/*
 * Holds the fields of one message payload: string id, type, title, content and contentType, and
 * two address strings, url and h5url. It also holds int boxId and familyId, pack, parent and video
 * names, a resource id, and program id, set id, set name and type. Every field is plain storage
 * with a getter and setter and no checks. Unset strings read null and unset ints read 0.
 */
package com.prisaren.happyfamilyphone.baselibrary.rongyun.bean;

public class MsgJsonBean {
    private String id;
    private String type;
    private String title;
    private String content;
    private String contentType;
    private String url;
    /**
     * url and h5url are kept as separate strings; nothing here chooses between them or checks that
     * either holds a valid address.
     */
    private String h5url;
    /**
     * boxId and familyId are ints while the other ids are strings, so a missing box or family
     * reads as 0, not null.
     */
    private int boxId;
    private int familyId;
    private String packId;
    private String packName;
    private String parentName;
    /**
     * resourceId and the program ids stay strings, so numeric ids are kept as text without parsing
     * or range checks.
     */
    private String resourceId;
    private String programID;
    private String programSetID;
    private String programSetName;
    private String programType;
    private String videoName;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getH5url() { return h5url; }
    public void setH5url(String h5url) { this.h5url = h5url; }
    public int getBoxId() { return boxId; }
    public void setBoxId(int boxId) { this.boxId = boxId; }
    public int getFamilyId() { return familyId; }
    public void setFamilyId(int familyId) { this.familyId = familyId; }
    public String getPackId() { return packId; }
    public void setPackId(String packId) { this.packId = packId; }
    public String getPackName() { return packName; }
    public void setPackName(String packName) { this.packName = packName; }
    public String getParentName() { return parentName; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public String getResourceId() { return resourceId; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
    public String getProgramID() { return programID; }
    public void setProgramID(String programID) { this.programID = programID; }
    public String getProgramSetID() { return programSetID; }
    public void setProgramSetID(String programSetID) { this.programSetID = programSetID; }
    public String getProgramSetName() { return programSetName; }
    public void setProgramSetName(String programSetName) { this.programSetName = programSetName; }
    public String getProgramType() { return programType; }
    public void setProgramType(String programType) { this.programType = programType; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
}
