/*
 * Two callbacks that let a caller react to a confirm or cancel choice.
 */
package com.prisaren.happyfamilyphone.camera.listener;

public interface TypeListener {
    //确认回调
    void confirm();
    //取消回调
    void cancel();
}
