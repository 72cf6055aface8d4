/*
 * Shows one photo or video passed in through the "type" and "url" intent extras, and lets the user
 * send a greeting about it through the presenter. Video mode plays the url with an ExoUserPlayer
 * whose lifecycle follows the activity callbacks, and it offers a bottom share dialog. Default
 * greetings arrive from the presenter through setDefWishes. Both the per-greeting send buttons and
 * the typed-text path call sendWishes with the same intent extras. The presenter reports back
 * through sendSuccess or sendFailure.
 */
package com.prisaren.happyfamilyphone.camera.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.utils.VideoPlayUtils;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.camera.R;
import com.prisaren.happyfamilyphone.camera.contract.PhotoMessageContract;
import com.prisaren.happyfamilyphone.camera.presenter.PhotoMessagePresenterImpl;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.List;

/**
 * ARouter opens this screen by this path, but the extras read below ("type", "url", "id", "boxId",
 * "familyId") are read straight from the intent rather than injected.
 */
@Route(path = "/camera/PhotoMessageActivity")
public class PhotoMessageActivity extends BaseActivity<PhotoMessagePresenterImpl> implements PhotoMessageContract.PhotoMessageView, View.OnClickListener {

    private RoundedImageView iv;
    private TextView tv;
    private TextView photo_tip, photo_share;
    /**
     * type "video" switches the screen into player mode, and any other value, null included, means
     * photo mode; thumb is only set in video mode, and shareWX reads it as the share thumbnail.
     */
    private String url, thumb, type;
    private EditText et;

    private Dialog dialog;//分享弹出

    VideoPlayerView playerView;

    /**
     * Built in initView, then called with no null check by onResume, onPause, onStop and destroy,
     * so initView must run before any of them.
     */
    ExoUserPlayer exoPlayerManager;

