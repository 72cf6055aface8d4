/*
 * Holds a titled content set: an int id, a title, a subtitle and a list of ContentsListBean items,
 * each pairing a type string with a content string. Both classes implement Serializable, so a
 * whole set can be written by Java serialization. The list elements must be Serializable too for
 * that to work, which the static nested class provides.
 */
package com.prisaren.happyfamilyphone.baselibrary.rongyun.bean;

import java.io.Serializable;
import java.util.List;

public class ContentsBean implements Serializable {
    private int id;
    private String title;
    private String subTitle;
    private List<ContentsListBean> contentsList;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public List<ContentsListBean> getContentsList() { return contentsList; }
    public void setContentsList(List<ContentsListBean> contentsList) { this.contentsList = contentsList; }

    /**
     * Static nested class, so it holds no reference to an outer ContentsBean and serializes on its
     * own.
     */
    public static class ContentsListBean implements Serializable {
        private String type;
        private String content;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }
}
