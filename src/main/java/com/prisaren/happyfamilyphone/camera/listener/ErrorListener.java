/*
 * Reports two failures: the camera could not be opened, or recording permission is missing.
 */
package com.prisaren.happyfamilyphone.camera.listener;

public interface ErrorListener {
    //打开Camera失败回调
    void onError();
    //没有录取权限回调
    void AudioPermissionError();
}
