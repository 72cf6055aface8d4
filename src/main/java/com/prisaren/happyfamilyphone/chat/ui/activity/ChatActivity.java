/*
 * Runs a chat screen with a paired device. The screen shows a paged message list that the
 * presenter fills and updates, and it sends text, recognized speech, quick phrases, photos,
 * gallery picks and recorded video. Most sends first pass checkBoxState, which hands a list of
 * device states to BoxStateHelp and reaches the presenter only on success. Monitoring starts from
 * monitorAction, which calls presenter checkBoxState(1). The beginMonitor callback sends an IM
 * command and starts a 10 s timeout in subscription. A "monitorAble" EventBus event cancels that
 * timeout and joins the RTC room, whose view comes from getVideoView. Hold-to-talk is driven by
 * MyHandler polling, and full-screen state is read from the width stored in mornitorLayoutlp.
 */
package com.prisaren.happyfamilyphone.chat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MonitorStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoOfflineBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.SpeechUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.chat.AppConstant;
import com.prisaren.happyfamilyphone.chat.R;
import com.prisaren.happyfamilyphone.chat.adapter.ChatRecycleListAdapter;
import com.prisaren.happyfamilyphone.chat.adapter.FunctionButtonAdapter;
import com.prisaren.happyfamilyphone.chat.bean.DialogItem;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemImg;
import com.prisaren.happyfamilyphone.chat.bean.FunctionBean;
import com.prisaren.happyfamilyphone.chat.contract.ChatContract;
import com.prisaren.happyfamilyphone.chat.presenter.ChatPresenterImpl;
import com.prisaren.happyfamilyphone.chat.ui.dialog.MonitorDialog;
import com.prisaren.happyfamilyphone.chat.utils.SoftKeyboardUtils;
import com.prisaren.happyfamilyphone.chat.utils.SpeechRecognizerListener;
import com.prisaren.happyfamilyphone.chat.utils.Utils;
import com.prisaren.happyfamilyphone.chat.utils.VoiceCommandParser;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reached through the router path "/chat/ChatActivity". The activity is its own click listener for
 * the bottom bar and phrase buttons, and its own editor-action listener for the IME send key.
 */
@Route(path = "/chat/ChatActivity")
public class ChatActivity extends BaseActivity<ChatPresenterImpl> implements ChatContract.ChatView, View.OnClickListener, TextView.OnEditorActionListener {
    private String TAG = "--monitor ChatActivity";
    TextView monitorTxt;
    LinearLayout remoteVideoLayout;
    ImageView monitorLoading;
    RelativeLayout monitorLayout;
    RelativeLayout listLayout;
    /**
     * Taken from listLayout in initView. closeVideoView resets its margins to zero when the
     * monitor view is removed.
     */
    RelativeLayout.LayoutParams listLayoutLp;

    ImageView closeIcon;
    ImageView switchIcon;
    /**
     * The drawable of monitorLoading, cast in initView, so the layout must give that view an
     * AnimationDrawable. showMonitorLoading starts it and dismissMonitorLoading stops it.
     */
    AnimationDrawable animationDrawable;

    /**
     * Stays null until showMonitorLoading captures it. isFullScreen treats null as not full
     * screen. switchVideoView dereferences it, so that method needs showMonitorLoading to have run
     * first.
     */
    RelativeLayout.LayoutParams mornitorLayoutlp;

    private ChatRecycleListAdapter adapter;
    /**
     * Created in initView with a weak reference to this activity. It drives the hold-to-talk
     * polling loop and the delayed dismissal of the monitor loading animation.
     */
    private MyHandler handler;
    RecyclerView recyclerView;
    private Context mContext;
    //刷新组件
    SmartRefreshLayout mRefresh;
    SmartRefreshHeaderView headerView;
    ImageView inputType;//语音输入图标
    EditText textEditor;//文字输入框
    Button sendTextBtn;//发送文本按钮
    RelativeLayout grids;//功能按钮网格布局
    LinearLayout ll_bottom_bar;
    ImageView moreFunction;//更多功能图标
    View more;
    TextView holdTalkBtn;//按住说话
    LinearLayout touchTips;//录音偏移提示，手指上滑取消录音
    ImageView touchTipImg;//录音偏移提示图片
    TextView touchTipText;//录音偏移提示文本
    Vibrator vibrator;
    /**
     * Set on ACTION_DOWN of the talk button. MyHandler measures the hold length from this time.
     */
    long speechBtnPressTime;
    /**
     * Set true only when MyHandler starts listening. It is cleared on release or on the last
     * recognition result, so stopListening or cancel runs once per session.
     */
    boolean isTalking;//是否正在录音
    SpeechRecognizer speechRecognizer;
    /**
     * Holds partial recognition texts keyed by their "sn" value. The LinkedHashMap keeps insertion
     * order, so getSpeechResults joins them in arrival order, and a repeated sn replaces its
     * earlier text. onBeginOfSpeech clears it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    /**
     * The one message code MyHandler handles. It is re-posted continuously while the talk button
     * is held and removed on release.
     */
    private static final int MSG_TAKING = 0x012d;

    /**
     * REQUEST_RECORD and REQUEST_PICTURE are startActivityForResult codes. REQUEST_RECORD_AUDIO,
     * REQUEST_RECORD_VIDEO and REQUEST_RECORD_IMAGE select the branch in checkPermission and
     * onRequestPermissionsResult. Gallery results come back under 188 instead.
     */
    private static final int REQUEST_RECORD = 101;//录制短视频
    private static final int REQUEST_RECORD_AUDIO = 102;//录音授权
    private static final int REQUEST_PICTURE = 103;//拍照
    private static final int REQUEST_RECORD_VIDEO = 104;//摄像功能
    private static final int REQUEST_RECORD_IMAGE = 105;//相册选择


    /**
     * Set only by initSpeechRecognizer, which runs after RECORD_AUDIO is granted. Until then every
     * touch on the talk button triggers a permission check.
     */
    boolean gotRecordAuth;//是否获取了录音权限
    /**
     * Toggled only through showVoiceInput, which also swaps the editor and the talk button.
     */
    boolean voiceInput = true;//语音输入或者文本输入
    boolean gridShown = false;//更多功能按钮网格是否显示


