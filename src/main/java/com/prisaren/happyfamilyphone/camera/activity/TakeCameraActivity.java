/*
 * Camera screen that takes a photo, records a video, or picks media from the gallery through
 * JCameraView callbacks. The unFinishActivity flag chooses where results go. When false, the paths
 * are returned to the caller through setResult and the screen finishes. When true, they go to
 * PhotoCommentActivity as a path list and this screen stays open. The granted flag, set by the
 * permission checks, decides whether onResume shows and resumes the camera. The album button asks
 * the presenter to check the family first, and the presenter answers through jump2FamilyPhoto.
 */
package com.prisaren.happyfamilyphone.camera.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.FileUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.camera.JCameraView;
import com.prisaren.happyfamilyphone.camera.R;
import com.prisaren.happyfamilyphone.camera.contract.TakeCameraContract;
import com.prisaren.happyfamilyphone.camera.listener.JCameraListener;
import com.prisaren.happyfamilyphone.camera.presenter.TakeCameraPresenterImpl;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/camera/TakeCameraActivity")
public class TakeCameraActivity extends BaseActivity<TakeCameraContract.TakeCameraPresenter> implements TakeCameraContract.TakeCameraView {

    private JCameraView jCameraView;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    /**
     * Set true only when storage and camera permissions are both held, or the SDK is below 23.
     * onResume shows and resumes the camera only while this is true.
     */
    private boolean granted = false;

    /**
     * The intent extra key under which a captured photo or video path is returned.
     */
    public static String PIC_RESULT_CODE = "path";

    /**
     * These are passed as setResult result codes: 104 for a camera capture and 105 for a gallery
     * pick.
     */
    private int TAKE_PIC_RESULT = 104;
    private int SELECT_PIC_RESULT = 105;

    /**
     * Also passed to JCameraView.setFamilyPhotoShow in onCreate. It decides whether results are
     * returned to the caller (false) or forwarded to PhotoCommentActivity (true).
     */
    @Autowired(name = "un_finish_activity")
    boolean unFinishActivity;

    /**
     * "kx" limits the gallery to mode 1 with up to count items, and makes the picked paths come
     * back as a plain list.
     */
    @Autowired(name = "type")
    String type;
    @Autowired(name = "count")
    int count;

    /**
     * Reused for every forward to PhotoCommentActivity and cleared before each fill, so only the
     * latest capture or pick is sent.
     */
    private List<String> uploadPhotos = new ArrayList<>();

    @Override
    protected void layout() {
        StatusBarUtil.setTransparencyBar(this);
        setContentView(R.layout.camera_view_main);

    }

    @Override
    protected void onCreate() {
        jCameraView = findViewById(R.id.jcameraview);
        jCameraView.setFamilyPhotoShow(unFinishActivity);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(BaseApplication.getInstance().getApplicationContext().getExternalFilesDir("").getPath() + File.separator + "JCamera");
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String fileName = "cameraImg" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                boolean success = FileUtil.saveBitmap(bitmap, FileUtil.PICS_DOWN_PATH, fileName);
                // If saving fails, path stays the empty string, and that empty string is still
                // returned or forwarded.
                String path = "";
                if (success) {
                    path = FileUtil.PICS_DOWN_PATH + fileName;
                }
                if (!unFinishActivity) {
                    Intent intent = new Intent();
                    intent.putExtra(PIC_RESULT_CODE, path);
                    setResult(TAKE_PIC_RESULT, intent);
                    finish();
                } else {
                    uploadPhotos.clear();
                    uploadPhotos.add(path);
                    jump2Comment(uploadPhotos);
                }

            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                if (!unFinishActivity) {
                    setResult(TAKE_PIC_RESULT, new Intent().putExtra(PIC_RESULT_CODE, url));
                    finish();
                } else {
                    uploadPhotos.clear();
                    uploadPhotos.add(url);
                    jump2Comment(uploadPhotos);
                }
            }

