/*
 * Holds a Gson-parsed list of published picture-book entries taken from the JSON key "param". Each
 * entry is a flat record of numeric ids, durations, dates, a star level and two strings. Gson
 * builds the objects by reflection and writes the annotated fields directly, so the setters and
 * getters run only when app code calls them. A key absent from the JSON leaves 0 in numeric fields
 * and null in strings and in the list. endModifyDate is the one field stored wider than its
 * accessors, which read and write it as int.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HldhBookPublishBean {

    /**
     * Gson matches the JSON key "param", not the field name, so the Java field can be renamed but
     * the annotation string must keep the server's spelling. A missing or null "param" leaves this
     * null rather than an empty list.
     */
    @SerializedName("param")
    private List<PublishBean> param;

    public List<PublishBean> getParam() {
        return param;
    }

    public void setParam(List<PublishBean> param) {
        this.param = param;
    }

    /**
     * Delegates to the list's own toString, so each entry prints through PublishBean.toString
     * inside square brackets, and a null list prints as param=null.
     */
    @Override
    public String toString() {
        return "HldhBookPublishBean{" +
                "param=" + param +
                '}';
    }

    /**
     * Must stay static: Gson cannot construct a non-static inner class without an enclosing
     * instance, and here it relies on the implicit no-argument constructor.
     */
    public static class PublishBean {

        /**
         * Like the other int fields, a quoted number such as "12" is accepted by Gson, while 12.5
         * fails the parse.
         */
        @SerializedName("duration")
        private int duration;
        /**
         * Stored as long like lastModifyDate; the int getter narrows values above 2147483647.
         * A number with a fraction here fails the whole parse with a JsonSyntaxException.
         */
        @SerializedName("endModifyDate")
        private long endModifyDate;
        @SerializedName("familyId")
        private int familyId;
        @SerializedName("imgUrl")
        private String imgUrl;
        @SerializedName("lastModifyDate")
        private long lastModifyDate;
        @SerializedName("pictureBookId")
        private int pictureBookId;
        @SerializedName("reqDuration")
        private int reqDuration;
        @SerializedName("resourceId")
        private int resourceId;
        @SerializedName("resoureCount")
        private int resoureCount;
        @SerializedName("roleId")
        private int roleId;
        /**
         * Declared double, so fractional ratings such as 4.5 parse here, unlike the int starLevel
         * in HldhBookRecordBean.
         */
        @SerializedName("starLevel")
        private double starLevel;
        @SerializedName("startTime")
        private int startTime;
        @SerializedName("videoId")
        private int videoId;
        @SerializedName("title")
        private String title;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * The cast keeps only the low 32 bits: a stored 4294967297 comes back as 1, and 2147483648
         * comes back as -2147483648.
         */
        public int getEndModifyDate() {
            return (int) endModifyDate;
        }

        /**
         * Widens the int to long, so a value written here always reads back unchanged through the
         * int getter; only values Gson parsed from JSON can go past the int range.
         */
        public void setEndModifyDate(int endModifyDate) {
            this.endModifyDate = endModifyDate;
        }

        public int getFamilyId() {
            return familyId;
        }

        public void setFamilyId(int familyId) {
            this.familyId = familyId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Returns the full long, so lastModifyDate and endModifyDate can disagree for the same
         * stored magnitude.
         */
        public long getLastModifyDate() {
            return lastModifyDate;
        }

        public void setLastModifyDate(long lastModifyDate) {
            this.lastModifyDate = lastModifyDate;
        }

        public int getPictureBookId() {
            return pictureBookId;
        }

        public void setPictureBookId(int pictureBookId) {
            this.pictureBookId = pictureBookId;
        }

        public int getReqDuration() {
            return reqDuration;
        }

        public void setReqDuration(int reqDuration) {
            this.reqDuration = reqDuration;
        }

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        public int getResoureCount() {
            return resoureCount;
        }

        public void setResoureCount(int resoureCount) {
            this.resoureCount = resoureCount;
        }

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public double getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(double starLevel) {
            this.starLevel = starLevel;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "HldhBookPublishBean{" +
                    "duration=" + duration +
                    ", endModifyDate=" + endModifyDate +
                    ", familyId=" + familyId +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", lastModifyDate=" + lastModifyDate +
                    ", pictureBookId=" + pictureBookId +
                    ", reqDuration=" + reqDuration +
                    ", resourceId=" + resourceId +
                    ", resoureCount=" + resoureCount +
                    ", roleId=" + roleId +
                    ", starLevel=" + starLevel +
                    ", startTime=" + startTime +
                    ", videoId=" + videoId +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
