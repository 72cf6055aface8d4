package com.prisaren.happyfamilyphone.camera.listener;

//JCameraView界面按钮监听接口
public interface ReturnListener {
    //返回按钮回调
    void onReturn();
}
