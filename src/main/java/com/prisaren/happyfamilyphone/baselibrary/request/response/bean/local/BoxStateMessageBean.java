/*
 * Gson target for one box state message: a type string, the names of the baby, parent, video, app
 * and course package, free content text, an image URL, a play percentage and a set of program and
 * resource ids. Every field is optional: a missing string stays null and a missing playPercentage
 * stays 0.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class BoxStateMessageBean {
    /**
     * Ids are strings, so Gson also accepts a JSON number and keeps its literal text: 12 becomes
     * "12", but 12.0 becomes "12.0".
     */
    private String id;
    /**
     * type is held as free text, with no check against any set of values.
     */
    private String type;
    private String apkName;
    private String babyName;
    private String parentName;
    private String videoName;
    private String content;
    private String coursePackageName;
    /**
     * imgUrl is kept exactly as given; it is not resolved against any base URL here.
     */
    private String imgUrl;
    /**
     * Read as an int: 45 and 45.0 parse, while 45.5 or "45%" make Gson throw a
     * JsonSyntaxException.
     */
    private int playPercentage;
    private String packId;
    private String pageId;
    /**
     * programId, programSetId, programType and resourceId follow the same string rule as id.
     */
    private String programId;
    private String programSetId;
    private String programSetName;
    private String programType;
    private String resourceId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getApkName() { return apkName; }
    public void setApkName(String apkName) { this.apkName = apkName; }
    public String getBabyName() { return babyName; }
    public void setBabyName(String babyName) { this.babyName = babyName; }
    public String getParentName() { return parentName; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCoursePackageName() { return coursePackageName; }
    public void setCoursePackageName(String coursePackageName) { this.coursePackageName = coursePackageName; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public int getPlayPercentage() { return playPercentage; }
    public void setPlayPercentage(int playPercentage) { this.playPercentage = playPercentage; }
    public String getPackId() { return packId; }
    public void setPackId(String packId) { this.packId = packId; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getProgramId() { return programId; }
    public void setProgramId(String programId) { this.programId = programId; }
    public String getProgramSetId() { return programSetId; }
    public void setProgramSetId(String programSetId) { this.programSetId = programSetId; }
    public String getProgramSetName() { return programSetName; }
    public void setProgramSetName(String programSetName) { this.programSetName = programSetName; }
    public String getProgramType() { return programType; }
    public void setProgramType(String programType) { this.programType = programType; }
    public String getResourceId() { return resourceId; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
}
