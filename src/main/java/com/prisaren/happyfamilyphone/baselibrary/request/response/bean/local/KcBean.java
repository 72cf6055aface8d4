/*
 * Carries one course configuration record read from JSON, where each @SerializedName sets the JSON
 * key for its field. Only the episode getters guard against null: getEpisodes and
 * getPhoneEpisodesIsshow return an empty string when the key was absent, while every other String
 * getter can return null.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

/**
 * des:课程配置bean
 */
public class KcBean {

    /**
     * Stays 0 when the JSON has no id, since an int cannot hold null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    /**
     * The JSON key is create_time in snake case, unlike the camel-case field, so changing the
     * annotation value would stop this field from being filled.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("bgImg")
    private String bgImg;
    @SerializedName("yImg")
    private String yImg;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("type")
    private String type;
    @SerializedName("xImg")
    private String xImg;
    @SerializedName("episodes")
    private String episodes;//期别
    @SerializedName("phoneEpisodesIsshow")
    private String phoneEpisodesIsshow;

    /**
     * Returns "" rather than null so callers can compare or display the value without a null
     * check; a missing key and an empty value look the same here.
     */
    public String getPhoneEpisodesIsshow() {
        return phoneEpisodesIsshow == null ? "" : phoneEpisodesIsshow;
    }

    public void setPhoneEpisodesIsshow(String phoneEpisodesIsshow) {
        this.phoneEpisodesIsshow = phoneEpisodesIsshow;
    }

    public String getEpisodes() {
        return episodes == null ? "" : episodes;
    }

    public void setEpisodes(String episodes) {
        this.episodes = episodes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getyImg() {
        return yImg;
    }

    public void setyImg(String yImg) {
        this.yImg = yImg;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getxImg() {
        return xImg;
    }

    public void setxImg(String xImg) {
        this.xImg = xImg;
    }

    /**
     * Lists eight fields; episodes and phoneEpisodesIsshow are left out of the text.
     */
    @Override
    public String toString() {
        return "KcBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", createTime='" + createTime + '\'' +
                ", bgImg='" + bgImg + '\'' +
                ", yImg='" + yImg + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", type='" + type + '\'' +
                ", xImg='" + xImg + '\'' +
                '}';
    }
}
