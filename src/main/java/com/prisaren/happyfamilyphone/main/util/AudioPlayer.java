/*
 * Wraps one MediaPlayer to play a single audio path or URL and reports playing, completion and
 * failure to an optional listener, with static helpers that read a duration or stop a list of
 * players. Every constructor creates the player. startPlay resets it, sets the source from
 * audioUrl, prepares it and registers callbacks that start playback, seek and forward errors and
 * completion. pausePlay, stopPlay and isPlaying act only while a player exists. After destory
 * releases it, startPlay reports a failure.
 */
package com.prisaren.happyfamilyphone.main.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayer {

    /**
     * Used to resolve the source Uri in setDataSource.
     */
    private Context mContext;
    /**
     * Null after destory; every instance method checks for that.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Optional; each callback site checks it for null.
     */
    private AudioPlayerListener audioPlayerListener;
    private String audioUrl;//播放路径



    public AudioPlayer(Context context) {
        this.mContext = context;
        this.mMediaPlayer = new MediaPlayer();
    }

    public AudioPlayer(Context context, AudioPlayerListener audioPlayerListener) {
        this(context);
        this.audioPlayerListener = audioPlayerListener;
    }

    public AudioPlayer(Context context, String audioUrl) {
        this(context);
        this.audioUrl = audioUrl;
    }

    /**
     * The source is not opened here: startPlay prepares it, so a network source never blocks the
     * caller, and a source that cannot be played is reported through playFailed.
     */
    public AudioPlayer(Context context, String audioUrl, AudioPlayerListener audioPlayerListener) {
        this(context, audioPlayerListener);
        this.audioUrl = audioUrl;
    }

    public AudioPlayer audioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
        return this;
    }

    public void startPlay(final int startTime) {
        // A null or empty source is reported through playFailed without touching the player.
        if (TextUtils.isEmpty(audioUrl)) {
            if (audioPlayerListener != null) {
                audioPlayerListener.playFailed("playUrl is Empty!");
            }
            return;
        }
        if (mMediaPlayer == null) {
            if (audioPlayerListener != null) {
                audioPlayerListener.playFailed("MediaPlayer is null!");
            }
            return;
        }
        try {
            // A call made while playing stops the current track; reset then returns the player to
            // the idle state, the only state in which setDataSource is accepted.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mContext, Uri.parse(audioUrl));
            if (audioUrl.startsWith("Http") || audioUrl.startsWith("http")) {
                mMediaPlayer.prepareAsync();
            } else {
                mMediaPlayer.prepare();
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Covers destory having run before an asynchronous preparation finished.
                    if(mMediaPlayer==null)
                    {
                        return;
                    }
                    mMediaPlayer.start();
                    // startTime is in milliseconds; 0 or less plays from the beginning, and e.g.
                    // 1500 starts playback and then seeks to 1.5 s.
                    if (startTime > 0) {
                        mMediaPlayer.seekTo(startTime);
                    }

                    if (audioPlayerListener != null) {
                        audioPlayerListener.playing();
                    }

                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (audioPlayerListener != null) {
                        audioPlayerListener.playFailed("what=" + what + " extra=" + extra);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (audioPlayerListener != null) {
                        audioPlayerListener.playOver();
                    }
                }
            });
        } catch (IOException e) {
            if (audioPlayerListener != null) {
                audioPlayerListener.playFailed(e.getMessage());
            }
        }

    }

    public void pausePlay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            }
    }

    public void stopPlay() {
        // Acts only while playing; a paused player is left paused and is not reset.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
    }

    public boolean isPlaying(){
        if (mMediaPlayer != null){
            return mMediaPlayer.isPlaying();
        }
        return false;
    }


    /**
     * The instance cannot play again afterwards, because startPlay then reports "MediaPlayer is
     * null!".
     */
    public void destory() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    /**
     * 获取音频长度，失败时返回0
     */
    public static long getDuration(String url) {
        // Blocks while preparing, because prepare() is synchronous; the result is in milliseconds,
        // and the finally block releases the player on both the success and the IOException path.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            long duration = mediaPlayer.getDuration();
            mediaPlayer.stop();
            return duration;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            mediaPlayer.release();
        }
    }

    public static long getMediaLength(String strMediaPath) {
        // Returns the duration in milliseconds as stored in the media metadata, or 0 when it is absent.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(strMediaPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is a decimal string, e.g. "183000" gives 183000.
            return duration == null ? 0 : Long.parseLong(duration);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setAudioPlayerListener(AudioPlayerListener audioPlayerListener) {
        this.audioPlayerListener = audioPlayerListener;
    }


    /**
     * 获取MediaPlayer对象
     */
    public MediaPlayer getMediaPlayer(){
        // Null after destory.
        return mMediaPlayer;
    }


    /**
     * 播放监听
     */
    public interface AudioPlayerListener {
        void playing();

        void playOver();

        void playFailed(String msg);

    }

    /**
     * 停止并重置列表中的每个MediaPlayer
     */
    public static void destoryMediaPlayerList(ArrayList<MediaPlayer> mediaPlayerList) {
        // Null entries are skipped; each player is stopped and reset but not released, so it can
        // be given a new data source.
        Log.e("haha", "mediaPlayerList.size()=" + (mediaPlayerList != null ? mediaPlayerList.size() : 0));
        if (mediaPlayerList == null || mediaPlayerList.size() == 0) {
            return;
        }
        for (int i = 0; i < mediaPlayerList.size(); i++) {
            MediaPlayer  mp= mediaPlayerList.get(i);
            if(mp!=null)
            {
                Log.e("haha", "第"+(i+1)+"个"+"不为null");
                mp.stop();
                mp.reset();
            }

        }
    }
}
