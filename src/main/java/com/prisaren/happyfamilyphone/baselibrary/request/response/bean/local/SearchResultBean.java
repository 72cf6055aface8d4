/*
 * Holds one search result split into three groups: album, video and related. Each group is a
 * ResultListBean that pairs an int count with a list of ResultInfoBean entries. Every member is
 * plain storage behind a getter and setter with no checks. An unset group, list or entry field
 * therefore reads as null, and an unset count reads as 0. Nothing here ties count to the list, so
 * the two can differ.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class SearchResultBean {
    private ResultListBean album;
    private ResultListBean video;
    private ResultListBean related;

    public ResultListBean getAlbum() { return album; }
    public void setAlbum(ResultListBean album) { this.album = album; }
    public ResultListBean getVideo() { return video; }
    public void setVideo(ResultListBean video) { this.video = video; }
    public ResultListBean getRelated() { return related; }
    public void setRelated(ResultListBean related) { this.related = related; }

    /**
     * One result group; count is stored independently of list, so count need not equal
     * list.size(), and list may be null while count is nonzero.
     */
    public static class ResultListBean {
        private int count;
        private List<ResultInfoBean> list;

        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public List<ResultInfoBean> getList() { return list; }
        public void setList(List<ResultInfoBean> list) { this.list = list; }
    }

    /**
     * One result entry; all ids, including contentId, pid, seriesId and packId, stay strings as
     * given, so nothing here parses them into numbers or checks their format.
     */
    public static class ResultInfoBean {
        private String type;
        private String contentType;
        private String contentId;
        private String pid;
        private String title;
        private String subTitle;
        private String himg;
        private String seriesId;
        private String seriesTitle;
        private String packId;
        private String packTitle;
        /**
         * The setter stores the caller's list reference itself, so later changes the caller makes
         * to that list show through getSearchKey.
         */
        private List<String> searchKey;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getContentType() { return contentType; }
        public void setContentType(String contentType) { this.contentType = contentType; }
        public String getContentId() { return contentId; }
        public void setContentId(String contentId) { this.contentId = contentId; }
        public String getPid() { return pid; }
        public void setPid(String pid) { this.pid = pid; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSubTitle() { return subTitle; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
        public String getHimg() { return himg; }
        public void setHimg(String himg) { this.himg = himg; }
        public String getSeriesId() { return seriesId; }
        public void setSeriesId(String seriesId) { this.seriesId = seriesId; }
        public String getSeriesTitle() { return seriesTitle; }
        public void setSeriesTitle(String seriesTitle) { this.seriesTitle = seriesTitle; }
        public String getPackId() { return packId; }
        public void setPackId(String packId) { this.packId = packId; }
        public String getPackTitle() { return packTitle; }
        public void setPackTitle(String packTitle) { this.packTitle = packTitle; }
        public List<String> getSearchKey() { return searchKey; }
        public void setSearchKey(List<String> searchKey) { this.searchKey = searchKey; }
    }
}
