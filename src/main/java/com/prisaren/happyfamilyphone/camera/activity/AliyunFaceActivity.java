/*
 * Drives a face-capture screen. It first asks for camera and storage permission and loads the
 * face-recognition models, and only when both succeed does it wire up the camera view, buttons and
 * a looping scan-line animation. A captured bitmap stops the scan, is shown in the preview image
 * and is handed to the presenter for upload. A successful upload returns the file path to the
 * caller and closes the screen, while a failed one hides the preview and restarts the scan.
 * modelReady gates screen setup, and animationState decides whether the two scan sweeps keep
 * handing off to each other.
 */
package com.prisaren.happyfamilyphone.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.camera.FaceCameraView;
import com.prisaren.happyfamilyphone.camera.R;
import com.prisaren.happyfamilyphone.camera.contract.AliyunFaceContract;
import com.prisaren.happyfamilyphone.camera.presenter.AliyunFacePresenterImpl;
import com.prisaren.hxfacerecognition.FaceRecognitionUtil;

/**
 * Registered under this path so ARouter can open the screen by route.
 */
@Route(path = "/camera/AliyunFaceActivity")
public class AliyunFaceActivity extends BaseActivity<AliyunFacePresenterImpl> implements AliyunFaceContract.AliyunFaceView {
    private FaceCameraView faceCameraView;
    private Animation mBottom2Top;
    private Animation mTop2Bottom;
    private ImageView mFaceScan;
    private boolean permission = false;
    private ImageView mPhoto;
    /**
     * Read by both sweep end listeners: while true, each finished sweep starts the opposite one,
     * and setting it false stops that hand-off.
     */
    private boolean animationState = true;
    /**
     * Holds the result of the latest FaceRecognitionUtil.Init call; initView closes the screen
     * instead of building it while this stays false.
     */
    private boolean modelReady;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_aliyun_face);
        // Paired with UnInit in destroy(). The models go to external storage, which may be
        // writable only once the permissions are granted: initView() tries again then.
        modelReady = FaceRecognitionUtil.Init(this);
    }

    @Override
    protected void onCreate() {
        // No view is set up here: initView runs only from the permission check's onSuccess or from
        // a granted result in onRequestPermissionsResult.
        requestPermissions();
    }

    @Override
    protected void destroy() {
        FaceRecognitionUtil.UnInit();
    }

    @Override
    protected AliyunFacePresenterImpl createPresenter() {
        return new AliyunFacePresenterImpl();
    }

    private void requestPermissions() {
        // Both permissions are checked as one request. On failure a dialog explains both, and only
        // its button issues the system request with code 100, whose answer arrives in
        // onRequestPermissionsResult.
        PermissionUtil.checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.ICheckPermissionCallBack() {
            @Override
            public void onSuccess() {
                permission = true;
                initView();
            }

            @Override
            public void onFailed() {
                String cameraPermission = getResources().getString(R.string.permission_camera_desc);
                String storagePermission = getResources().getString(R.string.permission_storage_desc);
                String title = Util.buildTitle(getResources().getString(R.string.permission_camera), getResources().getString(R.string.permission_storage));
                String content = Util.buildContent(cameraPermission, storagePermission);
                DialogUtil.showPermissionDetail(AliyunFaceActivity.this, title, content, new PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        ActivityCompat.requestPermissions(AliyunFaceActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as granted only if results came back, and is cleared by the first denied result,
        // so denying either permission fails the whole request.
        permission = grantResults.length > 0;
        // Only the code 100 sent from the dialog is handled. A denial shows a toast and closes the
        // screen, so it never opens without the camera.
        if (requestCode == 100) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permission = false;
                    break;
                }
            }
            if (permission) {
                initView();
            } else {
                ToastHelp.showShort("请打开手机相机权限");
                finish();
            }
        }

    }

    @Override
    public void uploadSuccess(String filePath) {
        Intent intent = new Intent();
        intent.putExtra("family_user_face", filePath);
        // The caller receives result code 777 with the uploaded file path under the extra key
        // family_user_face; finish delivers it.
        setResult(777,intent);
        finish();
    }

    @Override
    public void uploadFail() {
        // Hides the frozen preview and restarts the sweep so the user can take another photo on
        // the same screen.
        if (mPhoto != null) {
            mPhoto.setVisibility(View.GONE);
        }
        startScan();
    }

    private void initView() {
        // Retries model loading now that storage access is granted. If it still fails, the screen
        // closes before any camera view or listener is touched.
        if (!modelReady) {
            modelReady = FaceRecognitionUtil.Init(this);
        }
        if (!modelReady) {
            ToastHelp.showShort("人脸识别模型加载失败");
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        faceCameraView = (FaceCameraView) findViewById(R.id.fcv_camera);
        faceCameraView.initView();
        // Routes capture outcomes. A photo stops the scan, fills the preview and goes to the
        // presenter for upload; an open error closes the screen; a capture error is only logged
        // and the screen stays as it is.
        faceCameraView.setCameraCallBack(new FaceCameraView.ICameraCallBack() {
            @Override
            public void onTakePhoto(Bitmap bitmap) {
                stopScan();
                if (mPhoto != null) {
                    mPhoto.setImageBitmap(bitmap);
                    mPhoto.setVisibility(View.VISIBLE);
                }
                if (getPresenter() != null) {
                    getPresenter().uploadFace(bitmap);
                }

            }

            @Override
            public void onOpenError() {
                finish();
            }

            @Override
            public void onTakeError() {
                Log.e("aliyun face :", "take photo error");
            }
        });

        // mPhoto is assigned only after the callback is registered, which is why onTakePhoto and
        // uploadFail check it for null.
        mPhoto = (ImageView) findViewById(R.id.iv_face);
        mPhoto.setVisibility(View.GONE);
        TextView tvFaceWarn = (TextView) findViewById(R.id.tv_face_warn);
        // Recolours the start of the warning text taken from the layout, keeping the rest of it
        // unchanged.
        tvFaceWarn.setText(formatString(tvFaceWarn.getText().toString()));

        findViewById(R.id.iv_take_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceCameraView != null) {
                    // Asks for a 288 dp square image, converted to pixels for the device density;
                    // the result arrives in onTakePhoto, not here.
                    faceCameraView.takePhoto(UnitUtil.dp2px(288), UnitUtil.dp2px(288));
                }
            }
        });
        findViewById(R.id.iv_change_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceCameraView != null) {
                    faceCameraView.changeCamera();
                }
            }
        });
        mFaceScan = findViewById(R.id.iv_face_scan);
        scanFace();
    }

    private SpannableString formatString(String str) {
        SpannableString spannableString = new SpannableString(str);
        int color = getResources().getColor(R.color.color_fde753);
        // Colours characters 0 to 3. setSpan throws if the text is shorter than four characters,
        // so the layout's warning text must be at least that long.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    private void scanFace() {
        // Both sweeps keep x fixed and move y between the parent's top (0.0) and its middle (0.5
        // of the parent height), one in each direction.
        mTop2Bottom = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f);
        mBottom2Top = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f);
        mBottom2Top.setRepeatMode(Animation.RESTART);
        mBottom2Top.setInterpolator(new LinearInterpolator());
        // Each 2000 ms linear sweep keeps its end position through fill-after, so the line doesn't
        // jump back before the next sweep starts.
        mBottom2Top.setDuration(2000);
        mBottom2Top.setFillEnabled(true);
        mBottom2Top.setFillAfter(true);
        mBottom2Top.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(animationState){
                    // Chains back to the downward sweep, giving a continuous 4000 ms cycle: 2000
                    // ms down plus 2000 ms up.
                    mFaceScan.startAnimation(mTop2Bottom);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        mTop2Bottom.setRepeatMode(Animation.RESTART);
        mTop2Bottom.setInterpolator(new LinearInterpolator());
        mTop2Bottom.setDuration(2000);
        mTop2Bottom.setFillEnabled(true);
        mTop2Bottom.setFillAfter(true);
        mTop2Bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(animationState){
                    // Mirror of the hand-off above: a finished downward sweep starts the upward
                    // one while animationState is true.
                    mFaceScan.startAnimation(mBottom2Top);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Kicks off the loop with the downward sweep. From here the end listeners alternate the
        // two sweeps until stopScan clears the flag.
        mFaceScan.startAnimation(mTop2Bottom);
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        animationState = true;
        // mFaceScan is null until initView runs, so an earlier call only sets the flag.
        if (mFaceScan != null) {
            // Always restarts from the top with the downward sweep, wherever the line was when
            // scanning stopped.
            mFaceScan.startAnimation(mTop2Bottom);
            mFaceScan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 结束扫描
     */
    private void stopScan() {
        animationState = false;
        // The flag is cleared before clearAnimation, so an end callback raised while detaching
        // cannot start the other sweep. The line is hidden only when an animation is attached.
        if (mFaceScan != null && mFaceScan.getAnimation() != null) {
            mFaceScan.clearAnimation();
            mFaceScan.setVisibility(View.GONE);
        }
    }
}
