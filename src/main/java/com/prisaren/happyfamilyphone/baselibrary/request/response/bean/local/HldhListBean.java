/*
 * Models one content category parsed by Gson: an id and title, plus the list of content items
 * under "contents". Each HldhCategoryBean carries only strings, so it can be written whole with
 * Java serialization. Three of its getters replace null with an empty string so callers can
 * compare them without null checks. Gson fills fields by reflection and never calls the setters,
 * so a missing key leaves null in the field.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HldhListBean {

    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("categoryTitle")
    private String categoryTitle;
    /**
     * A missing or null "contents" leaves this null rather than empty; otherwise Gson builds an
     * ArrayList of HldhCategoryBean.
     */
    @SerializedName("contents")
    private List<HldhCategoryBean> contents;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public List<HldhCategoryBean> getContents() {
        return contents;
    }

    public void setContents(List<HldhCategoryBean> contents) {
        this.contents = contents;
    }

    /**
     * Items print through HldhCategoryBean.toString inside square brackets.
     */
    @Override
    public String toString() {
        return "HldhListBean{" +
                "categoryId='" + categoryId + '\'' +
                ", categoryTitle='" + categoryTitle + '\'' +
                ", contents=" + contents +
                '}';
    }

    /**
     * Static, so Gson can build it without a surrounding HldhListBean. Its serial version is
     * derived from the class structure, so field changes break reading copies written before them.
     */
    public static class HldhCategoryBean implements Serializable{

        @SerializedName("title")
        private String title;
        @SerializedName("subTitle")
        private String subTitle;
        /**
         * The key "vimage" maps to vImage, whose accessors are getvImage and setvImage; only the
         * annotation governs parsing, so renaming the Java members does not change the JSON.
         */
        @SerializedName("vimage")
        private String vImage;
        @SerializedName("himage")
        private String hImage;
        @SerializedName("contentId")
        private String contentId;
        @SerializedName("contentUuid")
        private String contentUuid;
        @SerializedName("contentType")
        private String contentType;
        @SerializedName("newRealExclusive")
        private String newRealExclusive;
        @SerializedName("phoneEpisodesIsshow")
        private String phoneEpisodesIsshow;
        @SerializedName("xImg")
        private String xImg;
        @SerializedName("episodes")
        private String episodes;

        /**
         * A missing or null key becomes "", so "1".equals(getPhoneEpisodesIsshow()) and isEmpty()
         * both work without a null check.
         */
        public String getPhoneEpisodesIsshow() {
            return phoneEpisodesIsshow == null ? "" :phoneEpisodesIsshow;
        }

        public void setPhoneEpisodesIsshow(String phoneEpisodesIsshow) {
            this.phoneEpisodesIsshow = phoneEpisodesIsshow;
        }

        /**
         * Same null-to-empty rule: an absent "episodes" reads as "", not null.
         */
        public String getEpisodes() {
            return episodes == null ? "" :episodes;
        }

        public void setEpisodes(String episodes) {
            this.episodes = episodes;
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

        public String getvImage() {
            return vImage;
        }

        public void setvImage(String vImage) {
            this.vImage = vImage;
        }

        public String gethImage() {
            return hImage;
        }

        public void sethImage(String hImage) {
            this.hImage = hImage;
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

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        /**
         * Same null-to-empty rule, applied in the getter only; the field keeps null.
         */
        public String getNewRealExclusive() {
            return newRealExclusive == null ? "" : newRealExclusive;
        }

        public void setNewRealExclusive(String newRealExclusive) {
            this.newRealExclusive = newRealExclusive;
        }

        /**
         * Prints the raw fields, so newRealExclusive shows as 'null' here even when its getter
         * returns "". phoneEpisodesIsshow and episodes are not included.
         */
        @Override
        public String toString() {
            return "HldhCategoryBean{" +
                    "title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", vImage='" + vImage + '\'' +
                    ", hImage='" + hImage + '\'' +
                    ", contentId='" + contentId + '\'' +
                    ", contentUuid='" + contentUuid + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", newRealExclusive='" + newRealExclusive + '\'' +
                    '}';
        }
    }
}
