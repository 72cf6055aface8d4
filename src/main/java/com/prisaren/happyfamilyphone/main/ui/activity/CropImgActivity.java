/*
 * Lets the user pick a rectangle on an image, then saves the crop by sending the server a URL with
 * crop parameters rather than a cropped bitmap. The image path comes from the "fileImgPath" intent
 * extra and is loaded into a ClipImageView. On a successful save it posts a "homeDataRefresh"
 * event carrying the new URL. It then opens MainActivity and closes itself; on failure it stays
 * open. No presenter is used.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.model.FamilyAlbumModel;
import com.prisaren.happyfamilyphone.main.weight.ClipImageView;

import org.greenrobot.eventbus.EventBus;

public class CropImgActivity extends BaseActivity implements BaseView {

    private ClipImageView clipImageView;
    private Button btnCrop, btnCancel;
    int REQUEST_CODE_IMGZOOM = 1001;

    @Override
    protected void layout() {
        // Set before setContentView, so the window is black and fullscreen from its first frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clipImageView= (ClipImageView) findViewById(R.id.clip_image_view);
        btnCrop = (Button) findViewById(R.id.btn_crop);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        final String imgUrl = getIntent().getStringExtra("fileImgPath");
        // Loaded as a bitmap, with the same default image used as the placeholder and on error.
        Glide.with(this)
                .load(imgUrl)
                .asBitmap()
                .placeholder(fm.jiecao.jcvideoplayer_lib.R.mipmap.ic_default_image_h)
                .error(fm.jiecao.jcvideoplayer_lib.R.mipmap.ic_default_image_h)
                .into(clipImageView);

        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from reading the clip size or starting the request is caught and
                // printed, and the screen is left as it was.
                try {
                    // 依次为 x, y, 宽, 高
                    int[] clipSize = clipImageView.getClipSize();
                    //防止错误情况代码健壮性
                    if (clipSize[2] == 0 || clipSize[3] == 0) {
                        // A zero width or height cannot describe a crop, so no request is sent.
                        ToastHelp.showLong("裁剪尺寸错误");
                        return;
                    }
                    // Checked before the loading dialog appears, so an offline tap only shows a
                    // toast.
                    if (!NetUtil.hasConnection(CropImgActivity.this)) {
                        ToastHelp.showShort(com.prisaren.sft.hx_hldh.R.string.base_net_error);
                        return;
                    }
                    showLoading();
                    // Appends x, y, width and height from getClipSize to the original URL. For
                    // example, a clip of {10, 20, 300, 200} yields imgUrl +
                    // "?x-oss-process=image/crop,x_10,y_20,w_300,h_200".
                    final String newImgUrl = imgUrl +"?x-oss-process=image/crop,x_"+clipSize[0]+",y_"+clipSize[1]+",w_"+clipSize[2]+",h_"+clipSize[3];
                    FamilyAlbumModel.getInstance().saveSurfacePlot(newImgUrl, new ICallBack<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            dismissLoading();
                            // Any data in the response is shown as a toast, whatever the error
                            // code.
                            if (baseResponse.getData() != null) {
                                ToastHelp.showShort(baseResponse.getData().toString());
                            }
                            // Only a SUCCESS code posts the refresh event, but MainActivity is
                            // opened and this screen is closed in either case.
                            if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                                BaseEvent<String> baseEvent = new BaseEvent<>();
                                baseEvent.setFlag("homeDataRefresh");
                                baseEvent.setT(newImgUrl);
                                EventBus.getDefault().post(baseEvent);
                            }
                            startActivity(new Intent(CropImgActivity.this, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            dismissLoading();
                            // Failure keeps the activity open so the user can adjust the crop and
                            // try again. An empty message shows no toast.
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastHelp.showLong(errorMsg);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the save goes directly through FamilyAlbumModel.
        return null;
    }

    @Override
    protected void destroy() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
