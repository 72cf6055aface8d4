// Stand-in for the chuangyuan video library's ExoUserPlayer: plays the uri with android.media.MediaPlayer on the
// VideoPlayerView's surface, follows the activity lifecycle and reports to VideoInfoListeners.
package chuangyuan.ycj.videolibrary.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ExoUserPlayer {
    private final Context context;
    private final VideoPlayerView view;
    private final List<VideoInfoListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private String uri;
    private boolean prepared;
    private boolean playing;
    /** Set when onPause/onStop paused a running video, so onResume plays it again. */
    private boolean resumeLater;
    private long askedAt;

    public ExoUserPlayer(VideoPlayerView view) {
        this.context = view.getContext();
        this.view = view;
        view.setPlayer(this);
        view.getSurfaceHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setPlayUri(String uri) {
        release();
        this.uri = uri;
    }

    public void startPlayer() {
        if (uri == null) {
            return;
        }
        resumeLater = false;
        setPlaying(true);
        if (player == null) {
            open();
        } else if (prepared) {
            player.start();
        }
    }

    private void open() {
        prepared = false;
        askedAt = SystemClock.elapsedRealtime();
        // This stub plays through android.media.MediaPlayer rather than ExoPlayer, which the
        // library's ExoUserPlayer wraps. Its prepare, completion and error events therefore come
        // from MediaPlayer callbacks.
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                for (VideoInfoListener l : new ArrayList<>(listeners)) {
                    l.onLoadingChanged();
                    l.onPlayStart(SystemClock.elapsedRealtime() - askedAt);
                }
                if (playing) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaying(false);
                for (VideoInfoListener l : new ArrayList<>(listeners)) {
                    l.onPlayEnd();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        try {
            player.setDataSource(context, Uri.parse(uri));
            SurfaceHolder holder = view.getSurfaceHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
            for (VideoInfoListener l : new ArrayList<>(listeners)) {
                l.onLoadingChanged();
            }
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private void fail(IOException cause) {
        release();
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (VideoInfoListener l : new ArrayList<>(listeners)) {
            l.onPlayerError(error);
        }
    }

    private void setPlaying(boolean value) {
        if (playing == value) {
            return;
        }
        playing = value;
        view.showPlaying(value);
        for (VideoInfoListener l : new ArrayList<>(listeners)) {
            l.isPlaying(value);
        }
    }

    /** The user's pause from the view: unlike onPause it does not resume on the next onResume. */
    public void pause() {
        resumeLater = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        setPlaying(false);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        setPlaying(false);
    }

    public void onResume() {
        if (resumeLater) {
            startPlayer();
        }
    }

    public void onPause() {
        if (playing) {
            pause();
            resumeLater = true;
        }
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        resumeLater = false;
        release();
        listeners.clear();
    }

    public boolean isPlaying() {
        return playing;
    }

    public VideoPlayerView getVideoPlayerView() {
        return view;
    }

    public void addVideoInfoListener(VideoInfoListener listener) {
        listeners.add(listener);
    }
}
