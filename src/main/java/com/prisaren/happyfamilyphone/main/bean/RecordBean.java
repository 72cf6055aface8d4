/*
 * Plain mutable holder for one record's fields: fourteen private fields, each with a getter and a
 * setter that return or store the value as given, with no checks. No constructor is declared, so a
 * new instance has null in every String field and 0 in state and progress until a setter runs.
 * Callers must handle those defaults themselves. Nothing here keeps the fields consistent with one
 * another, so id, videoId, resourceId, packId and bookId may be set in any combination.
 */
package com.prisaren.happyfamilyphone.main.bean;

public class RecordBean {
    private String id;
    /**
     * state and progress are plain ints with no range check, so a setter accepts any value,
     * negative ones included.
     */
    private int state;
    private int progress;
    private String name;
    private String img;
    private String videoId;
    private String resourceId;
    private String pageType;
    private String programTitle;
    private String packId;
    /**
     * type is a String here, unlike the int type in SearchBean, so values of the two cannot be
     * compared directly.
     */
    private String type;
    private String content;
    private String title;
    private String bookId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getResourceId() { return resourceId; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
    public String getPageType() { return pageType; }
    public void setPageType(String pageType) { this.pageType = pageType; }
    public String getProgramTitle() { return programTitle; }
    public void setProgramTitle(String programTitle) { this.programTitle = programTitle; }
    public String getPackId() { return packId; }
    public void setPackId(String packId) { this.packId = packId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
}
