/*
 * Groups a family id, course form id and course series id with a list of LessonProgressBean
 * entries; the string getters return "" for null.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.ArrayList;
import java.util.List;

/**
 * des:保存课程进度bean
 */
public class SaveScheduleProgressBean {
    private String familyId;
    private String courseFormId;
    private String courseSeriesId;
    /**
     * Named data while the accessors say DataList; a mapper that reads field names sees the key
     * data.
     */
    private List<LessonProgressBean> data;


    public String getFamilyId() {
        return familyId == null ? "" : familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getCourseFormId() {
        return courseFormId == null ? "" : courseFormId;
    }

    public void setCourseFormId(String courseFormId) {
        this.courseFormId = courseFormId;
    }

    public String getCourseSeriesId() {
        return courseSeriesId == null ? "" : courseSeriesId;
    }

    public void setCourseSeriesId(String courseSeriesId) {
        this.courseSeriesId = courseSeriesId;
    }

    /**
     * When data is null this returns a new empty list that is not stored, so items added to it are
     * not kept; call setDataList to keep a list.
     */
    public List<LessonProgressBean> getDataList() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setDataList(List<LessonProgressBean> dataList) {
        this.data = dataList;
    }
}
