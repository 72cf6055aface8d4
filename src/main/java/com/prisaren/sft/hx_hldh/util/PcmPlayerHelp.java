/*
 * Plays a raw PCM file, read as 8000 Hz mono 16-bit samples, through a streaming AudioTrack held
 * by a lazily created singleton. start replaces any existing track. A worker thread then fills a
 * buffer of the minimum track size from the file, writes it, and repeats until a short read marks
 * the end, an IOException occurs or stop clears isPlaying. Listener callbacks for playback run on
 * that worker thread, not the main thread. stop and destroy release the current track, and destroy
 * also drops the listener.
 */
package com.prisaren.sft.hx_hldh.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PcmPlayerHelp {
    private static final int FREQUENCY = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private static volatile PcmPlayerHelp instance;
    /**
     * Set to AudioTrack.getMinBufferSize for the fixed format; it sizes both the track buffer and
     * each read chunk, and a chunk shorter than it is treated as the end of the file.
     */
    private int pcmBufSize;
    private AudioTrack mAudioTrack;
    private PcmPlayerListener pcmPlayerListener;
    /**
     * volatile because stop and destroy clear it on the caller's thread while the worker reads it
     * between chunks.
     */
    private volatile boolean isPlaying;

    public interface PcmPlayerListener {
        void playStart();

        void playing();

        void playFailed(String message);

        void playOver();
    }

    private PcmPlayerHelp() {

    }

    /**
     * Double-checked locking; the volatile instance field keeps other threads from seeing a partly
     * built object.
     */
    public static PcmPlayerHelp getInstance() {
        if (instance == null) {
            synchronized (PcmPlayerHelp.class) {
                if (instance == null) {
                    instance = new PcmPlayerHelp();
                }
            }
        }
        return instance;
    }

    public void initListener(PcmPlayerListener listener) {
        this.pcmPlayerListener = listener;
    }

    public void start(final String pcmPath) {
        //一个读取缓冲区大小
        pcmBufSize = AudioTrack.getMinBufferSize(FREQUENCY, CHANNEL_CONFIG, AUDIO_ENCODING);
        // Any previous track is released before the path checks, so even a start that fails ends
        // the earlier playback.
        if (mAudioTrack != null) {
            stopAndRelease(mAudioTrack);
            mAudioTrack = null;
        }
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                FREQUENCY,
                CHANNEL_CONFIG,
                AUDIO_ENCODING,
                pcmBufSize,
                AudioTrack.MODE_STREAM);

        // A failure here is reported on the caller's thread, and the new track has already been
        // created.
        if (TextUtils.isEmpty(pcmPath)) {
            if (pcmPlayerListener != null) {
                pcmPlayerListener.playFailed("");
            }
            return;
        }

        File file = new File(pcmPath);
        if (!file.exists()) {
            if (pcmPlayerListener != null) {
                pcmPlayerListener.playFailed("");
            }
            return;
        }

        // The worker keeps its own reference so a later start that swaps mAudioTrack cannot
        // redirect this loop; the track == mAudioTrack checks leave isPlaying alone once a newer
        // start owns the field.
        final AudioTrack track = mAudioTrack;
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DataInputStream dis = null;
                try {
                    dis = new DataInputStream(new BufferedInputStream(new FileInputStream(pcmPath)));
                } catch (Exception e) {
                    if (pcmPlayerListener != null) {
                        pcmPlayerListener.playFailed(e.getMessage());
                    }
                    return;
                }

                byte[] bufferByte = new byte[pcmBufSize];
                track.play();
                isPlaying = true;
                if (pcmPlayerListener != null) {
                    pcmPlayerListener.playStart();
                }

                while (true) {
                    int i = 0;
                    try {
                        // Reads byte by byte until the buffer is full or available() reports no
                        // more; for example, with 1000 bytes left and a 640-byte buffer, one pass
                        // fills 640 and the next reads 360, which ends playback.
                        while (dis.available() > 0 && i < bufferByte.length) {
                            bufferByte[i] = dis.readByte();
                            i++;
                        }
                    } catch (IOException e) {
                        stopAndRelease(track);
                        if (track == mAudioTrack) {
                            isPlaying = false;
                        }
                        if (pcmPlayerListener != null) {
                            pcmPlayerListener.playFailed(e.getMessage());
                        }
                        break;
                    }
                    track.write(bufferByte, 0, i);
                    if (pcmPlayerListener != null) {
                        pcmPlayerListener.playing();
                    }

                    // A partial chunk, including zero bytes when the file length is an exact
                    // multiple of the buffer, is written and then ends playback with playOver.
                    if (i != pcmBufSize) {// 播完
                        stopAndRelease(track);
                        if (track == mAudioTrack) {
                            isPlaying = false;
                        }
                        if (pcmPlayerListener != null) {
                            pcmPlayerListener.playOver();
                        }
                        break;
                    }

                    // stop or destroy cleared the flag, so the loop releases the track and exits
                    // without calling playOver.
                    if (!isPlaying) {
                        stopAndRelease(track);
                        break;
                    }
                }
                try {
                    dis.close();
                } catch (IOException ignored) {
                }
            }
        });

    }

    /**
     * mAudioTrack keeps pointing at the released track; the next start releases it again before
     * creating a new one.
     */
    public void stop() {
        isPlaying = false;
        if (mAudioTrack != null) {
            stopAndRelease(mAudioTrack);
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void destroy() {
        isPlaying = false;
        if (mAudioTrack != null) {
            stopAndRelease(mAudioTrack);
            mAudioTrack = null;
        }

        if (pcmPlayerListener != null) {
            pcmPlayerListener = null;
        }
    }

    /**
     * stop runs only while the track is playing; release then frees the track, which cannot be
     * used afterwards.
     */
    private static void stopAndRelease(AudioTrack track) {
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            track.stop();
        }
        track.release();
    }
}