    //RecyclerView的item点击事件
    ChatRecycleListAdapter.ChatListRecycleListener recycleListener = new ChatRecycleListAdapter.ChatListRecycleListener() {
        @Override
        public void resendMsg(final int pos, DialogItem item) {
            // Only media resends skip the device state check. Every other content type is resent
            // only after checkBoxState reports success.
            if (item.getContentType() != AppConstant.DIALOG_VIDEO && item.getContentType() != AppConstant.DIALOG_IMG) {
                checkBoxState(new BoxStateHelp.ICheckCallBack() {
                    @Override
                    public void checkResult(boolean success) {
                        if (success && getPresenter() != null) {
                            getPresenter().resendMessage(pos);
                        }
                    }
                });
            } else if (getPresenter() != null) {
                getPresenter().resendMessage(pos);
            }
        }

        @Override
        public void preview(int pos) {
            if (getPresenter() != null) {
                getPresenter().preview(pos);
            }
        }
    };
    RecyclerView functionRv;
    FunctionButtonAdapter functionButtonAdapter;
    /**
     * Static, so it is built once per process and shared by every instance of this activity. It
     * holds three entries in grid order: album, photo, video.
     */
    private static List<FunctionBean> functionBtton = new ArrayList<>();

    static {
        functionBtton.add(new FunctionBean(R.mipmap.chat_function_album,
                BaseApplication.getInstance().getResources().getString(R.string.select_pic), AppConstant.FUNCTION_ALBUM));
        functionBtton.add(new FunctionBean(R.mipmap.chat_function_take_photo,
                BaseApplication.getInstance().getResources().getString(R.string.take_pic), AppConstant.FUNCTION_PHOTOGRAPH));
        functionBtton.add(new FunctionBean(R.mipmap.chat_function_take_video,
                BaseApplication.getInstance().getResources().getString(R.string.take_video), AppConstant.FUNCTION_VIDEO));
    }

    int screenWidth;
    int screenHeight;
    /**
     * The monitor height in portrait is width × 9/16. For example, a width of 1080 gives 607 after
     * the int cast.
     */
    int videoHeight;

    RongRTCVideoView videoView;//视频通话
    /**
     * Set from the "monitorAble" event when the room is joined. closeVideoView and destroy use it
     * to leave the room.
     */
    String mRoomId;
    /**
     * The most recent quick-phrase dialog. updateData dismisses it and sets it to null once a send
     * reports status 0, so the dialog closes after a phrase goes out.
     */
    private AlertDialog dialog;

