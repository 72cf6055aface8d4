/*
 * Holds one course series entry with an int id and group id and text fields for titles, two image
 * fields, sort and type. No Gson annotations appear, so any JSON mapping has to use the exact
 * field names as keys.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class CourseSeriesBean {
    private int courseSeriesId;
    private String title;
    private String yImg;
    private String xImg;
    /**
     * sort and type are Strings, so any ordering by sort compares text: "10" sorts before "9".
     */
    private String sort;
    private String type;
    private int groupId;
    private String subTitle;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getCourseSeriesId() {
        return courseSeriesId;
    }

    public void setCourseSeriesId(int courseSeriesId) {
        this.courseSeriesId = courseSeriesId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor names keep the field's lowercase letter after get, as in getyImg and setyImg;
     * renaming them changes the property names that bean tools derive from them.
     */
    public String getyImg() {
        return yImg;
    }

    public void setyImg(String yImg) {
        this.yImg = yImg;
    }

    public String getxImg() {
        return xImg;
    }

    public void setxImg(String xImg) {
        this.xImg = xImg;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }


    /**
     * groupId is printed inside single quotes even though it is an int, so 5 shows as '5';
     * subTitle is not part of the output.
     */
    @Override
    public String toString() {
        return "CourseSeriesBean{" +
                "groupId='" + groupId + '\'' +
                ", courseSeriesId=" + courseSeriesId +
                ", title='" + title + '\'' +
                ", yImg='" + yImg + '\'' +
                ", xImg='" + xImg + '\'' +
                ", sort='" + sort + '\'' +
                ", type=" + type +
                '}';
    }

}
