/*
 * Gson target for a family course: a subject with two images and a list of courses, each with an
 * id, a title and a list of media items that hold a title and an image. The nested types go two
 * levels deep, and each is a static nested class, so Gson can build it without an outer instance.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class FamilyCourseBean {
    /**
     * wfgsubject is null when the JSON lacks it; check it before reading its images.
     */
    private WfgsubjectBean wfgsubject;
    private List<Wfgcourse> wfgcourseList;

    public WfgsubjectBean getWfgsubject() { return wfgsubject; }
    public void setWfgsubject(WfgsubjectBean wfgsubject) { this.wfgsubject = wfgsubject; }
    public List<Wfgcourse> getWfgcourseList() { return wfgcourseList; }
    public void setWfgcourseList(List<Wfgcourse> wfgcourseList) { this.wfgcourseList = wfgcourseList; }

    public static class WfgsubjectBean {
        private String horizontalImg;
        private String detailsImg;

        public String getHorizontalImg() { return horizontalImg; }
        public void setHorizontalImg(String horizontalImg) { this.horizontalImg = horizontalImg; }
        public String getDetailsImg() { return detailsImg; }
        public void setDetailsImg(String detailsImg) { this.detailsImg = detailsImg; }
    }

    public static class Wfgcourse {
        private int id;
        private String title;
        /**
         * Each course's media list may be null on its own even when wfgcourseList is filled, so
         * check at both levels.
         */
        private List<Wfgmedia> wfgmediaList;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public List<Wfgmedia> getWfgmediaList() { return wfgmediaList; }
        public void setWfgmediaList(List<Wfgmedia> wfgmediaList) { this.wfgmediaList = wfgmediaList; }

        public static class Wfgmedia {
            private String title;
            private String horizontalImg;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getHorizontalImg() { return horizontalImg; }
            public void setHorizontalImg(String horizontalImg) { this.horizontalImg = horizontalImg; }
        }
    }
}
