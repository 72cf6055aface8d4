/*
 * Lets the user take a photo with the camera view or pick one from the gallery, crops it to a
 * square, uploads it and returns the uploaded file's URL to the caller. A camera capture goes
 * through cropImg into a UCrop screen, while a gallery pick uses PictureSelector with its own 1:1
 * crop. Both results arrive in onActivityResult, which sets imgPath and calls updateImg to start
 * the upload and show loading. The upload callback hides loading and, on success, finishes with
 * the URL as a result extra. The granted flag, set by getPermissions and
 * onRequestPermissionsResult, decides whether onResume shows and resumes the camera view.
 */
package com.prisaren.happyfamilyphone.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.AliyunUploaderUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.camera.JphotoView;
import com.prisaren.happyfamilyphone.camera.R;
import com.prisaren.happyfamilyphone.camera.contract.TakePhotoContract;
import com.prisaren.happyfamilyphone.camera.listener.JCameraListener;
import com.prisaren.happyfamilyphone.camera.presenter.TakePhotoPresenterImpl;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.AttrsUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.List;

@Route(path = "/camera/TakePhotoActivity")
public class TakePhotoActivity extends BaseActivity<TakePhotoPresenterImpl> implements TakePhotoContract
        .TakePhotoView {
    private JphotoView jPhotoView;
    private AliyunUploaderUtil uploaderUtil;
    /**
     * Local path of the cropped image to upload. It is set in onActivityResult and read by
     * updateImg.
     */
    private String imgPath;
    //权限结果
    private final int GET_PERMISSION_REQUEST = 100;
    /**
     * True once both storage and camera permissions are held. onResume shows and resumes the
     * camera view only while it is true, but onPause pauses the view either way.
     */
    private boolean granted=false;

    @Override
    protected void layout() {
        StatusBarUtil.setTransparencyBar(this);
        setContentView(R.layout.activity_take_photo);
    }

    @Override
    protected void onCreate() {
        jPhotoView=findViewById(R.id.jphotoview);
        initJCameraLisenter();
        initAliyunUploader();
        // Runs last in onCreate, so when permissions are already held, granted is true by the
        // first onResume and the camera starts at once. Otherwise the flag waits for the result of
        // the permission request.
        getPermissions();
    }

    private void initJCameraLisenter(){
        // A capture is routed to cropImg and the gallery button to openGallery. The other
        // callbacks do nothing on this screen.
        jPhotoView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
               cropImg(bitmap);
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {

            }

            @Override
            public void jump2FamilyAblum() {

            }

            @Override
            public void choosePicture() {
                openGallery(1);
            }

            @Override
            public void intentCrop(Bitmap bitmap) {

            }
        });
    }

    /**
     * Opens a single-choice image picker with no camera entry and no GIFs, and has the picker crop
     * to a fixed 1:1 frame. The result returns under CHOOSE_REQUEST, where the crop output path is
     * read.
     */
    private void openGallery(int type) {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                .compressGrade(4)
                .isCamera(false)// 是否显示拍照按钮
                .imageSpanCount(3)// 每行显示个数
                .enableCrop(true)// 是否裁剪
                .withAspectRatio(1,1)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                .rotateEnabled(false)// 裁剪是否可旋转图片
                .needLocalConfig(false)// 是否读取默认local config文件
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    private void initAliyunUploader(){
        uploaderUtil=AliyunUploaderUtil.create(new AliyunUploaderUtil.AliyunUploadCallBack() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                dismissLoading();
                // The remote URL is built by the uploader from the request's local upload path,
                // not from putObjectResult.
                String url=uploaderUtil.getAccountUrl(putObjectRequest.getUploadFilePath());
                sendImgEditRequest(url);
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                dismissLoading();
                // A non-null ClientException means a local or network failure, so the
                // network-error message is shown. Otherwise the failure came from the service and
                // the generic upload-failure message is used.
                if (e != null) {
                     ToastHelp.showShort(R.string.base_net_error);
                } else {
                     ToastHelp.showShort(R.string.upload_fail);
                }
            }

            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {

            }
        });
    }

    private void sendImgEditRequest(final String path) {
        UserCache.getInstance().getFamilyId();
        // Hands the URL back to the starting activity under "family_user_avatar" and closes this
        // screen. The caller only receives it if it started this activity for a result.
        setResult(RESULT_OK, new Intent().putExtra("family_user_avatar", path));
        finish();
    }
    /**
     * Inserts the captured bitmap into the media store to get a URI that UCrop can read. It then
     * starts a fixed square crop whose output is a JPEG in the cache directory, and the result
     * returns as UCrop.REQUEST_CROP.
     */
    private void cropImg(Bitmap bitmap){
        UCrop.Options options=new UCrop.Options();
        // The colours are read from the picture selector's crop attributes, so this crop screen
        // matches the one used for gallery picks.
        int toolbarColor = AttrsUtils.getTypeValueColor(this, com.luck.picture.lib.R.attr.picture_crop_toolbar_bg);
        int statusColor = AttrsUtils.getTypeValueColor(this, com.luck.picture.lib.R.attr.picture_crop_status_color);
        int titleColor = AttrsUtils.getTypeValueColor(this, com.luck.picture.lib.R.attr.picture_crop_title_color);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusColor);
        options.setToolbarWidgetColor(titleColor);
        options.setCircleDimmedLayer(false);//是否是圆形裁剪区域
        options.setShowCropFrame(false);//是否显示裁剪边框
        options.setShowCropGrid(false);//是否显示裁剪网格
        options.setHideBottomControls(true);//是否隐藏底部容器
        options.setFreeStyleCropEnabled(false);//是否能调整裁剪框
        // Sets the gestures for each tab of the crop screen: all gestures on the first two tabs
        // and none on the third.
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL,//图片操作手势
                UCropActivity.NONE);
        String uriPath= MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,null, null);//处理uri
        // Naming the file by the current millisecond gives each crop its own output file in the
        // cache directory.
        Uri uri=Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis()+".jpg"));
        UCrop ucrop = UCrop.of(Uri.parse(uriPath),uri)

                .withAspectRatio(1, 1);
        ucrop.withOptions(options)
        .start(this);
    }

    @Override
    protected TakePhotoPresenterImpl createPresenter() {
        return new TakePhotoPresenterImpl();
    }

    @Override
    protected void destroy() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (granted){
            jPhotoView.setVisibility(View.VISIBLE);
            // The camera view is only started once permissions are confirmed.
            jPhotoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Always pauses the view, including when it was never resumed because permissions were
        // missing.
        jPhotoView.onPause();
    }

    /**
     * On API 23 and above, storage and camera must both be granted at runtime. If either is
     * missing, an explanation dialog appears first and the system request is made only after the
     * user taps it. Below API 23 permissions are granted at install, so the flag is set directly.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Check if we have write permission
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (permission == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED) {
                granted=true;

            } else {
                //权限说明内容
                String cameraDesc = getResources().getString(R.string.permission_camera_desc);
                String ablumDesc = getResources().getString(R.string.permission_storage_desc);
                DialogUtil.showPermissionDetail(this,
                        Util.buildTitle(getResources().getString(R.string.permission_camera),getResources().getString(R.string.permission_storage)),
                        Util.buildContent(cameraDesc,ablumDesc),new PermissionDialogListener() {
                            @Override
                            public void onClick() {
                                ActivityCompat.requestPermissions(TakePhotoActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
                                // Stays false until onRequestPermissionsResult confirms both
                                // grants.
                                granted=false;
                            }
                        });

            }
        }else {
            granted=true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results come back in the order requested, so index 0 is storage and index 1 is camera.
        // Each denial adds one to deniedResult; for example, storage granted and camera denied
        // gives 1, which shows the settings hint and closes the activity.
        if(requestCode==GET_PERMISSION_REQUEST){
            // An empty array means the request was interrupted, so nothing changes and granted
            // stays false.
            if (grantResults.length < 1){
                return;
            }
            //拒绝权限
            int deniedResult=0;
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
                deniedResult=deniedResult+1;
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED){
                deniedResult=deniedResult+1;
            }
            if (deniedResult==0){
                granted=true;
            }else {
                Toast.makeText(this,"请到设置-权限管理中开启",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results from both the picker and the crop screen are ignored.
        if (resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case PictureConfig.CHOOSE_REQUEST:
                // Only a single selection is handled. Because the picker was opened with crop
                // enabled, getCutPath is the cropped file.
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                if (list!=null&&list.size()==1){
                    imgPath=list.get(0).getCutPath();
                    updateImg();
                }
                break;
            case UCrop.REQUEST_CROP:
                if (data != null) {
                    Uri uri = UCrop.getOutput(data);
                    // The UCrop output is a file URI in the cache directory, so getPath yields a
                    // local path that the uploader can read.
                    imgPath = uri.getPath();
                    updateImg();
                }
                break;
        }
    }
    private void updateImg(){
        // Skips the upload when no crop path was produced.
        if (TextUtils.isEmpty(imgPath)){
            return;
        }
        // The upload result comes back through the callbacks set in initAliyunUploader, which
        // dismiss the loading shown next.
        uploaderUtil.uploadAccountFile(imgPath);
        showLoading();
    }
}
