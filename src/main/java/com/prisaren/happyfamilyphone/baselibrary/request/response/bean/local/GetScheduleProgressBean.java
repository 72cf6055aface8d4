/*
 * Extends LessonProgressBean with one extra weekName string and inherits all of that class's state
 * and accessors.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class GetScheduleProgressBean extends LessonProgressBean {
    private String weekName;

    public String getWeekName() { return weekName; }
    public void setWeekName(String weekName) { this.weekName = weekName; }
}
