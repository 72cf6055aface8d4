/*
 * Runs the screen where a user reads and edits eye-care settings for the box tied to the current
 * user: play mode, play-time limit, which programs are checked in four category tabs, and the
 * eye-care and black-screen switches. onCreate builds the views, the duration popup and four tab
 * adapters, then asks the presenter for the saved settings; the presenter hands them back through
 * loadEyesCareSettingData, which splits the programs by category and recounts the checked ones.
 * Each edit is sent back as one EyesSettingBean built from all four adapters, with the limit read
 * back from the duration label's text. Turning eye care on or the black screen over first checks
 * the box state; busy states show a hint dialog or toast instead.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.gson.GsonHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AudioStatusBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateMessageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesCareQuerySettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesSettingBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StartEyesBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.ProgramAdapter;
import com.prisaren.happyfamilyphone.main.contract.EyesCareContract;
import com.prisaren.happyfamilyphone.main.presenter.EyesCarePresenterImpl;
import com.prisaren.happyfamilyphone.main.util.AudioPlayer;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path string, so other modules can open the screen by path
 * rather than by class.
 */
@Route(path = "/main/EyesCareActivity")
public class EyesCareActivity extends BaseActivity<EyesCarePresenterImpl> implements EyesCareContract.EyesCareView, View.OnClickListener {

    /**
     * The loop and random labels share one slot: exactly one of them is visible for play type 0 or
     * 1, as set by initPlayMode and changePlayMode.
     */
    private TextView mTvPlayLoop;
    private TextView mTvPlayRandom;
    /**
     * Play type as sent to the server: 0 shows the random label, 1 shows the loop label; the
     * server value replaces it on every load.
     */
    private int mPlayType = 0;
    private BasePopupWindow popupWindow;
    private TextView mLimitNo;
    /**
     * The text of this label is the only record of the chosen limit; saveEyesSetting maps it back
     * to minutes, so it must hold one of the four duration string resources.
     */
    private TextView mLimitDuration;
    private TextView mLimitFifteen;
    private TextView mLimitThirty;
    private TextView mLimitFortyfive;
    private View mSelectPlayMode;
    private View mEyescareSwitch;
    private View mEyescareClose;
    private View mEyescareOpen;
    private View mBlackSwitch;
    private View mBlackClose;
    private View mBlackOpen;
    /**
     * Set true by startEyesSuccess and false by stopEyesSuccess; changeEyesCareStatus reads it to
     * choose between starting and stopping.
     */
    private boolean eyesStatus = false;
    private LinearLayout mContent;
    private View mError;
    private TextView mRetry;
    private SmartRefreshLayout mRefresh;
    /**
     * Taken from the loaded settings; a value above zero marks eye care as already running when
     * the screen loads.
     */
    private int mEyeCareTime;
    private TextView mTvProgram01;
    private TextView mTvProgram02;
    private TextView mTvProgram03;
    private TextView mTvProgram04;
    private RecyclerView mRecyclerView01;
    private RecyclerView mRecyclerView02;
    private RecyclerView mRecyclerView03;
    private RecyclerView mRecyclerView04;
    /**
     * One adapter per category tab, filled by initProgramList; mProgramAdapter points at whichever
     * tab switchTabStyle last made visible and starts as the first one.
     */
    private ProgramAdapter mAdapter01;
    private ProgramAdapter mAdapter02;
    private ProgramAdapter mAdapter03;
    private ProgramAdapter mAdapter04;
    private ProgramAdapter mProgramAdapter;
    /**
     * Select-all bar, hidden again on every settings load and shown as soon as any single program
     * is checked or unchecked.
     */
    private View mllSelect;
    private ImageView mAllCheck;
    private TextView mTotalSelect;
    /**
     * Mirrors the select-all icon; true only when the checked count equals the count of every
     * program across all four tabs.
     */
    private boolean allCheckFlag;
    private View mSaveSetting;
    private int mCheckedProgramIndex;
    /**
     * Copy of the most recent non-empty program list from the server, from which the per-tab lists
     * are filtered.
     */
    private ArrayList<EyesCareQuerySettingBean.ProgramListBean> mProgramList = new ArrayList<>();
    /**
     * These two values serve both as a program's status (0 unchecked, 1 checked) and, in onClick,
     * as the indices of the first two tabs.
     */
    private static final int NO_CHECK = 0;
    private static final int CHECK = 1;
    /**
     * URL of the program now playing; the empty string means nothing plays, and every stop path
     * resets it to empty.
     */
    public String mPlayingUrl;
    private boolean mIsPlaying;
    private AudioPlayer mAudioPlayer;
    /**
     * True only while startPlay constructs the AudioPlayer; onClickPre returns false during that
     * time so the adapters ignore item taps.
     */
    private boolean mPlayerBuilding;
    /**
     * Every MediaPlayer handed out by the AudioPlayer instances is kept here so startPlay and
     * destroy can release all of them, not just the latest.
     */
    private ArrayList<MediaPlayer> mediaPlayerList = new ArrayList<>();
    boolean destroyed;

