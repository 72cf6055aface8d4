/*
 * Presenter that runs face detection on a bitmap and reports the result to the attached view.
 * uploadFace passes the bitmap's raw pixel bytes, width and height to FaceRecognitionUtil.Detect.
 * A non-empty float result becomes a comma-separated string for uploadSuccess, and a null or empty
 * result goes to uploadFail, each with a toast.
 */
package com.prisaren.happyfamilyphone.camera.presenter;

import android.graphics.Bitmap;
import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.camera.R;
import com.prisaren.happyfamilyphone.camera.contract.AliyunFaceContract;
import com.prisaren.hxfacerecognition.FaceRecognitionUtil;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class AliyunFacePresenterImpl implements AliyunFaceContract.AliyunFacePresenter {
    private SoftReference<AliyunFaceContract.AliyunFaceView> mView;
    @Override
    public void attachView(AliyunFaceContract.AliyunFaceView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null){
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void uploadFace(Bitmap bitmap) {
        // The buffer is sized by getByteCount so copyPixelsToBuffer has room for every pixel, and
        // array() then gives the bytes in the bitmap's own pixel format.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        float[] floats = FaceRecognitionUtil.Detect(buffer.array(), bitmap.getWidth(), bitmap.getHeight());
        int length = floats == null ? 0 : floats.length;
        Log.e("face","lenght----"+length);
        // Detection has already run at this point, so a detached view simply discards the result
        // and no toast is shown.
        if (mView == null || mView.get() == null){
            return;
        }
        if (length > 0){
            // The floats are joined with commas and no trailing separator, so {0.5, 1.25} becomes
            // "0.5,1.25".
            StringBuilder floatStr = new StringBuilder();
            for (int i = 0;i < length;i ++){
                floatStr.append(floats[i]);
                if (i != length - 1){
                    floatStr.append(",");
                }
            }
            Log.e("face",floatStr.toString());
            mView.get().uploadSuccess(floatStr.toString());
            ToastHelp.showShort(R.string.face_upload_success);
        }else {
            mView.get().uploadFail();
            ToastHelp.showShort(R.string.face_upload_error);
        }
    }
}
