/*
 * Holds one int data value, which reads 0 until set.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class LoginStateBean {
    private int data;

    public int getData() { return data; }
    public void setData(int data) { this.data = data; }
}
