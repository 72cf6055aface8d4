/*
 * Holds a growth-history response: two string values read from the keys "ACE" and "ceping", and a
 * list of per-item history rows read from "historyAce". Each row carries integer average, current
 * and maximum values plus a name. Nothing here computes or checks them.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GrowHistoryBean {

    @SerializedName(value = "ACE")
    private String ace;
    /**
     * The field and getter are named data, although the JSON key is "historyAce". The list is null
     * when that key is missing.
     */
    @SerializedName(value = "historyAce")
    private List<HistoryBean> data;
    @SerializedName(value = "ceping")
    private String ceping;


    public String getAce() {
        return ace;
    }

    public void setAce(String ace) {
        this.ace = ace;
    }

    public List<HistoryBean> getData() {
        return data;
    }

    public void setData(List<HistoryBean> data) {
        this.data = data;
    }

    public String getCeping() {
        return ceping;
    }

    public void setCeping(String ceping) {
        this.ceping = ceping;
    }

    @Override
    public String toString() {
        return "GrowHistoryBean{" +
                "ace='" + ace + '\'' +
                ", data=" + data +
                ", ceping='" + ceping + '\'' +
                '}';
    }

    public static class HistoryBean {

        /**
         * All three numbers are ints, so a JSON value such as 72.5 makes Gson throw instead of
         * rounding. A missing key reads as 0, so a row cannot tell "absent" from zero.
         */
        @SerializedName(value = "avgValue")
        private int avgValue;
        @SerializedName(value = "data")
        private int data;
        @SerializedName(value = "maxValue")
        private int maxValue;
        @SerializedName(value = "name")
        private String name;

        public int getAvgValue() {
            return avgValue;
        }

        public void setAvgValue(int avgValue) {
            this.avgValue = avgValue;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "HistoryBean{" +
                    "avgValue=" + avgValue +
                    ", data=" + data +
                    ", maxValue=" + maxValue +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
