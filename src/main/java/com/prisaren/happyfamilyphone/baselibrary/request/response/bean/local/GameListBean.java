/*
 * Holds a Gson-parsed game catalogue in three levels: the outer bean's "list" array of groups, and
 * each group's own "list" of games plus an int "code" and a "name". Every class implements
 * Serializable, so a whole parsed tree can go through Java serialization as long as the list
 * objects Gson supplies are serializable too. Both nested classes define equality by a single
 * positive integer key, so list lookups such as contains or indexOf match entries by that key
 * alone.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameListBean implements Serializable {
    /**
     * When the key is missing from the JSON, the list stays null, so callers must check it before
     * iterating.
     */
    @SerializedName(value = "list")
    private List<GamesBean> list;

    public List<GamesBean> getList() {
        return list;
    }

    public void setList(List<GamesBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "GameListBean{" +
                "list=" + list +
                '}';
    }

    /**
     * One group of games. The same "list" key is reused one level down, and Gson builds GameBean
     * elements here only because of the declared element type.
     */
    public static class GamesBean implements Serializable {
        @SerializedName(value = "list")
        private List<GameBean> list;
        @SerializedName(value = "code")
        private int code;
        @SerializedName(value = "name")
        private String name;

        public List<GameBean> getList() {
            return list;
        }

        public void setList(List<GameBean> list) {
            this.list = list;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object obj) {
            // Matching is by code alone: two groups with code 3 are equal whatever their names or
            // games hold.
            if (obj == null || !(obj instanceof GamesBean)) return false;

            // A code of 0 or below makes this false for every argument, including the object
            // itself, so List.contains and indexOf never find such a group. Code 0 is also the
            // value left when "code" is absent.
            if (this.code <= 0) return false;

            if (this.code == ((GamesBean) obj).getCode()) return true;

            return false;
        }

        @Override
        public String toString() {
            return "GamesBean{" +
                    "list=" + list +
                    ", code=" + code +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * One game entry. The JSON keys differ from the field names: for example, "desc" fills
     * describe and "kind" fills gameType.
     */
    public static class GameBean implements Serializable {

        @SerializedName(value = "id")
        private int id;

        @SerializedName(value = "name")
        private String name;

        @SerializedName(value = "small_img")
        private String smallImg;

        @SerializedName(value = "phoneimg")
        private String phoneImg;

        @SerializedName(value = "desc")
        private String describe;

        @SerializedName(value = "age_icon")
        private String ageIcon;

        @SerializedName(value = "game_scheme")
        private String gameScheme;

        /**
         * This is read as an int, so a fractional "kind" such as 2.5 makes Gson parsing fail
         * instead of truncating.
         */
        @SerializedName(value = "kind")
        private int gameType;

        @SerializedName("url")
        private String url;

        @SerializedName("appname")
        private String appName;

        private boolean isShowBox;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSmallImg() {
            return smallImg;
        }

        public void setSmallImg(String smallImg) {
            this.smallImg = smallImg;
        }

        public String getPhoneImg() {
            return phoneImg;
        }

        public void setPhoneImg(String phoneImg) {
            this.phoneImg = phoneImg;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getAgeIcon() {
            return ageIcon;
        }

        public void setAgeIcon(String ageIcon) {
            this.ageIcon = ageIcon;
        }

        public String getGameScheme() {
            return gameScheme;
        }

        public void setGameScheme(String gameScheme) {
            this.gameScheme = gameScheme;
        }

        public boolean isShowBox() {
            return isShowBox;
        }

        public void setShowBox(boolean showBox) {
            isShowBox = showBox;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof GameBean)) return false;

            // Same rule as the group's equals: an id of 0 or below never matches, including the
            // default when "id" is absent. Ids 12 and 12 match even if every other field differs.
            if (this.id <= 0) {
                return false;
            }

            if (this.id == ((GameBean) obj).getId()) {
                return true;
            }

            return false;
        }

        @Override
        public String toString() {
            return "GameBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", appName='" + appName + '\'' +
                    ", smallImg='" + smallImg + '\'' +
                    ", phoneImg='" + phoneImg + '\'' +
                    ", describe='" + describe + '\'' +
                    ", ageIcon='" + ageIcon + '\'' +
                    ", gameScheme='" + gameScheme + '\'' +
                    ", gameType=" + gameType +
                    ", url='" + url + '\'' +
                    ", isShowBox=" + isShowBox +
                    '}';
        }
    }
}
