/*
 * Holds an id, a title and an image, all strings and null until set. The id is a string, not a
 * number.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class LessonSeekBean {
    private String id;
    private String title;
    private String img;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
