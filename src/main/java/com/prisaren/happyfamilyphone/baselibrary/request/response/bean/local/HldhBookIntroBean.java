/*
 * Combines one IntroBean of descriptive strings with a list of HldhBookIntroRecordBean entries.
 * IntroBean's ace list holds HldhDetailAceBean nodes, and each node can hold children of its own.
 * Every value is a plain field with a getter and setter and no checks, so any reference field may
 * be null.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class HldhBookIntroBean {
    /**
     * A single intro object, null until set.
     */
    private IntroBean data;
    /**
     * Stored and returned by reference, so a caller that changes the returned list changes this
     * bean's state.
     */
    private List<HldhBookIntroRecordBean> param;

    public IntroBean getData() { return data; }
    public void setData(IntroBean data) { this.data = data; }
    public List<HldhBookIntroRecordBean> getParam() { return param; }
    public void setParam(List<HldhBookIntroRecordBean> param) { this.param = param; }

    /**
     * Year and age are strings, not numbers, so callers must parse them before doing arithmetic.
     */
    public static class IntroBean {
        private String title;
        private String describe;
        private String region;
        private String year;
        private String language;
        private String age;
        private String type;
        private String program;
        /**
         * A tree of HldhDetailAceBean nodes, where each node may carry its own childList, so
         * walking it needs recursion or a stack.
         */
        private List<HldhDetailAceBean> ace;
        private String hImg;
        private String xImg;
        private String videoId;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getDescribe() { return describe; }
        public void setDescribe(String describe) { this.describe = describe; }
        public String getRegion() { return region; }
        public void setRegion(String region) { this.region = region; }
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
        public List<HldhDetailAceBean> getAce() { return ace; }
        public void setAce(List<HldhDetailAceBean> ace) { this.ace = ace; }
        /**
         * These accessor names keep the field's lowercase first letter (gethImg, getxImg), so
         * callers must use these exact names.
         */
        public String gethImg() { return hImg; }
        public void sethImg(String hImg) { this.hImg = hImg; }
        public String getxImg() { return xImg; }
        public void setxImg(String xImg) { this.xImg = xImg; }
        public String getVideoId() { return videoId; }
        public void setVideoId(String videoId) { this.videoId = videoId; }
    }

    /**
     * One entry pairing a role name and an int roleId with two URL strings. roleId reads 0 when
     * never set.
     */
    public static class HldhBookIntroRecordBean {
        private String role;
        private int roleId;
        private String avertUrl;
        private String videoUrl;

        public String getRole() { return role; }
        public void setRole(String role) { this.role = role; }
        public int getRoleId() { return roleId; }
        public void setRoleId(int roleId) { this.roleId = roleId; }
        public String getAvertUrl() { return avertUrl; }
        public void setAvertUrl(String avertUrl) { this.avertUrl = avertUrl; }
        public String getVideoUrl() { return videoUrl; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    }
}
