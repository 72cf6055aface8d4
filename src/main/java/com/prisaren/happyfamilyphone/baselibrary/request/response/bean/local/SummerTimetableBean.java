/*
 * Holds one timetable entry: an int id, a title, a subtitle and a horizontal image string. It also
 * holds a list of Videos, each with only a title and its own horizontal image. All members are
 * plain storage with getters and setters and no checks, so videos reads null until set.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class SummerTimetableBean {
    private int id;
    private String title;
    private String subTitle;
    private String horizontalImg;
    private List<Videos> videos;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getHorizontalImg() { return horizontalImg; }
    public void setHorizontalImg(String horizontalImg) { this.horizontalImg = horizontalImg; }
    public List<Videos> getVideos() { return videos; }
    public void setVideos(List<Videos> videos) { this.videos = videos; }

    /**
     * A static nested class, so a Videos can be created without an outer entry, and it holds no
     * link back to the entry that lists it.
     */
    public static class Videos {
        private String title;
        private String horizontalImg;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getHorizontalImg() { return horizontalImg; }
        public void setHorizontalImg(String horizontalImg) { this.horizontalImg = horizontalImg; }
    }
}
