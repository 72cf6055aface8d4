/*
 * Describes one page block: a blockCode string plus slots for a list of HldhBean items, a single
 * HldhBean, a titleMore HldhBean, a GraphicBean and a KcDataBean. Nothing in this class decides
 * which slots are filled; it keeps whatever is set, and unset slots stay null. HomeDataBean also
 * uses HldhBean for its pictureList, so a change to HldhBean affects both. All nested types are
 * static mutable holders.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class HldhPageBean {
    /**
     * A free string, and nothing here ties its value to which slots are populated.
     */
    private String blockCode;
    private List<HldhBean> list;
    /**
     * single and titleMore have the same HldhBean type as the list items but are separate
     * references.
     */
    private HldhBean single;
    private HldhBean titleMore;
    private GraphicBean graphic;
    /**
     * Nests two levels: KcDataBean holds classList, and each KcClassBean holds its own list of
     * KcBean.
     */
    private KcDataBean data;

    public String getBlockCode() { return blockCode; }
    public void setBlockCode(String blockCode) { this.blockCode = blockCode; }
    public List<HldhBean> getList() { return list; }
    public void setList(List<HldhBean> list) { this.list = list; }
    public HldhBean getSingle() { return single; }
    public void setSingle(HldhBean single) { this.single = single; }
    public HldhBean getTitleMore() { return titleMore; }
    public void setTitleMore(HldhBean titleMore) { this.titleMore = titleMore; }
    public GraphicBean getGraphic() { return graphic; }
    public void setGraphic(GraphicBean graphic) { this.graphic = graphic; }
    public KcDataBean getData() { return data; }
    public void setData(KcDataBean data) { this.data = data; }

    /**
     * One display item: a type and contentId, text and image strings, three int show settings, two
     * episode strings and an optional GroupBean.
     */
    public static class HldhBean {
        private String type;
        private String contentId;
        private String title;
        private String imgUrl;
        private String slogan;
        private String subScript;
        /**
         * The show settings are ints, not booleans. Unset ones read 0, and this class attaches no
         * meaning to their values.
         */
        private int showTitle;
        private int showSlogan;
        private int showMore;
        private String episodes;
        private String phoneEpisodesIsshow;
        private GroupBean group;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getContentId() { return contentId; }
        public void setContentId(String contentId) { this.contentId = contentId; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        public String getSlogan() { return slogan; }
        public void setSlogan(String slogan) { this.slogan = slogan; }
        public String getSubScript() { return subScript; }
        public void setSubScript(String subScript) { this.subScript = subScript; }
        public int getShowTitle() { return showTitle; }
        public void setShowTitle(int showTitle) { this.showTitle = showTitle; }
        public int getShowSlogan() { return showSlogan; }
        public void setShowSlogan(int showSlogan) { this.showSlogan = showSlogan; }
        public int getShowMore() { return showMore; }
        public void setShowMore(int showMore) { this.showMore = showMore; }
        /**
         * Returns an empty string instead of null, so callers can use string methods without a
         * null check. For example, an unset episodes gives "" with length 0.
         */
        public String getEpisodes() { return episodes == null ? "" : episodes; }
        public void setEpisodes(String episodes) { this.episodes = episodes; }
        /**
         * Follows the same null-to-empty rule as getEpisodes. The field itself still holds null
         * after setPhoneEpisodesIsshow(null); only the getter substitutes "".
         */
        public String getPhoneEpisodesIsshow() { return phoneEpisodesIsshow == null ? "" : phoneEpisodesIsshow; }
        public void setPhoneEpisodesIsshow(String phoneEpisodesIsshow) { this.phoneEpisodesIsshow = phoneEpisodesIsshow; }
        /**
         * Unlike the two episode getters, this one returns null when no group was set.
         */
        public GroupBean getGroup() { return group; }
        public void setGroup(GroupBean group) { this.group = group; }
    }

    /**
     * Groups an id, a name and an avatar string, any of which may be null.
     */
    public static class GroupBean {
        private String id;
        private String name;
        private String avatar;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
    }

    /**
     * Pairs content text with an image URL string.
     */
    public static class GraphicBean {
        private String content;
        private String imgUrl;

        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    }

    /**
     * Wraps the class list so that it fits the data slot.
     */
    public static class KcDataBean {
        private List<KcClassBean> classList;

        public List<KcClassBean> getClassList() { return classList; }
        public void setClassList(List<KcClassBean> classList) { this.classList = classList; }
    }

    /**
     * One class entry. classId, packId and courseId are strings here, while pageId and isLocked
     * are ints; in OneClickClassBean.ClassListBean, classId and packId are ints instead.
     */
    public static class KcClassBean {
        private String classId;
        private String className;
        private String classify;
        private String subject;
        private String courseId;
        private String packId;
        private String packName;
        private int pageId;
        private String type;
        /**
         * An int that reads 0 when unset, and this class gives its values no meaning.
         */
        private int isLocked;
        private List<KcBean> list;

        public String getClassId() { return classId; }
        public void setClassId(String classId) { this.classId = classId; }
        public String getClassName() { return className; }
        public void setClassName(String className) { this.className = className; }
        public String getClassify() { return classify; }
        public void setClassify(String classify) { this.classify = classify; }
        public String getSubject() { return subject; }
        public void setSubject(String subject) { this.subject = subject; }
        public String getCourseId() { return courseId; }
        public void setCourseId(String courseId) { this.courseId = courseId; }
        public String getPackId() { return packId; }
        public void setPackId(String packId) { this.packId = packId; }
        public String getPackName() { return packName; }
        public void setPackName(String packName) { this.packName = packName; }
        public int getPageId() { return pageId; }
        public void setPageId(int pageId) { this.pageId = pageId; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public int getIsLocked() { return isLocked; }
        public void setIsLocked(int isLocked) { this.isLocked = isLocked; }
        public List<KcBean> getList() { return list; }
        public void setList(List<KcBean> list) { this.list = list; }
    }

    /**
     * One content item inside a KcClassBean. Its classId string is stored on its own, so nothing
     * forces it to match the owning class's classId.
     */
    public static class KcBean {
        private String classId;
        private String title;
        private String subTitle;
        private String img;
        private String videoUrl;
        private String contentUuid;

        public String getClassId() { return classId; }
        public void setClassId(String classId) { this.classId = classId; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSubTitle() { return subTitle; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getVideoUrl() { return videoUrl; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
        public String getContentUuid() { return contentUuid; }
        public void setContentUuid(String contentUuid) { this.contentUuid = contentUuid; }
    }
}
