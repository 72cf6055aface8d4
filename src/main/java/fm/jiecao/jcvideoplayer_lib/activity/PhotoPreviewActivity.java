/*
 * Shows a swipeable full-screen preview of a list of photos and videos, with share, download,
 * delete and album actions for the item on screen. A caller fills the static photo list through
 * jump, and the activity reads the start index and two context strings from the intent to decide
 * which controls are visible. The adapter keeps one ExoUserPlayer per video page in its map.
 * Lifecycle callbacks and page changes forward to those players, and a delayed start or a page
 * change plays the video on the current page. Share and download first pass a permission check,
 * then go to the share SDK or to a background download whose outcome reaches the UI as handler
 * messages, while deletion goes through the presenter and returns in deleteSuccess.
 */
package fm.jiecao.jcvideoplayer_lib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.utils.VideoPlayUtils;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.AndroidDownloadManager;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.dialog.CustomDialog;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.widget.PreviewViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import fm.jiecao.jcvideoplayer_lib.R;
import fm.jiecao.jcvideoplayer_lib.adapter.PhotoDetailAdapter;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;
import fm.jiecao.jcvideoplayer_lib.contract.PhotoDetailContract;
import fm.jiecao.jcvideoplayer_lib.presenter.PhotoDetailPresenterImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view of PhotoDetailContract: the presenter created in createPresenter performs
 * deletions and reports back through deleteSuccess.
 */
public class PhotoPreviewActivity extends BaseActivity<PhotoDetailPresenterImpl> implements PhotoDetailContract.PhotoDetailView, View.OnClickListener {

    /**
     * Shared by jump and every instance. jump replaces its contents, and deleteSuccess and
     * onMessageEvent change it in place, so the adapter built over this same list only needs
     * notifyDataSetChanged.
     */
    private static List<PhotoPreviewBean> photos = new ArrayList<>();
    private View ivMore;
    private View ivBack;
    /**
     * Bottom menu, built on the first showBottomDialog call and reused after that.
     */
    private Dialog dialog;
    ImageView ivWxFriend;
    ImageView ivDelete;
    PreviewViewPager mViewPager;
    private Button familyAblumChange;
    ImageView ivWxCircle;
    /**
     * Value of the "fragmentTypeSole" extra. "HOME_ALBUM" shows the album entry and, on index 0,
     * the cover-change button; some other values hide wishes and delete in the bottom menu.
     */
    private String childSole;
    /**
     * Value of the "fragmentTypeFlag" extra. It picks which buttons are hidden, which refresh flag
     * deleteSuccess posts, and whether a finished video advances the pager ("HOME_TASK").
     */
    private String fragmentType;
    private SHARE_MEDIA shareMedia;
    private PhotoDetailAdapter adapter;
    /**
     * Index of the page on screen: set from the intent, then updated in onPageSelected.
     * startPlayer and the end-of-play listener read it.
     */
    private int mPosition;
    private TextView familyAblum;
    private final String TAG = "PhotoPreviewActivity";

    private DownloadManager downloadManager;
    private loadDataThread loadDataThread;

    /**
     * Set once the storage permission is granted, so later downloads skip the check.
     * onRequestPermissionsResult can set it back to false.
     */
    private boolean downLoadPermission;
    /**
     * Request code matched in onRequestPermissionsResult to route the grant back to the download
     * flow.
     */
    private final int DOWNLOAD_PERMISSION_REQUEST = 100;

    // 分享权限
    private boolean sharePermission;
    /**
     * Request code matched in onRequestPermissionsResult to route the grant back to shareImage.
     */
    private final int SHARE_PERMISSION_REQUEST = 300;
    private String directory_path = "";

    /**
     * The list is passed through the static field rather than the intent, so only the index and
     * the two strings travel as extras, under the keys that initData reads.
     */
    public static void jump(Context context, int position, List<PhotoPreviewBean> photoList, String flag, String sole) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        // Clear-then-addAll copies the caller's elements, so removals made later by this activity
        // do not change the photoList object the caller passed.
        photos.clear();
        photos.addAll(photoList);
        bundle.putInt("familyAlbumIndex", position);
        bundle.putString("fragmentTypeFlag", flag);
        bundle.putString("fragmentTypeSole", sole);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void layout() {
        // Black window background behind the pager while pages load.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        StatusBarUtil.setFitSystemStatusBars(this);
        setContentView(R.layout.activity_photo_detail);
    }

