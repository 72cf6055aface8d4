/*
 * Holds one named figure: a unit string and three ints for value, maxValue and trend, each set and
 * read independently.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class GrowWeekBean {
    private String name;
    private int value;
    private String unit;
    /**
     * Nothing here ties value to maxValue and no range check is made. Unset ints read 0.
     */
    private int maxValue;
    private int trend;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public int getMaxValue() { return maxValue; }
    public void setMaxValue(int maxValue) { this.maxValue = maxValue; }
    public int getTrend() { return trend; }
    public void setTrend(int trend) { this.trend = trend; }
}
