/*
 * Plain holder for one course row: each getter and setter only returns or stores its field, with
 * no checks and no copies. Only showTime and showTimeHeader carry defaults, "" and false. Every
 * other reference field stays null until it is set.
 */
package com.prisaren.sft.hx_hldh.bean;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;

import java.util.List;

/**
 * One row of the pushed-course list. showTime is the day label (今天/昨天/更早); the boolean
 * showTime flag says whether this row opens a new day group and shows that label as a header.
 */
public class FamilyWomenItemBean {
    private String auth;
    private String packType;
    private String payType;
    private String title;
    private String courseId;
    private String label;
    private String pageCode;
    private String type;
    private String subTitle;
    private String knowledgePoint;
    private String freeWatch;
    private String pageId;
    private String labelId;
    private String contentId;
    private String imgUrl;
    /**
     * Holds the list passed to setVideos itself, not a copy, so changes to that list show through
     * getVideos; null until set.
     */
    private List<KcCoursesBean.KcCourseBean> videos;
    private String videoUrl;
    private String courseTitle;
    private String time;
    /**
     * Starts as an empty string, so getShowTime returns "" rather than null for a row that never
     * got a label.
     */
    private String showTime = "";
    /**
     * Read by isShowTime and written by the boolean setShowTime. It is false by default, so a row
     * shows no header unless it is marked.
     */
    private boolean showTimeHeader;

    public String getAuth() { return auth; }
    public void setAuth(String auth) { this.auth = auth; }
    public String getPackType() { return packType; }
    public void setPackType(String packType) { this.packType = packType; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getPageCode() { return pageCode; }
    public void setPageCode(String pageCode) { this.pageCode = pageCode; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getKnowledgePoint() { return knowledgePoint; }
    public void setKnowledgePoint(String knowledgePoint) { this.knowledgePoint = knowledgePoint; }
    public String getFreeWatch() { return freeWatch; }
    public void setFreeWatch(String freeWatch) { this.freeWatch = freeWatch; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getLabelId() { return labelId; }
    public void setLabelId(String labelId) { this.labelId = labelId; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public List<KcCoursesBean.KcCourseBean> getVideos() { return videos; }
    public void setVideos(List<KcCoursesBean.KcCourseBean> videos) { this.videos = videos; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getCourseTitle() { return courseTitle; }
    public void setCourseTitle(String courseTitle) { this.courseTitle = courseTitle; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getShowTime() { return showTime; }
    /**
     * Overloaded with the boolean setShowTime below, and the argument's type picks which field
     * changes. A bare null literal resolves to this String version and clears the label, because
     * null cannot be a boolean.
     */
    public void setShowTime(String showTime) { this.showTime = showTime; }
    /**
     * Returns the header flag, not the label, even though it shares the showTime name with
     * getShowTime.
     */
    public boolean isShowTime() { return showTimeHeader; }
    public void setShowTime(boolean showTimeHeader) { this.showTimeHeader = showTimeHeader; }
}