            @Override
            public void choosePicture() {
                // A null or empty type opens the gallery in mode 0 with up to 9 items. "kx" opens
                // mode 1 with up to count items. Any other type opens nothing, but the tracking
                // point is still recorded.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("kx")) {
                        openGallery(1,count);
                    }
                } else {
                    openGallery(0,9);
                }
                //埋点-拍照-相册
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_TWO);
            }

            @Override
            public void jump2FamilyAblum() {
                // The presenter answers through jump2FamilyPhoto.
                if (getPresenter() != null) {
                    getPresenter().checkFamilyPhoto();
                }
            }

            @Override
            public void intentCrop(Bitmap bitmap) {

            }
        });
        getPermissions();
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHT);
    }

    /**
     * The parameter type shadows the String field of the same name, so this.type is used below to
     * read the field. The results come back to onActivityResult under request code 188.
     */
    private void openGallery(int type, int imageCount) {
        // The video length limit is stored as a string with "60" as its default. Integer.valueOf
        // throws NumberFormatException if the stored value is not numeric.
        String defTimeLimit = SpHelp.getInstance().getString("upload_video_time_limit", "60");
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(type) // 全部PictureMimeType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
                .maxSelectNum(imageCount) // 最大图片选择数量 int
                .maxVideoSelectNum(9) // 视频最大选择数
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .videoSecond(Integer.valueOf(defTimeLimit))
                .compress(true)// 是否压缩 true or false
                .compressWH(1920, 1080)
                .compressGrade(4)//压缩质量：0-10 越大压缩后越清晰，图片不建议设置太大，否则动图会有大白块现象，视频建议大一点，这样压缩后更清晰
                .compressMode(2)
                .glideOverride(160, 160)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true);// 是否显示gif图片 true or false
        // needLocalConfig and isFromJygy are set after the chain returns, on the same model that
        // forResult then launches.
        pictureSelectionModel.needLocalConfig(false);
        if("kx".equals(this.type)){
            pictureSelectionModel .isFromJygy(true);
        }
        pictureSelectionModel .forResult(188);
    }

    @Override
    protected void destroy() {
        //埋点
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_FOUR);
    }

    @Override
    protected TakeCameraPresenterImpl createPresenter() {
        return new TakeCameraPresenterImpl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is only shown and resumed once permissions are known to be granted.
        if (granted) {
            jCameraView.setVisibility(View.VISIBLE);
            jCameraView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        // Below API 23, permissions are granted at install, so the camera is enabled at once.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasWriteStoragePermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            boolean hasCameraPermisson = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            if (hasWriteStoragePermission && hasCameraPermisson) {
                granted = true;
            } else {
                String desc1 = getResources().getString(R.string.permission_camera_desc);
                String desc2 = getResources().getString(R.string.permission_storage_desc);
                String title1 = getResources().getString(R.string.permission_camera);
                String title2 = getResources().getString(R.string.permission_storage);
                // The system request is made only after the user taps the explanation dialog;
                // until the result arrives, granted stays false.
                DialogUtil.showPermissionDetail(TakeCameraActivity.this, Util.buildTitle(title1, title2), Util.buildContent(desc1, desc2), new PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        ActivityCompat.requestPermissions(TakeCameraActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
                        granted = false;
                    }
                });
            }
        } else {
            granted = true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GET_PERMISSION_REQUEST: {
                // The results follow the order of the request array, so index 0 is storage and
                // index 1 is camera. If either is denied, a toast asks the user to enable it in
                // settings and the screen finishes. An empty result array changes nothing.
                if (grantResults.length >= 1) {
                    int writeResult = grantResults[0];
                    boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;  //读写内存权限

                    int cameraResult = grantResults[1];
                    boolean cameraGranted = cameraResult == PackageManager.PERMISSION_GRANTED;  //相机权限

                    if (!writeGranted || !cameraGranted) {
                        Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        granted = true;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request 188 with RESULT_OK is handled; a cancelled pick or any other
        // request is ignored.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if (!unFinishActivity) {
                // For "kx", only non-empty paths are collected into an ArrayList under
                // "KX_CHOOSE_IMAGE_RESULT". Any other type hands the selector's own result intent
                // back unchanged, with result code 105.
                if("kx".equals(type)){//返回图片
                    //直接返回
                    ArrayList<String> pathList = new ArrayList<>();
                    for(LocalMedia localMedia:images){
                        String path = localMedia.getPath();
                        if(!TextUtils.isEmpty(path)){
                            pathList.add(path);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KX_CHOOSE_IMAGE_RESULT", pathList);
                    setResult(SELECT_PIC_RESULT, intent);
                    finish();
                }else{
                    setResult(SELECT_PIC_RESULT, data);
                    finish();
                }
            } else {
                // Every selected path, empty or not, is forwarded in selection order.
                uploadPhotos.clear();
                for (int i = 0; i < images.size(); i++) {
                    uploadPhotos.add(images.get(i).getPath());
                }
                jump2Comment(uploadPhotos);
            }
        }
    }

    @Override
    public void jump2FamilyPhoto() {
        // When a family exists, a true isModule resource string only shows a toast and skips
        // navigation; otherwise it routes to the family album and records a tracking point. When
        // there is no family, a bound user gets the notify dialog and others get the bind dialog.
        if (DialogUtil.checkFamily()) {
            if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
                ToastHelp.showShort("开发模式");
            } else {
                ARouter.getInstance().build("/main/FamilyAlbumActivity").navigation();
                //埋点-走亲访友
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY);
            }
        } else {
            if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(TakeCameraActivity.this);
            } else {
                DialogUtil.showBind(TakeCameraActivity.this);
            }
        }
    }

    private void jump2Comment(List<String> paths) {
        // The list is cast to Serializable for the "data" extra. This activity is not finished, so
        // the camera stays underneath the comment screen.
        Intent intent = new Intent(this, PhotoCommentActivity.class);
        intent.putExtra("data", (Serializable) paths);
        startActivity(intent);
    }
}
