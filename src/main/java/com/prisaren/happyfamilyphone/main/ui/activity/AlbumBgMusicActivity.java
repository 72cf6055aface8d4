/*
 * Lists background music choices for an album, previews the song tapped and saves the chosen one.
 * The presenter fetches the list with `loadData`, then calls back `loadInfoData`, `showErrorPage`
 * or `stopRefresh`. Those callbacks switch between the content, no-network and no-data views and
 * manage pull-to-refresh. A tap marks one entry as checked, then plays it 200 ms later through one
 * shared `MediaPlayer`. The player's listeners keep `mIsPlaying` and `mPlayingUrl` in step with
 * it. The save button needs a connection, sends the id of each checked entry through `saveData`
 * and closes the screen. `onPause` stops sound and `destroy` releases the player.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AlbumMusicBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.AlbumBgMusicAdapter;
import com.prisaren.happyfamilyphone.main.contract.AlbumBgMusicContract;
import com.prisaren.happyfamilyphone.main.presenter.AlbumBgMusicPresenterImpl;
import com.prisaren.happyfamilyphone.main.util.AudioPlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 相册背景音乐
 */
public class AlbumBgMusicActivity extends BaseActivity<AlbumBgMusicPresenterImpl> implements AlbumBgMusicContract.AlbumBgMusicView {

    private AlbumBgMusicAdapter adapter;
    private ArrayList<AlbumMusicBean.SongBookListBean> musicList;
    private View mError;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private View mNoData;
    private View content;


    /**
     * Position handled last by the delayed playback task; -1 means none, and every `onResume`
     * resets it to -1.
     */
    private int curposition = -1;
    private MediaPlayer mediaPlayer;
    /**
     * Set when a source is handed to the player. Cleared on completion, on error, on a failed
     * load, and when an entry without a URL is tapped during playback.
     */
    private boolean mIsPlaying;
    /**
     * True between `onPause` and `onResume`. It stops both the delayed task and the prepared
     * listener from starting sound.
     */
    private boolean mPaused;
    private String mPlayingUrl;
    private AudioPlayer mAudioPlayer;
    private ArrayList<MediaPlayer>mediaPlayerList = new ArrayList<>();

    @Override
    protected void layout() {
        setContentView(R.layout.activity_album_bg_music);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        initData();
    }

    private void initData() {
        if (getPresenter() != null) {
            getPresenter().loadData("2",false);
        }
    }

