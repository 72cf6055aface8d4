/*
 * Holds courseId, packId, pageId and type, all stored as strings.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class KcCourseStateBean {
    private String courseId;
    private String packId;
    /**
     * pageId is a string here but an int in HldhPageBean.KcClassBean and
     * OneClickClassBean.ClassListBean, so copying it between them needs a conversion.
     */
    private String pageId;
    private String type;

    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getPackId() { return packId; }
    public void setPackId(String packId) { this.packId = packId; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
