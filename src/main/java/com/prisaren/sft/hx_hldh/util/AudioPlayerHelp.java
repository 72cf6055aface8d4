/*
 * Plays one audio URI, either whole or as a clip from a start offset for a given length, and
 * reports failure, start and end through AudioPlayerListener callbacks posted to the main looper.
 * initListener must run first: it stores the listener and creates the MediaPlayer that both start
 * methods reuse. Each start sets playerState to 0, then on a new executor thread, holding the
 * object's monitor, resets the player, sets the data source, wires the listeners and prepares it.
 * stop and destroy take the same monitor and set playerState to 1 or 2. The prepared callbacks
 * read that field to cancel playback that was requested while preparation was still running.
 */
package com.prisaren.sft.hx_hldh.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.util.help.TimerHelp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioPlayerHelp {
    /**
     * Shared by both start methods, stop and destroy; destroy releases it and sets it to null,
     * after which start falls back to MediaPlayer.create.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Cleared by destroy, so callbacks arriving after that skip their notifications.
     */
    private AudioPlayerListener audioPlayerListener;
    /**
     * Only the clip variant of start creates it; stop and destroy cancel and destroy it when
     * present.
     */
    private TimerHelp timer;
    /**
     * Reset to 0 by each start before the worker is submitted, so a stop or destroy called right
     * after start still takes effect when preparation finishes.
     */
    private int playerState = 0;//0:播放，1:停止  2：销毁

    /**
     * Every method is invoked on the main thread through a Handler bound to the main looper.
     */
    public interface AudioPlayerListener {
        void playFailed();

        void playOver();

        void playing();
    }

    /**
     * Must precede the first start, which otherwise takes the MediaPlayer.create path; a later
     * call replaces both the listener and the player reference.
     */
    public void initListener(AudioPlayerListener listener) {
        this.audioPlayerListener = listener;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Returns at once; the result arrives later as playing, playFailed or playOver, all on the
     * main thread.
     */
    public void start(final Context context, final String audioUrl) {
        playerState = 0;
        // A new cached pool is made per call, but the setup itself is serialized by the monitor
        // lock below.
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Holding the instance monitor keeps this setup from running at the same time as
                // stop, destroy or another start's setup.
                synchronized (AudioPlayerHelp.this) {
                try {
                    if (mediaPlayer != null) {
                        // An active player is stopped first so that reset begins from a stopped
                        // state.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } else {
                        // Reached after destroy or without initListener; a null result from create
                        // throws here and ends in playFailed through the catch block.
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(audioUrl));
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    }

                    // reset returns the player to the idle state, the only state in which
                    // setDataSource is accepted, so this order must be kept.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(context, Uri.parse(audioUrl));

                    // Returning false makes MediaPlayer also call the completion listener, so an
                    // error can produce playFailed followed by playOver.
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            if (audioPlayerListener != null){
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                audioPlayerListener.playFailed();
                                            }
                                        });
                            }
                            return false;
                        }
                    });

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback starts only if no stop or destroy came in during
                            // preparation. playing() is posted only when playback starts.
                            if (mediaPlayer != null && mp == mediaPlayer && playerState == 0) {
                                mediaPlayer.start();
                            }
                            // When stop arrived during preparation the player was never started,
                            // so this second stop leaves it prepared and sets playerState to 1
                            // again.
                            if (playerState == 1) {
                                stop();
                            }
                            // When destroy arrived during preparation and already nulled the
                            // player, this repeat only clears the listener and timer and sets
                            // playerState to 2 again.
                            if (playerState == 2) {
                                destroy();
                            }

                            if (mp == mediaPlayer && playerState == 0 && audioPlayerListener != null) {
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                audioPlayerListener.playing();
                                            }
                                        });
                            }
                        }
                    });

                    // Posts playOver when the media reaches its end, and also after an error, as
                    // described at the error listener.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (audioPlayerListener != null) {
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                audioPlayerListener.playOver();
                                            }
                                        });
                            }
                        }
                    });

                    // Only URLs starting with "http" or "Http" prepare asynchronously. Anything
                    // else prepares synchronously on this worker thread. The listeners are
                    // registered before preparation is requested.
                    if (audioUrl.startsWith("Http") || audioUrl.startsWith("http")) {
                        mediaPlayer.prepareAsync();
                    } else {
                        mediaPlayer.prepare();
                    }
                } catch (Exception e) {
                    // Covers setDataSource and synchronous prepare failures, and a null player
                    // from MediaPlayer.create; each ends in playFailed.
                    Log.e("audio player :", "error: " + e.getMessage());
                    if (audioPlayerListener != null){
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioPlayerListener.playFailed();
                                    }
                                });
                    }
                }
                }
            }
        });

    }

    /**
     * Plays only the span from startTime to startTime + duration in milliseconds; for example
     * startTime 5000 and duration 3000 stop playback once the position reaches 8000.
     */
    public void start(final Context context, final String audioUrl, final int startTime, final int duration) {
        playerState = 0;
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (AudioPlayerHelp.this) {
                try {
                    // The previous clip's timer is destroyed so that its polling does not continue
                    // into this clip.
                    if (timer != null) {
                        timer.destroy();
                    }
                    // Built with 1000 and the clip duration; it is executed only after the seek to
                    // startTime completes.
                    timer = new TimerHelp(1000, duration);

                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } else {
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(audioUrl));
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    }

                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(context, Uri.parse(audioUrl));

                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            if (audioPlayerListener != null){
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                audioPlayerListener.playFailed();
                                            }
                                        });
                            }
                            return false;
                        }
                    });

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback begins at the start of the media and then seeks to
                            // startTime; the seek-complete listener is attached only after seekTo
                            // is called.
                            if (mp != null && playerState == 0) {
                                mp.start();
                                mp.seekTo(startTime);
                                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                    @Override
                                    public void onSeekComplete(MediaPlayer mp) {
                                        if (audioPlayerListener != null) {
                                            new Handler(Looper.getMainLooper())
                                                    .post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            audioPlayerListener.playing();
                                                        }
                                                    });
                                        }

                                        // Each tick compares the player position with startTime +
                                        // duration; at or past that point the clip stops, the
                                        // timer is shut down and playOver is posted.
                                        timer.execute(new TimerHelp.ExecuteTask() {
                                            @Override
                                            public void update(int taskId) {
                                                if (mediaPlayer != null) {
                                                    int currentPosition = mediaPlayer.getCurrentPosition();
                                                    if (currentPosition >= startTime + duration) {
                                                        stop();
                                                        timer.cancel();
                                                        timer.destroy();
                                                        if (audioPlayerListener != null) {
                                                            new Handler(Looper.getMainLooper())
                                                                    .post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            audioPlayerListener.playOver();
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                            // Same handling of a stop or destroy that arrived during preparation
                            // as in the whole-file start.
                            if (playerState == 1) {
                                stop();
                            }
                            if (playerState == 2) {
                                destroy();
                            }
                        }
                    });

                    // Fires if the media ends before startTime + duration is reached, so a clip
                    // can end through either path.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (audioPlayerListener != null) {
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                audioPlayerListener.playOver();
                                            }
                                        });
                            }
                        }
                    });

                    if (audioUrl.startsWith("Http") || audioUrl.startsWith("http")) {
                        mediaPlayer.prepareAsync();
                    } else {
                        mediaPlayer.prepare();
                    }
                } catch (Exception e) {
                    Log.e("audio player :", "error: " + e.getMessage());
                    if (audioPlayerListener != null){
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioPlayerListener.playFailed();
                                    }
                                });
                    }
                }
                }
            }
        });

    }

    /**
     * Synchronized with the start workers, so it waits for a pending setup to finish; stop and
     * reset run only while playing, so a player that is still preparing is left as is.
     */
    public synchronized void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        if (timer != null) {
            timer.cancel();
            timer.destroy();
        }

        // Set last and unconditionally, so a prepared callback that runs later sees 1 and does not
        // start playback.
        playerState = 1;
    }

    /**
     * Not synchronized; it reads the MediaPlayer state directly and is false after destroy.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }

        return false;

    }

    /**
     * After destroy the listener is gone, so a later start recreates the player through
     * MediaPlayer.create but reports nothing until initListener is called again.
     */
    public synchronized void destroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            // release runs whether or not the player was playing, which also covers a player that
            // was only prepared.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (audioPlayerListener != null) {
            audioPlayerListener = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.destroy();
        }

        playerState = 2;
    }
}
