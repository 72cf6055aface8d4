package com.prisaren.happyfamilyphone.camera.listener;

/**
 * Callbacks from the capture control. recordEnd and recordShort both receive the recorded
 * duration.
 */
public interface CaptureListener {
    //录制异常回调
    void recordError();
    //录制结束回调
    void recordEnd(long time);
    //拍照回调
    void takePictures();
    //录制时间过短回调
    void recordShort(long time);
    //拍照或录制短按回调
    void recordStart();
    //录像时上滑缩放
    void recordZoom(float zoom);
    //预览
    void previewPicture();
}
