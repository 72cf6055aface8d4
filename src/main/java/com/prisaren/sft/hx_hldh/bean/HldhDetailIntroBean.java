/*
 * Serializable holder in which every field is a String or the ace list, and the accessors only
 * store and return, except setAce. For Java serialization to succeed, each HldhDetailAceBean in
 * ace must itself be serializable; ArrayList already is.
 */
package com.prisaren.sft.hx_hldh.bean;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailAceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Header data of a content detail page, handed to the intro fragment as a Serializable argument.
 */
public class HldhDetailIntroBean implements Serializable {
    private String area;
    private String title;
    private String intro;
    private String year;
    private String language;
    private String age;
    private String type;
    private String program;
    private String collectImgUrl;
    /**
     * Starts as an empty list, and setAce keeps it non-null, so getAce can be iterated without a
     * null check.
     */
    private List<HldhDetailAceBean> ace = new ArrayList<>();

    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getProgram() { return program; }
    public void setProgram(String program) { this.program = program; }
    public String getCollectImgUrl() { return collectImgUrl; }
    public void setCollectImgUrl(String collectImgUrl) { this.collectImgUrl = collectImgUrl; }
    public List<HldhDetailAceBean> getAce() { return ace; }
    /**
     * Stores the given list itself, not a copy; null becomes a new empty list.
     */
    public void setAce(List<HldhDetailAceBean> ace) { this.ace = ace == null ? new ArrayList<HldhDetailAceBean>() : ace; }
}
