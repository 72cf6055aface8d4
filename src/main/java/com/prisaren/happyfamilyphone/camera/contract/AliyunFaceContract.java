/*
 * MVP contract for a face upload: the view hands a Bitmap to uploadFace, and the presenter answers
 * with uploadSuccess carrying a path, or with uploadFail.
 */
package com.prisaren.happyfamilyphone.camera.contract;

import android.graphics.Bitmap;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface AliyunFaceContract {

    interface AliyunFaceView extends BaseView {

        void uploadSuccess(String path);

        void uploadFail(); //上传失败
    }

    interface AliyunFacePresenter extends BasePresenter<AliyunFaceView> {
        void uploadFace(Bitmap bitmap);//上传脸部
    }
}