    /**
     * Bound to the main looper so that sendFailure can be called from any thread and still show
     * its toast on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void layout() {
        setContentView(R.layout.activity_photo_message);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.color_f4faff));
    }

    @Override
    protected void onCreate() {
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        exoPlayerManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        exoPlayerManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        exoPlayerManager.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In video mode, a back press while the device is in landscape leaves fullscreen and
        // consumes the event; in portrait, or in photo mode, the normal back handling finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ("video".equals(type)) {
                if (VideoPlayUtils.isLand(this)) {
                    playerView.exitFull();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void destroy() {
        exoPlayerManager.onDestroy();
    }

    @Override
    protected PhotoMessagePresenterImpl createPresenter() {
        return new PhotoMessagePresenterImpl();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("祝福语");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv = findViewById(R.id.photo_iv);
        playerView = findViewById(R.id.exo_play_context_id);
        playerView.setShowBack(false);
        // The player is created for every screen, photo mode included, because the lifecycle
        // methods call it unconditionally.
        exoPlayerManager = new VideoPlayerManager.Builder(0, playerView)
                .create();
        photo_tip = findViewById(R.id.photo_tip);
        tv = findViewById(R.id.photo_msg);
        photo_share = findViewById(R.id.tv_share);
        photo_share.setOnClickListener(this);
        et = findViewById(R.id.text_editor);
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");

        if ("video".equals(type)) {
            photo_tip.setVisibility(View.GONE);
            photo_share.setVisibility(View.VISIBLE);
            tv.setText(" 宝宝刚刚录了一段小视频，快来看看吧！");
            iv.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText("乐拍");

            exoPlayerManager.setPlayUri(url);
            // The preview image URL is the video URL with AppConstance.PIC_SUBSTRING appended, so
            // a url of "x.mp4" gives "x.mp4" followed by that constant.
            thumb = url + AppConstance.PIC_SUBSTRING;

            // The thumbnail loads asynchronously as a Bitmap and only becomes the player's preview
            // image once ready; a failed load leaves the preview unset.
            Glide.with(PhotoMessageActivity.this)
                    .load(thumb)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            playerView.setPreviewImage(resource);
                        }
                    });
        } else {
            // In photo mode the player view is never made visible, and the same default drawable
            // stands in both while loading and after a failed load.
            Glide.with(PhotoMessageActivity.this)
                    .load(url).asBitmap().fitCenter().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(iv);
        }
        // The result comes back later through setDefWishes, which fills the greeting list.
        getPresenter().getDefWishes();//获取默认祝福语
    }

    @Override
    public void setDefWishes(List<WishesBean> wishes) {
        // A null or empty list leaves the greeting heading hidden and adds no rows. Otherwise one
        // row is inflated per bean, in list order, into ll_wishes.
        if (wishes != null && wishes.size() > 0) {
            findViewById(R.id.tv_wishes).setVisibility(View.VISIBLE);
            LinearLayout ll = findViewById(R.id.ll_wishes);
            for (WishesBean bean : wishes) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_wishes_def, null);
                ((TextView) view.findViewById(R.id.wishes_name)).setText(bean.getWishes());
                view.findViewById(R.id.wishes_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen greeting is copied into the editor first, so the text sent is
                        // exactly that greeting. The media flag is 1 for "video" and 0 for
                        // anything else.
                        et.setText(bean.getWishes());
                        showLoading();
                        getPresenter().sendWishes(("video".equals(getIntent().getStringExtra("type")) ? 1 : 0),
                                getIntent().getStringExtra("id"),
                                getIntent().getStringExtra("url"),
                                getIntent().getIntExtra("boxId", 0),
                                getIntent().getIntExtra("familyId", 0),
                                et.getText().toString());
                    }
                });
                ll.addView(view);
            }
        }
    }

    @Override
    public void sendSuccess(BaseResponse response) {
        // Only ResponseCode.SUCCESS clears the editor, hides the keyboard and closes the screen;
        // any other code leaves the screen as it is.
        if (response.getErrorCode() == ResponseCode.SUCCESS) {
            et.setText("");
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
            finish();
        }
    }

    @Override
    public void sendFailure(final String msg) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelp.showShort(msg);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and only ids matched here have any effect.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.send_text) {
            // The trimmed text decides whether anything was entered, so whitespace alone is
            // rejected, while the untrimmed text is what gets sent.
            if (TextUtils.isEmpty(et.getText().toString().trim())) {
                ToastHelp.showShort("请输入祝福语");
            } else {
                // Connectivity is checked before the loading indicator appears, and with no
                // connection only the network-error toast is shown.
                if (NetUtil.hasConnection(this)) {
                    showLoading();
                    getPresenter().sendWishes(("video".equals(getIntent().getStringExtra("type")) ? 1 : 0),
                            getIntent().getStringExtra("id"),
                            getIntent().getStringExtra("url"),
                            getIntent().getIntExtra("boxId", 0),
                            getIntent().getIntExtra("familyId", 0),
                            et.getText().toString());
                } else {
                    ToastHelp.showShort(getResources().getString(R.string.base_net_error));
                }
            }
        } else if (v.getId() == R.id.tv_share) {//分享
            showBottomDialog();
        }
    }

    private void shareWX(SHARE_MEDIA share_media) {
        // If the check fails, the method returns before showing loading, so no indicator is left
        // hanging.
        if (!Util.isWxInstall()) {
            ToastHelp.showShort("请确认下载安装微信后再进行此操作");
            return;
        }
        // The loading indicator stays up until the Umeng callback reports a result, an error or a
        // cancel; onStart does nothing.
        showLoading();
        // The video is shared by its remote url, with a thumb built from the derived thumbnail
        // URL.
        UMVideo umVideo = new UMVideo(url);
        umVideo.setThumb(new UMImage(this, thumb));
        umVideo.setTitle("来自合家欢的分享");//视频的标题
        umVideo.setDescription("我在合家欢记录了一段精彩瞬间，快打开看看吧！");//视频的描述
        new ShareAction(this)
                .withMedia(umVideo)
                .setPlatform(share_media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        dismissLoading();
                        ToastHelp.showShort("分享失败，请重新分享");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        dismissLoading();
                    }
                }).share();
    }

    private void showBottomDialog() {
        // The dialog is built once and reused on later taps. The layout values -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.DialogTheme);
            View view = View.inflate(this, R.layout.video_share_dialog, null);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            window.setLayout(-1, -2);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Both click listeners are set again on every show, replacing the earlier ones. Each
        // starts the share for its platform and then dismisses the dialog.
        dialog.findViewById(R.id.iv_photo_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWX(SHARE_MEDIA.WEIXIN);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_photo_wx_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWX(SHARE_MEDIA.WEIXIN_CIRCLE);
                dialog.dismiss();
            }
        });
    }
}
