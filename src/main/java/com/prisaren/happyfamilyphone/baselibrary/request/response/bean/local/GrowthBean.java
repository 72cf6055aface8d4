/*
 * Holds a growth summary parsed by Gson: three float figures from "data", "rank" and
 * "totalDuration", and two lists of today's DayBean media entries from "todayMediaList" and
 * "todayWfgmediaList". DayBean is a flat record with ids as longs and with times, titles, labels
 * and an image as strings. Nothing here sums, ranks or validates. The values are exactly what the
 * response carried, or defaults when keys are absent.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GrowthBean {

    /**
     * Floats accept both JSON integers and decimals, so 12 and 12.5 both parse. A float keeps
     * about seven significant digits, so a value like 123456789 is stored as 123456792.
     */
    @SerializedName("data")
    private float data;
    @SerializedName("rank")
    private float rank;
    @SerializedName("totalDuration")
    private float totalDuration;
    /**
     * Both lists share the DayBean element type and are null when their keys are missing. toString
     * does not print either list.
     */
    @SerializedName("todayMediaList")
    private List<DayBean> todayMediaList;
    @SerializedName("todayWfgmediaList")
    private List<DayBean> todayWfgmediaList;

    public List<DayBean> getTodayMediaList() {
        return todayMediaList;
    }

    public void setTodayMediaList(List<DayBean> todayMediaList) {
        this.todayMediaList = todayMediaList;
    }

    public List<DayBean> getTodayWfgmediaList() {
        return todayWfgmediaList;
    }

    public void setTodayWfgmediaList(List<DayBean> todayWfgmediaList) {
        this.todayWfgmediaList = todayWfgmediaList;
    }

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public float getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(float totalDuration) {
        this.totalDuration = totalDuration;
    }

    @Override
    public String toString() {
        return "DayBean{" +
                "data='" + data + '\'' +
                ", rank='" + rank + '\'' +
                ", totalDuration='" + totalDuration + '\'' +
                '}';
    }

    public static class DayBean {

        /**
         * Ids are longs, so values beyond the int range, such as 3000000000, still fit. A missing
         * key reads as 0.
         */
        @SerializedName("contentId")
        private long contentId;
        /**
         * Times are kept as the raw strings from the response. No date parsing happens here, so
         * format handling is up to the caller.
         */
        @SerializedName("createTime")
        private String createTime;
        @SerializedName("horizontalImg")
        private String horizontalImg;
        @SerializedName("id")
        private long id;
        @SerializedName("label1")
        private String label1;
        @SerializedName("label2")
        private String label2;
        @SerializedName("swcId")
        private long swcId;
        @SerializedName("title")
        private String title;
        @SerializedName("updateTime")
        private String updateTime;
        /**
         * DayBean defines no toString, so printing one shows only the default class name and hash.
         */
        @SerializedName("subTitle")
        private String subTitle;

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public long getSwcId() {
            return swcId;
        }

        public void setSwcId(long swcId) {
            this.swcId = swcId;
        }

        public long getContentId() {
            return contentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLabel1() {
            return label1;
        }

        public void setLabel1(String label1) {
            this.label1 = label1;
        }

        public String getLabel2() {
            return label2;
        }

        public void setLabel2(String label2) {
            this.label2 = label2;
        }

        public String getHorizontalImg() {
            return horizontalImg;
        }

        public void setHorizontalImg(String horizontalImg) {
            this.horizontalImg = horizontalImg;
        }
    }
}
