/*
 * Holds a Gson-parsed list of picture-book recording entries, read from the JSON key "param" into
 * a field named list. Each entry carries audio and image addresses, the recorded words, and timing
 * and id numbers. Gson fills the fields by reflection without calling the setters, so every
 * accessor returns exactly what was parsed or last set, and absent keys leave 0 or null. Durations
 * and times are held as long, while ids, counts and the star level are int.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HldhBookRecordListBean {

    /**
     * The JSON key is "param" while the accessors are getList and setList. Renaming the field has
     * no effect on parsing, but changing the annotation string stops Gson from finding the array
     * and leaves this null.
     */
    @SerializedName("param")
    private List<HldhBookRecordBean> list;

    public List<HldhBookRecordBean> getList() {
        return list;
    }

    public void setList(List<HldhBookRecordBean> list) {
        this.list = list;
    }

    /**
     * Prints elements through HldhBookRecordBean.toString inside square brackets; a null list
     * gives list=null.
     */
    @Override
    public String toString() {
        return "HldhBookRecordListBean{" +
                "list=" + list +
                '}';
    }

    /**
     * Static, so Gson can create it without an enclosing HldhBookRecordListBean instance.
     */
    public static class HldhBookRecordBean {

        @SerializedName("audioUrl")
        private String audioUrl;
        /**
         * Stored as long, so values beyond 2147483647 parse. Gson also accepts a fraction-free
         * decimal such as 3000.0 here, but 3000.5 fails the parse.
         */
        @SerializedName("duration")
        private long duration;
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
        private long reqDuration;
        @SerializedName("resoureCount")
        private int resoureCount;
        @SerializedName("roleId")
        private int roleId;
        /**
         * Declared int, so a rating sent as 4.5 fails the whole parse with a JsonSyntaxException,
         * while PublishBean takes the same key as double.
         */
        @SerializedName("starLevel")
        private int starLevel;
        /**
         * A long like duration, so a millisecond-sized count such as 1600000000000 fits here,
         * where it would fail the parse in an int field.
         */
        @SerializedName("startTime")
        private long startTime;
        @SerializedName("title")
        private String title;
        @SerializedName("videoId")
        private int videoId;
        /**
         * Plain string: if the server sends an array or object under "words", Gson cannot store it
         * in a String and the parse fails.
         */
        @SerializedName("words")
        private String words;

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getEndModifyDate() {
            return endModifyDate;
        }

        public void setEndModifyDate(long endModifyDate) {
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

        public long getReqDuration() {
            return reqDuration;
        }

        public void setReqDuration(long reqDuration) {
            this.reqDuration = reqDuration;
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

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }

        /**
         * Every value except audioUrl is wrapped in single quotes, numbers included, so a duration
         * of 3000 prints as duration='3000'.
         */
        @Override
        public String toString() {
            return "HldhBookRecordBean{" +
                    "audioUrl=" + audioUrl +
                    ", duration='" + duration + '\'' +
                    ", endModifyDate='" + endModifyDate + '\'' +
                    ", familyId='" + familyId + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", lastModifyDate='" + lastModifyDate + '\'' +
                    ", pictureBookId='" + pictureBookId + '\'' +
                    ", reqDuration='" + reqDuration + '\'' +
                    ", resoureCount='" + resoureCount + '\'' +
                    ", roleId='" + roleId + '\'' +
                    ", starLevel='" + starLevel + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", title='" + title + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", words='" + words + '\'' +
                    '}';
        }
    }
}
