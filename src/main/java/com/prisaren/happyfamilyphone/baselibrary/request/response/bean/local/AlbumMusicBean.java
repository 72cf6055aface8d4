/*
 * Holds one album-style response made of a single song record plus a list of song records. Gson is
 * not imported here, so however the bean is filled, it relies on the plain field names and
 * JavaBean accessors. The two nested types carry the same ten data fields but share no supertype.
 * Moving a record from one shape to the other therefore means copying each field by hand. Only the
 * list element type adds a boolean for local checked state.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

/**
 * Both fields start null; callers must null-check songBookSet and songBookList before use, since
 * nothing here fills or defaults them.
 */
public class AlbumMusicBean {
    private SongBookSetBean songBookSet;
    /**
     * The getter hands back the stored list itself, so changes a caller makes to it are seen by
     * every other holder of this bean.
     */
    private List<SongBookListBean> songBookList;

    public SongBookSetBean getSongBookSet() {
        return songBookSet;
    }

    public void setSongBookSet(SongBookSetBean songBookSet) {
        this.songBookSet = songBookSet;
    }

    public List<SongBookListBean> getSongBookList() {
        return songBookList;
    }

    public void setSongBookList(List<SongBookListBean> songBookList) {
        this.songBookList = songBookList;
    }


    /**
     * Static nested class, so it can be created without an AlbumMusicBean instance; its data
     * fields match SongBookListBean's, apart from the check flag.
     */
    public static class SongBookSetBean {
        /**
         * The two gmt values are kept as raw long numbers; no conversion to a date happens in this
         * class.
         */
        private long gmtCreate;
        private long gmtModified;
        private int id;
        /**
         * isDeleted, isEffected and recommend are plain int flags; the bean attaches no meaning to
         * their values and does no checking.
         */
        private int isDeleted;
        private int isEffected;
        private int recommend;
        private String songName;
        private int songType;
        private String songUrl;
        /**
         * sort is an int, so ordering by it is numeric: 2 comes before 10.
         */
        private int sort;

        public long getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public int getIsEffected() {
            return isEffected;
        }

        public void setIsEffected(int isEffected) {
            this.isEffected = isEffected;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public int getSongType() {
            return songType;
        }

        public void setSongType(int songType) {
            this.songType = songType;
        }

        public String getSongUrl() {
            return songUrl;
        }

        public void setSongUrl(String songUrl) {
            this.songUrl = songUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }


    }

    /**
     * Static nested list element; it repeats SongBookSetBean's fields and adds isCheck.
     */
    public static class SongBookListBean {

        /**
         * Not part of the song data itself; it defaults to false and is flipped only through
         * setCheck, so it can mark an item as selected in a list.
         */
        private boolean isCheck;

        private long gmtCreate;
        private long gmtModified;
        private int id;
        private int isDeleted;
        private int isEffected;
        private int recommend;
        private String songName;
        private int songType;
        private String songUrl;
        private int sort;

        /**
         * Accessors follow the JavaBean boolean pattern, isCheck() and setCheck(), so a bean-based
         * mapper sees the property as "check" rather than "isCheck".
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public int getIsEffected() {
            return isEffected;
        }

        public void setIsEffected(int isEffected) {
            this.isEffected = isEffected;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public int getSongType() {
            return songType;
        }

        public void setSongType(int songType) {
            this.songType = songType;
        }

        public String getSongUrl() {
            return songUrl;
        }

        public void setSongUrl(String songUrl) {
            this.songUrl = songUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
