/*
 * Delivers camera results, either a recorded video's url with its first frame or a captured
 * bitmap, plus requests to open the album or to choose or edit a picture.
 */
package com.prisaren.happyfamilyphone.camera.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    //拍摄成功回调
    void recordSuccess(String url, Bitmap firstFrame);

    //家庭相册
    void jump2FamilyAblum();

    //拍照成功回调
    void captureSuccess(Bitmap bitmap);

    //拍照后点击选择跳转到头像裁剪回调
    void choosePicture();

    //拍照后点击编辑跳转到图片编辑回调
    void intentCrop(Bitmap bitmap);


}