    /**
     * The 10 s monitor timeout from delayCount. unsubscribe cancels it.
     */
    private Subscription subscription;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_chat);
        mContext = this;
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_f4faff));
    }

    @Override
    protected void destroy() {
        //取消EventBus注册
        EventBus.getDefault().unregister(this);
        if (getPresenter() != null && !TextUtils.isEmpty(mRoomId)) {
            getPresenter().quitRoom(mRoomId, false);
            getPresenter().removeListener();
        }
        unsubscribe();

        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_SIX);
    }

    private void initView() {
        // The sizes are captured once. switchVideoView later uses them swapped for landscape, so
        // they are assumed to be measured in portrait.
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getFullScreenHeight(this);
        videoHeight = (int) (screenWidth * 9 / 16.0f);
        Log.d("MainActivity", "initView screenHeight=" + screenHeight + ","
                + "screenWidth=" + screenWidth + ",videoHeight=" + videoHeight);
        handler = new MyHandler(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        monitorTxt = findViewById(R.id.view_monitor);
        remoteVideoLayout = findViewById(R.id.monitor_videoview);
        monitorLoading = findViewById(R.id.moitor_loading);
        // Throws ClassCastException if the loading view's drawable is not an AnimationDrawable.
        animationDrawable = (AnimationDrawable) monitorLoading.getDrawable();
        monitorLayout = findViewById(R.id.monitor_layout);
        listLayout = findViewById(R.id.list_layout);
        listLayoutLp = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
        switchIcon = findViewById(R.id.monitor_switch);
        MonitorClickLisenter clickLisenter = new MonitorClickLisenter();
        closeIcon = (ImageView) findViewById(R.id.monitor_close);
        switchIcon.setOnClickListener(clickLisenter);
        closeIcon.setOnClickListener(clickLisenter);
        monitorTxt.setOnClickListener(clickLisenter);

        //初始化下拉刷新
        recyclerView = (RecyclerView) findViewById(R.id.dialog_list);
        mRefresh = (SmartRefreshLayout) findViewById(R.id.srl_list_refresh);
        headerView = new SmartRefreshHeaderView(this);
        mRefresh.setRefreshHeader(headerView);
        mRefresh.setEnableRefresh(true);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getPresenter() != null) {
                    getPresenter().loadData(true);
                }
            }
        });
        adapter = new ChatRecycleListAdapter(mContext);
        adapter.setChatRecycleListListener(recycleListener);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Returning false lets the list still scroll. Any up or move touch on the list collapses
        // the function grid and hides the keyboard.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ll_bottom_bar.setBackgroundResource(R.mipmap.chat_bg_chat_control_bottom);
                    grids.setVisibility(View.GONE);
                    gridShown = false;
                    if (textEditor != null) {
                        SoftKeyboardUtils.hideSoftKeyboard(mContext, textEditor);
                    }
                }
                return false;
            }
        });


        // Scrolls to the newest message when the list's bottom edge rises, as when the keyboard
        // opens. It skips a shrink of exactly videoHeight, which comes from the monitor view
        // appearing, and it skips full screen. For example, 2000 to 1200 is a shrink of 800, not
        // 607, so it scrolls after 100 ms.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(TAG, "--monitor videoHeight:" + videoHeight + ",bottom:" + bottom + ",oldBottom:" + oldBottom + ",screenWidth:" + screenWidth);
                if (bottom < oldBottom && oldBottom - bottom != videoHeight && !isFullScreen()) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });
        //初始化送出按钮
        inputType = (ImageView) findViewById(R.id.input_type);
        textEditor = (EditText) findViewById(R.id.text_editor);
        sendTextBtn = (Button) findViewById(R.id.send_text);
        grids = (RelativeLayout) findViewById(R.id.grids);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar_text);
        moreFunction = (ImageView) findViewById(R.id.more_function);
        more = findViewById(R.id.more);
        holdTalkBtn = (TextView) findViewById(R.id.hold_talk);
        touchTips = (LinearLayout) findViewById(R.id.touch_tips);
        touchTipImg = (ImageView) findViewById(R.id.touch_tip_img);
        touchTipText = (TextView) findViewById(R.id.touch_tip_text);
        functionRv = (RecyclerView) findViewById(R.id.rv_chat_function);
        functionButtonAdapter = new FunctionButtonAdapter(this, functionBtton);
        // Four columns with vertical scrolling disabled, so the three function buttons sit in one
        // fixed row.
        GridLayoutManager functionLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        functionRv.setLayoutManager(functionLayoutManager);
        functionRv.setAdapter(functionButtonAdapter);
        functionButtonAdapter.setOnItemClickListener(new IOnItemClickListener<FunctionBean>() {
            @Override
            public void onItemClick(FunctionBean data, int pos) {
                switch (data.getType()) {
                    case AppConstant.FUNCTION_ALBUM:
                        // The gallery needs storage permission. On grant, checkPermission opens
                        // the picker, whose result returns under request code 188.
                        checkPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_RECORD_IMAGE);
                        break;
                    case AppConstant.FUNCTION_PHOTOGRAPH:
                        // The camera screen is launched without a permission check here.
                        jump2Camera();
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_EIGHT);
                        break;
                    case AppConstant.FUNCTION_VIDEO:
                        // Recording uses the field array with camera, audio and storage
                        // permissions. It is assigned at construction, before any click can
                        // happen.
                        checkPermission(permissions, REQUEST_RECORD_VIDEO);
                        break;
                    case AppConstant.FUNCTION_VIDEO_CALL:
                        jump2VideoChat();
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY);
                        break;
                }
            }
        });
        // Hides the keyboard before finishing so it does not linger over the previous screen.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textEditor != null) {
                    SoftKeyboardUtils.hideSoftKeyboard(mContext, textEditor);
                }
                finish();
            }
        });
        // The five phrase-category buttons each open showGuideDialog through onClick.
        findViewById(R.id.chat_tender).setOnClickListener(this);
        findViewById(R.id.chat_funny).setOnClickListener(this);
        findViewById(R.id.chat_interact).setOnClickListener(this);
        findViewById(R.id.chat_comfort).setOnClickListener(this);
        findViewById(R.id.chat_encourage).setOnClickListener(this);
        inputType.setOnClickListener(this);
        moreFunction.setOnClickListener(this);
        more.setOnClickListener(this);
        textEditor.setOnEditorActionListener(this);
        sendTextBtn.setOnClickListener(this);

        // initTextEditor later sets another click listener on the editor, which replaces this one.
        // Both collapse the grid.
        textEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGrid(false);
            }
        });
    }

    /**
     * One listener for the monitor controls. The switch icon toggles full screen based on
     * isFullScreen, close tears down the video, and the monitor text starts monitorAction.
     */
    public class MonitorClickLisenter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.monitor_switch) {
                if (isFullScreen()) {
                    switchVideoView(false);
                } else {
                    switchVideoView(true);
                }
            } else if (id == R.id.monitor_close) {
                closeVideoView();
            } else if (id == R.id.view_monitor) {
                monitorAction();
            }
        }
    }

    /**
     * Full screen is detected by width alone. Portrait mode sets width to screenWidth and full
     * screen sets it to screenHeight plus 55 dp. For 1080×2340, portrait gives 1080 < 2340, so
     * false, and full screen gives about 2505 ≥ 2340, so true.
     */
    private boolean isFullScreen() {
        if (mornitorLayoutlp != null && mornitorLayoutlp.width >= screenHeight) {
            return true;
        }
        return false;
    }

    @Override
    public void showMonitorLoading() {
        monitorLoading.setVisibility(View.VISIBLE);
        mornitorLayoutlp = (RelativeLayout.LayoutParams) monitorLayout.getLayoutParams();
        switchIcon.setImageResource(R.mipmap.monitor_fullscreen);
        mornitorLayoutlp.width = screenWidth;
        mornitorLayoutlp.height = videoHeight;
        monitorLayout.setLayoutParams(mornitorLayoutlp);
        monitorLayout.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen()) {
                switchVideoView(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismissMonitorLoading(boolean success, int tips) {
        animationDrawable.stop();
        monitorLoading.setVisibility(View.GONE);
        if (tips != 0) {
            ToastHelp.showLong(tips);
        }
        if (!success) {
            closeVideoView();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (monitorLayout.getGravity() == Gravity.NO_GRAVITY) {
            closeVideoView();
        }
    }

    //关闭视频画面
    public void closeVideoView() {
        unsubscribe();
        if (getPresenter() != null) {
            monitorTxt.setVisibility(View.VISIBLE);
            monitorLayout.setVisibility(View.GONE);
            listLayoutLp.setMargins(0, 0, 0, 0);
            getPresenter().quitRoom(mRoomId, false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            remoteVideoLayout.removeAllViews();
        }
    }

    //全屏，非全屏切换
    public void switchVideoView(boolean full_screen) {
        LinearLayout.LayoutParams videompl = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        if (full_screen) {
            if (textEditor != null) {
                SoftKeyboardUtils.hideSoftKeyboard(mContext, textEditor);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mornitorLayoutlp.width = screenHeight + ScreenUtils.dip2px(this, 55);
            mornitorLayoutlp.height = screenWidth;
            videompl.width = screenHeight + ScreenUtils.dip2px(this, 55);
            videompl.height = screenWidth;
            mornitorLayoutlp.setMargins(0, 0, 0, 0);
            switchIcon.setImageResource(R.mipmap.monitor_shrinkscreen);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtil.hideBottomUIMenu(this);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mornitorLayoutlp.width = screenWidth;
            mornitorLayoutlp.height = videoHeight;
            videompl.width = mornitorLayoutlp.width;
            videompl.height = mornitorLayoutlp.height;
            mornitorLayoutlp.setMargins(0, ScreenUtils.dip2px(this, 80), 0, 0);
            switchIcon.setImageResource(R.mipmap.monitor_fullscreen);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both params are applied after all changes, so the panel and video view are laid out with
        // matching sizes.
        monitorLayout.setLayoutParams(mornitorLayoutlp);
        videoView.setLayoutParams(videompl);
    }

    /**
     * Marks recording as authorized so the talk button stops asking for permission, and gets the
     * shared recognizer from SpeechUtil.
     */
    private void initSpeechRecognizer() {
        gotRecordAuth = true;
        //初始化讯飞语音识别
        speechRecognizer = SpeechUtil.getInstance().getSpeechRecognizer(mContext);
    }


    //初始化输入框，进行监听内容改变来进行发送和更多功能按钮切换
    private void initTextEditor() {
        // Non-empty text shows an enabled send button in place of the more-functions icon.
        // Clearing the text, including the setText("") in showVoiceInput and updateData, swaps
        // them back.
        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    sendTextBtn.setVisibility(View.VISIBLE);
                    moreFunction.setVisibility(View.GONE);
                    sendTextBtn.setEnabled(true);
                    sendTextBtn.setBackgroundResource(R.drawable.bg_btn_small_blue_pure);
                } else {
                    sendTextBtn.setVisibility(View.GONE);
                    moreFunction.setVisibility(View.VISIBLE);
                    sendTextBtn.setEnabled(false);
                    sendTextBtn.setBackgroundResource(R.drawable.bg_btn_small);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Gaining focus collapses the function grid. Through showGrid this also forces text input
        // mode.
        textEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showGrid(false);
                }
            }
        });
        textEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGrid(false);
            }
        });

    }

    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            checkBoxState(new BoxStateHelp.ICheckCallBack() {
                @Override
                public void checkResult(boolean success) {
                    if (success && getPresenter() != null) {
                        getPresenter().sendTextMessage(v.getText().toString());
                    }
                }
            });
        }
        return true;
    }

    @Override
    protected ChatPresenterImpl createPresenter() {
        return new ChatPresenterImpl(mContext);
    }

    @Override
    protected void onCreate() {
        initView();
        if (getPresenter() != null) {
            getPresenter().loadData(false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTextEditor();


        initSpeakBtn();
        videoMaxTime = Integer.parseInt(SpHelp.getInstance().getString("upload_video_time_limit", "15"));

        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVEN);
    }

    /**
     * Pressing starts MyHandler polling, which begins recognition after a 300 ms hold. Dragging
     * above the button's top edge (y < 0) shows the cancel tip. Releasing there cancels, and
     * releasing elsewhere stops listening so the final result arrives through
     * myRecognizerListener.
     */
    private void initSpeakBtn() {
        holdTalkBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "initSpeakBtn gotRecordAuth=" + gotRecordAuth);
                // Runs on every touch event until permission is granted, not only on the first
                // press.
                if (!gotRecordAuth) {
                    checkPermission(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (gotRecordAuth) {
                            vibrator.vibrate(100);//震动0.1秒
                            speechBtnPressTime = System.currentTimeMillis();
                            handler.sendEmptyMessage(MSG_TAKING);
                        } else {
                            ToastHelp.showShort(getString(R.string.requestRecordAudioAuth));
                            // Returning false on ACTION_DOWN declines the gesture, so the move and
                            // up events of this press are not delivered here.
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isTalking) {
                            if (event.getY() < 0) {
                                showTouchTips(false, true);
                            } else {
                                showTouchTips(true, true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Removing the pending poll means a tap shorter than 300 ms never starts
                        // recognition.
                        handler.removeMessages(MSG_TAKING);
                        if (isTalking) {
                            isTalking = false;
                            if (event.getY() < 0) {
                                //放弃录音，不做处理
                                speechRecognizer.cancel();
                            } else {
                                speechRecognizer.stopListening();
                            }
                            holdTalkBtn.setText(R.string.hold_talk);
                            showTouchTips(false, false);
                        }
                        break;
                }
                // Recorded for every touch event of the gesture, including each move. Returning
                // true keeps the whole gesture on this button.
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_ONE);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_type) {
            if (voiceInput) {
                showVoiceInput(false);
                textEditor.requestFocus();
                SoftKeyboardUtils.showSoftKeyboard(mContext, textEditor);
            } else {
                showGrid(false);
                showVoiceInput(true);
                SoftKeyboardUtils.hideSoftKeyboard(mContext, textEditor);
            }
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_TWO);
        } else if (id == R.id.more_function) {
            showGrid(!gridShown);
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_THREE);
        } else if (id == R.id.send_text) {
            // Disabled while the asynchronous state check runs to block double sends. It is
            // re-enabled in the callback, or right away when the text is blank.
            sendTextBtn.setEnabled(false);
            if (TextUtils.isEmpty(textEditor.getText().toString().trim())) {
                sendTextBtn.setEnabled(true);
                ToastHelp.showShort(R.string.empty_msg_tips);
            } else {
                checkBoxState(new BoxStateHelp.ICheckCallBack() {
                    @Override
                    public void checkResult(boolean success) {
                        sendTextBtn.setEnabled(true);
                        if (success) {
                            if (getPresenter() != null) {
                                // Reads the editor when the callback fires, so text typed during
                                // the check is sent too.
                                getPresenter().sendTextMessage(textEditor.getText().toString());
                            }
                        }
                    }
                });
            }
        } else if (id == R.id.more) {
            startActivity(new Intent(this, ChatHelpActivity.class));
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_FIVE);
        } else if (id == R.id.chat_tender) {
            showGuideDialog("温情", new String[]{"爸爸妈妈永远陪着你、保护你、爱着你。", "最喜欢你迈开小脚丫在家里哒哒哒跑个不停。", "不管发生什么，我都会和你在一起，永远爱你!", "小小的你，大大的温暖。", "妈妈很爱你，妈妈上班的时候也想着你呢。"});
        } else if (id == R.id.chat_funny) {
            showGuideDialog("搞笑", new String[]{"\u6211\u4eec\u4e00\u8d77\u5b66\u732b\u53eb\uff0c\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u55b5\u3002", "\u7ed9\u4f60\u6765\u6bb5\u8bf4\u5531\uff0c\u56af\u56af\u56af\u56af\u56af\u56af\u52a8\u6b21\u6b21\u52a8\u6b21\u6b21\u52a8\u6b21\u5927\u6b21\u52a8\u6b21\u5927\u6b21\u549a\u549a\u549a\u549a\u549a\u549a\u549a\u549a\u549a\u549a\u3002", "红鲤鱼绿鲤鱼与驴，红驴绿驴与鲤鱼。不知是绿鲤鱼比绿驴绿，还是绿驴比绿鲤鱼绿，你可以吗？", "\u6211\u8981\u7ed9\u81ea\u5df1\u52a0\u7279\u6548\u4e86\uff0c\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602~\u675c\u6602\u3002"});
        } else if (id == R.id.chat_interact) {
            showGuideDialog("互动", new String[]{"快去告诉妈妈，你有多爱她。", "站起来动一动吧，跳跳舞！", "我们周末去哪玩儿呢？", "喝奶啦!多喝奶才能长高高！", "要不要一起搭个积木？"});
        } else if (id == R.id.chat_comfort) {
            showGuideDialog("安慰", new String[]{"下次要继续努力呀！", "没关系，我们还有机会呢！", "哪里摔倒，就从哪里站起来！", "试一试吧，只要努力就能做得更好。"});
        } else if (id == R.id.chat_encourage) {
            showGuideDialog("鼓励", new String[]{"别怕，你一定可以的！", "妈妈很为你骄傲！", "相信自己，你是最棒的！", "今天你又进步了一点呢！"});
        }
    }

    /**
     * Short labels shown in place of the full phrases for the funny category, matched by index.
     * Its four entries line up with the four phrases that category passes in.
     */
    private String[] funnyShow = new String[]{"我们一起学猫叫，喵喵~", "\u7ed9\u4f60\u6765\u6bb5\u8bf4\u5531\uff0c\u56af\u56af~", "红鲤鱼绿鲤鱼与驴~", "我要给自己加特效了，杜昂~"};

    /**
     * Builds one tappable row per phrase inside a custom dialog. A tap sends the full phrase
     * through checkBoxState, even when a shorter label is shown.
     */
    private void showGuideDialog(String type, final String[] guides) {
        View view = LayoutInflater.from(this).inflate(R.layout.def_chat_dialog, null, false);
        TextView title = ((TextView) view.findViewById(R.id.dialog_title));
        title.setText(type);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.dialog_content);
        for (int i = 0; i < guides.length; i++) {
            final String guide = guides[i];
            TextView text = new TextView(this);
            if ("搞笑".equals(type)) {
                text.setText(funnyShow[i]);
            } else {
                text.setText(guide);
            }
            text.setTextSize(12);
            text.setTextColor(Color.argb(255, 79, 79, 79));
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(20, 32, 20, 32);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendTextBtn.setEnabled(false);
                    checkBoxState(new BoxStateHelp.ICheckCallBack() {
                        @Override
                        public void checkResult(boolean success) {
                            sendTextBtn.setEnabled(true);
                            if (success) {
                                if (getPresenter() != null) {
                                    getPresenter().sendTextMessage(guide);
                                }
                            }
                        }
                    });
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content.addView(text, lp);
        }

        // Kept in the field so a later successful updateData can close it. The cancel listener
        // reads the field at click time.
        dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    //显示或隐藏语音和文本框
    private void showVoiceInput(boolean voice) {
        if (voice) {
            inputType.setImageResource(R.mipmap.chat_text_input);
            textEditor.setVisibility(View.GONE);
            holdTalkBtn.setVisibility(View.VISIBLE);
        } else {
            inputType.setImageResource(R.mipmap.chat_voice_input);
            textEditor.setVisibility(View.VISIBLE);
            holdTalkBtn.setVisibility(View.GONE);
        }
        textEditor.setText("");
        voiceInput = voice;
    }

    //显示或隐藏更多功能按钮网格
    private void showGrid(boolean show) {
        if (voiceInput) {
            showVoiceInput(false);
        }
        if (show) {
            SoftKeyboardUtils.hideSystemSoftKeyboard(this);
            grids.setVisibility(View.VISIBLE);
            ll_bottom_bar.setBackgroundResource(R.mipmap.input_expand_bg);
        } else {
            ll_bottom_bar.setBackgroundResource(R.mipmap.chat_bg_chat_control_bottom);
            grids.setVisibility(View.GONE);
        }
        gridShown = show;
    }

    /**
     * 显示录音偏移提示
     *
     * @param inRect 手指是否在按钮区域内
     * @param show
     */
    private void showTouchTips(boolean inRect, boolean show) {
        if (!show) {
            touchTips.setVisibility(View.GONE);
            return;
        }
        if (inRect) {
            touchTipImg.setImageResource(R.mipmap.speak_touch_tip);
            touchTipText.setText(getString(R.string.in_rect_tip));
            touchTipText.setBackgroundResource(0);
        } else {
            touchTipImg.setImageResource(R.mipmap.ic_speak_return);
            touchTipText.setText(R.string.out_rect_tip);
            touchTipText.setBackgroundResource(R.drawable.bg_red_tip);
        }
        touchTips.setVisibility(View.VISIBLE);
    }


    SpeechRecognizerListener myRecognizerListener = new SpeechRecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            super.onBeginOfSpeech();
            //讯飞语音识别引擎回调，表示开始语音识别了,清空语音转文本的结果集
            mIatResults.clear();
        }

        @Override
        public void onResult(final RecognizerResult recognizerResult, boolean isLast) {
            super.onResult(recognizerResult, isLast);
            receivedResult(recognizerResult);
            if (isLast) {
                handler.removeMessages(MSG_TAKING);
                if (isTalking) {
                    isTalking = false;
                    speechRecognizer.stopListening();
                    holdTalkBtn.setText(R.string.hold_talk);
                    showTouchTips(false, false);
                }
                //识别结果为空时不发送消息
                final String speechResults = getSpeechResults();
                if (TextUtils.isEmpty(speechResults)) {
                    ToastHelp.showShort(getResources().getString(R.string.chat_no_speak));
                    return;
                }
                checkBoxState(new BoxStateHelp.ICheckCallBack() {
                    @Override
                    public void checkResult(boolean success) {
                        if (success) {
                            if (getPresenter() != null) {
                                getPresenter().sendTextMessage(speechResults);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final SpeechError error) {
            super.onError(error);
            checkBoxState(new BoxStateHelp.ICheckCallBack() {
                @Override
                public void checkResult(boolean success) {
                    if (success) {
                        if (getPresenter() != null) {
                            getPresenter().addTigerDialogItem(AppConstant.TIGER_NOT_UNDERSTAND);
                        }
                        String des = error.getErrorDescription();
                        if (10118 == error.getErrorCode()) {
                            des = getResources().getString(R.string.chat_no_speak);
                        }
                        if (20001 == error.getErrorCode()) {
                            des = getResources().getString(R.string.chat_no_net);
                        }
                        ToastHelp.showShort(des);
                    }
                }
            });
        }
    };

    /**
     * 获取语音转文字的结果集,由于语音转文字结果可能分多次生成，因此先将其通过map保存
     *
     * @return 语音转文字的结果
     */
    private String getSpeechResults() {
        StringBuffer sb = new StringBuffer();
        String sn;
        for (Iterator iterator = mIatResults.keySet().iterator(); iterator.hasNext(); sb.append(mIatResults.get(sn))) {
            sn = (String) iterator.next();
        }

        return sb.toString();
    }

    /**
     * 讯飞语音识别回调，汇集sn符合的文字
     *
     * @param results
     */
    private void receivedResult(RecognizerResult results) {
        String text = Utils.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, VoiceCommandParser.checkString(text));
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive. A
     * cleared reference makes each message a no-op.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        MyHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            final ChatActivity activity = (ChatActivity) mWeakReference.get();
            if (activity != null) {
                if (msg.what == MSG_TAKING) {
                    // Re-posts MSG_TAKING with no delay until more than 300 ms have passed since
                    // the press. It then switches the label, marks talking, starts listening and
                    // shows the in-button tip. For example, a press at t starts listening at the
                    // first poll after t+300.
                    if (System.currentTimeMillis() - activity.speechBtnPressTime > 300) {
                        activity.holdTalkBtn.setText(R.string.release_send);
                        activity.handler.removeMessages(MSG_TAKING);
                        activity.isTalking = true;
                        if (activity.speechRecognizer != null) {
                            activity.speechRecognizer.startListening(activity.myRecognizerListener);
                        }
                        activity.showTouchTips(true, true);
                    } else {
                        activity.handler.sendEmptyMessage(MSG_TAKING);
                    }
                }
            }
        }
    }


    @Override
    public void updateData(int position, List<DialogItem> dialogItems) {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
        if (adapter != null && recyclerView != null && !dialogItems.isEmpty()) {
            adapter.refreshData(dialogItems);
            recyclerView.scrollToPosition(position);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 把RecyclerView置顶第position个
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void updateData(int insertPos, DialogItem dialogItem, int status) {
        if (status == 0) {
            if (adapter != null && recyclerView != null) {
                textEditor.setText("");
                adapter.refreshData(insertPos, dialogItem, status);
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1 > 0 ? adapter.getItemCount() - 1 : 0);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } else {
            if (adapter != null && recyclerView != null) {
                textEditor.setText("");
                adapter.refreshData(insertPos, dialogItem, status);
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1 > 0 ? adapter.getItemCount() - 1 : 0);
            }
        }
    }

    /**
     * 局部更新list item
     *
     * @param item
     */
    @Override
    public void updateListView(final DialogItem item) {
        if (item == null) {
            return;
        }
        int index = 0;
        if (adapter != null) {
            adapter.refreshData(item);
            index = adapter.getPosition(item.getId());
        }
        final int finalIndex = index;
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (finalIndex - firstVisibleItem >= 0) {
                    View itemView = recyclerView.getChildAt(finalIndex - firstVisibleItem);
                    if (itemView == null) {
                        return;
                    }
                    ChatRecycleListAdapter.RightViewHolder holderUser = (ChatRecycleListAdapter.RightViewHolder) recyclerView.getChildViewHolder(itemView);
                    updateItem(finalIndex, item, holderUser);
                }
            }
        }, 500);

    }

    @Override
    public void showErrorPage(boolean empty) {
        if (mRefresh != null) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
            mRefresh.setEnableRefresh(false);
        }
        ToastHelp.showShort(R.string.no_more_data);
    }

    /**
     * 显示预览
     *
     * @param paths
     */
    @Override
    public void jump2PicturePreview(int index, List<PhotoPreviewBean> paths) {
        if (!paths.isEmpty()) {
            PhotoPreviewActivity.jump(this, index, paths, "chat","");
        }
    }

    /**
     * 按发送状态更新item的视图
     *
     * @param position
     * @param dialogItem
     * @param holderUser
     */
    private void updateItem(final int position, final DialogItem dialogItem, ChatRecycleListAdapter.RightViewHolder holderUser) {
        int type = dialogItem.getContentType();
        int sendStatus = dialogItem.getStatus();
        DialogItem uiItem = dialogItem;
        switch (sendStatus) {
            case AppConstant.STATUS_FAIL:
                holderUser.roundProgressBar.setVisibility(View.GONE);
                if (uiItem.getContentType() == AppConstant.DIALOG_VIDEO) {
                    holderUser.playBtn.setVisibility(View.VISIBLE);
                }
                // Content marked sensitive shows an error image and warning instead of the retry
                // mark.
                if (uiItem.getSensitive()) {
                    holderUser.tvAliSensitive.setVisibility(View.VISIBLE);
                    holderUser.picture.setImageResource(R.mipmap.ic_error);
                    holderUser.failure.setVisibility(View.INVISIBLE);
                } else {
                    holderUser.tvAliSensitive.setVisibility(View.GONE);
                    holderUser.failure.setVisibility(View.VISIBLE);
                }
                break;
            case AppConstant.STATUS_SUCCESS:
                holderUser.roundProgressBar.setVisibility(View.INVISIBLE);
                if (uiItem.getContentType() == AppConstant.DIALOG_VIDEO) {
                    holderUser.playBtn.setVisibility(View.VISIBLE);
                }
                break;
            case AppConstant.STATUS_UPLOAD:
                // The upload status assumes the item is a DialogItemImg. Progress runs from 0 to
                // 1: exactly 1 hides the ring and shows play for video, and anything else is shown
                // as a percentage, so 0.42 becomes 42.
                DialogItemImg dialogItemImg = (DialogItemImg) dialogItem;
                float progress = dialogItemImg.getProgress();
                if (progress == 1) {
                    holderUser.roundProgressBar.setVisibility(View.GONE);
                    if (dialogItemImg.getContentType() == AppConstant.DIALOG_VIDEO) {
                        holderUser.playBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    holderUser.roundProgressBar.setProgress(progress * 100);
                }
                break;
            case AppConstant.STATUS_SENDING:
                if (type == AppConstant.DIALOG_VIDEO) {
                    holderUser.playBtn.setVisibility(View.VISIBLE);
                }
                holderUser.roundProgressBar.setVisibility(View.GONE);
                holderUser.failure.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * Limit in seconds, set in onCreate. openGallery raises 15 to 60 and keeps it, so later
     * recordings use the raised limit too.
     */
    private int videoMaxTime = 0;

    /**
     * 录制短视频入口
     */
    private void captureVideo() {
        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                .setResulutionMode(3)
                .setRatioMode(0)
                .setRecordMode(2)
                .setBeautyLevel(80)
                .setBeautyStatus(true)
                .setCameraType(CameraType.FRONT)
                .setFlashType(FlashType.ON)
                .setNeedClip(true) // 设置是否需要支持片段
                .setSortMode(0)
                .setMaxDuration(videoMaxTime * 1000)
                .setMinDuration(1 * 1000) //设置拍摄最短时间
                .setVideQuality(VideoQuality.HD)
                .setGop(5)
                .setMinVideoDuration(1000)
                .setMaxVideoDuration(15 * 1000)
                .setMinCropDuration(3000)
                .setFrameRate(25)
                .setCropMode(VideoDisplayMode.FILL)
                .setCropUseGPU(true)
                .build();

        try {
            //录制
            AliyunVideoRecorder.startRecordForResult(this, REQUEST_RECORD, recordParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECORD) {
            if (resultCode == RESULT_OK && data !=null) {
                int type = data.getIntExtra("result_type", 0);
                if (type == 4001) { // 裁剪ts
                    String cropPath = data.getStringExtra("crop_path");
                    if (getPresenter() != null) {
                        // A crop result is passed with true and a plain recording with false as
                        // the second handleFile argument.
                        getPresenter().handleFile(cropPath, true);
                    }
                } else if (type == 4002) { // 录制ts
                    String outputPath = data.getStringExtra("output_path");
                    if (getPresenter() != null) {
                        getPresenter().handleFile(outputPath, false);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {  // 用户取消录制
                Toast.makeText(this, "用户取消录制", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (requestCode == REQUEST_PICTURE) {
            // The camera screen reports through custom result codes 104 and 105 instead of
            // RESULT_OK, and both branches read data directly.
            if (resultCode == 104) {
                String path = data.getStringExtra("path");
                if (getPresenter() != null) {
                    getPresenter().handleFile(path, true);
                }
            }
            if (resultCode == 105) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    String path = media.getPath();
                    if (getPresenter() != null) {
                        getPresenter().handleFile(path, true);
                    }
                }
            }
        }else if(requestCode == 188 &&resultCode == RESULT_OK && data != null){
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                if (getPresenter() != null) {
                    getPresenter().handleFile(path, true);
                }
            }
        }

    }

    /**
     * The isModule string resource is parsed as a boolean. When true, only a toast is shown and no
     * camera screen opens.
     */
    private void jump2Camera() {
        boolean isModule = Boolean.parseBoolean(getResources().getString(R.string.isModule));
        if (isModule) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/camera/TakeCameraActivity").navigation(this, REQUEST_PICTURE);
        }
    }

    /**
     * Blocks repeated video-call attempts while one is in progress. The failure callbacks,
     * showCallUp, jump2VideoCall and onPause clear it.
     */
    private boolean isClickVideoCall = false;

    /**
     * Checks that the video-call function is enabled, then requests authorization. Only after
     * authorization does it ask the presenter to check device state with argument 0.
     */
    private void jump2VideoChat() {
        if (!isClickVideoCall) {
            isClickVideoCall = true;
            BoxStateHelp.checkFunction("SPTH", new BoxStateHelp.ICheckFunctionCallBack() {
                @Override
                public void checkResult(boolean open) {
                    if (open) {
                        //请求授权接口
                        PageJumpHelp.getInstance().authenty("1006", "OEM_SPTH", "", true, new PageJumpHelp.IAuthentyRequestCallBack() {
                            @Override
                            public void onSuccess() {//回调校验box状态接口，是否可以打电话
                                getPresenter().checkBoxState(0);
                            }

                            @Override
                            public void onFail(String message, int code, boolean hasGoods) {
                                isClickVideoCall = false;
                                // On an authorization failure it offers the purchase dialog from
                                // showOpenFunction.
                                showOpenFunction();
                            }

                            @Override
                            public void onError() {
                                isClickVideoCall = false;
                            }
                        });
                    } else {
                        isClickVideoCall = false;
                    }
                }
            });
        }
    }

    @Override
    public void showCallUp(List<UserInfoOfflineBean> userInfoOfflineBeans) {
        isClickVideoCall = false;
        View convertView = LayoutInflater.from(this).inflate(R.layout.def_chat_dialog, null, false);
        convertView.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.message_dialog_bg);
        TextView title = ((TextView) convertView.findViewById(R.id.dialog_title));
        title.setText("设备离线中，快让宝宝家长\n打开斯泰同学吧");
        title.setTextColor(Color.parseColor("#464646"));
        LinearLayout content = (LinearLayout) convertView.findViewById(R.id.dialog_content);
        for (final UserInfoOfflineBean bean : userInfoOfflineBeans) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_home_call, null, false);
            RoundedImageView header = (RoundedImageView) view.findViewById(R.id.call_header);
            Glide.with(this)
                    .load(bean.getImg())
                    .asBitmap()
                    .placeholder(R.mipmap.ic_user_default_icon)
                    .error(R.mipmap.ic_user_default_icon)
                    .centerCrop()
                    .into(header);
            ((TextView) view.findViewById(R.id.call_name)).setText(bean.getRoleName());
            ((TextView) view.findViewById(R.id.call_phone)).setText(bean.getPhone());
            view.findViewById(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            content.addView(view);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(convertView).create();
        convertView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 接通斯泰打电话接口，拨打电话
     *
     * @param monitorSwitch
     */
    @Override
    public void jump2VideoCall(int monitorSwitch) {
        isClickVideoCall = false;
        if (RongTools.getInstance().checkStatus()) {
            ARouter.getInstance().build("/chat/VideoCallAcivity")
                    .withString("callAction", "action_outgoing_call")
                    .withInt("monitor_swtich", monitorSwitch)
                    .navigation();
        }
    }


    /**
     * On grant it runs the action tied to requestCode. On refusal it shows an explanation dialog
     * whose button requests the same permissions under code 100.
     */
    private void checkPermission(final String[] args, final int requestCode) {
        PermissionUtil.checkPermission(args, new PermissionUtil.ICheckPermissionCallBack() {
            @Override
            public void onSuccess() {
                if (requestCode == REQUEST_RECORD_IMAGE) {
                    openGallery(0);
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_SEVEN);
                } else if (requestCode == REQUEST_RECORD_AUDIO) {
                    initSpeechRecognizer();
                } else if (requestCode == REQUEST_RECORD_VIDEO) {
                    captureVideo();
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_NINE);
                }
            }

            @Override
            public void onFailed() {
                String recordAudioContent = getResources().getString(R.string.permission_audio_desc);
                String takeCameraContent = getResources().getString(R.string.permission_camera_desc);
                String writeExternalStorageContent = getResources().getString(R.string.permission_storage_desc);

                String recordAudio = getResources().getString(R.string.permission_audio);
                String takeCamera = getResources().getString(R.string.permission_camera);
                String writeExternalStorage = getResources().getString(R.string.permission_storage);

                String title = "";
                String content = "";
                if (requestCode == REQUEST_RECORD_IMAGE) {
                    title = Util.buildTitle(writeExternalStorage);
                    content = Util.buildContent(writeExternalStorageContent);
                } else if (requestCode == REQUEST_RECORD_AUDIO) {
                    title = Util.buildTitle(recordAudio, writeExternalStorage);
                    content = Util.buildContent(recordAudioContent, writeExternalStorageContent);
                } else {
                    // Covers REQUEST_RECORD_VIDEO, which needs audio, camera and storage.
                    title = Util.buildTitle(recordAudio, takeCamera, writeExternalStorage);
                    content = Util.buildContent(recordAudioContent, takeCameraContent, writeExternalStorageContent);
                }
                DialogUtil.showPermissionDetail(ChatActivity.this, title, content, new PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        ActivityCompat.requestPermissions(ChatActivity.this, args, 100);
                    }
                });
            }
        });
    }

    final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            for (int resultCode : grantResults) {
                if (resultCode != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        } else if (requestCode == REQUEST_RECORD_IMAGE) {
            openGallery(0);
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_SEVEN);
        } else if (requestCode == REQUEST_RECORD_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initSpeechRecognizer();
            } else {
                Toast.makeText(this, R.string.requestRecordAudioAuth, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_RECORD_VIDEO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureVideo();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.THIRTY_NINE);
            }
        }
    }


    /**
     * Passes eleven device states to BoxStateHelp and forwards its boolean verdict to callBack.
     * Sending text, speech and phrases all go through here.
     */
    private void checkBoxState(BoxStateHelp.ICheckCallBack callBack) {
        List<Integer> states = new ArrayList<>();
        states.add(AppConstance.BOX_STATE_CLOSE);
        states.add(AppConstance.BOX_STATE_VIDEO_CALL);
        states.add(AppConstance.BOX_STATE_USE);
        states.add(AppConstance.BOX_STATE_EYESHIELD);
        states.add(AppConstance.BOX_STATE_SLEEP);
        states.add(AppConstance.BOX_STATE_CLOSEBOX);
        states.add(AppConstance.BOX_STATE_DRINKWATERE);
        states.add(AppConstance.BOX_STATE_BRUSH);
        states.add(AppConstance.BOX_STATE_CLASS);
        states.add(AppConstance.BOX_STATE_EAT);
        states.add(AppConstance.BOX_STATE_GIFT);
        BoxStateHelp.checkBoxState(states, callBack);
    }

    /**
     * Same as checkBoxState but with ten states, leaving out BOX_STATE_GIFT.
     */
    private void checkBoxState1(BoxStateHelp.ICheckCallBack callBack) {
        List<Integer> states = new ArrayList<>();
        states.add(AppConstance.BOX_STATE_CLOSE);
        states.add(AppConstance.BOX_STATE_VIDEO_CALL);
        states.add(AppConstance.BOX_STATE_USE);
        states.add(AppConstance.BOX_STATE_EYESHIELD);
        states.add(AppConstance.BOX_STATE_SLEEP);
        states.add(AppConstance.BOX_STATE_CLOSEBOX);
        states.add(AppConstance.BOX_STATE_DRINKWATERE);
        states.add(AppConstance.BOX_STATE_BRUSH);
        states.add(AppConstance.BOX_STATE_CLASS);
        states.add(AppConstance.BOX_STATE_EAT);
        BoxStateHelp.checkBoxState(states, callBack);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isClickVideoCall = false;
    }

    /**
     * 监听状态回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(BaseEvent event) {
        if (event.getFlag().equals("monitorAble")) {
            //取消倒计时
            unsubscribe();
            if (event.getT() != null) {
                MonitorStateBean bean = (MonitorStateBean) event.getT();
                if (bean.isResult()) {
                    if (getPresenter() != null) {
                        getPresenter().joinRoom(bean.getRoomId());
                        mRoomId = bean.getRoomId();
                    }
                } else {
                    Log.d(TAG, "monitor bean.isResult()::" + bean.isResult());
                    dismissMonitorLoading(false, R.string.monitor_failed);
                }
            } else {
                Log.d(TAG, "monitor event getT is null");
                dismissMonitorLoading(false, R.string.monitor_failed);
            }
        }
    }

    /**
     * Dismisses any dialog already shown under the same tag so two never stack. The right button
     * fetches a goods link and opens the payment page, with the loading view shown until the
     * request returns.
     */
    private void showOpenFunction() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("showOpenFunction");
        if (prev instanceof BaseDialog) {
            BaseDialog dialogFragment = (BaseDialog) prev;
            dialogFragment.dismiss();
        }
        new BaseDialog()
                .init(getResources().getString(R.string.no_function_hint),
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
                        PageJumpHelp.getInstance().getGoodsId("1006", "OEM_SPTH", new PageJumpHelp.IRequestCallBack() {

                            @Override
                            public void onSuccess(String url) {
                                dismissLoading();
                                PageJumpHelp.getInstance().jump2PayWeb(url, getResources().getString(R.string.pay_title));
                            }

                            @Override
                            public void onFail() {
                                dismissLoading();
                            }
                        });
                    }
                }).show(getSupportFragmentManager(), "showOpenFunction");
    }

    /**
     * Pictureselector文档
     *
     * @param mimeType
     */
    private void openGallery(int mimeType) {
        if (videoMaxTime == 15) {
            videoMaxTime = 60;
        }

        //相册
        PictureSelector.create(this)
                .openGallery(mimeType)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(9)// 最大图片选择数量
                .maxVideoSelectNum(9)
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .videoSecond(videoMaxTime)
                .compressWH(1920, 1080)
                .compressGrade(4)
                .compressMode(2)
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)// 是否显示gif图片 true or false
                .needLocalConfig(false)
                .forResult(188);//结果回调onActivityResul code
    }

    @Override
    public RongRTCVideoView getVideoView() {
        Log.i(TAG, "getVideoView()");
        videoView = RongRTCEngine.getInstance().createVideoView(this);
        videoView.setOnClickListener(this);
        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        videoView.setZOrderMediaOverlay(true);
        remoteVideoLayout.removeAllViews();
        remoteVideoLayout.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        switchVideoView(false);
        //2秒后结束加载动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissMonitorLoading(true, 0);
            }
        }, 2000);

        return videoView;
    }


    /**
     * Bound family accounts go to the device state check, after a one-time intro dialog unless the
     * "monitor" preference is set and only when the network is up. Bound accounts that fail the
     * family check get a notice, and unbound ones get the bind prompt.
     */
    public void monitorAction() {
        if (DialogUtil.checkFamily()) {
            if (SpHelp.getInstance().getBoolean("monitor", false)) {
                if (!NetUtil.hasConnection(this)) {
                    ToastHelp.showShort(com.prisaren.happyfamilyphone.baselibrary.R.string.base_net_error);
                    return;
                }
                if (getPresenter() != null) {
                    getPresenter().checkBoxState(1);
                }
            } else {
                MonitorDialog monitorDialog = new MonitorDialog();
                monitorDialog.init(new MonitorDialog.DialogBtnListener() {
                    @Override
                    public void onBtnClick() {
                        if (!NetUtil.hasConnection(ChatActivity.this)) {
                            ToastHelp.showShort(com.prisaren.happyfamilyphone.baselibrary.R.string.base_net_error);
                            return;
                        }
                        if (getPresenter() != null) {
                            getPresenter().checkBoxState(1);
                        }
                    }
                }).show(getSupportFragmentManager(), "monitorDialog");
            }
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_SIX);
        } else if (DialogUtil.checkBind()) {
            DialogUtil.showNotify(this);
        } else {
            DialogUtil.showBind(this);
        }
    }

    /**
     * 发送监听指令到盒子上监听
     */
    @Override
    public void beginMonitor() {
        // Sends the monitor request command to the box number as a string. A delivered message
        // starts the 10 s timeout, and a failed one closes the panel with the hang-up tip.
        RongTools.getInstance().sendMessage("" + UserCache.getInstance().getBoxNum(), MessageConstance.IM_CMD_REQUEST_PHONE_MONITOR, null, new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                Log.d(TAG, "sendMessage onSuccess :" + message.getTargetId());
                delayCount();
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.d(TAG, "sendMessage onFailure:" + errorMsg);
                dismissMonitorLoading(false, R.string.monitor_box_hangup);
            }
        });
    }

    /**
     * 发送消息成功后，监听盒子功能，等待10s,如果未收到盒子消息，则关闭监听页面并提示用户监听失败
     */
    private void delayCount() {
        // Fires once after 10 000 ms, timed off the main thread and delivered on it. If neither
        // the monitor event nor a close cancels it first, the panel closes with the hang-up tip.
        subscription = Observable.timer(10 * 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                dismissMonitorLoading(false, R.string.monitor_box_hangup);
            }
        });
    }


    /**
     * Safe to call repeatedly: it cancels only a subscription that exists and is still active.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            Log.d(TAG, "execute unsubscribe");
            subscription.unsubscribe();
        }
    }
}
