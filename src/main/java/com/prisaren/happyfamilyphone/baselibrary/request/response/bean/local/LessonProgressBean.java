/*
 * Holds one lesson progress entry as three strings, id, week and rule, with getters that turn null
 * into an empty string so callers can use values without null checks.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

/**
 * des:课程进度bean
 */
public class LessonProgressBean {

    private String id;
    private String week;
    private String rule;


    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWeek() {
        return week == null ? "" : week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getRule() {
        return rule == null ? "" : rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }


}