    /**
     * initView must run before initData, because initData sets visibility on the bound views and
     * attaches the adapter to mViewPager.
     */
    @Override
    protected void onCreate() {
        // Guards against a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        // This check repeats the one in onPageSelected: the page listener is added after
        // setCurrentItem in initData, so the start page never passes through it.
        if ("HOME_ALBUM".equals(childSole) && mPosition == 0) {
            familyAblumChange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the tip only when the device is not on Wi-Fi. startPlayer calls it at most once per
     * activity, gated by toastFlag.
     */
    private void toastNoWifi() {
        if (!NetUtil.isWifi(this))
            ToastHelp.showShort(getString(R.string.no_wifi_tip));
    }

    /**
     * Hides any loading indicator left by ShareListener.onStart, then resumes each non-null player
     * in the adapter's map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissLoading();
        if (adapter != null && adapter.getJcMap() != null) {
            for (ExoUserPlayer player : adapter.getJcMap().values()) {
                if (player != null) {
                    player.onResume();
                }
            }
        }
    }

    /**
     * Pauses each non-null player so videos on pages that are not visible stop too.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null && adapter.getJcMap() != null) {
            for (ExoUserPlayer player : adapter.getJcMap().values()) {
                if (player != null) {
                    player.onPause();
                }
            }
        }
    }

    /**
     * Forwards onStop to each non-null player in the map.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null && adapter.getJcMap() != null) {
            for (ExoUserPlayer player : adapter.getJcMap().values()) {
                if (player != null) {
                    player.onStop();
                }
            }
        }
    }

    /**
     * In landscape, back leaves fullscreen on each player and returns true, so the activity stays
     * open. In portrait, or for other keys, default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (VideoPlayUtils.isLand(this)) {// 全屏
                if (adapter != null && adapter.getJcMap() != null) {
                    for (ExoUserPlayer player : adapter.getJcMap().values()) {
                        if (player != null && player.getVideoPlayerView() != null) {
                            player.getVideoPlayerView().exitFull();
                        }
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases each player, then ends the EventBus registration made in onCreate.
     */
    @Override
    protected void destroy() {
        if (adapter != null && adapter.getJcMap() != null) {
            for (ExoUserPlayer player : adapter.getJcMap().values()) {
                if (player != null) {
                    player.onDestroy();
                }
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected PhotoDetailPresenterImpl createPresenter() {
        return new PhotoDetailPresenterImpl();
    }

    /**
     * Passes the result on to UMShareAPI so the share SDK receives replies from the screens it
     * opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(PhotoPreviewActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the presenter after deletePhoto succeeds. "album" posts familyAlbumRefresh and
     * "aiAlbum" posts familyAiAlbumRefresh; any other fragmentType posts the event with no flag
     * set.
     */
    @Override
    public void deleteSuccess() {
        BaseEvent<String> event = new BaseEvent<>();
        if (fragmentType.equals("album")) {
            event.setFlag("familyAlbumRefresh");
        } else if (fragmentType.equals("aiAlbum")) {
            event.setFlag("familyAiAlbumRefresh");
        }
        EventBus.getDefault().post(event);

        if (mViewPager != null && photos != null && adapter != null) {
            // Removes the item at the pager's current index, which is the same index the delete
            // dialog sent to the presenter.
            photos.remove(mViewPager.getCurrentItem());
            adapter.notifyDataSetChanged();
            // With nothing left to show the activity closes. Otherwise the item now at the current
            // index may be a video that needs starting.
            if (photos.isEmpty()) {
                finish();
            } else {
                if (photos.get(mViewPager.getCurrentItem()).getResourceType() == 1) {
                    // The map is keyed by page position, so the player found here belongs to the
                    // item that moved into the current slot.
                    ExoUserPlayer player = (ExoUserPlayer) adapter.getJcMap().get(mViewPager.getCurrentItem());
                    if (player != null) {
                        player.startPlayer();
                    }
                }
            }
        }
    }

    /**
     * Binds the controls and routes all of their clicks to onClick. The pager gets its adapter and
     * page listener later, in initData.
     */
    private void initView() {
        ivWxFriend = findViewById(R.id.iv_photo_wx_friend);
        ivWxFriend.setOnClickListener(this);
        ivWxCircle = findViewById(R.id.iv_photo_wx_circle);
        ivWxCircle.setOnClickListener(this);
        ivDelete = findViewById(R.id.iv_photo_delete);
        ivDelete.setOnClickListener(this);
        ivBack = findViewById(R.id.back);
        ivBack.setOnClickListener(this);
        ivMore = findViewById(R.id.more);
        ivMore.setOnClickListener(this);
        familyAblum = findViewById(R.id.family_ablum);
        familyAblum.setOnClickListener(this);
        familyAblumChange = findViewById(R.id.family_ablum_change);
        familyAblumChange.setOnClickListener(this);
        mViewPager = findViewById(R.id.vp_photo);
    }

    /**
     * Runs on the main thread, so the list and adapter are only touched there. On
     * "homeDataRefresh" it builds a new image bean (type 0) from the payload's string form and
     * puts it in slot 0. Only url and type are set on that bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if ("homeDataRefresh".equals(event.getFlag())) {
            String url = event.getT().toString();
            PhotoPreviewBean photoPreviewBean = new PhotoPreviewBean();
            photoPreviewBean.setResourceUrl(url);
            photoPreviewBean.setResourceType(0);
            //更新封面
            photos.remove(0);
            photos.add(0, photoPreviewBean);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the three extras written by jump and applies the visibility rules: "album" hides
     * delete, "chat" and "HOME_TASK" hide the more button, and a childSole of "HOME_ALBUM" shows
     * the album entry.
     */
    private void initData() {
        if (getIntent() != null) {
            fragmentType = getIntent().getExtras().getString("fragmentTypeFlag");
            childSole = getIntent().getExtras().getString("fragmentTypeSole");
            mPosition = getIntent().getExtras().getInt("familyAlbumIndex", 0);

            Log.d(TAG, "initData childSole=" + childSole + ",fragmentType=" + fragmentType + ",mPosition=" + mPosition);

            if ("album".equals(fragmentType)) {
                ivDelete.setVisibility(View.GONE);
            }
            if ("chat".equals(fragmentType) || "HOME_TASK".equals(fragmentType)) {
                ivMore.setVisibility(View.GONE);
            }
            if ("HOME_ALBUM".equals(childSole)) {
                familyAblum.setVisibility(View.VISIBLE);
            }
            // The adapter shares the static photos list, so later removals here need only
            // notifyDataSetChanged.
            adapter = new PhotoDetailAdapter(PhotoPreviewActivity.this, photos, fragmentType);
            mViewPager.setAdapter(adapter);
            // Jumps to the start index without animation. The page listener is attached below, so
            // this does not fire onPageSelected.
            mViewPager.setCurrentItem(mPosition, false);
            // The same handler carries the delayed start and the download results handled by
            // MyHandler.
            handler = new MyHandler(this);
            // The first start is deferred 500 ms instead of run now. startPlayer finds nothing to
            // start if the map has no player for the current position yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayer();
                }
            }, 500);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    // mPosition is updated first because startPlayer and the end-of-play listener
                    // both read it.
                    mPosition = position;
                    familyAblumChange.setVisibility(View.GONE);
                    // Cancels the pending delayed start so it cannot fire on the new page. Passing
                    // null also drops any queued download result messages on this handler.
                    handler.removeCallbacksAndMessages(null);
                    // The cover button is hidden on every page change and shown again only for
                    // page 0 in HOME_ALBUM mode.
                    if ("HOME_ALBUM".equals(childSole) && mPosition == 0) {
                        familyAblumChange.setVisibility(View.VISIBLE);
                    }
                    startPlayer();
                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });
        }
    }

