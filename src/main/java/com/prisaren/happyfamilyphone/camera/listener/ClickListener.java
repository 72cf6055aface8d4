/*
 * Single-method callback a view calls when it is clicked once.
 */
package com.prisaren.happyfamilyphone.camera.listener;

public interface ClickListener {
    //单击回调
    void onClick();
}