    /**
     * Black-screen state as last reported by the box query or by an IM_BLACK_SCREEN event;
     * changeBlackStatus sends its opposite as the command.
     */
    private boolean blackSwitchSatus = false;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_eyes_care);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    /**
     * Programs with status 1 across all four tabs; its size is shown in the total label and
     * compared with mShowProgramList to drive the select-all icon.
     */
    private List<EyesCareQuerySettingBean.ProgramListBean> mCheckMusics = new ArrayList<>();
    /**
     * Concatenation of the four adapters' lists in tab order, rebuilt on each non-empty load;
     * select-all and the checked count work over this whole list, not just the visible tab.
     */
    private List<EyesCareQuerySettingBean.ProgramListBean> mShowProgramList = new ArrayList<>();
    /**
     * Replaced with a fresh list from getMusicList each time settings are saved.
     */
    private List<AudioStatusBean> mCheckProgramList;

    /**
     * Order matters: initView must find the views before the popup, play mode and adapters use
     * them, and the adapters must exist before initData, because the loaded settings are poured
     * into them. Registration is guarded because EventBus throws when the same subscriber
     * registers twice.
     */
    @Override
    protected void onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initPop();
        initPlayMode();
        initRecyclerView();
        initData(false);
        checkBlackStatus();
    }

    /**
     * Shows only the tab at programIndex (0 to 3): every tab background and list is reset first,
     * then one is highlighted and made current. An index outside 0 to 3 hides all lists and keeps
     * the previous adapter. With allMusic true it also recounts checked programs from the
     * statuses.
     */
    private void switchTabStyle(int programIndex, boolean allMusic) {
        mCheckedProgramIndex = programIndex;
        mTvProgram01.setBackgroundColor(Color.WHITE);
        mTvProgram02.setBackgroundColor(Color.WHITE);
        mTvProgram03.setBackgroundColor(Color.WHITE);
        mTvProgram04.setBackgroundColor(Color.WHITE);
        // The dividers are added on the first call only, so tab switches and reloads do not stack them.
        if (mRecyclerView01.getItemDecorationCount() == 0) {
            mRecyclerView01.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
            mRecyclerView02.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
            mRecyclerView03.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
            mRecyclerView04.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        }
        mRecyclerView01.setVisibility(View.GONE);
        mRecyclerView02.setVisibility(View.GONE);
        mRecyclerView03.setVisibility(View.GONE);
        mRecyclerView04.setVisibility(View.GONE);
        if (mCheckedProgramIndex == 0) {
            mTvProgram01.setBackgroundResource(R.drawable.shape_program_checked);
            mRecyclerView01.setVisibility(View.VISIBLE);
            mProgramAdapter = mAdapter01;
        } else if (mCheckedProgramIndex == 1) {
            mTvProgram02.setBackgroundResource(R.drawable.shape_program_checked);
            mRecyclerView02.setVisibility(View.VISIBLE);
            mProgramAdapter = mAdapter02;
        } else if (mCheckedProgramIndex == 2) {
            mTvProgram03.setBackgroundResource(R.drawable.shape_program_checked);
            mRecyclerView03.setVisibility(View.VISIBLE);
            mProgramAdapter = mAdapter03;
        } else if (mCheckedProgramIndex == 3) {
            mTvProgram04.setBackgroundResource(R.drawable.shape_program_checked);
            mRecyclerView04.setVisibility(View.VISIBLE);
            mProgramAdapter = mAdapter04;
        }
        // Refreshing the newly visible adapter picks up status changes made to its items while
        // another tab was shown, such as by select-all.
        mProgramAdapter.notifyDataSetChanged();
        // Only loadEyesCareSettingData passes true; tab clicks keep the running selection.
        // Example: 10 programs loaded, 10 with status 1, so the icon shows all checked; with 9 it
        // shows unchecked and the total reads 9.
        if (allMusic) {
            if (mCheckMusics != null) {
                mCheckMusics.clear();
            }
            // With an empty program list the select-all icon and the total label keep whatever
            // they showed before.
            if (mShowProgramList != null && mShowProgramList.size() > 0) {
                Iterator<EyesCareQuerySettingBean.ProgramListBean> iterator = mShowProgramList.iterator();
                while (iterator.hasNext()) {
                    EyesCareQuerySettingBean.ProgramListBean programListBean = iterator.next();
                    if (1 == programListBean.getStatus()) {
                        mCheckMusics.add(programListBean);
                    }
                }

                if (mCheckMusics.size() == mShowProgramList.size()) {
                    mAllCheck.setImageResource(R.mipmap.music_program_checked);
                    allCheckFlag = true;
                } else {
                    mAllCheck.setImageResource(R.mipmap.music_program_unchecked);
                    allCheckFlag = false;
                }
                resetTotalSelect();
            }
        }

    }

    /**
     * The total is always the size of mCheckMusics, so every path that changes that list calls
     * this afterwards.
     */
    private void resetTotalSelect() {
        mTotalSelect.setText("合计:" + mCheckMusics.size() + "首");
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Loading is dismissed before it is shown so repeated starts do not stack indicators; it
        // is dismissed again when the player reports playing, failure or the end. All earlier
        // MediaPlayers are released before the new one is built, so only one program sounds at a
        // time.
        dismissLoading();
        showLoading();
        mPlayerBuilding = true;
        AudioPlayer.destoryMediaPlayerList(mediaPlayerList);
        // The failure and end callbacks both reset the visible adapter's playing marks and clear
        // the URL and playing flag, returning the screen to the not-playing state.
        mAudioPlayer = new AudioPlayer(getApplicationContext(), mPlayingUrl, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void playFailed(String msg) {
                ToastHelp.showShort("播放失败");
                mProgramAdapter.refreshPlayingStatus();
                mIsPlaying = false;
                mPlayingUrl = "";
                dismissLoading();
            }

            @Override
            public void playing() {
                dismissLoading();
            }

            @Override
            public void playOver() {
                mProgramAdapter.refreshPlayingStatus();
                mIsPlaying = false;
                mPlayingUrl = "";
                dismissLoading();
            }
        });
        // The flag is cleared as soon as the constructor returns, so it only covers the time spent
        // inside the constructor.
        mPlayerBuilding = false;
        mAudioPlayer.startPlay(0);
        // The player is recorded after startPlay so the next startPlay or destroy can release it.
        mediaPlayerList.add(mAudioPlayer.getMediaPlayer());
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlay();
        mProgramAdapter.refreshPlayingStatus();
        mIsPlaying = false;
        mPlayingUrl = "";
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Loading is dismissed on every branch, so calling this with no player is harmless. The
        // player reference is cleared only when stopPlay returns without throwing; an exception is
        // caught and only hides loading.
        dismissLoading();
        if (mAudioPlayer != null) {
            try {
                mAudioPlayer.stopPlay();
                mAudioPlayer = null;
                dismissLoading();
            } catch (Exception e) {
                dismissLoading();
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * Each adapter starts empty and they all share mProgramItemListener, so check and play events
     * from any tab land in the same handlers; the first adapter is current until a tab is chosen.
     */
    private void initRecyclerView() {
        mAdapter01 = new ProgramAdapter(this, new ArrayList<EyesCareQuerySettingBean.ProgramListBean>());
        mAdapter01.setmProgramItemListener(mProgramItemListener);
        mRecyclerView01.setAdapter(mAdapter01);
        mRecyclerView01.setLayoutManager(new LinearLayoutManager(this));
        mAdapter02 = new ProgramAdapter(this, new ArrayList<EyesCareQuerySettingBean.ProgramListBean>());
        mAdapter02.setmProgramItemListener(mProgramItemListener);
        mRecyclerView02.setAdapter(mAdapter02);
        mRecyclerView02.setLayoutManager(new LinearLayoutManager(this));
        mAdapter03 = new ProgramAdapter(this, new ArrayList<EyesCareQuerySettingBean.ProgramListBean>());
        mAdapter03.setmProgramItemListener(mProgramItemListener);
        mRecyclerView03.setAdapter(mAdapter03);
        mRecyclerView03.setLayoutManager(new LinearLayoutManager(this));
        mAdapter04 = new ProgramAdapter(this, new ArrayList<EyesCareQuerySettingBean.ProgramListBean>());
        mAdapter04.setmProgramItemListener(mProgramItemListener);
        mRecyclerView04.setAdapter(mAdapter04);
        mRecyclerView04.setLayoutManager(new LinearLayoutManager(this));
        mProgramAdapter = mAdapter01;
    }

    /**
     * Any play type other than 0 or 1 leaves the label visibility unchanged.
     */
    private void initPlayMode() {
        if (mPlayType == 0) {
            mTvPlayLoop.setVisibility(View.GONE);
            mTvPlayRandom.setVisibility(View.VISIBLE);
        } else if (mPlayType == 1) {
            mTvPlayRandom.setVisibility(View.GONE);
            mTvPlayLoop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The presenter call runs only when a presenter exists; pullFresh is true only when the
     * request comes from the pull-to-refresh gesture.
     */
    private void initData(boolean pullFresh) {
        if (getPresenter() != null) {
            getPresenter().getQuerySetting(String.valueOf(UserCache.getInstance().getUserId()), pullFresh);
        }
    }

    /**
     * Looks up every view and wires this activity as the click listener for all buttons and tabs;
     * the distance row is shown or hidden by a stored boolean flag.
     */
    private void initView() {
        mCheckProgramList = new ArrayList<>();
        ImageView mBack = (ImageView) findViewById(R.id.back);
        TextView mTitle = (TextView) findViewById(R.id.title);
        mLimitDuration = (TextView) findViewById(R.id.limit_duration);
        mTvPlayLoop = (TextView) findViewById(R.id.tv_play_loop);
        mTvPlayRandom = (TextView) findViewById(R.id.tv_play_random);
        mSelectPlayMode = findViewById(R.id.rl_select_play_mode);
        mEyescareSwitch = findViewById(R.id.rl_eyes_care_switch);
        mEyescareClose = findViewById(R.id.rl_eyes_care_close);
        mEyescareOpen = findViewById(R.id.rl_eyes_care_open);
        mBlackSwitch = findViewById(R.id.eyes_black_switch);
        mBlackClose = findViewById(R.id.eyes_black_close);
        mBlackOpen = findViewById(R.id.eyes_black_open);
        mContent = (LinearLayout) findViewById(R.id.content);
        mError = findViewById(R.id.no_network);
        mRetry = (TextView) findViewById(R.id.tv_retry);
        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        mTvProgram01 = (TextView) findViewById(R.id.mTvProgram01);
        mTvProgram02 = (TextView) findViewById(R.id.mTvProgram02);
        mTvProgram03 = (TextView) findViewById(R.id.mTvProgram03);
        mTvProgram04 = (TextView) findViewById(R.id.mTvProgram04);
        mRecyclerView01 = (RecyclerView) findViewById(R.id.mRecyclerView01);
        mRecyclerView02 = (RecyclerView) findViewById(R.id.mRecyclerView02);
        mRecyclerView03 = (RecyclerView) findViewById(R.id.mRecyclerView03);
        mRecyclerView04 = (RecyclerView) findViewById(R.id.mRecyclerView04);
        mllSelect = findViewById(R.id.ll_all_select);
        mAllCheck = (ImageView) findViewById(R.id.allCheck);
        mTotalSelect = (TextView) findViewById(R.id.total_select);
        mSaveSetting = findViewById(R.id.save_setting);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        // A pull-to-refresh simply reloads the settings with pullFresh true; stopRefresh and
        // loadEyesCareSettingData end the refresh animation.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData(true);
            }
        });

        // Pull-to-refresh stays off until the first successful load turns it on, so it cannot be
        // used on the error page.
        mRefresh.setEnableRefresh(false);
        mTitle.setText(getResources().getString(R.string.setting_eye_setting));
        mBack.setOnClickListener(this);
        mLimitDuration.setOnClickListener(this);
        mSelectPlayMode.setOnClickListener(this);
        mEyescareSwitch.setOnClickListener(this);
        mBlackSwitch.setOnClickListener(this);
        mTvProgram01.setOnClickListener(this);
        mTvProgram02.setOnClickListener(this);
        mTvProgram03.setOnClickListener(this);
        mTvProgram04.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mAllCheck.setOnClickListener(this);
        mSaveSetting.setOnClickListener(this);

        findViewById(R.id.rl_eye_care_distance).setOnClickListener(this);

        if (SpHelp.getInstance().getBoolean("openEyeCareDistance")) {
            findViewById(R.id.rl_eye_care_distance).setVisibility(View.VISIBLE);
            findViewById(R.id.v_eye_care_distance).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_eye_care_distance).setVisibility(View.GONE);
            findViewById(R.id.v_eye_care_distance).setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters from EventBus and releases the current player and every player still in the
     * list, so no audio outlives the screen.
     */
    @Override
    protected void destroy() {
        EventBus.getDefault().unregister(this);
        if (mAudioPlayer != null) {
            mAudioPlayer.destory();
        }
        AudioPlayer.destoryMediaPlayerList(mediaPlayerList);
        mAudioPlayer = null;
    }


    /**
     * Runs on the main thread, so the switch views can be updated directly; an event value of 1
     * means the black screen is on, any other value means off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if ("IM_BLACK_SCREEN".equals(event.getFlag())) {
            blackSwitchSatus = event.getEvent() == 1;
            setBlackStatue();
        }
    }

    @Override
    protected EyesCarePresenterImpl createPresenter() {
        return new EyesCarePresenterImpl();
    }

    /**
     * Dispatches on view id; since ids differ, at most one branch matches even where the chain
     * continues with separate ifs. The black-screen switch goes through checkEyeCare(false), which
     * toggles only when the box state allows it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }else if (v.getId() == R.id.limit_duration){
            showPop();
        }else if (v.getId() == R.id.rl_select_play_mode){
            selectPlayMode();
        }else if(v.getId() == R.id.rl_eyes_care_switch){
            changeEyesCareStatus();
        }else if (v.getId() == R.id.eyes_black_switch){
            checkEyeCare(false);
        }else if (v.getId() == R.id.mTvProgram01){
            curIndex = 0;
            // NO_CHECK and CHECK stand for tab indices 0 and 1 here; the last two tabs use 2 and 3
            // directly.
            switchTabStyle(NO_CHECK, false);
        }if (v.getId() == R.id.mTvProgram02){
            curIndex = 1;
            switchTabStyle(CHECK, false);
        }if (v.getId() == R.id.mTvProgram03){
            curIndex = 2;
            switchTabStyle(+2, false);
        }if (v.getId() == R.id.mTvProgram04){
            curIndex = 3;
            switchTabStyle(+3, false);
        }if (v.getId() == R.id.tv_retry){
            initData(false);
        }if (v.getId() == R.id.allCheck){
            selectAllMusic();
        }if (v.getId() == R.id.save_setting){
            // Only the save button passes true, so only it asks the presenter for a toast;
            // automatic saves after a popup or play-mode change pass false.
            saveEyesSetting(true);
        }if (v.getId() == R.id.rl_eye_care_distance){
            startActivity(new Intent(this, DistanceEyeCareActivity.class));
        }
    }

    /**
     * 切换播放模式
     */
    private void selectPlayMode() {
        // Offline, nothing changes locally; online the mode flips first and the save then reads
        // the new mPlayType.
        if (NetUtil.hasConnection(this)) {
            changePlayMode();
            saveEyesSetting(false);
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * 全选/全不选
     */
    private void selectAllMusic() {
        // Acts on every program in all four tabs but refreshes only the visible adapter; the
        // others are refreshed when switchTabStyle shows them. mCheckMusics is emptied or refilled
        // with the whole list to match the new statuses.
        if (allCheckFlag) {
            for (EyesCareQuerySettingBean.ProgramListBean bean : mShowProgramList) {
                bean.setStatus(NO_CHECK);
            }
            mProgramAdapter.notifyDataSetChanged();
            mAllCheck.setImageResource(R.mipmap.music_program_unchecked);
            allCheckFlag = false;
            if (mCheckMusics != null) {
                mCheckMusics.clear();
            }
        } else {
            for (EyesCareQuerySettingBean.ProgramListBean bean : mShowProgramList) {
                bean.setStatus(CHECK);
            }
            mProgramAdapter.notifyDataSetChanged();
            mAllCheck.setImageResource(R.mipmap.music_program_checked);
            allCheckFlag = true;
            if (mCheckMusics != null) {
                mCheckMusics.clear();
                mCheckMusics.addAll(mShowProgramList);
            }
        }
        resetTotalSelect();
    }

    /**
     * Hides the settings content and shows the no-network page whose retry button reloads the
     * settings.
     */
    @Override
    public void showErrorPage() {
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
        if (mError != null) {
            mError.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Marks eye care as on and swaps the switch to its open view; also called on load when an
     * active eye-care time is reported, and from the hint dialog for the eye-care-busy state.
     */
    @Override
    public void startEyesSuccess() {
        eyesStatus = true;
        mEyescareClose.setVisibility(View.GONE);
        mEyescareOpen.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopEyesSuccess() {
        eyesStatus = false;
        mEyescareClose.setVisibility(View.VISIBLE);
        mEyescareOpen.setVisibility(View.GONE);
    }

    /**
     * Only hides the select-all bar; false leaves it as it is.
     */
    @Override
    public void closeAllSelect(boolean close) {
        if (close) {
            mllSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the pull-to-refresh animation only if one is running.
     */
    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    /**
     * Builds the full setting from current screen state: user id, play type as a string, limit
     * from the duration label, and every program's status. Example: the label equals the 30-minute
     * string, so limitTime is "30". A label matching none of the four strings sends an empty
     * limit. Offline, only a toast is shown.
     */
    private void saveEyesSetting(boolean showToast) {
        if (NetUtil.hasConnection(this)) {
            int userId = UserCache.getInstance().getUserId();
            String userIdStr = String.valueOf(userId);
            int playType = mPlayType;
            String playTypeStr = String.valueOf(playType);
            String duraion = mLimitDuration.getText().toString().trim();
            String limitTime = "";
            if (duraion.equals(getResources().getString(R.string.eyes_care_no_limit))) {
                limitTime = "0";
            } else if (duraion.equals(getResources().getString(R.string.eyes_care_duration_15))) {
                limitTime = "15";
            } else if (duraion.equals(getResources().getString(R.string.eyes_care_duration_30))) {
                limitTime = "30";
            } else if (duraion.equals(getResources().getString(R.string.eyes_care_duration_45))) {
                limitTime = "45";
            }
            mCheckProgramList = getMusicList();
            EyesSettingBean eyesBean = new EyesSettingBean();
            eyesBean.setPlayType(playTypeStr+"");
            eyesBean.setUserId(userIdStr);
            eyesBean.setLimitTime(limitTime);
            eyesBean.setDataList(mCheckProgramList);
            if (getPresenter() != null) {
                getPresenter().saveEyesCareSetting(eyesBean,showToast);
            }
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * Flattens the four adapters in tab order into one entry per program, checked or not, carrying
     * its id, type and 0/1 status, so the server receives the whole list rather than only the
     * checked ones.
     */
    private List<AudioStatusBean> getMusicList() {
        List<AudioStatusBean> mCheckProgramList = new ArrayList<>();
        ArrayList<EyesCareQuerySettingBean.ProgramListBean> mCheckList01 = mAdapter01.getProgramList();
        ArrayList<EyesCareQuerySettingBean.ProgramListBean> mCheckList02 = mAdapter02.getProgramList();
        ArrayList<EyesCareQuerySettingBean.ProgramListBean> mCheckList03 = mAdapter03.getProgramList();
        ArrayList<EyesCareQuerySettingBean.ProgramListBean> mCheckList04 = mAdapter04.getProgramList();
        for (EyesCareQuerySettingBean.ProgramListBean bean : mCheckList01) {
            AudioStatusBean audioStatus = new AudioStatusBean();
            audioStatus.setJieId(bean.getJieId());
            audioStatus.setStatus(bean.getStatus());
            audioStatus.setType(bean.getType());
            mCheckProgramList.add(audioStatus);
        }
        for (EyesCareQuerySettingBean.ProgramListBean bean : mCheckList02) {
            AudioStatusBean audioStatus = new AudioStatusBean();
            audioStatus.setJieId(bean.getJieId());
            audioStatus.setStatus(bean.getStatus());
            audioStatus.setType(bean.getType());
            mCheckProgramList.add(audioStatus);
        }
        for (EyesCareQuerySettingBean.ProgramListBean bean : mCheckList03) {
            AudioStatusBean audioStatus = new AudioStatusBean();
            audioStatus.setJieId(bean.getJieId());
            audioStatus.setStatus(bean.getStatus());
            audioStatus.setType(bean.getType());
            mCheckProgramList.add(audioStatus);
        }
        for (EyesCareQuerySettingBean.ProgramListBean bean : mCheckList04) {
            AudioStatusBean audioStatus = new AudioStatusBean();
            audioStatus.setJieId(bean.getJieId());
            audioStatus.setStatus(bean.getStatus());
            audioStatus.setType(bean.getType());
            mCheckProgramList.add(audioStatus);
        }
        return mCheckProgramList;
    }

    /**
     * 启动（停止）护眼模式
     */
    private void changeEyesCareStatus() {
        // Shows loading before either path. Starting goes through checkEyeCare(true), which checks
        // the box state first; stopping goes straight to the presenter.
        if (NetUtil.hasConnection(this)) {
            showLoading();
            if (!eyesStatus) {
                checkEyeCare(true);
            } else {
                stopEyeCare();
            }
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * Sends the opposite of the current state as the command (0 when on, 1 when off) to the box
     * number over the IM channel. The local state is not changed here; it changes when an
     * IM_BLACK_SCREEN event arrives or the box state is next queried.
     */
    private void changeBlackStatus() {
        if (NetUtil.hasConnection(this)) {
            showLoading();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", blackSwitchSatus ? 0 : 1);
            RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", MessageConstance.IM_BLACK_SCREEN, jsonObject.toString(), new ISendMessageCallback() {
                @Override
                public void onSuccess(Message message) {
                    dismissLoading();
                }

                @Override
                public void onFailure(String msg) {
                    dismissLoading();
                    ToastHelp.showLong(msg);
                }
            });
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * Shows exactly one of the open and closed views for the black-screen switch.
     */
    private void setBlackStatue() {
        mBlackOpen.setVisibility(blackSwitchSatus ? View.VISIBLE : View.GONE);
        mBlackClose.setVisibility(blackSwitchSatus ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the black-screen switch from the box state once at start; a value of 1 means on. A
     * failed query leaves the switch showing off.
     */
    private void checkBlackStatus() {
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {

            @Override
            public void onSuccess(BaseResponse<BoxStateBean> response) {
                blackSwitchSatus = response.getData().getBlackScreenSwitch() == 1;
                setBlackStatue();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 检查设备状态
     */
    private void checkEyeCare(boolean isEyeCare) {

        // isEyeCare true means the caller wants to start eye care; false means the black-screen
        // switch was tapped. The ext JSON is parsed only when non-empty, so stateMessageBean can
        // be null, and every name read from it falls back to a default or is left out. An offline
        // box ends in the network-error toast.
        BoxStateHelp.checkBoxState(new BoxStateHelp.ICheckBoxStateCallBack() {
            @Override
            public void checkResult(boolean isOnline, int state, int subState, String msg, String ext) {
                if (isOnline) {
                    BoxStateMessageBean stateMessageBean = null;
                    if (!TextUtils.isEmpty(ext)) {
                        stateMessageBean = GsonHelp.getInstance().createGson().fromJson(ext, BoxStateMessageBean.class);
                    }
                    if (isEyeCare) {
                        // For any of these busy states a hint dialog is shown instead of starting;
                        // any other online state starts eye care at once with finish-now true.
                        if (state == AppConstance.BOX_STATE_CLOSE
                                || state == AppConstance.BOX_STATE_VIDEO_CALL
                                || state == AppConstance.BOX_STATE_USE
                                || state == AppConstance.BOX_STATE_PICTURE_BOOK
                                || state == AppConstance.BOX_STATE_EYESHIELD
                                || state == AppConstance.BOX_STATE_FAMILY_VIDEO
                                || state == AppConstance.BOX_STATE_VIDEO
                                || state == AppConstance.BOX_STATE_COLLEGE
                                || state == AppConstance.BOX_STATE_FAMILY_JYGY_JJTZ
                                || state == AppConstance.BOX_STATE_SLEEP
                                || state == AppConstance.BOX_STATE_DRINKWATERE
                                || state == AppConstance.BOX_STATE_EAT
                                || state == AppConstance.BOX_STATE_BRUSH
                                || state == AppConstance.BOX_STATE_CLASS
                                || state == AppConstance.BOX_STATE_CLOSEBOX) {
                            // isLater marks states where the dialog's right button postpones eye
                            // care instead of only closing; left holds text only for states that
                            // offer to go on now.
                            boolean isLater = false;
                            String left = "";
                            String right = "";
                            StringBuilder stringBuilder = new StringBuilder();
                            switch (state) {
                                case AppConstance.BOX_STATE_VIDEO:
                                case AppConstance.BOX_STATE_COLLEGE:
                                case AppConstance.BOX_STATE_FAMILY_VIDEO:
                                case AppConstance.BOX_STATE_FAMILY_JYGY_JJTZ:
                                    // Example: state is video, the baby name is empty and the
                                    // video name is X, so the hint reads 宝宝正在看“X” followed by the
                                    // focus warning, with 继续 on the left and 稍后 on the right.
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("正在看");

                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getVideoName())) {
                                        stringBuilder.append("“").append(stateMessageBean.getVideoName()).append("”");
                                    }

                                    stringBuilder.append("，此时中断会影响孩子的专注度与集中力。");
                                    isLater = true;
                                    left = "继续";
                                    right = "稍后";
                                    break;
                                case AppConstance.BOX_STATE_VIDEO_CALL:
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("在");
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getParentName())) {
                                        stringBuilder.append("和").append(stateMessageBean.getParentName());
                                    }
                                    stringBuilder.append("视频通话，一会儿再护眼吧。");
                                    isLater = true;
                                    right = "知道了";
                                    break;
                                case AppConstance.BOX_STATE_DRINKWATERE:
                                    stringBuilder.append("正在哄");
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("喝水，请稍后。");
                                    right = "知道了";
                                    break;
                                case AppConstance.BOX_STATE_EAT:
                                    stringBuilder.append("正在哄");
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("吃饭，请稍后。");
                                    right = "知道了";
                                    break;
                                case AppConstance.BOX_STATE_SLEEP:
                                    stringBuilder.append("正在哄");
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("睡觉，请稍后。");
                                    right = "知道了";
                                    break;

                                case AppConstance.BOX_STATE_EYESHIELD:
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("在护眼中");
                                    right = "知道了";
                                    break;

                                case AppConstance.BOX_STATE_USE:
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("打开了");
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getApkName())) {
                                        stringBuilder.append("“").append(stateMessageBean.getApkName()).append("”");
                                    }
                                    stringBuilder.append("，此时中断会影响孩子的专注度与集中力。");
                                    right = "知道了";
                                    break;
                                case AppConstance.BOX_STATE_CLOSE:
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("没有看电视哦，一会儿再护眼吧。");
                                    right = "知道了";
                                    break;

                                case AppConstance.BOX_STATE_PICTURE_BOOK:
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("正在看");
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getParentName())) {
                                        stringBuilder.append(stateMessageBean.getParentName()).append("的录音绘本");
                                    }
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getVideoName())) {
                                        stringBuilder.append("“").append(stateMessageBean.getVideoName()).append("”");
                                    }
                                    stringBuilder.append("，此时中断会影响孩子的专注度与集中力。");
                                    isLater = true;
                                    left = "继续";
                                    right = "稍后";
                                    break;

                                case AppConstance.BOX_STATE_CLOSEBOX:
                                    stringBuilder.append("执行关机中，请求失败。");
                                    right = "知道了";
                                    break;
                                case AppConstance.BOX_STATE_BRUSH:
                                    stringBuilder.append("正在哄");
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("刷牙，请稍后。");
                                    right = "知道了";
                                    break;
                                case AppConstance.BOX_STATE_CLASS:
                                    if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                        stringBuilder.append(stateMessageBean.getBabyName());
                                    } else {
                                        stringBuilder.append("宝宝");
                                    }
                                    stringBuilder.append("准备上课，请稍后。");
                                    right = "知道了";
                                    break;
                            }
                            dismissLoading();

                            // The last argument is true only for the eye-care-already-running
                            // state, so its 知道了 button can flip the switch to on.
                            showHintDialog(stringBuilder.toString(), left, right, isLater, state == AppConstance.BOX_STATE_EYESHIELD);
                        } else {
                            startEyeCare(true);
                        }
                    } else {
                        // Black-screen path: an offline or in-app box gets a toast and loading is
                        // dismissed; every other state hands over to changeBlackStatus, which
                        // returns early because that method shows and hides its own loading.
                        StringBuilder stringBuilder = new StringBuilder();
                        if (state == AppConstance.BOX_STATE_CLOSE) {
                            if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                stringBuilder.append(stateMessageBean.getBabyName());
                            } else {
                                stringBuilder.append("宝宝");
                            }
                            stringBuilder.append("离线中，请稍后再试");
                            ToastHelp.showLong(stringBuilder.toString());
                        } else if (state == AppConstance.BOX_STATE_USE) {
                            if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getBabyName())) {
                                stringBuilder.append(stateMessageBean.getBabyName());
                            } else {
                                stringBuilder.append("宝宝");
                            }
                            stringBuilder.append("打开了");
                            if (stateMessageBean != null && !TextUtils.isEmpty(stateMessageBean.getApkName())) {
                                stringBuilder.append("“").append(stateMessageBean.getApkName()).append("”");
                            }
                            stringBuilder.append("，请稍后再试");
                            ToastHelp.showLong(stringBuilder.toString());
                        } else {
                            changeBlackStatus();
                            return;
                        }
                        dismissLoading();
                    }
                } else {
                    dismissLoading();
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });
    }

    /**
     * Any dialog still shown under the tag eye is dismissed first, so at most one hint dialog is
     * open. The left button starts eye care with finish-now true; the right one starts it with
     * finish-now false only for postponable states, and for the eye-care-running state marks the
     * switch on.
     */
    private void showHintDialog(String hint, String left, String right, final boolean isLater, final boolean needChange) {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag("eye");
        if (preFragment instanceof BaseDialog) {
            ((BaseDialog) preFragment).dismiss();
        }
        BaseDialog baseDialog = new BaseDialog().init(hint, left, right).setTouchCancelable(true)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                        startEyeCare(true);
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        if (isLater) {
                            startEyeCare(false);
                        }
                        if (mEyescareClose != null && mEyescareOpen != null && needChange) {
                            startEyesSuccess();
                        }
                    }
                });
        baseDialog.show(getSupportFragmentManager(), "eye");
    }


    /**
     * isFinishSetEye becomes the request's finish-now flag: true when the box is idle or the user
     * picks the left button, false when the user postpones.
     */
    private void startEyeCare(boolean isFinishSetEye) {
        StartEyesBean startEyesBean = new StartEyesBean();
        startEyesBean.setUserId(String.valueOf(UserCache.getInstance().getUserId()));
        startEyesBean.setFinishNow(isFinishSetEye);
        getPresenter().startEyesCare(startEyesBean);
    }

    /**
     * Stops eye care for the current user; the switch is updated later when the presenter calls
     * stopEyesSuccess.
     */
    private void stopEyeCare() {
        getPresenter().stopEyesCare(String.valueOf(UserCache.getInstance().getUserId()));

    }

    /**
     * Toggles between the two types; any value other than 1 becomes 1.
     */
    private void changePlayMode() {
        if (mPlayType == 1) {
            mTvPlayLoop.setVisibility(View.GONE);
            mTvPlayRandom.setVisibility(View.VISIBLE);
            mPlayType = 0;
        } else {
            mTvPlayRandom.setVisibility(View.GONE);
            mTvPlayLoop.setVisibility(View.VISIBLE);
            mPlayType = 1;
        }
    }

    /**
     * 初始化弹窗
     */
    private void initPop() {
        // Builds the duration popup once; showPop rebuilds it only if it is null.
        popupWindow = new BasePopupWindow(this);
        View inflate = View.inflate(this, R.layout.eyes_care_select_duration_pop, null);
        popupWindow.setContentView(inflate);

        // 设置弹窗外可点击
        popupWindow.setOutsideTouchable(true);
        initPopupView(inflate);
    }

    /**
     * Extra background for the fifteen-minute option, visible only while no limit is selected.
     */
    private View mLimitFifteenBg;

    /**
     * The four options follow one pattern: online, the option's own text is compared with the
     * current label and the setting is changed and saved only when they differ; offline a toast is
     * shown. The popup closes in every case.
     */
    private void initPopupView(View inflate) {
        mLimitNo = (TextView) inflate.findViewById(R.id.tv_no_limit);
        mLimitFifteen = (TextView) inflate.findViewById(R.id.tv_limit_fifteen);
        mLimitThirty = (TextView) inflate.findViewById(R.id.tv_limit_thirty);
        mLimitFortyfive = (TextView) inflate.findViewById(R.id.tv_limit_fortyfive);
        mLimitFifteenBg = inflate.findViewById(R.id.iv_limit_fifteen_bg);
        mLimitNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetUtil.hasConnection(EyesCareActivity.this)) {
                    String newDuration = mLimitNo.getText().toString().trim();
                    String oldDuration = mLimitDuration.getText().toString().trim();
                    if (!newDuration.equals(oldDuration)) {
                        changeNoLimitStatus();
                        saveEyesSetting(false);
                    }
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
                dismissPop();
            }
        });
        mLimitFifteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetUtil.hasConnection(EyesCareActivity.this)) {
                    String newDuration = mLimitFifteen.getText().toString().trim();
                    String oldDuration = mLimitDuration.getText().toString().trim();
                    if (!newDuration.equals(oldDuration)) {
                        changeFifteenStatus();
                        saveEyesSetting(false);
                    }
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
                dismissPop();
            }
        });
        mLimitThirty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetUtil.hasConnection(EyesCareActivity.this)) {
                    String newDuration = mLimitThirty.getText().toString().trim();
                    String oldDuration = mLimitDuration.getText().toString().trim();
                    if (!newDuration.equals(oldDuration)) {
                        changeThirtyStatus();
                        saveEyesSetting(false);
                    }
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
                dismissPop();
            }
        });
        mLimitFortyfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetUtil.hasConnection(EyesCareActivity.this)) {
                    String newDuration = mLimitFortyfive.getText().toString().trim();
                    String oldDuration = mLimitDuration.getText().toString().trim();
                    if (!newDuration.equals(oldDuration)) {
                        changeFortyfiveStatus();
                        saveEyesSetting(false);
                    }
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
                dismissPop();
            }
        });
    }

    /**
     * Each of the four state setters highlights one option, clears the others, and writes the
     * matching string resource into the duration label, which saveEyesSetting later maps back to
     * minutes.
     */
    private void changeFortyfiveStatus() {
        mLimitFifteenBg.setVisibility(View.GONE);
        mLimitFortyfive.setBackground(getResources().getDrawable(R.drawable.bg_eyescare_fortyfive));
        mLimitThirty.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitFifteen.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitDuration.setText(getResources().getString(R.string.eyes_care_duration_45));
    }

    private void changeThirtyStatus() {
        mLimitFifteenBg.setVisibility(View.GONE);
        mLimitThirty.setBackgroundColor(getResources().getColor(R.color.color_ffbc00));
        mLimitFortyfive.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitFifteen.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitDuration.setText(getResources().getString(R.string.eyes_care_duration_30));

    }

    private void changeFifteenStatus() {
        mLimitFifteenBg.setVisibility(View.GONE);
        mLimitFifteen.setBackgroundColor(getResources().getColor(R.color.color_ffbc00));
        mLimitThirty.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitFortyfive.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitDuration.setText(getResources().getString(R.string.eyes_care_duration_15));
    }

    /**
     * No option is highlighted for no limit; only the fifteen-minute background view is shown.
     */
    private void changeNoLimitStatus() {
        mLimitFifteenBg.setVisibility(View.VISIBLE);
        mLimitFifteen.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitThirty.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitFortyfive.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLimitDuration.setText(getResources().getString(R.string.eyes_care_no_limit));
    }

    /**
     * 展示弹窗
     */
    private void showPop() {
        // Drops the popup below the duration label, shifted 15 dp to the left.
        if (popupWindow == null) {
            initPop();
        }

        popupWindow.showAsDropDown(mLimitDuration, (int) UnitUtil.dp2px(-15.0F), 0);
    }

    /**
     * 消失弹窗
     */
    private void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 加载护眼设置数据
     */
    @Override
    public void loadEyesCareSettingData(EyesCareQuerySettingBean eyesCareSetting) {
        // Called by the presenter with the loaded settings: shows the content, enables
        // pull-to-refresh, applies play type, switch state, limit and programs, then always
        // returns to the first tab with a fresh checked count.
        mllSelect.setVisibility(View.GONE);  //刷新后将状态归位，即隐藏反选
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }

        if (mError != null) {
            mError.setVisibility(View.GONE);
        }

        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        int oldTime = eyesCareSetting.getLimitTime();
        mPlayType = eyesCareSetting.getPlayType();
        initPlayMode();
        mEyeCareTime = eyesCareSetting.getEyeCareTime();
        List<EyesCareQuerySettingBean.ProgramListBean> programList = eyesCareSetting.getProgramList();
        // Only turns the switch on; a zero time leaves the switch as it already was.
        if (mEyeCareTime > 0) {
            startEyesSuccess();
        }
        // The server's minutes pick the popup state, which sets the label text. Example: 30
        // selects the thirty-minute option, so the next save sends "30". A value other than 0, 15,
        // 30 or 45 leaves the previous choice in place.
        if (oldTime == 0) {
            changeNoLimitStatus();
        } else if (oldTime == 15) {
            changeFifteenStatus();
        } else if (oldTime == 30) {
            changeThirtyStatus();
        } else if (oldTime == 45) {
            changeFortyfiveStatus();
        }
        // Must run before switchTabStyle, whose recount reads mShowProgramList built here.
        initProgramList(programList);

        switchTabStyle(NO_CHECK, true);


    }

    private void initCheckProgramList(List<EyesCareQuerySettingBean.ProgramListBean> programList) {
        int programType;
        int programJieId;
        int programStatus;
        for (EyesCareQuerySettingBean.ProgramListBean bean : programList
                ) {
            programType = bean.getType();
            programJieId = bean.getJieId();
            programStatus = bean.getStatus();
            AudioStatusBean statusBean = new AudioStatusBean(programType, programJieId, programStatus);
            mCheckProgramList.add(statusBean);
        }
    }

    /**
     * 初始化节目单
     */
    private void initProgramList(List<EyesCareQuerySettingBean.ProgramListBean> programList) {
        // A null or empty list leaves the adapters and mShowProgramList as they were. Each tab's
        // type id is found by its category name; a name absent from the list yields 0, so that tab
        // gets the programs with type 0, if any.
        if (programList != null && programList.size() > 0) {
            mShowProgramList.clear();
            mProgramList.clear();
            mProgramList.addAll(programList);
            mAdapter01.setData(getProgramListByType(mProgramList, getProgramTye(mProgramList, "故事")));
            mAdapter02.setData(getProgramListByType(mProgramList, getProgramTye(mProgramList, "名曲")));
            mAdapter03.setData(getProgramListByType(mProgramList, getProgramTye(mProgramList, "儿歌")));
            mAdapter04.setData(getProgramListByType(mProgramList, getProgramTye(mProgramList, "诗歌")));
            mShowProgramList.addAll(mAdapter01.getProgramList());
            mShowProgramList.addAll(mAdapter02.getProgramList());
            mShowProgramList.addAll(mAdapter03.getProgramList());
            mShowProgramList.addAll(mAdapter04.getProgramList());
        }
    }

    /**
     * Keeps programs whose type equals the given id, in their original order; a null or empty
     * input gives an empty list.
     */
    public ArrayList<EyesCareQuerySettingBean.ProgramListBean> getProgramListByType(ArrayList<EyesCareQuerySettingBean.ProgramListBean> programList, int PROGRAM_TYPE) {
        ArrayList<EyesCareQuerySettingBean.ProgramListBean> mPlayList = new ArrayList<>();
        if (programList != null && programList.size() > 0) {
            EyesCareQuerySettingBean.ProgramListBean programListBean;
            for (int i = 0; i < programList.size(); i++) {
                programListBean = programList.get(i);
                if (PROGRAM_TYPE == programListBean.getType()) {
                    mPlayList.add(programListBean);
                }
            }
        }
        return mPlayList;
    }

    /**
     * Returns the type id of the first program whose type name equals the given name, or 0 when
     * there is none or the input is empty.
     */
    private int getProgramTye(ArrayList<EyesCareQuerySettingBean.ProgramListBean> programList, String PROGRAM_TYPE) {
        if (programList != null && programList.size() > 0 && !TextUtils.isEmpty(PROGRAM_TYPE)) {
            EyesCareQuerySettingBean.ProgramListBean programListBean;
            for (int i = 0; i < programList.size(); i++) {
                programListBean = programList.get(i);
                if (PROGRAM_TYPE.equals(programListBean.getTypeName())) {
                    return programListBean.getType();
                }
            }
        }
        return 0;
    }

    private ArrayList<AudioStatusBean> getProgramList() {
        ArrayList<EyesCareQuerySettingBean.ProgramListBean> mProgramListOld = new ArrayList<>();
        mProgramListOld.addAll(mAdapter01.getProgramList());
        mProgramListOld.addAll(mAdapter02.getProgramList());
        mProgramListOld.addAll(mAdapter03.getProgramList());
        mProgramListOld.addAll(mAdapter04.getProgramList());
        ArrayList<AudioStatusBean> mProgramListNew = new ArrayList<>();
        EyesCareQuerySettingBean.ProgramListBean programListBean;
        for (int i = 0; i < mProgramListOld.size(); i++) {
            programListBean = mProgramListOld.get(i);
            mProgramListNew.add(new AudioStatusBean(programListBean.getType(), programListBean.getJieId(), programListBean.getStatus()));
        }
        return mProgramListNew;
    }

    private int curIndex;

    /**
     * One listener shared by all four adapters, which is why onPlayStatusChange gets the calling
     * adapter and onCheckChange works across tabs.
     */
    ProgramAdapter.ProgramItemListener mProgramItemListener = new ProgramAdapter.ProgramItemListener() {

        @Override
        public boolean onClickPre(int position) {
            // Blocks item clicks while a player is being built in startPlay.
            return !mPlayerBuilding;
        }

        //选择歌曲
        @Override
        public void onCheckChange(ArrayList<EyesCareQuerySettingBean.ProgramListBean> programs, int position) {
            // Reads the status the adapter has already set for the item: 1 adds it to the checked
            // list, anything else removes it. Example: 12 programs with 11 checked; checking the
            // last makes 12 equal 12, so the all-checked icon shows.
            mllSelect.setVisibility(View.VISIBLE);
            if (1 == programs.get(position).getStatus()) {
                mCheckMusics.add(programs.get(position));
            } else {
                mCheckMusics.remove(programs.get(position));
            }
            resetTotalSelect();
            if (mCheckMusics.size() == mShowProgramList.size()) {
                mAllCheck.setImageResource(R.mipmap.music_program_checked);
                allCheckFlag = true;
            } else {
                mAllCheck.setImageResource(R.mipmap.music_program_unchecked);
                allCheckFlag = false;
            }
        }

        // Stops whatever is playing, then for a play request resets the playing marks in the three
        // adapters other than the caller and starts the new URL; an empty URL only updates the
        // state. A stop request just clears the URL and flag.
        @Override
        public void onPlayStatusChange(ProgramAdapter programAdapter, String oldPlayUrl, String newPayUrl, boolean isPlay) {
            if (mIsPlaying && !TextUtils.isEmpty(mPlayingUrl)) {
                stopPlay();
            }
            if (isPlay) {
                if (mAdapter01 != programAdapter) {
                    mAdapter01.refreshPlayingStatus();
                }
                if (mAdapter02 != programAdapter) {
                    mAdapter02.refreshPlayingStatus();
                }
                if (mAdapter03 != programAdapter) {
                    mAdapter03.refreshPlayingStatus();
                }
                if (mAdapter04 != programAdapter) {
                    mAdapter04.refreshPlayingStatus();
                }
                mPlayingUrl = newPayUrl;
                mIsPlaying = true;
                if (!TextUtils.isEmpty(mPlayingUrl)) {
                    startPlay();
                }
            } else {
                mPlayingUrl = "";
                mIsPlaying = false;
            }
        }
    };

}
