/*
 * Wraps a JSON array under the key stateList into a list of box state records, each mapped by Gson
 * through SerializedName keys. The element type is a non-static inner class. Each element
 * therefore holds a reference to an enclosing BoxStateListBean. Code elsewhere also reuses that
 * element type as the box state inside the separate BoxStateBean response.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoxStateListBean {
    /**
     * Left null when the key is absent; an empty JSON array gives an empty list rather than null.
     */
    @SerializedName("stateList")
    private List<BoxStateBean> stateList;

    /**
     * Returns the stored list itself, so callers that add or remove items change this bean's
     * contents.
     */
    public List<BoxStateBean> getStateList() {
        return stateList;
    }

    public void setStateList(List<BoxStateBean> stateList) {
        this.stateList = stateList;
    }

    @Override
    public String toString() {
        return "BoxStateListBean{" +
                "stateList=" + stateList +
                '}';
    }

    /**
     * Non-static inner class: in Java, creating one directly needs an outer instance, as in
     * outer.new BoxStateBean().
     */
    public class BoxStateBean {
        @SerializedName("backgroundImage")
        private String backgroundImage;
        @SerializedName("foregroundImage")
        private String foregroundImage;
        @SerializedName("homePageTitle")
        private String homePageTitle;
        @SerializedName("homePageFlag")
        private int homePageFlag;
        @SerializedName("boxId")
        private int boxId;
        @SerializedName("familyId")
        private int familyId;
        /**
         * secondType is kept as a String, unlike the numeric state and subCode, so comparisons on
         * it are text comparisons.
         */
        @SerializedName("secondType")
        private String secondType;
        /**
         * createTime is a long holding whatever number the JSON sends; it is not turned into a
         * date here.
         */
        @SerializedName("createTime")
        private long createTime;
        /**
         * jsonMsg holds JSON-formatted text as a plain String; nothing here parses it, and the
         * caller must decode it separately.
         */
        @SerializedName("jsonMsg")
        private String jsonMsg;
        @SerializedName("message")
        private String message;
        /**
         * state and subCode are primitives, so an absent key reads as 0 and cannot be told apart
         * from a real 0.
         */
        @SerializedName("state")
        private int state;
        @SerializedName("subCode")
        private int subCode;
        @SerializedName("icon")
        private String icon;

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

        /**
         * The setter comes before its getter here, unlike the other pairs; the order has no effect
         * on behavior.
         */
        public void setSecondType(String secondType) {
            this.secondType = secondType;
        }

        public String getSecondType() {
            return secondType;
        }

        public int getBoxId() {
            return boxId;
        }

        public void setBoxId(int boxId) {
            this.boxId = boxId;
        }

        public int getFamilyId() {
            return familyId;
        }

        public void setFamilyId(int familyId) {
            this.familyId = familyId;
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

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getJsonMsg() {
            return jsonMsg;
        }

        public void setJsonMsg(String jsonMsg) {
            this.jsonMsg = jsonMsg;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * The printed text covers ids, createTime, both messages, state codes and icon; the image,
         * title, homePageFlag and secondType fields do not appear in it.
         */
        @Override
        public String toString() {
            return "BoxStateBean{" +
                    "boxId=" + boxId +
                    ", familyId=" + familyId +
                    ", createTime=" + createTime +
                    ", jsonMsg='" + jsonMsg + '\'' +
                    ", message='" + message + '\'' +
                    ", state=" + state +
                    ", subCode=" + subCode +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
