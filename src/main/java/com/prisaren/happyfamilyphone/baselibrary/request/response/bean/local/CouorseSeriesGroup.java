/*
 * Wraps a courseList array of CourseSeriesBean; the list is null when the key is missing, so check
 * it before iterating.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class CouorseSeriesGroup {
    private List<CourseSeriesBean> courseList;

    public List<CourseSeriesBean> getCourseList() { return courseList; }
    public void setCourseList(List<CourseSeriesBean> courseList) { this.courseList = courseList; }
}
