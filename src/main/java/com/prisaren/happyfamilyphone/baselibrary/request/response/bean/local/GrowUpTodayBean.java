/*
 * Models the "today" growth report as three independent lists parsed by Gson: learn records,
 * knowledge records and option records, each filled from the JSON key of the same name. Each
 * nested class is a flat holder of strings. Counts and durations such as times arrive as text, so
 * any arithmetic needs parsing by the caller. No list is created by default, so a key missing from
 * the response leaves its getter returning null rather than an empty list.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GrowUpTodayBean {

    /**
     * This is null when "learnRecords" is absent, while an empty JSON array gives an empty list,
     * so callers must handle both cases.
     */
    @SerializedName("learnRecords")
    private List<GrowUpLearnRecord> learnRecords;
    @SerializedName("knowledgeRecords")
    private List<GrowUpKnowledgeRecord> knowledgeRecords;
    @SerializedName("optionRecords")
    private List<GrowUpOptionRecord> optionRecords;

    public List<GrowUpLearnRecord> getLearnRecords() {
        return learnRecords;
    }

    public void setLearnRecords(List<GrowUpLearnRecord> learnRecords) {
        this.learnRecords = learnRecords;
    }

    public List<GrowUpKnowledgeRecord> getKnowledgeRecords() {
        return knowledgeRecords;
    }

    public void setKnowledgeRecords(List<GrowUpKnowledgeRecord> knowledgeRecords) {
        this.knowledgeRecords = knowledgeRecords;
    }

    public List<GrowUpOptionRecord> getOptionRecords() {
        return optionRecords;
    }

    public void setOptionRecords(List<GrowUpOptionRecord> optionRecords) {
        this.optionRecords = optionRecords;
    }

    @Override
    public String toString() {
        return "GrowUpTodayBean{" +
                "learnRecords=" + learnRecords +
                ", knowledgeRecords=" + knowledgeRecords +
                ", optionRecords=" + optionRecords +
                '}';
    }

    /**
     * One learn entry, read from "optionName", "describe" and "times". It has the same keys as
     * GrowUpOptionRecord minus "unit", yet the two are separate types and cannot stand in for each
     * other.
     */
    public static class GrowUpLearnRecord {

        @SerializedName("optionName")
        private String optionName;
        @SerializedName("describe")
        private String describe;
        /**
         * This is kept as a String, and a JSON number here is still accepted because Gson reads
         * numbers into their text form.
         */
        @SerializedName("times")
        private String times;

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        @Override
        public String toString() {
            return "GrowUpLearnRecord{" +
                    "optionName='" + optionName + '\'' +
                    ", describe='" + describe + '\'' +
                    ", times='" + times + '\'' +
                    '}';
        }
    }

    /**
     * Holds one course package name and two string arrays. The code sets no link between their
     * lengths, so index 2 in courseName need not belong with index 2 in knowledgePoints.
     */
    public static class GrowUpKnowledgeRecord {

        @SerializedName("coursePackageName")
        private String coursePackageName;
        /**
         * The "courseName" key must hold a JSON array, because a plain string there makes Gson
         * parsing fail.
         */
        @SerializedName("courseName")
        private List<String> courseName;
        @SerializedName("knowledgePoints")
        private List<String> knowledgePoints;

        public String getCoursePackageName() {
            return coursePackageName;
        }

        public void setCoursePackageName(String coursePackageName) {
            this.coursePackageName = coursePackageName;
        }

        public List<String> getCourseName() {
            return courseName;
        }

        public void setCourseName(List<String> courseName) {
            this.courseName = courseName;
        }

        public List<String> getKnowledgePoints() {
            return knowledgePoints;
        }

        public void setKnowledgePoints(List<String> knowledgePoints) {
            this.knowledgePoints = knowledgePoints;
        }

        @Override
        public String toString() {
            return "GrowUpKnowledgeRecord{" +
                    "coursePackageName='" + coursePackageName + '\'' +
                    ", courseName=" + courseName +
                    ", knowledgePoints=" + knowledgePoints +
                    '}';
        }
    }

    public static class GrowUpOptionRecord {

        @SerializedName("optionName")
        private String optionName;
        @SerializedName("times")
        private String times;
        @SerializedName("describe")
        private String describe;
        /**
         * The unit is stored apart from times, so showing a count with its unit is left to the
         * caller. toString prints them as separate fields.
         */
        @SerializedName("unit")
        private String unit;

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            return "GrowUpOptionRecord{" +
                    "describe='" + describe + '\'' +
                    ", optionName='" + optionName + '\'' +
                    ", times='" + times + '\'' +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }
}
