/*
 * Holds a Gson-parsed status feed: a playTime string and the list of status entries under
 * "stateList". Each BobyStatusBean pairs numeric codes and ids with display strings such as a
 * message, icon, home-page title and two image addresses, plus a jsonMsg string. Gson fills the
 * fields by reflection without calling the setters, so absent keys leave 0 or null. Neither class
 * overrides toString, so logging one prints only its class name and hash code.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBobyStatusListBean {

    /**
     * Kept as text; a numeric playTime in the JSON still parses and arrives as its decimal string.
     */
    @SerializedName("playTime")
    private String playTime;
    /**
     * The JSON key "stateList" maps to the field list behind getList and setList; a missing key
     * leaves it null.
     */
    @SerializedName("stateList")
    private List<BobyStatusBean> list;

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public List<BobyStatusBean> getList() {
        return list;
    }

    public void setList(List<BobyStatusBean> list) {
        this.list = list;
    }

    /**
     * Static, so Gson can instantiate it without an enclosing HomeBobyStatusListBean.
     */
    public static class BobyStatusBean {

        @SerializedName("boxId")
        private int boxId;
        /**
         * Held as long, while createTimeStamp beside it is an int.
         */
        @SerializedName("createTime")
        private long createTime;
        /**
         * An int: a JSON value above 2147483647 here fails the whole parse rather than narrowing,
         * unlike createTime.
         */
        @SerializedName("createTimeStamp")
        private int createTimeStamp;
        @SerializedName("familyId")
        private int familyId;
        @SerializedName("icon")
        private String icon;
        /**
         * A String field: Gson accepts only a JSON string, number or boolean here, and an object
         * fails the parse. Any JSON carried in this text must be parsed separately by the caller.
         */
        @SerializedName("jsonMsg")
        private String jsonMsg;
        @SerializedName("message")
        private String message;
        @SerializedName("secondType")
        private String secondType;
        /**
         * No range check: a missing key gives 0, which callers cannot tell apart from a 0 the
         * server sent.
         */
        @SerializedName("state")
        private int state;
        @SerializedName("subCode")
        private int subCode;
        /**
         * Same as state: an absent flag reads as 0.
         */
        @SerializedName("homePageFlag")
        private int homePageFlag;
        @SerializedName("homePageTitle")
        private String homePageTitle;
        @SerializedName("backgroundImage")
        private String backgroundImage;
        @SerializedName("foregroundImage")
        private String foregroundImage;

        public String getForegroundImage() {
            return foregroundImage;
        }

        public void setForegroundImage(String foregroundImage) {
            this.foregroundImage = foregroundImage;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public String getHomePageTitle() {
            return homePageTitle;
        }

        public void setHomePageTitle(String homePageTitle) {
            this.homePageTitle = homePageTitle;
        }

        public int getHomePageFlag() {
            return homePageFlag;
        }

        public void setHomePageFlag(int homePageFlag) {
            this.homePageFlag = homePageFlag;
        }

        public String getSecondType() {
            return secondType;
        }

        public void setSecondType(String secondType) {
            this.secondType = secondType;
        }

        public int getBoxId() {
            return boxId;
        }

        public void setBoxId(int boxId) {
            this.boxId = boxId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCreateTimeStamp() {
            return createTimeStamp;
        }

        public void setCreateTimeStamp(int createTimeStamp) {
            this.createTimeStamp = createTimeStamp;
        }

        public int getFamilyId() {
            return familyId;
        }

        public void setFamilyId(int familyId) {
            this.familyId = familyId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getJsonMsg() {
            return jsonMsg;
        }

        public void setJsonMsg(String jsonMsg) {
            this.jsonMsg = jsonMsg;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getSubCode() {
            return subCode;
        }

        public void setSubCode(int subCode) {
            this.subCode = subCode;
        }
    }
}
