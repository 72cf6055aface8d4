/*
 * Runs the app's main screen. A five-tab bottom bar swaps fragments into one content container, a
 * draggable voice button opens a command dialog, and jump2Function turns function codes into
 * screen launches behind family and binding checks. Baby monitoring goes through the view
 * callbacks: showMonitorLoading sizes and shows the overlay, beginMonitor sends an IM request and
 * arms a 10-second timeout, a "monitorAble" EventBus event joins the RTC room or closes the
 * overlay, and getVideoView mounts the renderer. The fields mornitorLayoutlp, mRoomId,
 * subscription, isShowMain and isClickVideoCall carry state between these callbacks. The lifecycle
 * methods register and release EventBus and a connectivity receiver, and they limit buried-point
 * uploads to one an hour.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideHelp;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideLightShape;
import com.prisaren.happyfamilyphone.baselibrary.guide.IOnDismissListener;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MonitorStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoOfflineBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.service.UploadBuriedPointService;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.chat.ui.dialog.MonitorDialog;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.MainContract;
import com.prisaren.happyfamilyphone.main.presenter.MainPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.fragment.HomeFragment;
import com.prisaren.happyfamilyphone.main.ui.fragment.HomeMainFragment;
import com.prisaren.happyfamilyphone.main.ui.fragment.SettingMainFragment;
import com.prisaren.happyfamilyphone.main.ui.fragment.VoiceCommandFragment;
import com.prisaren.happyfamilyphone.main.util.UpgradeUtil;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.tools.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registers the activity with ARouter under "/main/MainActivity", so other modules can open it by
 * path without a compile-time reference.
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity<MainPresenterImpl> implements MainContract.MainView, View.OnClickListener,
View.OnTouchListener {

    /**
     * Set by a "version_flag" event and used up once in onResume, so the box-version check runs on
     * the next return to the foreground rather than at once.
     */
    private boolean isNeedCheckBoxVersion = false;

    //首页碎片
    HomeFragment homeFragment;
    //互动碎片
    HomeMainFragment homeMainFragment;
    //课程碎片
    Fragment kcFragment;
    //摄像头页签碎片
    Fragment hldhFragment;
    //设置碎片
    SettingMainFragment settingFragment;

    private String classUrl = "";
    /**
     * Holds the DHBG flag that changeDH reads; onClick ignores taps on the course tab while it is
     * false.
     */
    private boolean showCourse = false;

    /**
     * Supplies the bean that the "OEM" branch of jump2Function reads; until this is called that
     * branch does nothing.
     */
    public void setOemInfo(HldhPageBean.HldhBean bean) {
        oemInfo = bean;
    }

    //首页图片
    ImageView mIvHome;
    //首页文字
    TextView mTvHome;
    //互动图片
    ImageView mIvInteract;
    //互动文字
    TextView mTvInteract;
    //课程图片
    ImageView mIvClass;
    //课程文字
    TextView mTvClass;
    //摄像头图片
    ImageView mIvCamera;
    //摄像头文字
    TextView mTvCamera;
    //设置图片
    ImageView mIvSetting;
    //设置文字
    TextView mTvSetting;

    //语音按钮
    private FloatingActionButton fab;

    //显示视频监控
    LinearLayout remoteVideoLayout;
    //监控加载中
    ImageView monitorLoading;
    //监控view
    RelativeLayout monitorLayout;
    //切换按钮
    ImageView switchIcon;
    //关闭按钮
    ImageView closeIcon;
    //视频布局参数
    RelativeLayout.LayoutParams mornitorLayoutlp;
    //渲染
    RongRTCVideoView videoView;
    //监听广播
    private NetUtil.ConnectionChangeReceiver receiver;
    //手机高度
    int screenHeight;
    //手机宽度
    int screenWidth;
    //手机宽度*( 9/16)
    int videoHeight;

    /**
     * Taken from the monitorLoading image in initView; showMonitorLoading starts it and
     * dismissMonitorLoading stops it.
     */
    AnimationDrawable animationDrawable;
    //房间id
    String mRoomId;

    /**
     * Inflates activity_main, the layout that every findViewById in this class resolves against,
     * and lets StatusBarUtil fit it under the system status bar.
     */
    @Override
    protected void layout() {
        setContentView(R.layout.activity_main);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    /**
     * lastX and lastY keep the previous raw pointer position so each move adds only the new delta.
     * actionX and actionY keep the press position so a tap can be told apart from a drag.
     */
    private int lastX, lastY;
    private int actionX, actionY;
    /**
     * Null until setOemInfo is called.
     */
    private HldhPageBean.HldhBean oemInfo;

    /**
     * Drags the voice button by raw-screen deltas, clamped to the screen, and treats a release at
     * exactly the press point as a tap. Because the listener consumes the whole gesture, the
     * button's click listener only fires through the explicit performClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                actionX = lastX;
                actionY = lastY;
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, so moving the view does not shift the
                // reference. Example: last raw X 100, now 130, gives dx 30, and a left edge of 50
                // becomes 80.
                int dx = (int) motionEvent.getRawX() - lastX;
                int dy = (int) motionEvent.getRawY() - lastY;

                int left = view.getLeft() + dx;
                int top = view.getTop() + dy;
                int right = view.getRight() + dx;
                int bottom = view.getBottom() + dy;

                // Each edge that goes off-screen is pinned and the opposite edge is recomputed
                // from the view size. Example: screenWidth 1080 and width 150 with a computed
                // right of 1100 give right 1080 and left 930.
                if (left < 0) {
                    left = 0;
                    right = left + view.getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - view.getWidth();
                }

                // The vertical clamp works the same way, using screenHeight, which initView takes
                // from the full screen height.
                if (top < 0) {
                    top = 0;
                    bottom = top + view.getHeight();
                }

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - view.getHeight();
                }

                // Places the view directly at the clamped bounds without changing its
                // LayoutParams.
                view.layout(left, top, right, bottom);
                // Reading the raw position again after the move makes the next ACTION_MOVE delta
                // relative to this frame rather than to the press.
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The release position is compared with the press position; a difference of even
                // one pixel on either axis counts as a drag and no click follows.
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();

                //未移动时视为点击
                if (actionX == lastX && actionY == lastY) {
                    // Fires the button's click listener, which opens the voice command dialog.
                    view.performClick();
                    return false;
                }
                break;
        }
        // Returning true for ACTION_DOWN is what lets this listener receive the rest of the
        // gesture.
        return true;
    }

    /**
     * Shows VoiceCommandFragment as a dialog under the tag "VoiceCommandDialog"; each call creates
     * a new instance.
     */
    public void showEditDialog() {
        VoiceCommandFragment dialog = new VoiceCommandFragment();
        dialog.show(getSupportFragmentManager(), "VoiceCommandDialog");
    }


    /**
     * The order matters: the button is wired first, a pending push page is opened, and initView
     * runs before anything touches the tab views. EventBus is registered only when not already
     * registered, because registering a subscriber twice throws. The connectivity receiver and the
     * push-permission check follow, and then the presenter is asked for the video time limit.
     */
    @Override
    protected void onCreate() {
        fab = findViewById(R.id.fab_main_mike);
        fab.setOnClickListener(v -> {
            showEditDialog();
        });
        fab.setOnTouchListener(this);
        // Turns the proxy tip back on at every launch; the "net_connected_flag" handler does the
        // same.
        SpHelp.getInstance().save("show_proxy_tip", true);
        //跳转到推送的页面
        jump2PushPage();
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerBroadcastReceiver();
        judgePushPermission();
        if (getPresenter() != null) {
            getPresenter().getVideoLimitTime();
        }
        PictureSelectionConfig.getCleanInstance();
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0L;

    /**
     * Double-back to exit. A press at 10000 ms shows the toast and stores 10000; a press at 11500
     * ms is within 2000 ms and finishes; a press at 12500 ms would show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastHelp.showLong("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consuming the back key keeps it from reaching the default back handling, which would
            // otherwise pop the fragment back stack that jump2Fragment fills.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One hour is 3,600,000 ms. The timestamp is saved before the service starts, and the
        // default of 0 means the first start always uploads.
        if (System.currentTimeMillis() - SpHelp.getInstance().getLong("last_upload_buried_point", 0)
                > 60 * 60 * 1000) {
            SpHelp.getInstance().save("last_upload_buried_point", System.currentTimeMillis());
            startService(new Intent(this, UploadBuriedPointService.class));
        }
        // isShowMain is true only between onStart and onStop, and the "monitorAble" handler
        // ignores events while it is false.
        isShowMain = true;
    }

    @Override
    protected void onStop() {
        Log.d("MainActivity", "onStop ");
        super.onStop();
        isShowMain = false;
        // Leaving the screen always ends monitoring. The false flag routes through closeVideoView
        // to quit the room, and a toast id of 0 means no toast.
        dismissMonitorLoading(false, 0);
    }

    /**
     * Passes the push payload extra, which may be absent, to PageJumpHelp together with the
     * "app_died" source and false.
     */
    private void jump2PushPage() {
        String rongyunPushDataString = getIntent().getStringExtra("RongyunPushDataString");
        PageJumpHelp.getInstance().jump2PushPage(rongyunPushDataString, "app_died", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after one check, so later resumes skip the check until another
        // "version_flag" event arrives.
        if (isNeedCheckBoxVersion) {
            if (getPresenter() != null) {
                getPresenter().checkBoxVersion(false);
            }
            isNeedCheckBoxVersion = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the video-call tap guard, so a call flow left by moving away does not block later
        // taps.
        isClickVideoCall = false;
    }

    /**
     * Tear-down. Buried points are uploaded on every exit without the hourly limit, the receiver
     * and EventBus are released, and the IM connection is closed.
     */
    @Override
    protected void destroy() {
        startService(new Intent(this, UploadBuriedPointService.class));
        unregisterBroadcastReceiver();
        EventBus.getDefault().unregister(this);
        RongTools.getInstance().disconnect();
        // mRoomId is set only after a successful "monitorAble" event, so the room is quit and
        // listeners removed only if monitoring ever joined one.
        if (getPresenter() != null && !TextUtils.isEmpty(mRoomId)){
            getPresenter().quitRoom(mRoomId,false);
            getPresenter().removeListener();
        }
        // Cancels a pending monitor timeout so it cannot fire after the activity is gone.
        unsubscribe();
    }

    @Override
    protected MainPresenterImpl createPresenter() {
        return new MainPresenterImpl();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Screen metrics are cached once here; onTouch, switchVideoView and isFullScreen read them
        // later.
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getFullScreenHeight(this);
        // A 16:9 video height: a 1080 px width gives 1080 × 9 / 16 = 607.5, which the cast turns
        // into 607.
        videoHeight = (int) (screenWidth * 9f / 16f);

        Log.d("MainActivity", "initView screenHeight=" + screenHeight + ",screenWidth=" + screenWidth + ",videoHeight=" + videoHeight);

        mIvHome = findViewById(R.id.iv_home_tab);
        mTvHome = findViewById(R.id.tv_home_tab);
        mIvClass = findViewById(R.id.iv_class_tab);
        mTvClass = findViewById(R.id.tv_class_tab);
        mIvInteract = findViewById(R.id.iv_interact_tab);
        mTvInteract = findViewById(R.id.tv_interact_tab);
        mIvCamera = findViewById(R.id.iv_camera_tab);
        mTvCamera = findViewById(R.id.tv_camera_tab);
        mIvSetting = findViewById(R.id.iv_setting_tab);
        mTvSetting = findViewById(R.id.tv_setting_tab);

        // Shows the home fragment at startup, which also logs buried point ONE.
        changeTabCheck(0);
        // Sets the course label's visibility from the stored flag before any tab can be tapped.
        changeDH();

        findViewById(R.id.rb_home_tab).setOnClickListener(this);
        findViewById(R.id.rb_class_tab).setOnClickListener(this);
        findViewById(R.id.rb_interact_tab).setOnClickListener(this);
        findViewById(R.id.rb_camera_tab).setOnClickListener(this);
        findViewById(R.id.rb_setting_tab).setOnClickListener(this);

        remoteVideoLayout = (LinearLayout) findViewById(R.id.monitor_videoview);
        monitorLoading = (ImageView) findViewById(R.id.moitor_loading);
        // The cast requires the loading image's drawable to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) monitorLoading.getDrawable();
        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_layout);
        switchIcon = (ImageView) findViewById(R.id.monitor_switch);
        // One listener serves both the switch and the close icon and tells them apart by view id.
        MonitorClickLisenter lisenter = new MonitorClickLisenter();
        closeIcon = (ImageView) findViewById(R.id.monitor_close);
        switchIcon.setOnClickListener(lisenter);
        closeIcon.setOnClickListener(lisenter);
    }

    /**
     * 是否显示课程
     */
    public void changeDH() {
        // Called again on "audit_flag" events. The label becomes INVISIBLE rather than GONE, so
        // the bar keeps its layout, while the tab stays clickable but onClick ignores it through
        // the same flag.
        showCourse = SpHelp.getInstance().getBoolean(AppConstance.DHBG);
        mTvClass.setVisibility(showCourse ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 点击时改变按钮选中状态,并跳转
     *
     * @param index
     */
    private void changeTabCheck(int index) {
        // Index mapping: 0 home, 1 interact, 2 course, 3 camera, 4 settings. Each case selects one
        // icon and text pair, clears the other four, creates its fragment the first time and
        // reuses it afterwards. Any other index changes nothing.
        switch (index) {
            case 0:
                mIvHome.setSelected(true);
                mTvHome.setSelected(true);
                mIvClass.setSelected(false);
                mTvClass.setSelected(false);
                mIvInteract.setSelected(false);
                mTvInteract.setSelected(false);
                mIvCamera.setSelected(false);
                mTvCamera.setSelected(false);
                mIvSetting.setSelected(false);
                mTvSetting.setSelected(false);
                // The fragment is created once and kept in a field, so later visits replace the
                // container with the same instance.
                if (homeFragment == null) {
                    Log.d("MainActivity", "changeTabCheck homeFragment");
                    homeFragment = new HomeFragment();
                }
                jump2Fragment(homeFragment);
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.ONE);
                break;
            case 1:
                mIvHome.setSelected(false);
                mTvHome.setSelected(false);
                mIvInteract.setSelected(true);
                mTvInteract.setSelected(true);
                mIvClass.setSelected(false);
                mTvClass.setSelected(false);
                mIvCamera.setSelected(false);
                mTvCamera.setSelected(false);
                mIvSetting.setSelected(false);
                mTvSetting.setSelected(false);
                if (homeMainFragment == null) {
                    Log.d("MainActivity", "changeTabCheck homeMainFragment");
                    homeMainFragment = new HomeMainFragment();
                }

                // "first_companion" defaults to true, so the guide appears on the first visit. In
                // that case the fragment switch waits for the guide's dismiss callback instead of
                // happening here.
                if (SpHelp.getInstance().getBoolean("first_companion", true)) {
                    //首次互动引导
                    checkShowCompanionGuide();
                } else {
                    jump2Fragment(homeMainFragment);
                }
                break;
            case 2:
                mIvHome.setSelected(false);
                mTvHome.setSelected(false);
                mIvClass.setSelected(true);
                mTvClass.setSelected(true);
                mIvInteract.setSelected(false);
                mTvInteract.setSelected(false);
                mIvCamera.setSelected(false);
                mTvCamera.setSelected(false);
                mIvSetting.setSelected(false);
                mTvSetting.setSelected(false);
                if (kcFragment == null) {
                    Log.d("MainActivity", "changeTabCheck kcFragment");
                    // The course and camera fragments come from ARouter routes in another module
                    // and are cast to Fragment.
                    kcFragment = (Fragment) ARouter.getInstance().build("/hldh/KcFragment").navigation();
                }
                jump2Fragment(kcFragment);
                break;
            case 3:
                mIvHome.setSelected(false);
                mTvHome.setSelected(false);
                mIvInteract.setSelected(false);
                mTvInteract.setSelected(false);
                mIvClass.setSelected(false);
                mTvClass.setSelected(false);
                mIvCamera.setSelected(true);
                mTvCamera.setSelected(true);
                mIvSetting.setSelected(false);
                mTvSetting.setSelected(false);
                if (hldhFragment == null) {
                    Log.d("MainActivity", "changeTabCheck hldhFragment");
                    hldhFragment = (Fragment) ARouter.getInstance().build("/hldh/HldhFragment").navigation();
                }
                jump2Fragment(hldhFragment);
                break;
            case 4:
                mIvHome.setSelected(false);
                mTvHome.setSelected(false);
                mIvInteract.setSelected(false);
                mTvInteract.setSelected(false);
                mIvClass.setSelected(false);
                mTvClass.setSelected(false);
                mIvCamera.setSelected(false);
                mTvCamera.setSelected(false);
                mIvSetting.setSelected(true);
                mTvSetting.setSelected(true);
                if (settingFragment == null) {
                    Log.d("MainActivity", "changeTabCheck settingFragment");
                    settingFragment = new SettingMainFragment();
                }
                jump2Fragment(settingFragment);
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FIVE);
                break;
            default:
                break;
        }
    }

    /**
     * Places a 65 dp highlight at three tenths of the screen width minus 38 dp, 60 dp above the
     * guide screen height. Example: a 1080 px width at density 3 gives 324 − 114 = 210 px from the
     * left.
     */
    private void checkShowCompanionGuide() {
        //互动引导的高亮背景
        GuideLightShape guidePetLight = new GuideLightShape.Builder()
                //设置背景图片
                .setResBitmap(R.mipmap.guide_companion_light_ic)
                //背景宽
                .setResWidth((int) UnitUtil.dp2px(65))
                //背景高
                .setResHeight((int) UnitUtil.dp2px(65))
                //背景距离最左边距离
                .setResLeft((UnitUtil.getScreenWidth() * 3) / 10 - (int) UnitUtil.dp2px(38))
                //背景距离最顶边距离
                .setResTop((int) (UnitUtil.getGuideScreenHeight() - UnitUtil.dp2px(60)))
                //创建
                .builder();
        GuideHelp.create(this, 360)
                //背景
                .addLight(guidePetLight)
                //第一张图(文字)
                .addBitmap(R.mipmap.guide_companion_ic,
                        (int) UnitUtil.dp2px(290),
                        (int) UnitUtil.dp2px(48),
                        (int) UnitUtil.dp2px(180),
                        0)
                .setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // homeMainFragment is already set here, because case 1 creates it before
                        // calling this method.
                        jump2Fragment(homeMainFragment);
                    }
                })
                .show();
        // The flag is saved as soon as the guide is shown, not on dismiss, so the guide does not
        // return even if it is never dismissed.
        SpHelp.getInstance().save("first_companion", false);
    }

    /**
     * 跳转到聊天页面
     */
    public void jump2Chat() {
        // Same gate as the other family functions: a family member goes through, otherwise
        // checkBind picks between the notify dialog and the bind dialog. isModule is parsed
        // case-insensitively, and only "true" turns the jump into a toast.
        if (DialogUtil.checkFamily()) {
            if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
                ToastHelp.showShort("开发模式");
            } else {
                ARouter.getInstance().build("/chat/ChatActivity")
                        .navigation();
            }
        } else {
            if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(this);
            } else {
                DialogUtil.showBind(this);
            }
        }
    }

    /**
     * 跳转到摄像头页面
     */
    public void jump2Camera() {
        if (DialogUtil.checkFamily()) {
            if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
                ToastHelp.showShort("开发模式");
            } else {
                // Opens the camera screen with "un_finish_activity" set to true.
                ARouter.getInstance().build("/camera/TakeCameraActivity")
                        .withBoolean("un_finish_activity", true)
                        .navigation();
            }
        } else {
            if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(this);
            } else {
                DialogUtil.showBind(this);
            }
        }
    }


    /**
     * 跳转到所选的fragment
     *
     * @param fragment 碎片
     */
    private void jump2Fragment(Fragment fragment) {
        // Replaces the one content container and adds each switch to the back stack. commit()
        // schedules the transaction and must run before the activity saves its state.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_main_content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 点击按钮转到相关页面
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each tab button maps to an index of changeTabCheck, except that the course tab is
        // ignored while showCourse is false.
        if (v.getId() == R.id.rb_home_tab) {
            changeTabCheck(0);
        } else if (v.getId() == R.id.rb_interact_tab) {
            changeTabCheck(1);
        } else if (v.getId() == R.id.rb_class_tab) {
            if (showCourse) {
                changeTabCheck(2);
            }
        } else if (v.getId() == R.id.rb_camera_tab) {
            changeTabCheck(3);
        } else if (v.getId() == R.id.rb_setting_tab) {
            changeTabCheck(4);
        }
    }

    /**
     * 监听EventBus
     *
     * @param baseEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        // Delivered on the main thread. getFlag() must be non-null, because each branch calls
        // equals on it.
        if (baseEvent.getFlag().equals("version_flag")) {
            //需要检查盒子版本
            isNeedCheckBoxVersion = true;
        } else if (baseEvent.getFlag().equals("net_connected_flag")) {
            Log.d("TAG", "--main checkLoginState");
            // When the network comes back, the proxy tip is re-armed and the login state is
            // checked again.
            SpHelp.getInstance().save("show_proxy_tip", true);
            if (getPresenter() != null) {
                getPresenter().checkLoginState();
            }
        } else if (baseEvent.getFlag().equals("monitorAble") && isShowMain) {
            //已退出主界面时不再执行
            unsubscribe();
            // The 10-second timeout is cancelled first, so a late timer cannot close a session
            // that has just been answered. A null payload or a false result closes the overlay
            // with the monitor_failed toast.
            if (baseEvent.getT() != null) {
                // The payload of a "monitorAble" event must be a MonitorStateBean.
                MonitorStateBean monitorStateBean = (MonitorStateBean) baseEvent.getT();
                if (monitorStateBean.isResult()) {
                    if (getPresenter() != null) {
                        // The room id is stored only when a presenter exists, and closeVideoView
                        // and destroy use it later to quit the room.
                        getPresenter().joinRoom(monitorStateBean.getRoomId());
                        mRoomId = monitorStateBean.getRoomId();
                    }
                } else {
                    dismissMonitorLoading(false, com.prisaren.happyfamilyphone.chat.R.string.monitor_failed);
                }
            } else {
                dismissMonitorLoading(false, com.prisaren.happyfamilyphone.chat.R.string.monitor_failed);
            }
        } else if (baseEvent.getFlag().equals("audit_flag")) {
            // The course visibility flag may have changed, so changeDH reads it again.
            changeDH();
            //审核页面发生变化
        }
    }

    /**
     * 检查是否有升级版本
     */
    @Override
    public void checkUpgrade() {
        // Passes true to UpgradeUtil, while the unknown-function dialog in jump2Function passes
        // false.
        UpgradeUtil.checkUpgrade(true, this);
    }


    /**
     * 显示功能未开通弹框,立即开通跳转url
     */
    private void showOpenFunction() {
        // Any dialog already shown under this tag is dismissed first, so at most one copy is
        // visible at a time.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("showOpenFunction");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }
        BaseDialog dialog = new BaseDialog();
        dialog.init(getResources().getString(R.string.no_function_hint),
                getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.no_open),
                getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.to_open))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        showLoading();
                        // Fetches the purchase URL for product "1006" with code "OEM_SPTH". The
                        // loading indicator is dismissed on both success and failure, and only
                        // success opens the pay page.
                        PageJumpHelp.getInstance().getGoodsId("1006", "OEM_SPTH", new PageJumpHelp.IRequestCallBack() {
                            @Override
                            public void onSuccess(String url) {
                                dismissLoading();
                                PageJumpHelp.getInstance()
                                        .jump2PayWeb(url, MainActivity.this.getResources().getString(R.string.pay_title));
                            }

                            @Override
                            public void onFail() {
                                dismissLoading();
                            }
                        });
                    }
                })
                .show(getSupportFragmentManager(), "showOpenFunction");
    }

    /**
     * 是否在点击跳转到视频通话
     */
    private boolean isClickVideoCall = false;

    /**
     * 跳转到视频通话
     */
    public void jumpVideoCall() {
        // isClickVideoCall blocks repeated taps while an authorization request is running. It is
        // cleared on onFail and onError, when the user is not a family member, and by onPause,
        // dismissMonitorLoading, showCallUp and jump2VideoCall.
        if (!isClickVideoCall) {
            isClickVideoCall = true;
            if (DialogUtil.checkFamily()) {
                PageJumpHelp.getInstance().authenty("1006", "OEM_SPTH", "", true, new PageJumpHelp.IAuthentyRequestCallBack() {
                    @Override
                    public void onSuccess() {
                        // On success the guard stays set and the presenter checks the box with
                        // mode 0; the monitoring paths use mode 1.
                        getPresenter().checkBoxState(0);
                    }

                    @Override
                    public void onFail(String remark, int bizType, boolean isGoProxy) {
                        // The function is not enabled, so the guard is released and the purchase
                        // dialog is shown.
                        isClickVideoCall = false;
                        showOpenFunction();
                    }

                    @Override
                    public void onError() {
                        isClickVideoCall = false;
                    }
                });
            } else {
                isClickVideoCall = false;
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify(this);
                } else {
                    DialogUtil.showBind(this);
                }
            }
            // The buried point is logged for every tap that passes the guard, including taps that
            // end in the bind or notify dialog.
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FIFTEEN);
        }
    }

    /**
     * 监控宝宝(检查网络)
     */
    public void monitorBaby() {
        // Monitoring entry that also checks the network. Unless the "monitor" preference is true,
        // the MonitorDialog is shown first and its button goes on to the same network check and
        // box-state request.
        if (DialogUtil.checkFamily()) {
            // Neither this method nor monitorAction writes "monitor"; they only read it, with a
            // default of false.
            if (SpHelp.getInstance().getBoolean("monitor", false)) {
                if (NetUtil.hasConnection(this)) {
                    if (getPresenter() != null) {
                        getPresenter().checkBoxState(1);
                    }
                } else {
                    ToastHelp.showShort(com.prisaren.happyfamilyphone.baselibrary.R.string.base_net_error);
                }
            } else {
                MonitorDialog monitorDialog = new MonitorDialog();
                monitorDialog.init(new MonitorDialog.DialogBtnListener() {
                    @Override
                    public void onBtnClick() {
                        if (NetUtil.hasConnection(MainActivity.this)) {
                            if (getPresenter() != null) {
                                getPresenter().checkBoxState(1);
                            }
                        } else {
                            ToastHelp.showShort(com.prisaren.happyfamilyphone.baselibrary.R.string.base_net_error);
                        }
                    }
                });
                monitorDialog.show(getSupportFragmentManager(), "monitorDialog");
            }
            // Logged for family members whether or not a request is actually sent.
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_SIX);
        } else {
            if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(this);
            } else {
                DialogUtil.showBind(this);
            }
        }
    }

    /**
     * Creates a new renderer on every call and puts it in place of any previous one.
     * mornitorLayoutlp must already be set by showMonitorLoading, because switchVideoView writes
     * to it.
     */
    @Override
    public RongRTCVideoView getVideoView() {
        videoView = RongRTCEngine.getInstance().createVideoView(this);
        videoView.setOnClickListener(this);
        //按原始宽高比例填满容器view（超出部分会被裁剪）
        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        //将远端的视频渲染view放在主窗口内，可显示在本地预览视频上方
        videoView.setZOrderMediaOverlay(true);
        // The view is added to the LinearLayout before switchVideoView runs, so its LayoutParams
        // are the LinearLayout type that switchVideoView casts to.
        remoteVideoLayout.removeAllViews();
        remoteVideoLayout.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Every new stream starts in the portrait 16:9 size.
        switchVideoView(false);
        //设置延时2秒收回loading界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the loading animation 2 s after the renderer is created. Success is true,
                // so the overlay stays open, and 0 means no toast.
                dismissMonitorLoading(true, 0);
            }
        }, 2000);
        return videoView;
    }

    /**
     * 监控按钮点击
     */
    public void monitorAction() {
        // The same gate and dialog as monitorBaby without the network check; the overlay's
        // view_monitor id leads here through MonitorClickLisenter.
        if (DialogUtil.checkFamily()) {
            if (SpHelp.getInstance().getBoolean("monitor", false)) {
                if (getPresenter() != null) {
                    getPresenter().checkBoxState(1);
                }
            } else {
                MonitorDialog monitorDialog = new MonitorDialog();
                monitorDialog.init(new MonitorDialog.DialogBtnListener() {
                    @Override
                    public void onBtnClick() {
                        if (getPresenter() != null) {
                            getPresenter().checkBoxState(1);
                        }
                    }
                });
                monitorDialog.show(getSupportFragmentManager(), "monitorDialog");
            }
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_SIX);
        } else {
            if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(this);
            } else {
                DialogUtil.showBind(this);
            }
        }
    }


    /**
     * 关闭view
     *
     */
    public void closeVideoView() {
        // Cancels the timeout, then hides the overlay, quits the room with the stored id, restores
        // portrait and clears fullscreen.
        Log.d("MainActivity", "closeVideoView 关闭监控");
        unsubscribe();
        // All of the clean-up depends on the presenter; with none, the overlay is left as it is.
        if (getPresenter() != null){
            monitorLayout.setVisibility(View.GONE);
            getPresenter().quitRoom(mRoomId,false);
            //恢复竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //取消全屏flag
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Removing the renderer means the next getVideoView starts from an empty container.
            remoteVideoLayout.removeAllViews();
        }
    }

    public void switchVideoView(boolean isSwitch) {
        // The cast requires videoView to be inside remoteVideoLayout, which getVideoView ensures.
        // Both LayoutParams objects are changed in place and then reassigned so the new sizes take
        // effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        if (isSwitch) {
            //横屏全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // In landscape the axes swap, so the overlay takes the portrait height as its width.
            // Example: 1080 × 2340 gives a 2340 × 1080 overlay.
            mornitorLayoutlp.width = screenHeight;
            mornitorLayoutlp.height = screenWidth;
            // The video is made 55 dp wider than the overlay; at density 3 that is 2340 + 165 =
            // 2505 px.
            params.width = screenHeight + ScreenUtils.dip2px(this, 55);
            params.height = screenWidth;
            //去掉margin值,实现全屏
            mornitorLayoutlp.setMargins(0, 0, 0, 0);

            switchIcon.setImageResource(com.prisaren.happyfamilyphone.chat.R.mipmap.monitor_shrinkscreen);
            //隐藏状态栏并全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtil.hideBottomUIMenu(this);
        } else {
            // Portrait mode restores the width × 16:9 size and an 80 dp top margin, for example
            // 1080 × 607 with a 240 px margin at density 3.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mornitorLayoutlp.width = screenWidth;
            mornitorLayoutlp.height = videoHeight;

            params.width = mornitorLayoutlp.width;
            params.height = mornitorLayoutlp.height;
            //设置距离上方间距
            mornitorLayoutlp.setMargins(0, ScreenUtils.dip2px(this, 80), 0, 0);

            switchIcon.setImageResource(com.prisaren.happyfamilyphone.chat.R.mipmap.monitor_fullscreen);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        monitorLayout.setLayoutParams(mornitorLayoutlp);
        videoView.setLayoutParams(params);
    }

    /**
     * 判断是否为全屏
     */
    private boolean isFullScreen() {
        // The overlay counts as fullscreen once its width reaches screenHeight, which only the
        // landscape branch sets. It returns false before showMonitorLoading has captured the
        // params.
        return mornitorLayoutlp != null
                && mornitorLayoutlp.width >= screenHeight;
    }


    /**
     * 展示监控正在加载动画
     */
    @Override
    public void showMonitorLoading() {
        // Captures the overlay's LayoutParams into mornitorLayoutlp, the object switchVideoView
        // mutates later. Then it sets the portrait size and fullscreen icon, shows the overlay and
        // starts the animation.
        Log.d("MainActivity", "showMonitorLoading");
        monitorLoading.setVisibility(View.VISIBLE);
        // The cast requires the monitor_layout view to sit in a RelativeLayout.
        mornitorLayoutlp = (RelativeLayout.LayoutParams) monitorLayout.getLayoutParams();
        switchIcon.setImageResource(com.prisaren.happyfamilyphone.chat.R.mipmap.monitor_fullscreen);
        mornitorLayoutlp.width = screenWidth;
        mornitorLayoutlp.height = videoHeight;
        monitorLayout.setLayoutParams(mornitorLayoutlp);
        monitorLayout.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }


    @Override
    public void dismissMonitorLoading(boolean isSuccess, int toastInfo) {
        // Callers include onStop (false, 0), the timeout and a send failure (false,
        // monitor_box_hangup), a failed event (false, monitor_failed) and the delayed success in
        // getVideoView (true, 0).
        Log.d("MainActivity", "dismissMonitorLoading isSuccess=" + isSuccess);
        isClickVideoCall = false;
        animationDrawable.stop();
        monitorLoading.setVisibility(View.GONE);
        // Resource ids are never 0, so 0 works as "no toast".
        if (toastInfo != 0) {
            ToastHelp.showLong(toastInfo);
            Log.d("MainActivity", "dismissMonitorLoading toastRes=" + getString(toastInfo));
        }
        // A failure closes the whole overlay and the room; a success only hides the loading
        // animation.
        if (!isSuccess){
            closeVideoView();
        }
    }


    @Override
    public void beginMonitor() {
        // Asks the box, addressed by its number as a string, to start monitoring. A successful
        // send arms the timeout, and a failed send closes the overlay with the hang-up toast.
        Log.d("MainActivity", "beginMonitor");
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", MessageConstance.IM_CMD_REQUEST_PHONE_MONITOR, null, new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                Log.d("MainActivity", "sendMessage onSuccess :" + message.getTargetId());
                delayCount();
            }

            @Override
            public void onFailure(String s) {
                Log.d("MainActivity", "sendMessage onFailure:" + s);
                dismissMonitorLoading(false, com.prisaren.happyfamilyphone.chat.R.string.monitor_box_hangup);
            }
        });
    }

    /**
     * The pending timeout; unsubscribe cancels it.
     */
    private Subscription subscription;

    private void delayCount() {
        // Emits once after 10 000 ms on the main thread. If no "monitorAble" event or close has
        // cancelled it by then, the session is closed with the hang-up toast.
        subscription = Observable.timer(10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        //未及时接受Message,提示失败
                        dismissMonitorLoading(false, com.prisaren.happyfamilyphone.chat.R.string.monitor_box_hangup);
                    }
                });
    }

    public void unsubscribe() {
        // Does nothing when no timer exists or it has already finished or been cancelled.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Written only by onStart and onStop.
     */
    private boolean isShowMain;

    @Override
    public void showCallUp(final List<UserInfoOfflineBean> list) {
        // Shows the contacts of the offline device, one row each, with avatar, role name, phone
        // number and a dial button. An empty list gives a dialog with the title and cancel button
        // only.
        isClickVideoCall = false;
        View contentView = LayoutInflater.from(this).inflate(com.prisaren.happyfamilyphone.chat.R.layout.def_chat_dialog, null, false);
        contentView.findViewById(com.prisaren.happyfamilyphone.chat.R.id.dialog_bg).setBackgroundResource(R.drawable.message_dialog_bg);
        TextView textView = contentView.findViewById(com.prisaren.happyfamilyphone.chat.R.id.dialog_title);
        textView.setText("设备离线中，快让宝宝家长\n打开斯泰同学吧");
        textView.setTextColor(Color.parseColor("#464646"));
        LinearLayout linearLayout = contentView.findViewById(com.prisaren.happyfamilyphone.chat.R.id.dialog_content);
        linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.shape_dash_line3));
        linearLayout.setDividerPadding(0);
        for (final UserInfoOfflineBean bean : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_home_call, null, false);
            // The default icon is used both while the avatar loads and when it fails to load.
            Glide.with(this)
                    .load(bean.getImg())
                    .asBitmap()
                    .placeholder(R.mipmap.ic_user_default_icon)
                    .error(R.mipmap.ic_user_default_icon)
                    .centerCrop()
                    .into((RoundedImageView) view.findViewById(R.id.call_header));
            ((TextView) view.findViewById(R.id.call_name)).setText(bean.getRoleName());
            ((TextView) view.findViewById(R.id.call_phone)).setText(bean.getPhone());
            view.findViewById(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            linearLayout.addView(view);
        }
        // The dialog is built after all rows are added, and the cancel button closes it through
        // the final reference.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();
        contentView.findViewById(com.prisaren.happyfamilyphone.chat.R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The transparent window background lets the dialog_bg shape show without the default
        // frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void jump2VideoCall(int monitorSwitch) {
        isClickVideoCall = false;
        // Opens the call screen only when RongTools reports a ready connection; otherwise the
        // request ends silently. The extra key "monitor_swtich" must match exactly what the call
        // screen reads.
        if (RongTools.getInstance().checkStatus()) {
            ARouter.getInstance()
                    .build("/chat/VideoCallAcivity")
                    .withString("callAction", "action_outgoing_call")
                    .withInt("monitor_swtich", monitorSwitch)
                    .navigation();
        }
    }

    /**
     * Registered dynamically for CONNECTIVITY_ACTION in onCreate and unregistered in destroy; the
     * two calls must stay paired.
     */
    private void registerBroadcastReceiver() {
        receiver = new NetUtil.ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        unregisterReceiver(receiver);
    }

    private void judgePushPermission() {
        // This class only reads "first_judge_push_permission", with a default of true.
        boolean first = SpHelp.getInstance().getBoolean("first_judge_push_permission", true);
        if (first) {
            RongTools.getInstance().judgePermission(this);
        }
    }

    /**
     * An inner class, so it can call the activity's own switch, close and monitor methods.
     */
    public class MonitorClickLisenter implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            /**切换显示**/
            if (id == com.prisaren.happyfamilyphone.chat.R.id.monitor_switch) {
                // Switches between fullscreen and portrait based on the overlay's current width.
                if (isFullScreen()) {
                    switchVideoView(false);
                } else {
                    switchVideoView(true);
                }
            }/**关闭监控**/
            else if (id == com.prisaren.happyfamilyphone.chat.R.id.monitor_close) {
                closeVideoView();
            }/**重新跳转到监控**/
            else if (id == com.prisaren.happyfamilyphone.chat.R.id.view_monitor) {
                monitorAction();
            }
        }
    }

    /**
     * Every function needs a network connection. actionId must be non-null, because a switch on a
     * null String throws. Most branches go through when checkFamily passes and otherwise show the
     * notify or bind dialog.
     */
    public void jump2Function(String actionId, final String name) {
        if (NetUtil.hasConnection(this)) {
            switch (actionId) {
                case "OEM": //oem页面
                    // Does nothing until setOemInfo has supplied a bean.
                    if (oemInfo != null) {
                        if (DialogUtil.checkFamily()) {
                            ARouter.getInstance().build("/hldh/OemActivity")
                                    .withString("pageCode", oemInfo.getContentId())
                                    .withString("title", oemInfo.getTitle())
                                    .withString("pageType", "").navigation();
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_SEVEN, oemInfo.getContentId());
                        } else {
                            if (DialogUtil.checkBind()) {
                                DialogUtil.showNotify(this);
                            } else {
                                DialogUtil.showBind(this);
                            }
                        }
                    }
                    break;
                case "HLDH": //互动
                    if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
                        ToastHelp.showShort("开发模式");
                    } else {
                        ARouter.getInstance().build("/hldh/HldhActivity")
                                .withString("title", name)
                                .navigation();
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWELVE);
                    }
                    break;
                case "SPTH": //视频通话
                    // Has no family check of its own here; jumpVideoCall applies it.
                    jumpVideoCall();
                    break;
                case "BBJK": //宝宝健康
                    if (DialogUtil.checkFamily()) {
                        jump2Bbjk(name);
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "HJHSC": //商城
                    if (DialogUtil.checkFamily()) {
                        // Builds the mall URL as a hash route with query parameters. Ids of 0 or
                        // less become empty values, for example "?familyId=&mobile=…". The values
                        // are appended without URL encoding.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(EvmHelp.getInstance().getEvmUrl());
                        stringBuilder.append("refMobile/hjhMall/#/");
                        stringBuilder.append("?familyId=");
                        stringBuilder.append(UserCache.getInstance().getFamilyId() > 0 ? UserCache.getInstance().getFamilyId() : "");
                        stringBuilder.append("&mobile=");
                        stringBuilder.append(UserCache.getInstance().getPhone());
                        stringBuilder.append("&boxId=");
                        stringBuilder.append(UserCache.getInstance().getBoxNum() > 0 ? UserCache.getInstance().getBoxNum() : "");
                        stringBuilder.append("&userId=");
                        stringBuilder.append(UserCache.getInstance().getUserId());
                        stringBuilder.append("&roleId=");
                        stringBuilder.append(UserCache.getInstance().getFamilyRoleId() > 0 ? UserCache.getInstance().getFamilyRoleId() : "");
                        //加入appkey,token,channel
                        stringBuilder.append("&appkey=");
                        stringBuilder.append(EvmHelp.getInstance().getAppKey());
                        stringBuilder.append("&channel=");
                        stringBuilder.append(EvmHelp.getInstance().getChannel());
                        stringBuilder.append("&token=");
                        stringBuilder.append(UserCache.getInstance().getToken());

                        ARouter.getInstance().build("/base/BaseWebViewActivity")
                                .withString("url", stringBuilder.toString())
                                .withString("title", name)
                                .navigation();
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "SHOP": //商城
                    if (DialogUtil.checkFamily()) {
                        PageJumpHelp.getInstance().jump2Shop(name);
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY);
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "JTXC"://家庭相册
                    // This branch tests familyId > 0 instead of checkFamily.
                    if (UserCache.getInstance().getFamilyId() > 0) {
                        startActivity(new Intent(this, FamilyAlbumActivity.class));
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTEEN);
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "ZQKT": //课程
                    if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
                        ToastHelp.showShort("开发模式");
                    } else {
                        ARouter.getInstance().build("/hldh/KcActivity").navigation();
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.ELEVEN);
                    }
                    break;
                case "YXCB": //游戏列表
                    // The game list and the appraisal branch below open without any family or
                    // binding check.
                    startActivity(new Intent(this, GameListActivity.class));
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTEEN);
                    break;
                case "QHCP": //测评
                    // The base URL already ends with "?" before it is passed to PageJumpHelp.
                    PageJumpHelp.getInstance().jump2Appraisal(EvmHelp.getInstance().getEvmUrl() + "webu/babyEvaluation/#/?", name);
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FOURTEEN);
                    break;
                case "JZYD"://家长引导
                    if (DialogUtil.checkFamily()) {
                        startActivity(new Intent(this, ParentalGuidanceActivity.class));
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTEEN);
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "CZBG": //成长报告
                    if (DialogUtil.checkFamily()) {
                        startActivity(new Intent(this, GrowUpActivity.class));
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.NINETEEN);
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "BBXZ"://宝宝勋章
                    if (DialogUtil.checkFamily()) {
                        PageJumpHelp.getInstance().jump2BabyMedal();
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVENTEEN);
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "HDLT": //互动聊天
                    if (DialogUtil.checkFamily()) {
                        // jump2Chat repeats the family check and adds the isModule toast.
                        jump2Chat();
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "BBDT"://监控宝宝
                    // monitorBaby applies its own family and network checks.
                    monitorBaby();
                    break;
                case "BBHY":
                    if (DialogUtil.checkFamily()) {
                        startActivity(new Intent(this, EyesCareActivity.class));
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_SIX);
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "WDDD":
                    if (DialogUtil.checkFamily()) {
                        // The network is checked again even though the method already required it
                        // at the top.
                        if (NetUtil.hasConnection(this)) {
                            PageJumpHelp.getInstance().jump2OrderWeb(getString(R.string.setting_my_order_setting));
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_NINE);
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                        }
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify(this);
                        } else {
                            DialogUtil.showBind(this);
                        }
                    }
                    break;
                case "WDSC":
                    if (DialogUtil.checkFamily()) {
                        if (NetUtil.hasConnection(this)) {
                            PageJumpHelp.getInstance().jumpToCollect();
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                        }
                    } else if (DialogUtil.checkBind() || DialogUtil.checkAdminBind()) {
                        if (NetUtil.hasConnection(this)) {
                            PageJumpHelp.getInstance().jumpToCollect();
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                        }
                    } else {
                        if (DialogUtil.checkAdmin()) {
                            DialogUtil.showBind(this);
                        } else {
                            DialogUtil.showNotify(this);
                        }
                    }
                    break;
                // An unknown function code offers an upgrade; the right button calls UpgradeUtil
                // with false.
                default:
                    //未知功能,提示升级
                    new BaseDialog()
                            .init(getResources().getString(R.string.function_fail),
                                    getResources().getString(R.string.cancel),
                                    getResources().getString(R.string.function_upgrade))
                            .setListener(new BaseDialog.DialogLeftBtnListener() {
                                @Override
                                public void onLeftClick() {

                                }
                            }, new BaseDialog.DialogRightBtnListener() {
                                @Override
                                public void onRightClick() {
                                    UpgradeUtil.checkUpgrade(false, MainActivity.this);
                                }
                            }).show(getSupportFragmentManager(), "upgrade");
                    break;
            }
        } else {
            // Without a connection no function runs, not even the unknown-code dialog.
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * Builds the baby-health URL: phone, app key and channel always; box, family and user ids only
     * when greater than 0; then a babyinfo JSON object appended as raw text. Example: boxNum 0 and
     * familyId 12 add "&family_id=12" and no boxId.
     */
    private void jump2Bbjk(String name) {
        if (NetUtil.hasConnection(this)) {
            StringBuilder urlBuilder = new StringBuilder();
            // When server_envir is "M", a fixed base address replaces the EVM base URL; the path
            // that follows is the same either way.
            if (BaseApplication.getInstance().getResources().getString(R.string.server_envir).equals("M")) {
                //设置测试环境的地址
                urlBuilder.append("http://203.0.113.10/webu/orientalWisdom/#/babyhealthpage/2?phone=");
            } else {
                urlBuilder.append(EvmHelp.getInstance().getEvmUrl());
                urlBuilder.append("webu/orientalWisdom/#/babyhealthpage/2?phone=");
            }
            urlBuilder.append(UserCache.getInstance().getPhone());
            urlBuilder.append("&appkey=");
            urlBuilder.append(EvmHelp.getInstance().getAppKey());
            urlBuilder.append("&channel=");
            urlBuilder.append(EvmHelp.getInstance().getChannel());
            //加入盒子id
            if (UserCache.getInstance().getBoxNum() > 0) {
                urlBuilder.append("&boxId=");
                urlBuilder.append(UserCache.getInstance().getBoxNum());
            }
            if (UserCache.getInstance().getFamilyId() > 0) {
                urlBuilder.append("&family_id=");
                urlBuilder.append(UserCache.getInstance().getFamilyId());
            }
            if (UserCache.getInstance().getUserId() > 0) {
                urlBuilder.append("&userId=");
                urlBuilder.append(UserCache.getInstance().getUserId());
            }
            // The key here is "family_id", unlike "familyId" in the mall URL, so each page
            // receives the name it expects.
            urlBuilder.append("&babyinfo=");
            JSONObject json = new JSONObject();
            json.put("baby_name", UserCache.getInstance().getBabyName());
            json.put("baby_birthday", UserCache.getInstance().getBabyBirthday());
            json.put("baby_sex", UserCache.getInstance().getBabySex());
            json.put("icon", UserCache.getInstance().getBabyIcon());
            json.put("age", UserCache.getInstance().getBabyAge());
            urlBuilder.append(json.toJSONString());
            // Opened in KxWebViewActivity, unlike the mall, which uses BaseWebViewActivity.
            ARouter.getInstance().build("/main/KxWebViewActivity")
                    .withString("url", urlBuilder.toString())
                    .withString("title", name)
                    .navigation();
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }
}
