/*
 * Maps a course list response in three levels: KcCoursesBean holds pack-level data and a list of
 * KcCourseBean lessons, and each lesson holds a list of KcVideoBean items. Every @SerializedName
 * fixes the JSON key of its field, and the two nested classes are static, so they can be created
 * without an enclosing instance. Apart from getReadingImg, getters return the raw field, so absent
 * strings and lists come back as null and absent ints as 0. Each toString covers only some of the
 * fields and prints list elements through their own toString.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * des:课程列表bean
 */
public class KcCoursesBean {

    /**
     * Defaults to 0 when missing, so 0 cannot be told apart from an absent id.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("grade")
    private int grade;
    @SerializedName("packType")
    private String packType;
    @SerializedName("packId")
    private String packId;
    /**
     * Kept apart from title; each is filled only from its own key and neither falls back to the
     * other.
     */
    @SerializedName("courseTitle")
    private String courseTitle;//课程标题
    @SerializedName("payType")
    private String payType;
    /**
     * An int, so a missing auth key reads as 0, the same as an explicit 0.
     */
    @SerializedName("auth")
    private int auth;
    @SerializedName("introduceImg")
    private String introduceImg;
    @SerializedName("horizontalImg")
    private String horizontalImg;
    @SerializedName("showLabel")
    private String showLabel;
    @SerializedName("courseId")
    private String courseId;
    /**
     * Holds the lessons of this entry; it is null when the key is absent, not an empty list, so
     * iterate only after a null check.
     */
    @SerializedName("list")
    private List<KcCourseBean> list;
    @SerializedName("type")
    private String type;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("img")
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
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

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getIntroduceImg() {
        return introduceImg;
    }

    public void setIntroduceImg(String introduceImg) {
        this.introduceImg = introduceImg;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this bean and in
     * toString.
     */
    public List<KcCourseBean> getList() {
        return list;
    }

    public void setList(List<KcCourseBean> list) {
        this.list = list;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getHorizontalImg() {
        return horizontalImg;
    }

    public void setHorizontalImg(String horizontalImg) {
        this.horizontalImg = horizontalImg;
    }

    public String getShowLabel() {
        return showLabel;
    }

    public void setShowLabel(String showLabel) {
        this.showLabel = showLabel;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Omits courseTitle, packId, videoUrl and img; the list is expanded through each
     * KcCourseBean's toString, which can make the output long.
     */
    @Override
    public String toString() {
        return "KcCoursesBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", grade=" + grade +
                ", packType='" + packType + '\'' +
                ", payType='" + payType + '\'' +
                ", auth=" + auth +
                ", introduceImg='" + introduceImg + '\'' +
                ", horizontalImg='" + horizontalImg + '\'' +
                ", showLabel='" + showLabel + '\'' +
                ", courseId='" + courseId + '\'' +
                ", list=" + list +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * One lesson entry inside the list key; it nests its own list of videos under the videos key.
     */
    public static class KcCourseBean {

        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        @SerializedName("subTitle")
        private String subTitle;
        /**
         * An int read from freeWatch; it is 0 when the key is missing.
         */
        @SerializedName("freeWatch")
        private int freeWatch;
        @SerializedName("pageId")
        private String pageId;
        /**
         * Videos of this lesson; null if the JSON lacks the videos key.
         */
        @SerializedName("videos")
        private List<KcVideoBean> videos;
        @SerializedName("horizontalImg")
        private String horizontalImg;
        /**
         * An int read from growthPlanStatus; 0 when the key is missing, as with every int field
         * here.
         */
        @SerializedName("growthPlanStatus")
        private int growthPlanStatus;
        @SerializedName("readingImg")
        private String readingImg;

        public void setHorizontalImg(String horizontalImg) {
            this.horizontalImg = horizontalImg;
        }

        public String getHorizontalImg() {
            return horizontalImg;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public int getGrowthPlanStatus() {
            return growthPlanStatus;
        }

        public void setGrowthPlanStatus(int growthPlanStatus) {
            this.growthPlanStatus = growthPlanStatus;
        }

        /**
         * The only getter in this file that turns null into "", so callers can pass the result on
         * without a null check, while the other image getters may return null.
         */
        public String getReadingImg() {
            return readingImg == null ? "" : readingImg;
        }

        public void setReadingImg(String readingImg) {
            this.readingImg = readingImg;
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

        public int getFreeWatch() {
            return freeWatch;
        }

        public void setFreeWatch(int freeWatch) {
            this.freeWatch = freeWatch;
        }

        /**
         * Returns the stored list or null, never an empty list created here.
         */
        public List<KcVideoBean> getVideos() {
            return videos;
        }

        public void setVideos(List<KcVideoBean> videos) {
            this.videos = videos;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        /**
         * Prints pageId without quotes, unlike the other strings, and leaves out subTitle,
         * horizontalImg, growthPlanStatus and readingImg.
         */
        @Override
        public String toString() {
            return "KcCourseBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", freeWatch=" + freeWatch +
                    ", pageId=" + pageId +
                    ", videos=" + videos +
                    '}';
        }

        /**
         * One item of a lesson; all five fields are strings and each getter can return null.
         */
        public static class KcVideoBean {

            @SerializedName("contentId")
            private String contentId;
            /**
             * Filled from the title key, or from knowledgePoint when the JSON uses that name
             * instead; if both keys appear in one object, Gson keeps the value it reads last.
             */
            @SerializedName(value = "title", alternate = {"knowledgePoint"})
            private String title;
            @SerializedName("contentType")
            private String contentType;
            @SerializedName("img")
            private String img;
            @SerializedName("videoUrl")
            private String videoUrl;

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContentType() {
                return contentType;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            /**
             * Omits videoUrl, so the logged text does not show the video address.
             */
            @Override
            public String toString() {
                return "KcVideoBean{" +
                        "contentId='" + contentId + '\'' +
                        ", title='" + title + '\'' +
                        ", contentType='" + contentType + '\'' +
                        ", img='" + img + '\'' +
                        '}';
            }
        }
    }
}
