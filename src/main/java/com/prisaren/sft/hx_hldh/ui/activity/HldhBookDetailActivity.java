/*
 * Shows a book's pages in a swiping pager, lets the user record a voice clip for each page, then
 * merges the clips into one WAV, uploads it and saves the result, or keeps everything as a draft.
 * loadData reads the intent extras, builds the timer and both players, and asks the presenter for
 * pages; the presenter answers through loadPageData or showErrorPage. The field selected is kept
 * equal to the pager position and indexes the shared data list in every playback, recording and
 * navigation step. Publishing runs composeRecord, a confirm dialog, composeAudio on an io thread,
 * uploadAudio, and the presenter's save, which reports back through saveFinish.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.AliyunUploaderUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.TimerHelp;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhBookPagerAdapter;
import com.prisaren.sft.hx_hldh.bean.HldhBookRecordBean;
import com.prisaren.sft.hx_hldh.contract.HldhBookDetailContract;
import com.prisaren.sft.hx_hldh.presenter.HldhBookDetailPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.fragment.HldhBookBackDialogFragment;
import com.prisaren.sft.hx_hldh.util.AudioPlayerHelp;
import com.prisaren.sft.hx_hldh.util.PcmPlayerHelp;
import com.prisaren.sft.hx_hldh.util.PcmRecordHelp;
import com.prisaren.sft.hx_hldh.util.PcmUtil;
import com.prisaren.sft.hx_hldh.weight.HldhBookCircleProgressView;
import com.prisaren.sft.hx_hldh.weight.HldhBookDetailTabView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HldhBookDetailActivity extends BaseActivity<HldhBookDetailPresenterImpl> implements HldhBookDetailContract.HldhBookDetailView, View.OnClickListener {

    ImageView ivImg;
    View mContent;
    View mError;
    View mNoData;
    ViewPager mVp;
    LinearLayout llError;
    ImageView mNext;
    TextView mErrorTitle;
    ImageView mPre;
    HldhBookDetailTabView mTv;
    HldhBookCircleProgressView mPv;
    /**
     * Created in initView and handed the same data list on every refreshPager call.
     */
    private HldhBookPagerAdapter adapter;
    //数据集合
    private List<HldhBookRecordBean> data = new ArrayList<>();
    /**
     * Drives recording: each tick stamps the selected page's record time, and it is cancelled on
     * manual or automatic stop.
     */
    private TimerHelp timerHelp;
    private AliyunUploaderUtil uploaderUtil;
    /**
     * Plays the page's slice of audioPath, from its start time for its duration; recreated
     * whenever loadData runs.
     */
    private AudioPlayerHelp player;
    /**
     * Set by the presenter through loadAudioPath or loadPageData, and passed both to the player
     * and to every saveRecord call.
     */
    private String audioPath = "";
    /**
     * Index of the current page in data; onPageSelected overwrites it, and every
     * data.get(selected) call needs it in range.
     */
    private int selected = 0;
    String pageTitle = "";
    String pageCode = "";
    String pageImg = "";
    /**
     * Only chooses between the first-publish and republish wording in showUpdateDialog.
     */
    boolean isPublish = false;
    /**
     * Read from the intent: 0 fetches pages through loadPageData, any other value loads local
     * pages for that type, and -1 also deletes the -1 record after a successful save.
     */
    int pageType;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_hldh_book_detail);
        StatusBarUtil.setFitSystemStatusBar(this);
        // The guard keeps a second register call from throwing; destroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate() {

        // initView must run first, because loadData writes to mErrorTitle and the presenter's
        // callbacks fill views found in initView.
        initView();
        loadData();
    }

    @Override
    protected void onPause() {
        // Stops the reference player and any page playback and resets their icons, so nothing
        // keeps playing while the screen is paused.
        super.onPause();
        if (player != null)
            player.stop();
        if (mTv != null) {
            mTv.changeLeftState(R.mipmap.hldh_book_voice_read_ic);
            mTv.changeLeftBtnEnable();
        }
        PcmPlayerHelp.getInstance().stop();
        if (adapter != null && mVp != null) {
            adapter.refreshImgView(selected, R.mipmap.item_play_icon);
        }
    }

    @Override
    protected void destroy() {
        // Unregisters the bus and releases the timer and both players; fields are nulled so
        // onPause's null checks skip them.
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.destroy();
            player = null;
        }
        if (timerHelp != null) {
            timerHelp.destroy();
            timerHelp = null;
        }
        PcmPlayerHelp.getInstance().destroy();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the dialog offers save-as-draft or leave.
        showBackDialog();
    }

    @Override
    protected HldhBookDetailPresenterImpl createPresenter() {
        return new HldhBookDetailPresenterImpl();
    }

    @Override
    public void loadAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // isNoData true shows the no-data view; false shows the error view with its retry button.
        // Both hide the content.
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
        if (llError != null) {
            llError.setVisibility(View.VISIBLE);
        }
        if (mError != null) {
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void loadPageData(List<HldhBookRecordBean> data,String audioPath) {
        // Both overloads replace the contents of the same list object rather than assigning a new
        // one, so the adapter and callbacks keep seeing one list.
        this.audioPath = audioPath;
        this.data.clear();
        this.data.addAll(data);
        loadPageData();
    }

    @Override
    public void loadPageData(List<HldhBookRecordBean> data) {
        this.data.clear();
        this.data.addAll(data);
        loadPageData();
    }

    /**
     * Switches to the content view and fills the ring: max is the page count, current is
     * one-based, and progress is the recorded count. With 6 pages, selected 0 and 2 recorded, it
     * shows 1 of 6 with 2 filled.
     */
    private void loadPageData(){
        if (llError != null) {
            llError.setVisibility(View.GONE);
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (mPv != null) {
            mPv.setMaxProgress(data.size());
            mPv.setCurProgress(selected + 1);
            mPv.refreshProgress(checkRecord());
        }
        if (adapter != null) {
            adapter.refreshPager(data);
        }

        // refreshPageView runs half a second later on this thread's looper, so data must still
        // hold an item at selected when it fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPageView();
            }
        }, 500);
    }

    @Override
    public void saveFinish(boolean isSuccess) {
        if (isSuccess) {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    if (getPresenter()!=null) {
                        getPresenter().saveRecord(data,pageCode,pageImg,audioPath,pageTitle,1);
                        // A page opened from a draft (type -1) has its draft record removed once
                        // the published record is saved.
                        if(pageType==-1){
                            getPresenter().deleteRecord(pageCode,-1);
                        }

                    }
                    // The single onNext is what triggers the main-thread action; no value is
                    // carried.
                    subscriber.onNext(null);
                }
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            dismissLoading();
                            BaseEvent event = new BaseEvent();
                            event.setFlag("eventBookRefresh");
                            EventBus.getDefault().post(event);
                            finish();
                        }
                    });
        } else {
            // On failure the right button is re-enabled so the user can publish again.
            dismissLoading();
            ToastHelp.showShort(R.string.hldh_book_record_upload_error);
            if (mTv != null) {
                mTv.changeRightBtnEnable();
            }
        }
    }

    private void initView() {
        StatusBarUtil.setFitSystemStatusBar(this, findViewById(R.id.rv_bar));
        StatusBarUtil.setFitSystemStatusBar(this, findViewById(R.id.error_bar));
        findViewById(R.id.iv_back).setOnClickListener(this);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        findViewById(R.id.back).setOnClickListener(this);
        mErrorTitle = (TextView) findViewById(R.id.title);
        mError = findViewById(R.id.error);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        // Error and no-data views start hidden; the presenter's callback decides which one shows.
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        mContent = findViewById(R.id.ll_content);
        ivImg = (ImageView) findViewById(R.id.iv_detail_img);
        mVp = (ViewPager) findViewById(R.id.vp_book);
        // Keeps up to three pages on each side of the current one attached to the pager.
        mVp.setOffscreenPageLimit(3);
        // Pages shrink vertically as they move off centre: full height at 0, down to 0.8 at one
        // page width away, and 0.8 beyond.
        mVp.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1) {
                    page.setScaleY(0.8f);
                } else if (position == 0) {
                    // At exactly 0 the page is the centred, selected one and gets full height.
                    page.setScaleY(1f);

                } else if (position <= 1) {
                    // Linear between the centre and one page away: at position 0.5 or -0.5 the
                    // scale is 0.5 * 0.2 + 0.8 = 0.9.
                    page.setScaleY((1 - Math.abs(position)) * 0.2f + 0.8f);
                } else {

                    page.setScaleY(0.8f);
                }

            }
        });
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selected must be updated before refreshPageView, which reads the page through
                // it.
                selected = position;

                refreshPageView();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mVp.setPageMargin((int) UnitUtil.dp2px(5));
        adapter = new HldhBookPagerAdapter(this);
        // Tapping a page's image toggles playback of that page's own recording.
        adapter.setListener(new HldhBookPagerAdapter.IOnImgClickListener() {
            @Override
            public void onImgClick() {
                if (PcmPlayerHelp.getInstance().isPlaying()) {
                    adapter.refreshImgView(selected, R.mipmap.item_play_icon);
                    PcmPlayerHelp.getInstance().stop();
                } else {
                    adapter.refreshImgView(selected, R.mipmap.kc_ic_stop);
                    // The button stays disabled until PcmPlayerHelp reports playStart, which the
                    // listener from loadData handles by enabling it again.
                    adapter.changeBtnEnable(selected, false);
                    PcmPlayerHelp.getInstance().start(data.get(selected).getLocalPath());
                }
            }
        });
        mVp.setAdapter(adapter);
        mPv = (HldhBookCircleProgressView) findViewById(R.id.pv_progress);
        mPre = (ImageView) findViewById(R.id.iv_pre);
        mPre.setOnClickListener(this);
        mNext = (ImageView) findViewById(R.id.iv_next);
        mNext.setOnClickListener(this);
        mTv = (HldhBookDetailTabView) findViewById(R.id.tab_book);
        mTv.setOnItemClickListener(new HldhBookDetailTabView.IOnItemClickListener() {
            @Override
            public void onItemLeftClick() {
                // The reference audio is played only with a network connection; without one, just
                // a toast is shown.
                if (NetUtil.hasConnection(HldhBookDetailActivity.this)) {
                    if (player.isPlaying()) {
                        mTv.changeLeftState(R.mipmap.hldh_book_voice_read_ic);
                        player.stop();
                        mTv.changeLeftBtnEnable();
                    } else {
                        mTv.changeLeftState(R.mipmap.hldh_book_voice_read_stop_ic);
                        // Plays the selected page's slice: start time and duration are narrowed
                        // from long to int for the player.
                        player.start(HldhBookDetailActivity.this, audioPath, (int) data.get(selected).getStartTime(), (int) data.get(selected).getDurationTime());
                    }
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }

            @Override
            public void onItemRightClick() {
                composeRecord();
            }

            @Override
            public void startRecord() {
                startRecording();
            }

            @Override
            public void endRecord() {
                endRecording();
            }
        });
    }

    /**
     * 跳转到NEXT页面/选中项改变
     */
    private void refreshPageView() {
        // Called on every page change and after loading. It stops both kinds of playback, then
        // redraws the shared controls for the selected page.
        PcmPlayerHelp.getInstance().stop();
        player.stop();
        mTv.changeLeftState(R.mipmap.hldh_book_voice_read_ic);
        mTv.changeLeftBtnEnable();
        String imgUrl = "";
        // A null or empty URL stays as the empty string; the placeholder and error image are the
        // same default picture.
        if (!TextUtils.isEmpty(data.get(selected).getImgUrl())) {
            imgUrl = data.get(selected).getImgUrl();
        }
        Glide.with(HldhBookDetailActivity.this).load(imgUrl).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(ivImg);
        // At the last page the next arrow is greyed, and at the first the previous one is; a
        // single page greys both.
        if (selected == (data.size() - 1)) {
            mNext.setImageResource(R.mipmap.hldh_book_next_disenable_ic);
        } else {
            mNext.setImageResource(R.mipmap.hldh_book_next_enable_ic);
        }
        if (selected == 0) {
            mPre.setImageResource(R.mipmap.hldh_book_pre_disenable_ic);
        } else {
            mPre.setImageResource(R.mipmap.hldh_book_pre_enable_ic);
        }
        // Record time is stored in milliseconds and shown in whole seconds: 5500 shows as 5.
        adapter.refreshView(selected, (int) (data.get(selected).getRecordTime() / 1000));
        adapter.refreshImgView(selected, R.mipmap.item_play_icon);
        // A page with any recorded time shows the re-record label instead of the record label.
        mTv.changeCenterState(data.get(selected).getRecordTime() > 0 ? R.string.hldh_book_record_retry : R.string.hldh_book_record);
        mPv.setCurProgress(selected + 1);
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Any reference or page playback is stopped before the recorder writes to the page's local
        // file.
        player.stop();
        mTv.changeLeftState(R.mipmap.hldh_book_voice_read_ic);
        mTv.changeLeftBtnEnable();
        PcmPlayerHelp.getInstance().stop();
        PcmRecordHelp.getInstance().startRecord(data.get(selected).getLocalPath(), new PcmRecordHelp.OnPcmHelpCallBack() {
            @Override
            public void onFail() {
                // The failure callback's UI work is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Zeroing the time makes checkRecord treat the page as unrecorded, and the
                        // ring is redrawn to match.
                        data.get(selected).setRecordTime(0);
                        adapter.refreshView(selected, (int) (data.get(selected).getRecordTime() / 1000));
                        PcmRecordHelp.getInstance().stopRecord();
                        timerHelp.cancel();
                        mPv.refreshProgress(checkRecord());
                        mTv.recordError();
                        ToastHelp.showShort(R.string.hldh_book_record_error);
                    }
                });
            }

            @Override
            public void onSuccess() {

            }
        });
        // The page counts as unrecorded from the start of recording until the first tick sets a
        // time.
        data.get(selected).setRecordTime(0);
        adapter.refreshView(selected, (int) (data.get(selected).getRecordTime() / 1000));
        timerHelp.execute(new TimerHelp.ExecuteTask() {
            @Override
            public void update(int i) {
                long durationTime = data.get(selected).getDurationTime();
                // The timer ticks once a second, so i * 1000 is the elapsed time in ms. Recording
                // stops at the first tick that reaches the duration. With a duration of 5000 it
                // stops at tick 5, and with 5500 at tick 6.
                if ((i - 1) * 1000 < durationTime) {
                    data.get(selected).setRecordTime(i * 1000);
                    adapter.refreshView(selected, (int) (data.get(selected).getRecordTime() / 1000));
                    if (i * 1000 >= durationTime) {
                        // The automatic stop performs the same steps as endRecording.
                        PcmRecordHelp.getInstance().stopRecord();
                        timerHelp.cancel();
                        adapter.refreshImgView(selected, R.mipmap.item_play_icon);
                        mPv.refreshProgress(checkRecord());
                    }
                }
            }
        });
    }

    /**
     * 结束录音
     */
    private void endRecording() {
        // A manual stop keeps the last ticked time, so stopping before the first tick leaves 0 and
        // the page stays unrecorded.
        PcmRecordHelp.getInstance().stopRecord();
        timerHelp.cancel();
        adapter.refreshImgView(selected, R.mipmap.item_play_icon);
        mPv.refreshProgress(checkRecord());
    }

    /**
     * 合成录音
     */
    private void composeRecord() {
        // Publishing needs every page recorded: with 5 of 6 recorded it shows a toast and
        // re-enables the button instead of opening the dialog.
        if (checkRecord() != data.size()) {
            if (mTv != null) {
                mTv.changeRightBtnEnable();
            }
            ToastHelp.showShort(R.string.hldh_book_record_compose);
        } else {
            showUpdateDialog();
        }
    }

    /**
     * 开启合成音频
     */
    private void composeAudio() {
        // Merges all pages' PCM bytes into one buffer on an io thread and writes
        // filePath(pageCode)/pageCode.wav with an 8000 sample rate. A null merge or any exception
        // while writing gives false.
        showLoading();
        Observable.just(data)
                .map(new Func1<List<HldhBookRecordBean>, Boolean>() {
                    @Override
                    public Boolean call(List<HldhBookRecordBean> data) {
                        boolean isSuccess = false;
                        byte[] mergePcmBytes = PcmUtil.getMergePcmBytes(data);
                        if (mergePcmBytes != null) {
                            try {
                                PcmUtil.pcmByteToWav(mergePcmBytes, getPresenter().filePath(pageCode) + "/" + pageCode + ".wav", 8000);
                                isSuccess = true;
                            } catch (Exception e) {
                                isSuccess = false;
                            }
                        }
                        return isSuccess;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (result) {
                            // The loading indicator stays up through the upload and is dismissed
                            // by the upload failure path or by saveFinish.
                            if (NetUtil.hasConnection(HldhBookDetailActivity.this)) {
                                uploadAudio();
                            } else {
                                if (mTv != null) {
                                    mTv.changeRightBtnEnable();
                                }
                                dismissLoading();
                                ToastHelp.showShort(R.string.base_net_error);
                            }
                        } else {
                            if (mTv != null) {
                                mTv.changeRightBtnEnable();
                            }
                            ToastHelp.showShort(R.string.hldh_book_record_compose_error);
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * 上传音频
     */
    private void uploadAudio() {
        // Requires the WAV written by composeAudio at the same path; if it is absent the flow ends
        // with a toast.
        if (!new File(getPresenter().filePath(pageCode) + "/" + pageCode + ".wav").exists()) {
            ToastHelp.showShort(R.string.hldh_book_record_upload_error);
            dismissLoading();
        } else {
            uploaderUtil = AliyunUploaderUtil.create(new AliyunUploaderUtil.AliyunUploadCallBack() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // After upload the local WAV is deleted, and each page's record time is joined
                    // with commas in page order; times 5000, 3000 and 7000 give "5000,3000,7000".
                    clearLocalRecord(getPresenter().filePath(pageCode) + "/" + pageCode + ".wav");
                    if (getPresenter() != null) {
                        String recordTimer = "";
                        for (int i = 0; i < data.size(); i++) {
                            recordTimer += data.get(i).getRecordTime();
                            if (i != data.size() - 1)
                                recordTimer += ",";
                        }
                        // Sends the uploaded file's URL and the joined times; the presenter's
                        // answer arrives in saveFinish.
                        getPresenter().saveRecord(pageCode,uploaderUtil.getBookUrl(request.getUploadFilePath()),recordTimer);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if (mTv != null) {
                        mTv.changeRightBtnEnable();
                    }
                    dismissLoading();
                    // A client exception shows the network message; otherwise the service side
                    // failed and the upload message is shown.
                    if (clientException != null) {
                        ToastHelp.showShort(R.string.base_net_error);
                    } else {
                        ToastHelp.showShort(R.string.hldh_book_record_upload_error);
                    }
                }
            });
            uploaderUtil.uploadBookFile(getPresenter().filePath(pageCode) + "/" + pageCode + ".wav");
        }
    }

    /**
     * 删除合成的音频文件
     */
    private void clearLocalRecord(final String path) {
        // The deletion runs on a background thread; an empty path or a missing file does nothing.
        ExecutorService es = Executors.newCachedThreadPool();
        es.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists())
                        file.delete();
                }
            }
        });
    }

    /**
     * 保存草稿
     */
    private void saveDrafts() {
        // Stores the pages with flag -1, the draft flag also used by saveFinish's deleteRecord, on
        // an io thread, then closes the screen.
        showLoading();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (getPresenter() != null) {
                    getPresenter().saveRecord(data,pageCode,pageImg,audioPath,pageTitle,-1);
                }
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        dismissLoading();
                        finish();
                    }
                });
    }

    /**
     * 检查录音状态
     */
    private int checkRecord() {
        // Counts recorded pages, and first zeroes the time of any page whose local file is
        // missing. With three pages timed 4000, 0 and 3000, and the third file deleted, it returns
        // 1.
        int num = 0;
        for (int i = 0; i < data.size(); i++) {
            if (!new File(data.get(i).getLocalPath()).exists())
                data.get(i).setRecordTime(0);
            if (data.get(i).getRecordTime() > 0) {
                num++;
            }
        }
        return num;
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // The timer and player are created here, so initView's listeners and refreshPageView
        // depend on loadData having run. Retry calls this again, which releases the previous
        // timer and player and creates new ones.
        if (timerHelp != null)
            timerHelp.destroy();
        if (player != null)
            player.destroy();
        timerHelp = new TimerHelp(1000, 1000);
        player = new AudioPlayerHelp();
        // The left button's icon and enabled state follow the reference player's callbacks.
        player.initListener(new AudioPlayerHelp.AudioPlayerListener() {
            @Override
            public void playOver() {
                mTv.changeLeftState(R.mipmap.hldh_book_voice_read_ic);
            }

            @Override
            public void playing() {
                mTv.changeLeftBtnEnable();
            }

            @Override
            public void playFailed() {
                ToastHelp.showShort(R.string.hldh_book_record_play_error);
                mTv.changeLeftState(R.mipmap.hldh_book_voice_read_ic);
                mTv.changeLeftBtnEnable();
            }
        });
        // PcmPlayerHelp is a shared instance, so this listener replaces whatever was set before.
        // Each callback moves onto the UI thread before touching the adapter.
        PcmPlayerHelp.getInstance().initListener(new PcmPlayerHelp.PcmPlayerListener() {
            @Override
            public void playStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && mVp != null) {
                            adapter.changeBtnEnable(selected, true);
                        }
                    }
                });
            }

            @Override
            public void playing() {
            }

            @Override
            public void playOver() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && mVp != null) {
                            adapter.refreshImgView(selected, R.mipmap.item_play_icon);
                        }
                    }
                });
            }

            @Override
            public void playFailed(String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelp.showShort(R.string.hldh_book_record_play_error);
                        if (adapter != null && mVp != null) {
                            adapter.refreshImgView(selected, R.mipmap.item_play_icon);
                            adapter.changeBtnEnable(selected, true);
                        }
                    }
                });
            }
        });

        // Page code, image, type, title and publish state all come from the launching intent.
        pageCode = getIntent().getStringExtra("videoId");
        pageImg = getIntent().getStringExtra("videoImg");
        pageType = getIntent().getIntExtra(AppConstance.PAGE_TYPE_FLAG,0);
        pageTitle = getIntent().getStringExtra("pageTitleFlag");
        isPublish = getIntent().getBooleanExtra("publishFlag",false);

        if (mErrorTitle != null) {
            // The error page title falls back to the default book title when none was passed.
            mErrorTitle.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : getString(R.string.hldh_book_title));
        }
        // Type 0 fetches pages through the presenter's remote load; any other type loads locally
        // saved pages of that type.
        if(pageType!=0){
            if (getPresenter() != null) {
                getPresenter().loadLocalPageData(pageCode,pageType);
            }
        }else {
            if (getPresenter() != null) {
                getPresenter().loadPageData(pageCode);
            }
        }
    }

    private void showUpdateDialog() {
        // Any dialog still shown under the same tag is dismissed first, so only one is open.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("showUpdateDialog");
        if (findFragmentByTag instanceof BaseDialog)
            ((BaseDialog) findFragmentByTag).dismiss();

        // The first-publish hint is used only when the page is unpublished and its type is not 1;
        // otherwise the republish hint is shown.
        String content =  getString((!isPublish && pageType!=1)?R.string.hldh_book_update_hint:R.string.hldh_book_update_again_hint);
        BaseDialog dialog = new BaseDialog();
        dialog.init(content, getString(R.string.hldh_book_update_cancel),
                getString(R.string.hldh_book_update_confirm)).setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                        // The left button keeps the work as a draft and closes, without composing
                        // or uploading.
                        saveDrafts();
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // The right button starts composeAudio and the upload flow that follows
                        // it.
                        composeAudio();
                    }
                });

        dialog.show(getSupportFragmentManager(), "showUpdateDialog");
    }

    private void showBackDialog() {
        // Dismisses an existing back dialog under the same tag before showing a new one.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("showBackDialog");
        if (findFragmentByTag instanceof DialogFragment)
            ((DialogFragment) findFragmentByTag).dismiss();

        HldhBookBackDialogFragment dialog = new HldhBookBackDialogFragment();
        dialog.setTouchCancelable(false).setListener(new HldhBookBackDialogFragment.DialogListener() {
            @Override
            public void onTopClick() {

            }

            @Override
            public void onCenterClick() {
                // The centre choice saves a draft; the bottom one closes without saving.
                saveDrafts();
            }

            @Override
            public void onBottomClick() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "showBackDialog");
    }


    @Override
    public void onClick(View v) {
        // The content page's back icon asks through the dialog, while the error page's back closes
        // directly and retry reruns loadData.
        if (v.getId() == R.id.iv_back) {
            showBackDialog();
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.tv_retry) {
            loadData();
        } else if (v.getId() == R.id.iv_pre) {
            if (data != null && selected > 0 && mVp != null) {
                // Jumps without animation; the pager's onPageSelected then updates selected and
                // redraws. The bounds checks keep it from moving past either end.
                mVp.setCurrentItem(selected - 1, false);
            }
        } else if (v.getId() == R.id.iv_next) {
            if (data != null && selected < (data.size() - 1) && mVp != null) {
                mVp.setCurrentItem(selected + 1, false);

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // A logout event stops playback and resets the icons, the same steps as onPause.
        if ("logout_flag".equals(event.getFlag())) {
            if (player != null)
                player.stop();
            if (mTv != null) {
                mTv.changeLeftState(R.mipmap.hldh_book_voice_read_ic);
                mTv.changeLeftBtnEnable();
            }
            PcmPlayerHelp.getInstance().stop();
            if (adapter != null && mVp != null) {
                adapter.refreshImgView(selected, R.mipmap.item_play_icon);
            }
        }
    }
}
