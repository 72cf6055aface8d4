/*
 * Shows a full-width image from the "url" intent extra under the title from the "title" extra.
 * Glide loads the image as a bitmap while a loading indicator is shown, and the view is then
 * resized to the screen width, keeping the image's aspect ratio.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.R;

public class PicShowActivity extends BaseActivity {
    private TextView mTitle;
    ImageView imageView;
    @Override
    protected void layout() {
        setContentView(R.layout.activity_pic_show);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        loadData();
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.iv_kc_introduce);
    }


    private void loadData(){
        String url = "";
        String title = "";
        if(getIntent()!=null){
            // Without an intent, url and title keep their empty defaults; an empty title leaves
            // the layout's own title text.
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        // The loading indicator is dismissed on both success and failure, so a failed load leaves
        // the screen empty rather than stuck loading.
        showLoading();
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                              @Override
                                                              public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                  dismissLoading();
                                                                  formatBitmap(resource);
                                                              }

                                                              @Override
                                                              public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                                  super.onLoadFailed(e, errorDrawable);
                                                                  dismissLoading();
                                                              }
                                                          });
    }

    private void formatBitmap(Bitmap bitmap){
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = UnitUtil.getScreenWidth();
        // Multiplies before dividing to keep integer precision. A 600×900 bitmap on a
        // 1080-pixel-wide screen gives 1080 × 900 / 600 = 1620 pixels of height.
        params.height = UnitUtil.getScreenWidth()*h/w;
        // FIT_XY is safe here because the view's size already matches the bitmap's aspect ratio,
        // so nothing is distorted.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all work happens in this activity.
        return null;
    }

    @Override
    protected void destroy() {

    }



}
