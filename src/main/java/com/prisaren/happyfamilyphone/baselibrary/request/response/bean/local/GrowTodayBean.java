/*
 * Groups one day's figures: two int counters, a list of BehaviorBean readings and a list of
 * KnowBean named string lists. The nested types are static, so they can be built without an outer
 * instance. Every member is a plain field with a getter and setter.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class GrowTodayBean {
    /**
     * Both int counters read 0 when never set, so a real 0 cannot be told apart from an absent
     * value.
     */
    private int studyCourse;
    private int studySeriaDay;
    /**
     * Both lists are stored and returned by reference and stay null until set.
     */
    private List<BehaviorBean> behaviors;
    private List<KnowBean> knowledgePoints;

    public int getStudyCourse() { return studyCourse; }
    public void setStudyCourse(int studyCourse) { this.studyCourse = studyCourse; }
    public int getStudySeriaDay() { return studySeriaDay; }
    public void setStudySeriaDay(int studySeriaDay) { this.studySeriaDay = studySeriaDay; }
    public List<BehaviorBean> getBehaviors() { return behaviors; }
    public void setBehaviors(List<BehaviorBean> behaviors) { this.behaviors = behaviors; }
    public List<KnowBean> getKnowledgePoints() { return knowledgePoints; }
    public void setKnowledgePoints(List<KnowBean> knowledgePoints) { this.knowledgePoints = knowledgePoints; }

    /**
     * One named reading: an int value with a unit string and a prompt string, each set
     * independently.
     */
    public static class BehaviorBean {
        private String name;
        private int value;
        private String unit;
        private String prompt;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getValue() { return value; }
        public void setValue(int value) { this.value = value; }
        public String getUnit() { return unit; }
        public void setUnit(String unit) { this.unit = unit; }
        public String getPrompt() { return prompt; }
        public void setPrompt(String prompt) { this.prompt = prompt; }
    }

    /**
     * A name paired with a list of plain strings.
     */
    public static class KnowBean {
        private String name;
        private List<String> list;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public List<String> getList() { return list; }
        public void setList(List<String> list) { this.list = list; }
    }
}
