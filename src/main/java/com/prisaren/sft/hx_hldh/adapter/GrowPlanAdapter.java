/*
 * Shows a list of content entries as a mixed RecyclerView of title text, images, video links and
 * audio players, choosing each row's layout from the entry's type string. Entries come in through
 * refreshData, getItemViewType maps each entry's type to a view type, and onBindViewHolder hands
 * the row to a bind method for that type. All audio rows share one MediaPlayer that is created on
 * first use, plus the fields curPosition, mIsPlaying, mImg, mPlayTime and mSeekBar, which describe
 * the single row now playing; the handler moves that row's seek bar once a second. Audio lengths
 * and GIF images load on worker threads and post their results back through the handler. The
 * audio-length and plain-image paths compare view tags so that a recycled row ignores results
 * meant for an earlier URL. pausePlay and destroyPlay are the public ways to stop playback, and
 * destroyPlay also sets isDestroy so that pending GIF loads skip their Glide calls.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DateFormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.R;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GrowPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values of getType() that pick a row layout; any other value, including null, falls back to
     * the title layout.
     */
    private static final String TYPE_PIC = "0";

    private static final String TYPE_VIDEO = "1";

    private static final String TYPE_AUDIO = "2";

    private static final String TYPE_TITLE = "3";

    /**
     * View-type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEWTYPE_PIC = 0;

    private static final int VIEWTYPE_VIDEO = 1;

    private static final int VIEWTYPE_AUDIO = 2;

    private static final int VIEWTYPE_TITLE = 3;

    private Context context;

    /**
     * The adapter's own list; refreshData copies entries into it, so the list object a caller
     * passes in is not kept.
     */
    private List<ContentsBean.ContentsListBean> contentList = new ArrayList<>();

    /**
     * One player shared by every audio row; initMediaPlayer creates it on the first tap and
     * destroyPlay releases it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Adapter position of the audio row that owns the shared player, or -1 when no row does; the
     * worker thread in startPlay compares against it to see whether a newer tap has taken over.
     */
    private int curPosition = -1;

    /**
     * True while the shared player should be playing; set and cleared by the tap handler,
     * startPlay, and the completion and error listeners.
     */
    private boolean mIsPlaying;

    /**
     * Views of the row now playing; the tick, the listeners and pausePlay update these views and
     * not any holder's own.
     */
    private TextView mPlayTime;

    private SeekBar mSeekBar;

    private ImageView mImg;

    /**
     * Last audio length in milliseconds measured by any row's length probe; each probe overwrites
     * it.
     */
    private int duration;

    /**
     * Set by destroyPlay; the GIF runnables check it and skip their Glide calls once it is true.
     */
    private boolean isDestroy;

    /**
     * Runs on the looper of the thread that built the adapter, so runnables posted from worker
     * threads touch views there. Message 0 copies the player's position into mSeekBar and queues
     * itself again after 1000 ms, so the bar moves once a second until pending messages are
     * removed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //更新界面的操作
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    mSeekBar.setProgress(currentPosition);
                    // Clearing every pending message and runnable before queuing keeps at most one
                    // tick in the queue.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;

                case 1:
                    TextView textView1 = (TextView) msg.obj;
                    textView1.setText(DateFormatUtil.toMM_SS((long) duration));
                    break;
            }
        }
    };

    /**
     * The context is used for inflating layouts, Glide loads, toasts, string lookups and the
     * network check.
     */
    public GrowPlanAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout for the view type; an unknown type gets the title layout, the same
     * fallback that getItemViewType uses.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEWTYPE_PIC:

                return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_growplan_pic_item, parent, false));

            case VIEWTYPE_VIDEO:

                return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_growplan_video_item, parent, false));

            case VIEWTYPE_AUDIO:

                return new AudioViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_growplan_audeo_item, parent, false));

            case VIEWTYPE_TITLE:

                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_growplan_title_item, parent, false));

            default:

                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_growplan_title_item, parent, false));
        }
    }

    /**
     * Example: an entry with type "2" gives VIEWTYPE_AUDIO, while type "7" or null gives
     * VIEWTYPE_TITLE.
     */
    @Override
    public int getItemViewType(int position) {

        if (TYPE_PIC.equals(contentList.get(position).getType())) {

            return VIEWTYPE_PIC;

        } else if (TYPE_VIDEO.equals(contentList.get(position).getType())) {

            return VIEWTYPE_VIDEO;

        } else if (TYPE_AUDIO.equals(contentList.get(position).getType())) {

            return VIEWTYPE_AUDIO;

        } else if (TYPE_TITLE.equals(contentList.get(position).getType())) {

            return VIEWTYPE_TITLE;

        }

        return VIEWTYPE_TITLE;
    }

    /**
     * Works out the view type again from the position; each cast relies on onCreateViewHolder
     * having built the holder class that matches that type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEWTYPE_PIC:

                onBindPicViewHolder((PicViewHolder) holder, position);

                break;

            case VIEWTYPE_VIDEO:

                onBindVideoViewHolder((VideoViewHolder) holder, position);

                break;

            case VIEWTYPE_AUDIO:

                onBindAudioViewHolder((AudioViewHolder) holder, position);

                break;

            case VIEWTYPE_TITLE:

                onBindTitleViewHolder((TitleViewHolder) holder, position);

                break;
        }
    }

    /**
     * Title rows use their inflated root view directly as a TextView.
     */
    private void onBindTitleViewHolder(TitleViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(contentList.get(position).getContent());
    }

    /**
     * When content, the audio URL, is not empty, this makes the row visible, measures the track
     * length on a worker thread and sets the play/pause tap handler. Empty content leaves the row
     * as inflated, with no listener.
     */
    private void onBindAudioViewHolder(final AudioViewHolder holder, final int position) {
        final String content = contentList.get(position).getContent();
        if (!TextUtils.isEmpty(content)) {
            holder.audioContent.setVisibility(View.VISIBLE);
            // Tagging totalTime with the URL lets the posted result check that this holder still
            // shows the same URL after recycling.
            holder.totalTime.setTag(content);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // A separate player used only to read the length; prepare() blocks until the
                    // source is ready, so this runs off the handler's thread.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(content);
                        mediaPlayer.prepare();
                        final int audioDuration = mediaPlayer.getDuration();
                        duration = audioDuration;
                        mediaPlayer.release();
                        handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update if the holder was bound to a different URL
                                    // in the meantime.
                                    if (content.equals(holder.totalTime.getTag())) {
                                        holder.totalTime.setText(DateFormatUtil.toMM_SS((long) audioDuration));
                                    }
                                }
                            }
                        );
                    } catch (Exception e) {
                        // If setDataSource or prepare fails, the probe player is released and the
                        // total-time text is left as it was.
                        mediaPlayer.release();
                    }
                }
            }.start();

            holder.img.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first tap on any audio row creates the shared player.
                            if (mediaPlayer == null) {
                                initMediaPlayer();
                            }
                            // Tapping the row that already owns the player pauses or resumes it in
                            // place without preparing again; tapping any other row starts new
                            // playback through startPlay.
                            if (curPosition == position) {
                                if (mIsPlaying) {
                                    // Pausing shows the stop icon on the current row and cancels
                                    // the one-second tick.
                                    mImg.setImageResource(R.mipmap.audiostop);
                                    handler.removeCallbacksAndMessages(null);
                                    mediaPlayer.pause();
                                    mIsPlaying = false;
                                } else {
                                    // Resuming needs a network connection; without one a toast is
                                    // shown and the state does not change.
                                    if (!NetUtil.hasConnection(context)) {
                                        ToastHelp.showShort(context.getString(R.string.base_net_error));
                                        return;
                                    }
                                    mImg.setImageResource(R.mipmap.audioplay);
                                    mediaPlayer.start();
                                    mIsPlaying = true;
                                    // Starts the seek-bar tick again.
                                    handler.sendEmptyMessageDelayed(0, 1000);
                                }
                            } else {
                                if (!NetUtil.hasConnection(context)) {
                                    ToastHelp.showShort(context.getString(R.string.base_net_error));
                                    return;
                                }
                                // Passes this holder's views so that startPlay can make them the
                                // current row's views.
                                startPlay(contentList.get(position).getContent(), position, holder.img, holder.playtime, holder.seekBar);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Cancels the tick in every case, but pauses and resets the icon only if the player exists and
     * is playing. curPosition is kept, so a later tap on the same row resumes.
     */
    public void pausePlay() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mIsPlaying = false;
            if (mImg != null) {
                mImg.setImageResource(R.mipmap.audiostop);
            }
        }
    }

    /**
     * Stores the flag in isDestroy, cancels all pending handler work and releases the shared
     * player if one exists.
     */
    public void destroyPlay(boolean destroyFLag) {
        this.isDestroy = destroyFLag;
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Video rows show a fixed label; a tap opens PhotoPreviewActivity with a one-item list holding
     * the entry's URL.
     */
    private void onBindVideoViewHolder(VideoViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText(R.string.hldh_grow_plan_video);
        holder.itemView.setOnClickListener(v -> {
            PhotoPreviewBean video = new PhotoPreviewBean();
            video.setResourceType(1);
            video.setResourceUrl(contentList.get(position).getContent());
            List<PhotoPreviewBean> list = new ArrayList<>();
            list.add(video);
            PhotoPreviewActivity.jump(context, 0, list, "HOME_TASK", "");
        });
    }

    /**
     * Binds an image row when the URL is not empty. GIF URLs are first fetched on a worker thread
     * to check that they decode as a GIF, then shown animated; if decoding fails they are shown as
     * a still bitmap instead. Other URLs load directly as a bitmap.
     */
    private void onBindPicViewHolder(final PicViewHolder holder, int position) {
        final String contentUrl = contentList.get(position).getContent();
        Log.e("lht", "****" + contentUrl);
        if (!TextUtils.isEmpty(contentUrl)) {
            holder.picContent.setVisibility(View.VISIBLE);
            // The tag lets the plain-image callback find out whether the holder was bound to
            // another URL.
            holder.picContent.setTag(contentUrl);
            // Example: "a.gif" and "a.gif?w=1" match; "a.GIF" does not, because the match is
            // case-sensitive.
            if (contentUrl.endsWith(".gif") || contentUrl.contains(".gif?")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // get() blocks until Glide has loaded the GIF at 100x100, so it must
                            // stay off the main thread; it throws ExecutionException if loading or
                            // decoding fails.
                            GifDrawable gifDrawable = Glide.with(context).load(contentUrl).asGif().into(100, 100).get();
                            Log.d("TAG", "gifDrawable::" + gifDrawable);
                            // Posted back to the handler's thread with no delay. The first load
                            // only checks the GIF, and this second request loads it into the
                            // ImageView with SOURCE disk caching.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy) {
                                        Glide.with(context)
                                                .load(contentUrl)
                                                .asGif()
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .listener(
                                                        new RequestListener<String, GifDrawable>() {
                                                            @Override
                                                            public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                                // Sizes the ImageView to the full screen width, with
                                                                // the height scaled by the GIF's aspect ratio; for
                                                                // example, a 200x100 GIF on a 1080-pixel-wide screen
                                                                // gets 1080x540.
                                                                int height = resource.getIntrinsicHeight();
                                                                int width = resource.getIntrinsicWidth();
                                                                ViewGroup.LayoutParams layoutParams = holder.mPicture.getLayoutParams();
                                                                layoutParams.width = UnitUtil.getScreenWidth();
                                                                layoutParams.height = UnitUtil.getScreenWidth() * height / width;
                                                                holder.mPicture.setScaleType(ImageView.ScaleType.FIT_XY);
                                                                holder.mPicture.setAdjustViewBounds(true);
                                                                holder.mPicture.setLayoutParams(layoutParams);
                                                                // Returning false lets Glide go on to set the
                                                                // drawable on the target itself.
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                                                // Returning false leaves the failure to Glide's
                                                                // default handling.
                                                                return false;
                                                            }
                                                        }
                                                ).into(holder.mPicture);
                                    }
                                }
                            }, 0);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged, and the row shows no image.
                            e.printStackTrace();
                            Log.e("TAG", "gifDrawable::InterruptedException");
                        } catch (ExecutionException e) {
                            Log.e("TAG", "gifDrawable::ExecutionException");
                            // If decoding fails, the row falls back to a still bitmap sized by
                            // formatBitmap.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy) {
                                        Glide.with(context).load(contentUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                formatBitmap(resource, holder.mPicture);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }).start();
            } else {
                Glide.with(context).load(contentUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Drops the result if the holder has since been bound to another URL.
                        if (!contentUrl.equals(holder.picContent.getTag())) {
                            return;
                        }
                        int height = resource.getHeight();
                        int width = resource.getWidth();
                        ViewGroup.LayoutParams layoutParams = holder.mPicture.getLayoutParams();
                        layoutParams.width = UnitUtil.getScreenWidth();
                        // Integer arithmetic: an 800x600 bitmap on a 1080-pixel-wide screen gives
                        // 1080 * 600 / 800 = 810.
                        layoutParams.height = UnitUtil.getScreenWidth() * height / width;
                        holder.mPicture.setScaleType(ImageView.ScaleType.FIT_XY);
                        holder.mPicture.setAdjustViewBounds(true);
                        holder.mPicture.setLayoutParams(layoutParams);
                        holder.mPicture.setImageBitmap(resource);
                    }
                });            }
        }
    }

    /**
     * picContent is the wrapper made visible when a URL exists; mPicture receives the image and is
     * resized to the screen width.
     */
    static class PicViewHolder extends RecyclerView.ViewHolder {

        LinearLayout picContent;
        ImageView mPicture;

        public PicViewHolder(View itemView) {
            super(itemView);
            picContent = itemView.findViewById(R.id.pic_content);
            mPicture = itemView.findViewById(R.id.picture);
        }
    }

    /**
     * Holds the play button, elapsed-time text, seek bar and total-time text that an audio row
     * binds and that startPlay adopts for the playing row.
     */
    static class AudioViewHolder extends RecyclerView.ViewHolder {

        LinearLayout audioContent;

        ImageView img;

        TextView playtime;

        SeekBar seekBar;

        TextView totalTime;

        public AudioViewHolder(View itemView) {
            super(itemView);
            audioContent = itemView.findViewById(R.id.audio_content);
            img = itemView.findViewById(R.id.img);
            playtime = itemView.findViewById(R.id.play_time);
            seekBar = itemView.findViewById(R.id.seekbar);
            totalTime = itemView.findViewById(R.id.total_time);
        }
    }

    /**
     * Video and title rows use their root view as a TextView and need no other references.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise all rows are replaced and
     * rebound, and playback state such as curPosition is not reset.
     */
    public void refreshData(List<ContentsBean.ContentsListBean> list) {
        if (list != null) {
            contentList.clear();
            contentList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the shared player once and attaches completion and error listeners that reset mImg,
     * mIsPlaying and the tick. Both listeners use mImg, which startPlay sets before any playback
     * begins.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mImg.setImageResource(R.mipmap.audiostop);
                            mIsPlaying = false;
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
            );
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastHelp.showShort("播放失败");
                    mImg.setImageResource(R.mipmap.audiostop);
                    mIsPlaying = false;
                    handler.removeCallbacksAndMessages(null);
                    // Returning false makes MediaPlayer also call the completion listener after an
                    // error.
                    return false;
                }
            });
        }
    }

    /**
     * Moves playback to a new row. On the caller's thread it cancels the tick, records the
     * position, resets the previous row's icon, time text and seek bar, and shows the play icon on
     * the new row. A worker thread then prepares and starts the URL while holding a lock on the
     * adapter. On success it posts back to adopt the new row's time text and seek bar and to start
     * the tick.
     */
    private void startPlay(final String mPlayingUrl, final int position, final ImageView img, final TextView playtime, final SeekBar seekBar) {
        handler.removeCallbacksAndMessages(null);
        curPosition = position;
        if (mImg != null) {
            mImg.setImageResource(R.mipmap.audiostop);
        }
        mImg = img;
        img.setImageResource(R.mipmap.audioplay);
        if (mPlayTime != null) {
            mPlayTime.setText("00:00");
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                mIsPlaying = true;
                // The lock makes preparations from quick taps run one at a time; a thread whose
                // position is no longer curPosition leaves without touching the player, so only
                // the newest tap plays.
                synchronized (GrowPlanAdapter.this) {
                    if (curPosition != position) {
                        return;
                    }
                    try {
                        // A playing player is stopped before reset; both branches then reset, set
                        // the source, prepare synchronously and start.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(mPlayingUrl);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            } catch (Exception e) {
                                Log.e("GrowPlanAdapter", "Exception==" + e.getMessage());
                                // Rethrown so that the outer catch runs the same recovery.
                                throw e;
                            }
                        } else {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(mPlayingUrl);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        Log.e("GrowPlanAdapter", "exception==" + e.getMessage());
                        // After a failure the icon is reset and curPosition is cleared, but only
                        // if no newer tap has taken over.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (curPosition == position) {
                                    img.setImageResource(R.mipmap.audiostop);
                                    mIsPlaying = false;
                                    curPosition = -1;
                                }
                            }
                        });
                        return;
                    }
                }
                // Runs only after preparation succeeded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            mPlayTime = playtime;
                            mSeekBar = seekBar;
                            // The bar's range is the track length in milliseconds, the same unit
                            // the tick writes, so progress matches the play position one to one.
                            mSeekBar.setMax(mediaPlayer.getDuration());
                            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // The time text follows the bar for both ticks and user drags.
                                    mPlayTime.setText(DateFormatUtil.toMM_SS((long) seekBar.getProgress()));
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // Seeks only when the user lets go, not on every step of the
                                    // drag.
                                    mediaPlayer.seekTo(seekBar.getProgress());
                                }
                            });
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uses the same sizing as the plain-image path: full screen width, height scaled by the
     * bitmap's aspect ratio, then sets the bitmap. The GIF fallback calls it without checking the
     * row's tag.
     */
    private void formatBitmap(Bitmap res, ImageView imageView) {
        int height = res.getHeight();
        int width = res.getWidth();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = UnitUtil.getScreenWidth();
        layoutParams.height = UnitUtil.getScreenWidth() * height / width;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(res);
    }
}