    /**
     * Acts only when the current item is a video (type 1). It shows the Wi-Fi tip once, starts the
     * player mapped to the current page, and attaches an end-of-play listener the first time each
     * player is seen.
     */
    private void startPlayer() {
        if (photos != null && photos.get(mPosition) != null
                && photos.get(mPosition).getResourceType() == 1) {
            if (!toastFlag) {
                toastFlag = true;
                toastNoWifi();
            }
            // Looks up the player by the pager's current item rather than mPosition. The two match
            // after onPageSelected.
            ExoUserPlayer player = (ExoUserPlayer) adapter.getJcMap().get(mViewPager.getCurrentItem());
            if (player != null) {
                player.startPlayer();
                // Set.add returns false for a player that is already listed. The player was
                // started above, so returning here only skips attaching a second listener.
                if (!listenedPlayers.add(player)) {
                    return;
                }
                player.addVideoInfoListener(new VideoInfoListener() {
                    @Override
                    public void onPlayStart(long loadTime) {

                    }

                    @Override
                    public void onPlayEnd() {
                        // In HOME_TASK mode a finished video moves to the next page if one exists.
                        // With 3 items and mPosition 1, 3 > 2 so the pager moves to 2; at
                        // mPosition 2, 3 > 3 fails and it stays. The move runs onPageSelected,
                        // which starts the next video.
                        if (fragmentType.equals("HOME_TASK") && photos.size() > mPosition + 1) {
                            mViewPager.setCurrentItem(mPosition + 1);
                        }
                    }

                    @Override
                    public void isPlaying(boolean isPlay) {

                    }

                    @Override
                    public void onLoadingChanged() {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException e) {

                    }
                });
            }
        }
    }

