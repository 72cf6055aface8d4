/*
 * Wraps a list of entries. Each entry pairs a creation-time string with a KcCoursesBean. Both
 * types are plain mutable holders with no logic.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class FamilyWomenBean {
    /**
     * Stored and returned by reference and null until set, so callers must null-check before
     * iterating.
     */
    private List<FamilyWomenInfo> data;

    public List<FamilyWomenInfo> getData() { return data; }
    public void setData(List<FamilyWomenInfo> data) { this.data = data; }

    public static class FamilyWomenInfo {
        private String createAt;
        private KcCoursesBean courseInfo;

        public String getCreateAt() { return createAt; }
        public void setCreateAt(String createAt) { this.createAt = createAt; }
        public KcCoursesBean getCourseInfo() { return courseInfo; }
        public void setCourseInfo(KcCoursesBean courseInfo) { this.courseInfo = courseInfo; }
    }
}
