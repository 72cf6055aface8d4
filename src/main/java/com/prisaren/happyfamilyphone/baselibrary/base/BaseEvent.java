package com.prisaren.happyfamilyphone.baselibrary.base;

public class BaseEvent<T> {
    private String flag;
    private T t;
    private int event;

    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
    public T getT() { return t; }
    public void setT(T t) { this.t = t; }
    public int getEvent() { return event; }
    public void setEvent(int event) { this.event = event; }
}