    /**
     * Becomes true on the first video start, so the Wi-Fi tip is shown at most once per activity.
     */
    private boolean toastFlag;
    /**
     * Players that already carry the end-of-play listener. startPlayer uses it so repeated page
     * selections do not stack listeners.
     */
    private final Set<ExoUserPlayer> listenedPlayers = new HashSet<>();

    /**
     * Builds the dialog once, then on every call applies the visibility rules, replaces the click
     * handlers and shows the dialog. Hidden items are never made visible again for this activity.
     */
    private void showBottomDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.DialogTheme);
            //将布局设置给Dialog
            View view = View.inflate(this, R.layout.dialog_bottom, null);
            dialog.setContentView(view);
            //获得dialog的window窗口
            Window window = dialog.getWindow();
            //设置dialog在屏幕底部
            window.setGravity(Gravity.BOTTOM);
            //设置dialog弹出时的动画效果，从屏幕底部向上弹出
            window.setWindowAnimations(R.style.main_menu_animStyle);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // For these childSole values, wishes is hidden but keeps its space, and delete is swapped
        // for the delete_no view.
        if (childSole.equals("collect") || childSole.equals("JYGY") || childSole.equals("JYGY_ZY") || childSole.equals("ENSK")) {
            dialog.findViewById(R.id.wishes).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.delete).setVisibility(View.GONE);
            dialog.findViewById(R.id.delete_no).setVisibility(View.VISIBLE);
        }
        // A box count of 0 also hides wishes.
        if (UserCache.getInstance().getBoxNum() == 0) {
            dialog.findViewById(R.id.wishes).setVisibility(View.INVISIBLE);
        }
        dialog.show();
        // Each share button stores its platform in shareMedia before the permission flow, because
        // shareImage may run later from onRequestPermissionsResult and reads that field then.
        dialog.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, a toast is shown and the dialog stays open, so the user can
                // retry.
                if (NetUtil.hasConnection(PhotoPreviewActivity.this)) {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    requestSharePermission();
                    dialog.dismiss();
                } else {
                    ToastHelp.showShort(getString(R.string.base_net_error));
                }
            }
        });
        dialog.findViewById(R.id.weixin_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasConnection(PhotoPreviewActivity.this)) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    requestSharePermission();
                    dialog.dismiss();
                } else {
                    ToastHelp.showShort(getString(R.string.base_net_error));
                }
            }
        });
        dialog.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasConnection(PhotoPreviewActivity.this)) {
                    shareMedia = SHARE_MEDIA.QQ;
                    requestSharePermission();
                    dialog.dismiss();
                } else {
                    ToastHelp.showShort(getString(R.string.base_net_error));
                }
            }
        });
        dialog.findViewById(R.id.qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasConnection(PhotoPreviewActivity.this)) {
                    shareMedia = SHARE_MEDIA.QZONE;
                    requestSharePermission();
                    dialog.dismiss();
                } else {
                    ToastHelp.showShort(getString(R.string.base_net_error));
                }
            }
        });
        // Download passes through the storage permission check before the confirmation dialog.
        dialog.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasConnection(PhotoPreviewActivity.this)) {
                    requestDownloadPermission();
                    dialog.dismiss();
                } else {
                    ToastHelp.showShort(getString(R.string.base_net_error));
                }
            }
        });
        // Deletion is not immediate: delete() opens a confirmation dialog first.
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasConnection(PhotoPreviewActivity.this)) {
                    delete();
                    dialog.dismiss();
                } else {
                    ToastHelp.showShort(getString(R.string.base_net_error));
                }
            }
        });
        dialog.findViewById(R.id.wishes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasConnection(PhotoPreviewActivity.this)) {
                    // Passes the current item's id as a string, its url and its resource type to
                    // the route, read at click time.
                    ARouter.getInstance().build("/camera/WishesActivity")
                            .withString("id", photos.get(mViewPager.getCurrentItem()).getId() + "")
                            .withString("url", photos.get(mViewPager.getCurrentItem()).getResourceUrl())
                            .withInt("resourceType", photos.get(mViewPager.getCurrentItem()).getResourceType())
                            .navigation();
                    dialog.dismiss();
                } else {
                    ToastHelp.showShort(getString(R.string.base_net_error));
                }
            }
        });
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The prompt text depends on the type: 0 is a photo and 1 is a video; any other type gets an
     * empty text. The commit button reads the current item again at click time, and for other
     * types it only dismisses.
     */
    private void showDownLoadDialog() {
        String downloadTips;
        if (photos.get(mViewPager.getCurrentItem()).getResourceType() == 0) {
            downloadTips = getString(R.string.picture_prompt_content);
        } else if (photos.get(mViewPager.getCurrentItem()).getResourceType() == 1) {
            downloadTips = getString(R.string.video_prompt_content);
        } else {
            downloadTips = "";
        }

        // Sizes the dialog to 3/4 of the screen width and 1/4 of its height. A 1080x2340 screen
        // gives 810x585.
        final CustomDialog dialog = new CustomDialog(this, ScreenUtils.getScreenWidth(this) * 3 / 4,
                ScreenUtils.getScreenHeight(this) / 4, R.layout.picture_wind_base_dialog_xml, R.style.Theme_dialog);

        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = dialog.findViewById(R.id.btn_commit);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tv_title.setText(getString(R.string.picture_prompt));
        tv_content.setText(downloadTips);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photos.get(mViewPager.getCurrentItem()).getResourceType() == 0) {
                    downloadPhoto();
                } else if (photos.get(mViewPager.getCurrentItem()).getResourceType() == 1) {
                    downloadVideo();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * http-style paths are saved on a background thread, because fetching them needs the network.
     * Any other path is copied as a local file into a new timestamp-named .png, and the result is
     * shown at once.
     */
    private void downloadPhoto() {
        String path = photos.get(mViewPager.getCurrentItem()).getResourceUrl();
        boolean isHttp = PictureMimeType.isHttp(path);
        if (isHttp) {
            loadDataThread = new loadDataThread(path);
            loadDataThread.start();
        } else {
            try {
                String rootDir = PictureFileUtils.createDir(this, System.currentTimeMillis() + ".png", directory_path);
                PictureFileUtils.copyFile(path, rootDir);
                ToastHelp.showShort(getString(R.string.picture_save_success) + "\n" + rootDir);
                dismissLoading();
            } catch (IOException e) {
                ToastHelp.showShort(getString(R.string.picture_save_error) + "\n" + e.getMessage());
                dismissLoading();
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in initData and, if still null, in saveImageToGallery. It carries the delayed player
     * start and the download result codes below.
     */
    MyHandler handler;
    private static final int DOWNLOAD_PIC = 1;
    private static final int DOWNLOAD_PIC_FAIL = 3;

    /**
     * Static and holding the activity weakly, so a queued message does not keep the activity
     * reachable. Messages that arrive after the activity is collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        MyHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast relies on this handler being built only with PhotoPreviewActivity
            // instances, as both call sites do.
            PhotoPreviewActivity activity = (PhotoPreviewActivity) mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case DOWNLOAD_PIC:
                        activity.showToast(activity.getString(com.luck.picture.lib.R.string.picture_save_local));
                        break;
                    case DOWNLOAD_PIC_FAIL:
                        activity.showToast(activity.getString(com.luck.picture.lib.R.string.picture_save_error));
                        break;
                }
            }
        }
    }

    /**
     * Runs saveImageToGallery off the main thread. Any exception that escapes it, a null bitmap at
     * compress among them, becomes DOWNLOAD_PIC_FAIL.
     */
    public class loadDataThread extends Thread {
        private String path;

        public loadDataThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            try {
                //直接调用下载函数，传入相关参数
                saveImageToGallery(path);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(DOWNLOAD_PIC_FAIL);
            }
        }
    }

    /**
     * Fetches the bitmap, writes it as a JPEG at quality 100 into the app's "PictureSelector"
     * external files directory, inserts it into MediaStore, requests a media scan and posts
     * DOWNLOAD_PIC. Each failing step posts DOWNLOAD_PIC_FAIL and returns, so the later steps are
     * skipped.
     */
    public void saveImageToGallery(String imgURl) {
        if (handler == null) {
            handler = new MyHandler(this);
        }
        //根据图片地址加载图片
        Bitmap bmp = returnBitMap(imgURl);
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastHelp.showShort("保存失败,没有读写sd卡权限");
        }

        File appDir = BaseApplication.getInstance().getApplicationContext().getExternalFilesDir("PictureSelector");
        if (!appDir.exists()) {
            // mkdir creates only the last directory level.
            appDir.mkdir();
        }
        // A millisecond timestamp gives each save its own name unless two saves fall in the same
        // millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        // try-with-resources closes the stream on both success and failure. flush forces the
        // compressed bytes out before the insert below reads the file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DOWNLOAD_PIC_FAIL);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DOWNLOAD_PIC_FAIL);
            return;
        }
        //插入相册
        try {
            // Adds the written file to the MediaStore images collection with fileName as its
            // title. A missing file ends the save with DOWNLOAD_PIC_FAIL.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DOWNLOAD_PIC_FAIL);
            return;
        }
        //通知相册更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file.getAbsolutePath())));
        handler.sendEmptyMessage(DOWNLOAD_PIC);
    }

    //根据URL获得Bitmap
    public static final Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Lets the static MyHandler show a toast through its activity reference.
     */
    private void showToast(String value) {
        ToastHelp.showShort(value);
    }

    /**
     * Hands the current item's URL to AndroidDownloadManager with a title and the
     * "PictureSelector" folder name. The listener turns the prepare, success and failure callbacks
     * into toasts.
     */
    private void downloadVideo() {
        String url = photos.get(mViewPager.getCurrentItem()).getResourceUrl();
        new AndroidDownloadManager(PhotoPreviewActivity.this, url,
                        "合家欢视频下载", "PictureSelector")
                .setListener(new AndroidDownloadManager.AndroidDownloadManagerListener() {
                    @Override
                    public void onPrepare() {
                        ToastHelp.showShort("开始下载");
                        Log.d(TAG, "onPrepare");
                    }

                    @Override
                    public void onSuccess() {
                        ToastHelp.showShort("视频已保存至本地");
                        Log.d(TAG, "onSuccess >>>>");
                    }

                    @Override
                    public void onFailed() {
                        ToastHelp.showShort("视频下载失败");
                        Log.e(TAG, "onFailed");
                    }
                })
                .download();
    }

    /**
     * The confirmation text depends on the type (0 photo, 1 video, others empty). The left button
     * does nothing. The right button reads the current page again at click time and checks its
     * bounds before asking the presenter to delete by id; a success comes back in deleteSuccess.
     */
    private void delete() {
        int type = photos.get(mViewPager.getCurrentItem()).getResourceType();
        String messageHint;
        if (type == 0) {
            messageHint = getResources().getString(R.string.family_album_delete_hint);
        } else if (type == 1) {
            messageHint = getResources().getString(R.string.family_album_delete_video_hint);
        } else {
            messageHint = "";
        }

        new BaseDialog().init(messageHint).setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() { }
                },
                new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        if (null != mViewPager) {
                            int currentPage = mViewPager.getCurrentItem();
                            if (null != getPresenter() && null != photos && currentPage >= 0 && currentPage < photos.size()) {
                                getPresenter().deletePhoto(photos.get(currentPage).getId());
                            }
                        }
                    }
                }).show(getSupportFragmentManager(), null);
    }

    /**
     * After a grant in this activity the check is skipped. On failure an explanation dialog
     * appears, and its button starts the system request with DOWNLOAD_PERMISSION_REQUEST, which
     * returns in onRequestPermissionsResult.
     */
    private void requestDownloadPermission() {
        if (!downLoadPermission) {
            PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionUtil.ICheckPermissionCallBack() {
                        @Override
                        public void onSuccess() {
                            downLoadPermission = true;
                            showDownLoadDialog();
                        }

                        @Override
                        public void onFailed() {
                            String storageDesc = getResources().getString(R.string.permission_storage_desc);
                            String title = Util.buildTitle(getResources().getString(R.string.permission_storage));
                            String content = Util.buildContent(storageDesc);
                            DialogUtil.showPermissionDetail(PhotoPreviewActivity.this, title, content, new PermissionDialogListener() {
                                        @Override
                                        public void onClick() {
                                            ActivityCompat.requestPermissions(PhotoPreviewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    DOWNLOAD_PERMISSION_REQUEST);
                                        }
                                    }
                            );
                        }
                    });
        } else {
            showDownLoadDialog();
        }
    }

    /**
     * Same pattern as the download check, but for camera plus read and write storage. shareImage
     * uses the platform stored in shareMedia by the bottom menu.
     */
    private void requestSharePermission() {
        if (!sharePermission) {
            String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionUtil.checkPermission(permission, new PermissionUtil.ICheckPermissionCallBack() {
                @Override
                public void onSuccess() {
                    sharePermission = true;
                    shareImage(shareMedia);
                }

                @Override
                public void onFailed() {
                    String cameraDesc = getResources().getString(R.string.permission_camera_desc);
                    String storageDesc = getResources().getString(R.string.permission_storage_desc);
                    String title = Util.buildTitle(getResources().getString(R.string.permission_camera), getResources().getString(R.string.permission_storage));
                    String content = Util.buildContent(cameraDesc, storageDesc);
                    DialogUtil.showPermissionDetail(PhotoPreviewActivity.this, title, content, new PermissionDialogListener() {
                        @Override
                        public void onClick() {
                            // The same array is requested again, so the grant results come back in
                            // the order camera, read, write.
                            ActivityCompat.requestPermissions(PhotoPreviewActivity.this, permission, SHARE_PERMISSION_REQUEST);
                        }
                    });

                }
            });
        } else {
            shareImage(shareMedia);
        }
    }

    /**
     * Download needs its single result granted. Share needs a non-empty result with every entry
     * granted: [GRANTED, DENIED, GRANTED] gives false, and an empty array also counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == DOWNLOAD_PERMISSION_REQUEST) {
            downLoadPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (downLoadPermission) {
                showDownLoadDialog();
            } else {
                ToastHelp.showShort("请手动打开读写权限");
            }
        } else if (requestCode == SHARE_PERMISSION_REQUEST) {
            sharePermission = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    sharePermission = false;
                    break;
                }
            }
            if (sharePermission) {
                shareImage(shareMedia);
            } else {
                ToastHelp.showShort("请手动打开读写权限");
            }
        }
    }

    /**
     * Shows loading when a share starts and hides it on result, error or cancel; errors also log
     * and show a toast.
     */
    private class ShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismissLoading();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.e(TAG, "throwable====" + throwable.getMessage());
            ToastHelp.showShort("分享失败，请重新分享");
            dismissLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dismissLoading();
        }
    }

    /**
     * For WEIXIN and WEIXIN_CIRCLE, and for QQ and QZONE, it returns with a hint if the target app
     * is missing; other platforms skip that check. An empty path or an out-of-range page shares
     * nothing. Videos (type 1) are sent as UMVideo with a fixed title, description and thumbnail;
     * images (type 0) are sent as UMImage with themselves as thumbnail.
     */
    private void shareImage(SHARE_MEDIA share_media) {
        if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            if (!Util.isWxInstall()) {
                ToastHelp.showShort(R.string.family_album_share_hint);
                return;
            }
        } else if (share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE)) {
            if (!Util.isQQInstall()) {
                ToastHelp.showShort(R.string.family_album_qq_share_hint);
                return;
            }
        }
        String path = "";
        if (photos != null && mViewPager != null && mViewPager.getCurrentItem() >= 0 && mViewPager.getCurrentItem() < photos.size())
            path = photos.get(mViewPager.getCurrentItem()).getResourceUrl();
        if (!TextUtils.isEmpty(path)) {
            UMShareListener umShareListener = new ShareListener();
            if (photos.get(mViewPager.getCurrentItem()).getResourceType() == 1) {
                // The thumbnail address is the video URL with a fixed query appended.
                String thumbPath = path + "?x-oss-process=video/snapshot,t_10,f_jpg,ar_auto";

                UMVideo umVideo = new UMVideo(path);
                UMImage image = new UMImage(this, thumbPath);
                umVideo.setThumb(image);
                umVideo.setTitle("来自合家欢的分享");
                umVideo.setDescription("我在合家欢记录了一段精彩瞬间，快打开看看吧！");
                new ShareAction(this)
                        .withMedia(umVideo)
                        .setPlatform(share_media)
                        .setCallback(umShareListener).share();
            } else if (photos.get(mViewPager.getCurrentItem()).getResourceType() == 0) {
                UMImage image = new UMImage(this, path);
                UMImage thumb = new UMImage(this, path);
                image.setThumb(thumb);
                new ShareAction(this)
                        .withMedia(image)
                        .setPlatform(share_media)
                        .setCallback(umShareListener).share();
            }
        }
    }

    /**
     * Dispatches by view id. Back in landscape only leaves fullscreen, matching onKeyDown; in
     * portrait it finishes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_photo_delete) {//删除
            delete();
        } else if (v.getId() == R.id.back) {//返回
            if (VideoPlayUtils.isLand(this)) {//全屏
                if (adapter != null && adapter.getJcMap() != null) {
                    for (ExoUserPlayer player : adapter.getJcMap().values()) {
                        if (player != null && player.getVideoPlayerView() != null) {
                            player.getVideoPlayerView().exitFull();
                        }
                    }
                }
            } else {
                finish();
            }
        } else if (v.getId() == R.id.more) {//弹出框
            showBottomDialog();
        } else if (v.getId() == R.id.family_ablum) {//家庭相簿
            // Both album actions require a family id above 0. The isModule resource is parsed with
            // Boolean.parseBoolean, so only "true" (in any case) gives the toast-only branch.
            // Without a family id, DialogUtil.checkBind picks between showNotify and showBind.
            if (UserCache.getInstance().getFamilyId() > 0) {
                boolean isModule = Boolean.parseBoolean(getResources().getString(R.string.isModule));
                if (isModule) {
                    ToastHelp.showShort("开发模式");
                } else {
                    ARouter.getInstance().build("/main/FamilyAlbumActivity").navigation();
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY);
                }
            } else {
                if(DialogUtil.checkBind()){
                    DialogUtil.showNotify(PhotoPreviewActivity.this);
                } else {
                    DialogUtil.showBind(this);
                }
            }
        } else if (v.getId() == R.id.family_ablum_change) {//更换封面
            if (UserCache.getInstance().getFamilyId() > 0) {
                boolean isModule = Boolean.parseBoolean(getResources().getString(R.string.isModule));
                if (isModule) {
                    ToastHelp.showShort("开发模式");
                } else {
                    // Same route as the album entry, with changeCover set to true and no buried
                    // point recorded.
                    ARouter.getInstance().build("/main/FamilyAlbumActivity").withBoolean("changeCover",true).navigation();
                }
            } else {
                if(DialogUtil.checkBind()){
                    DialogUtil.showNotify(PhotoPreviewActivity.this);
                } else {
                    DialogUtil.showBind(this);
                }
            }
        }
    }
}
