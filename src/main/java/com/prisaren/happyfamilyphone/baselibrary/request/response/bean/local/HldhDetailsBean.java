/*
 * Describes one content item parsed by Gson: string descriptors such as titles, description and
 * image addresses, one numeric freeWatch value, a list read from "aceLabel" and a list of child
 * items read from "childs". Each child is a HldhDetailBean that repeats the parent's descriptor
 * keys and adds readingImg. It has no list fields of its own, so the tree is at most two levels
 * deep. Gson fills every field by reflection without calling the setters, and missing keys leave
 * null, or 0 for freeWatch. Only the child class implements Serializable, so a child can be
 * written with Java serialization while the parent cannot.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HldhDetailsBean {

    /**
     * For each String field here, Gson stores a JSON number or boolean under the key as its text,
     * and an object or array in its place fails the parse.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("title")
    private String title;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("videoClass")
    private String videoClass;
    @SerializedName("vimage")
    private String vimage;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("himage")
    private String himage;
    @SerializedName("contentId")
    private String contentId;
    @SerializedName("contentUuid")
    private String contentUuid;
    @SerializedName("area")
    private String area;
    @SerializedName("language")
    private String language;
    @SerializedName("type")
    private String type;
    /**
     * Kept as text, so a server value such as 2019 arrives as "2019" and any date handling is left
     * to the caller.
     */
    @SerializedName("airtime")
    private String airtime;
    @SerializedName("age")
    private String age;
    @SerializedName("payType")
    private String payType;
    /**
     * The one numeric field: a missing or null key leaves 0, a quoted number such as "1" is
     * accepted, and a fractional value fails the parse.
     */
    @SerializedName("freeWatch")
    private int freeWatch;
    /**
     * The JSON key "multInte" lands in a field and accessors named program. Gson looks only at the
     * annotation, so the key must not be changed to match the Java name.
     */
    @SerializedName("multInte")
    private String program;
    /**
     * Parsed from the JSON array "aceLabel"; a missing or null key leaves the list null, so code
     * that iterates it must check first.
     */
    @SerializedName("aceLabel")
    private List<HldhDetailAceBean> ace;
    /**
     * Gson builds an ArrayList of HldhDetailBean from the "childs" array through the static nested
     * class's no-argument constructor; if the key is absent the field stays null.
     */
    @SerializedName("childs")
    private List<HldhDetailBean> childs;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }

    public String getVimage() {
        return vimage;
    }

    public void setVimage(String vimage) {
        this.vimage = vimage;
    }

    public String getHimage() {
        return himage;
    }

    public void setHimage(String himage) {
        this.himage = himage;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAirtime() {
        return airtime;
    }

    public void setAirtime(String airtime) {
        this.airtime = airtime;
    }

    public List<HldhDetailBean> getChilds() {
        return childs;
    }

    public void setChilds(List<HldhDetailBean> childs) {
        this.childs = childs;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getFreeWatch() {
        return freeWatch;
    }

    public void setFreeWatch(int freeWatch) {
        this.freeWatch = freeWatch;
    }

    public List<HldhDetailAceBean> getAce() {
        return ace;
    }

    public void setAce(List<HldhDetailAceBean> ace) {
        this.ace = ace;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    /**
     * Prints ace and childs through their elements' toString methods; videoUrl is not part of the
     * text, so it does not show in logs.
     */
    @Override
    public String toString() {
        return "HldhDetailsBean{" +
                "code='" + code + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", description='" + description + '\'' +
                ", videoClass='" + videoClass + '\'' +
                ", vimage='" + vimage + '\'' +
                ", himage='" + himage + '\'' +
                ", contentId='" + contentId + '\'' +
                ", contentUuid='" + contentUuid + '\'' +
                ", area='" + area + '\'' +
                ", language='" + language + '\'' +
                ", type='" + type + '\'' +
                ", airtime='" + airtime + '\'' +
                ", age='" + age + '\'' +
                ", payType='" + payType + '\'' +
                ", freeWatch=" + freeWatch +
                ", ace=" + ace +
                ", program='" + program + '\'' +
                ", childs=" + childs +
                '}';
    }

    /**
     * Static, so Gson can construct it without a parent instance. Java derives its serial version
     * from the class structure, so adding, removing or retyping a field makes previously
     * serialized children fail to read back. Every field is a String or an int, so serialization
     * covers all of them.
     */
    public static class HldhDetailBean implements Serializable{

        @SerializedName("age")
        private String age;
        @SerializedName("airtime")
        private String airtime;
        @SerializedName("area")
        private String area;
        @SerializedName("code")
        private String code;
        @SerializedName("contentId")
        private String contentId;
        @SerializedName("contentUuid")
        private String contentUuid;
        @SerializedName("description")
        private String description;
        /**
         * Same rules as the parent's freeWatch: absent or null gives 0, and a fraction fails the
         * parse.
         */
        @SerializedName("freeWatch")
        private int freeWatch;
        @SerializedName("himage")
        private String himage;
        @SerializedName("language")
        private String language;
        @SerializedName("payType")
        private String payType;
        @SerializedName("subTitle")
        private String subTitle;
        @SerializedName("title")
        private String title;
        @SerializedName("type")
        private String type;
        @SerializedName("videoClass")
        private String videoClass;
        @SerializedName("videoUrl")
        private String videoUrl;
        @SerializedName("vimage")
        private String vimage;
        /**
         * The one key a child has that the parent lacks; callers read it through getReadingImg.
         */
        @SerializedName("readingImg")
        private String readingImg;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getReadingImg() {
            // Returns "" when the key was absent or null, so callers can test isEmpty() or pass
            // the result to string APIs without a null check. The field itself stays null, and
            // setReadingImg(null) restores that state.
            return readingImg == null ? "" :readingImg;
        }

        public void setReadingImg(String readingImg) {
            this.readingImg = readingImg;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getVideoClass() {
            return videoClass;
        }

        public void setVideoClass(String videoClass) {
            this.videoClass = videoClass;
        }

        public String getVimage() {
            return vimage;
        }

        public void setVimage(String vimage) {
            this.vimage = vimage;
        }

        public String getHimage() {
            return himage;
        }

        public void setHimage(String himage) {
            this.himage = himage;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getContentUuid() {
            return contentUuid;
        }

        public void setContentUuid(String contentUuid) {
            this.contentUuid = contentUuid;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAirtime() {
            return airtime;
        }

        public void setAirtime(String airtime) {
            this.airtime = airtime;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public int getFreeWatch() {
            return freeWatch;
        }

        public void setFreeWatch(int freeWatch) {
            this.freeWatch = freeWatch;
        }

        /**
         * Covers the shared descriptor fields and freeWatch; videoUrl and readingImg are left out
         * of the text.
         */
        @Override
        public String toString() {
            return "HldhDetailBean{" +
                    "code='" + code + '\'' +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", description='" + description + '\'' +
                    ", videoClass='" + videoClass + '\'' +
                    ", vimage='" + vimage + '\'' +
                    ", himage='" + himage + '\'' +
                    ", contentId='" + contentId + '\'' +
                    ", contentUuid='" + contentUuid + '\'' +
                    ", area='" + area + '\'' +
                    ", language='" + language + '\'' +
                    ", type='" + type + '\'' +
                    ", airtime='" + airtime + '\'' +
                    ", age='" + age + '\'' +
                    ", payType='" + payType + '\'' +
                    ", freeWatch=" + freeWatch +
                    '}';
        }
    }
}
