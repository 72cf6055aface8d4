/*
 * Holds a weekly "like" report: two LikeBean values, one from "likeData" and one from
 * "mayLikeData", each bundling one course, one game and one program. The inner keys differ by
 * prefix between the two parts, so every LikeBean field lists both spellings and Gson fills it
 * from whichever appears. The course, game and program classes likewise accept alternate key names
 * for ids and images. Every value, numeric ids included, is stored as a String. The nested
 * GameBean is a separate type from the one in GameListBean, with different field types.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

public class GrowWeekLikeBean {

    /**
     * Either part is null when its key is missing, and each of its three members is null when the
     * matching entry is missing.
     */
    @SerializedName("likeData")
    private LikeBean likeData;
    /**
     * This uses the same LikeBean class as likeData. The alternate key names in LikeBean are what
     * let it read the entries with the "mayLike" prefix.
     */
    @SerializedName("mayLikeData")
    private LikeBean mayLikeData;

    public LikeBean getLikeData() {
        return likeData;
    }

    public void setLikeData(LikeBean likeData) {
        this.likeData = likeData;
    }

    public LikeBean getMayLikeData() {
        return mayLikeData;
    }

    public void setMayLikeData(LikeBean mayLikeData) {
        this.mayLikeData = mayLikeData;
    }

    @Override
    public String toString() {
        return "GrowWeekLikeBean{" +
                "likeData=" + likeData +
                ", mayLikeData=" + mayLikeData +
                '}';
    }

    public static class LikeBean {

        /**
         * Gson writes "likeCourse" when serializing and accepts either name when reading. If both
         * appear in one object, the one read last is kept.
         */
        @SerializedName(value = "likeCourse", alternate = {"mayLikeCourse"})
        private CourseBean course;
        @SerializedName(value = "likeGame", alternate = {"mayLikeGame"})
        private GameBean game;
        @SerializedName(value = "likeProgram", alternate = {"mayLikeProgram"})
        private ProgramBean program;

        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        public GameBean getGame() {
            return game;
        }

        public void setGame(GameBean game) {
            this.game = game;
        }

        public ProgramBean getProgram() {
            return program;
        }

        public void setProgram(ProgramBean program) {
            this.program = program;
        }

        @Override
        public String toString() {
            return "LikeData{" +
                    "course=" + course +
                    ", game=" + game +
                    ", program=" + program +
                    '}';
        }
    }

    /**
     * The id comes from "id" or "contentid", and the image from "xImg" or "image". Names are
     * matched with exact case, so "contentId" is not read here, unlike in ProgramBean.
     */
    public static class CourseBean {

        @SerializedName(value = "id", alternate = {"contentid"})
        private String id;
        @SerializedName(value = "title")
        private String title;
        @SerializedName(value = "type")
        private String type;
        /**
         * This is written back under "xImg"; the alternate "image" is used only when reading.
         */
        @SerializedName(value = "xImg", alternate = {"image"})
        private String xImg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getxImg() {
            return xImg;
        }

        public void setxImg(String xImg) {
            this.xImg = xImg;
        }

        @Override
        public String toString() {
            return "CourseBean{" +
                    "title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", id='" + id + '\'' +
                    ", xImg='" + xImg + '\'' +
                    '}';
        }
    }

    /**
     * A game as it appears in this report: "name" fills title and "phoneimg" fills img.
     */
    public static class GameBean {

        @SerializedName(value = "name")
        private String title;
        /**
         * Accepts either "appname" or "appName", so both spellings of the key are handled.
         */
        @SerializedName(value = "appname", alternate = {"appName"})
        private String appname;
        @SerializedName(value = "url")
        private String url;
        /**
         * Unlike GameListBean.GameBean, kind and id are Strings. Gson takes a JSON number such as
         * 3 and keeps it as the text "3", so both numeric and quoted values parse.
         */
        @SerializedName(value = "kind")
        private String kind;
        @SerializedName(value = "id")
        private String id;
        @SerializedName(value = "phoneimg")
        private String img;
        @SerializedName(value = "age_icon")
        private String ageIcon;
        @SerializedName(value = "game_scheme")
        private String gameScheme;
        @SerializedName(value = "desc")
        private String desc;
        /**
         * This is stored as text even for a JSON true or false, which Gson turns into "true" or
         * "false", so callers must compare strings.
         */
        @SerializedName(value = "isshowbox")
        private String isshowbox;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIsshowbox() {
            return isshowbox;
        }

        public void setIsshowbox(String isshowbox) {
            this.isshowbox = isshowbox;
        }

        @Override
        public String toString() {
            return "GameBean{" +
                    "title='" + title + '\'' +
                    ", appname='" + appname + '\'' +
                    ", url='" + url + '\'' +
                    ", kind='" + kind + '\'' +
                    ", id='" + id + '\'' +
                    ", img='" + img + '\'' +
                    ", ageIcon='" + ageIcon + '\'' +
                    ", gameScheme='" + gameScheme + '\'' +
                    ", desc='" + desc + '\'' +
                    ", isshowbox='" + isshowbox + '\'' +
                    '}';
        }
    }

    /**
     * Reads the id from "contentId" or "contentid", covering both letter cases, and the image from
     * "himage" or "image". The getter keeps the name getxImg, shared with CourseBean.
     */
    public static class ProgramBean {

        @SerializedName(value = "contentId", alternate = {"contentid"})
        private String id;
        @SerializedName(value = "title")
        private String title;
        @SerializedName(value = "type")
        private String type;
        /**
         * This is written back as "himage" when serialized, whatever key it was read from.
         */
        @SerializedName(value = "himage", alternate = {"image"})
        private String xImg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getxImg() {
            return xImg;
        }

        public void setxImg(String xImg) {
            this.xImg = xImg;
        }

        @Override
        public String toString() {
            return "CourseBean{" +
                    "title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", id='" + id + '\'' +
                    ", xImg='" + xImg + '\'' +
                    '}';
        }
    }
}
