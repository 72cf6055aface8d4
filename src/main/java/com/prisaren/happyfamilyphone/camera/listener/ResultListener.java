/*
 * Single callback fired once drawing has finished, with no result passed back.
 */
package com.prisaren.happyfamilyphone.camera.listener;

public interface ResultListener {
    //绘制完成回调
    void callback();
}