    /**
     * 初始化界面组件
     */
    private void initView() {
        initMediaPlayer();
        TextView titleView = findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.album_music));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.save_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, a toast is shown and the screen stays open, so nothing is
                // saved and the user can try again.
                if (!NetUtil.hasConnection(AlbumBgMusicActivity.this)) {
                    ToastHelp.showShort(R.string.base_net_error);
                    return;
                }
                saveMusicSetting();//保存选中的背景音乐
                finish();
            }
        });

        mError = findViewById(R.id.no_network);
        mError.setVisibility(View.GONE);

        TextView tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter() != null) {
                    getPresenter().loadData("2",false);
                }
            }
        });

        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);

        content = findViewById(R.id.ll_content);

        mRefresh = findViewById(R.id.album_music_refresh);
        mRecyclerView = findViewById(R.id.rv_album_music);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新回调内容区
                if (getPresenter() != null) {
                    getPresenter().loadData("2",true);
                }
            }
        });
        // Pull-to-refresh starts off. `showErrorPage` enables it only for the no-data case, and
        // `loadInfoData` disables it again.
        mRefresh.setEnableRefresh(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        adapter = new AlbumBgMusicAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new AlbumBgMusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectItemMusic(position);
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initMediaPlayer(){
        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // A source that finishes preparing after the screen paused is left unstarted.
                    if (!mPaused) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mIsPlaying = false;
                    // Clearing `mIsPlaying` lets a later tap on the same entry play it again,
                    // since the same-song check needs `mIsPlaying` to be true.
                    mPlayingUrl = "";
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    ToastHelp.showShort("播放失败");
                    mIsPlaying = false;
                    mPlayingUrl = "";
                    // Returning false makes `MediaPlayer` also call the completion listener, which
                    // clears the same two fields.
                    return false;
                }
            });
        }
    }

    /**
     * 保存选中的背景音乐
     */
    private void saveMusicSetting(){
        if(musicList != null && musicList.size() > 0){
            for (int i = 0;i < musicList.size();i++){
                // The loop does not stop at the first match; each checked entry produces its own
                // `saveData` call.
                if(musicList.get(i).isCheck()){
                    int id = musicList.get(i).getId();
                    if (getPresenter() != null) {
                        getPresenter().saveData("2",String.valueOf(id));
                    }
                }
            }
        }
    }



    /**
     * 选中歌曲
     */
    private void selectItemMusic(final int position){
        // Afterwards only the tapped entry is checked. `musicList` must already be filled by
        // `loadInfoData`.
        for (int i = 0;i < musicList.size();i++){
            if(i == position){
                musicList.get(i).setCheck(true);
            }else {
                musicList.get(i).setCheck(false);
            }
        }
        adapter.refreshData(musicList);
        // Playback runs 200 ms later on the main looper, so the list refresh above is drawn first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again here because the screen may pause during the 200 ms delay.
                if (mPaused) {
                    return;
                }
                // Overwritten before any branch, so `startPlay` always loads the tapped entry's
                // URL.
                mPlayingUrl = musicList.get(position).getSongUrl();
                if(!TextUtils.isEmpty(mPlayingUrl)){//播放对应歌曲
                    if(mIsPlaying){
                        // Example: tapping entry 3 twice while it plays makes the second run see
                        // `mIsPlaying` true and `curposition` 3, so it returns without restarting.
                        if(curposition == position){//同一首歌正在播放，不处理
                            return;
                        }else{//停止之前的播放然后播放新的
                            startPlay();
                        }
                    }else{//直接播放
                        startPlay();
                    }
                }else{//没有对应的歌曲停止之前的播放
                    if(mIsPlaying) {
                        mIsPlaying = false;
                        stopPlay();
                    }
                }

                // Only reached when playback started, failed to load or stopped; the same-song
                // early return leaves it unchanged.
                curposition = position;
            }
        },200);

    }

    //开始执行延时操作
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 停止歌曲播放
     */
    private void stopPlay() {
        if(mediaPlayer != null){
            // `stop` is called only when the player reports it is playing; a preparing or idle
            // player is left alone.
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
        }
    }

    /**
     *
     * 开启播放
     */
    private void startPlay() {
        // A playing player is stopped, reset and loaded again. Otherwise the same player (with its
        // listeners) is reset. The source is prepared asynchronously and starts when ready.
        mIsPlaying = true;
        try {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mPlayingUrl);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    mIsPlaying = false;
                    mPlayingUrl = "";
                    Log.e("AlbumBgMusicActivity","Exception=="+e.getMessage());
                }
            }else{
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mPlayingUrl);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            mIsPlaying = false;
            mPlayingUrl = "";
            Log.e("AlbumBgMusicActivity","exception=="+e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化
       curposition = -1;
       mPaused = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        // `mPaused` is set before stopping, so a prepare that completes later will not start
        // sound.
        stopPlay();
    }

    @Override
    protected void destroy() {
        stopPlay();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling it makes the null check in `stopPlay` skip any later call.
            mediaPlayer = null;
        }
    }

    @Override
    protected AlbumBgMusicPresenterImpl createPresenter() {
        return new AlbumBgMusicPresenterImpl();
    }


    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }


    /**
     * 显示加载失败页面
     * @param isNoData 是否没数据
     */
    @Override
    public void showErrorPage(boolean isNoData) {

        if (mRefresh != null) {
            // An empty list allows pulling to reload. A network error leaves refresh off and
            // relies on the retry text instead.
            mRefresh.setEnableRefresh(isNoData);
            if(mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }

        // Content is hidden in both cases, and only one of the error and no-data views is made
        // visible.
        if (content != null)
            content.setVisibility(View.GONE);

        if (mError != null)
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);

        if (mNoData != null)
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);


    }

    /**
     * 加载数据
     */
    @Override
    public void loadInfoData(AlbumMusicBean bean) {
        // One list object is kept across loads and cleared first, so a reload replaces the entries
        // instead of adding to them.
        if(musicList == null){
            musicList = new ArrayList<>();
        }else{
            musicList.clear();
        }
        if(bean.getSongBookList() != null){
            for(AlbumMusicBean.SongBookListBean songBookListBean:bean.getSongBookList()){
                // Only the first entry whose id equals the current setting's id is checked.
                // Example: setting id 5 with entries 3, 5, 7 checks the entry with id 5 and stops.
                if(bean.getSongBookSet() != null && bean.getSongBookSet().getId() == songBookListBean.getId()) {
                    songBookListBean.setCheck(true);//选中当前设置的音乐
                    break;
                }
            }
            // The flag was set on the bean's own entries, so the copied references keep it.
            musicList.addAll(bean.getSongBookList());
        }

        if (mRefresh != null) {
            mRefresh.setEnableRefresh(false);
            if(mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }

        if (content != null)
            content.setVisibility(View.VISIBLE);

        if (mError != null)
            mError.setVisibility(View.GONE);

        if (mNoData != null)
            mNoData.setVisibility(View.GONE);

        if (adapter != null)
            adapter.refreshData(musicList);

    }
}
