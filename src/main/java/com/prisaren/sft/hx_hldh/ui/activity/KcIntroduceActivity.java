/*
 * Shows one course-introduction image, loaded by Glide from the kcIntroduceUrl extra, under a
 * title from the kcIntroduceTitle extra or a default string. The bitmap is appended to the
 * ll_kc_introduce LinearLayout. An image taller than twice the screen height is first cut into
 * horizontal strips of that height with BitmapRegionDecoder, and each strip is shown in its own
 * ImageView. A loading indicator is shown before the request and dismissed on success or failure.
 * No presenter is created.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class KcIntroduceActivity extends BaseActivity {

    LinearLayout linearLayout;

    private TextView mTitle;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_kc_introduce);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        loadData();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void destroy() {

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = findViewById(R.id.title);
        linearLayout = findViewById(R.id.ll_kc_introduce);
    }

    private void loadData() {
        // The empty defaults apply only without an intent. A missing extra yields null, and both
        // cases fall back to the default title below.
        String kcIntroduceUrl = "";
        String kcIntroduceTitle = "";

        if (getIntent() != null) {
            kcIntroduceUrl = getIntent().getStringExtra("kcIntroduceUrl");
            kcIntroduceTitle = getIntent().getStringExtra("kcIntroduceTitle");
        }

        mTitle.setText(TextUtils.isEmpty(kcIntroduceTitle) ? getString(R.string.kc_course_detail) : kcIntroduceTitle);

        showLoading();

        Glide.with(this)
                .load(kcIntroduceUrl)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    // Returning false from both listener methods lets Glide go on to notify the
                    // target as usual. On failure this callback only dismisses the loading
                    // indicator; on success the SimpleTarget does that.
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        dismissLoading();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .error(R.mipmap.ic_default_image_h)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The threshold is twice the screen height. For example, on a 2000px
                        // screen a 5000px-tall image is split into 4000px strips, while a 3500px
                        // image is added whole.
                        if (resource.getHeight() > UnitUtil.getScreenHeight() * 2) {
                            setBitmapToImg(resource, UnitUtil.getScreenHeight() * 2);
                        } else {
                            View view = LayoutInflater.from(KcIntroduceActivity.this).inflate(R.layout.kc_introduce_item, null);
                            ImageView imageView = view.findViewById(R.id.iv_kc_introduce);
                            imageView.setImageBitmap(resource);
                            linearLayout.addView(imageView);
                        }
                        // Runs after the image views are added in both branches, so the indicator
                        // stays up until any splitting has finished.
                        dismissLoading();
                    }
                });
    }

    /**
     * Works on an already decoded bitmap. It is re-encoded as PNG into memory so
     * BitmapRegionDecoder can read it back and decode one full-width band at a time.
     */
    private void setBitmapToImg(Bitmap bitmap, int ivHeight) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            InputStream inputStream = new ByteArrayInputStream(outStream.toByteArray());
            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, true);
            int imageWidth = bitmapRegionDecoder.getWidth();
            int imageHeight = bitmapRegionDecoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            //分割图片的数量
            int num = imageHeight / ivHeight;
            // With ivHeight = 4000 and an image 9000px tall, num = 2 full strips (0–4000 and
            // 4000–8000), and residue = 1000 adds a third strip from 8000 to 9000. When the height
            // divides evenly, no short strip is added.
            int residue = imageHeight % ivHeight;

            //分割后的小图片
            List<Bitmap> mPartList = new ArrayList<>();
            Rect mRect = new Rect();
            for (int i = 0; i < num; i++) {
                //解码区域
                mRect.set(0, i * ivHeight, imageWidth, (i + 1) * ivHeight);
                mPartList.add(bitmapRegionDecoder.decodeRegion(mRect, options));
            }
            if (residue != 0){
                mRect.set(0, num * ivHeight, imageWidth, imageHeight);
                mPartList.add(bitmapRegionDecoder.decodeRegion(mRect, options));
            }
            // The decoder is released only after every region is decoded. Each decodeRegion call
            // has already returned its own bitmap for the ImageViews.
            bitmapRegionDecoder.recycle();
            for (int i = 0; i < mPartList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.kc_introduce_item, null);
                ImageView imageView = view.findViewById(R.id.iv_kc_introduce);
                Bitmap bitmap1 = mPartList.get(i);
                imageView.setImageBitmap(bitmap1);
                linearLayout.addView(imageView);
            }
        } catch (IOException e) {
            // An IOException from creating or reading the decoder is only logged, and no image
            // views are added. The caller still dismisses the loading indicator.
            e.printStackTrace();
        }
    }
}
