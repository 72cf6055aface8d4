/*
 * Holds a title, an image and a courseFormId together with a classList. Each ClassListBean holds
 * its own list of ListBean content items, which gives a two-level structure of classes and then
 * content. All three types are plain mutable holders. The nested ones are static, so they can be
 * built without an outer instance.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class OneClickClassBean {
    private String title;
    private String img;
    private String courseFormId;
    /**
     * Stored by reference and null until set, and the same holds for each class's inner list.
     */
    private List<ClassListBean> classList;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getCourseFormId() { return courseFormId; }
    public void setCourseFormId(String courseFormId) { this.courseFormId = courseFormId; }
    public List<ClassListBean> getClassList() { return classList; }
    public void setClassList(List<ClassListBean> classList) { this.classList = classList; }

    /**
     * Has the same fields as HldhPageBean.KcClassBean, but classId and packId are ints here, so
     * mapping one onto the other needs parsing or formatting.
     */
    public static class ClassListBean {
        private int classId;
        private String className;
        private String classify;
        private String subject;
        private String courseId;
        private int packId;
        private String packName;
        private int pageId;
        private String type;
        /**
         * An int that reads 0 when unset, and this class attaches no meaning to its values.
         */
        private int isLocked;
        /**
         * The items are ListBean, not KcBean. ListBean has contentId where KcBean has contentUuid.
         */
        private List<ListBean> list;

        public int getClassId() { return classId; }
        public void setClassId(int classId) { this.classId = classId; }
        public String getClassName() { return className; }
        public void setClassName(String className) { this.className = className; }
        public String getClassify() { return classify; }
        public void setClassify(String classify) { this.classify = classify; }
        public String getSubject() { return subject; }
        public void setSubject(String subject) { this.subject = subject; }
        public String getCourseId() { return courseId; }
        public void setCourseId(String courseId) { this.courseId = courseId; }
        public int getPackId() { return packId; }
        public void setPackId(int packId) { this.packId = packId; }
        public String getPackName() { return packName; }
        public void setPackName(String packName) { this.packName = packName; }
        public int getPageId() { return pageId; }
        public void setPageId(int pageId) { this.pageId = pageId; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public int getIsLocked() { return isLocked; }
        public void setIsLocked(int isLocked) { this.isLocked = isLocked; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        /**
         * One content item. Its int classId is stored on its own, so nothing keeps it equal to the
         * owning class's classId.
         */
        public static class ListBean {
            private int classId;
            private String contentId;
            private String title;
            private String subTitle;
            private String img;
            /**
             * Stored as given, with no check on its form.
             */
            private String videoUrl;

            public int getClassId() { return classId; }
            public void setClassId(int classId) { this.classId = classId; }
            public String getContentId() { return contentId; }
            public void setContentId(String contentId) { this.contentId = contentId; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getSubTitle() { return subTitle; }
            public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getVideoUrl() { return videoUrl; }
            public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
        }
    }
}
