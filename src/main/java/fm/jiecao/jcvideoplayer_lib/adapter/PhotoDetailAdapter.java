/*
 * Pager adapter that builds one page per PhotoPreviewBean, showing photos in a zoomable PhotoView
 * and videos in a VideoPlayerView driven by an ExoUserPlayer. instantiateItem builds each page,
 * and for a video page it also creates a player and stores it in jcMap under the page's position.
 * destroyItem removes that player from the map and releases it before removing the view, so jcMap
 * holds players only for pages that are still alive. getItemPosition forces every page to be
 * rebuilt whenever the data set changes.
 */
package fm.jiecao.jcvideoplayer_lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;

import fm.jiecao.jcvideoplayer_lib.AppConstance;
import fm.jiecao.jcvideoplayer_lib.R;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class PhotoDetailAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Held by reference, so getCount and instantiateItem read the caller's list directly; after
     * changing it, call notifyDataSetChanged.
     */
    private List<PhotoPreviewBean> mPhotoWallBeans;
    private IOnItemClickListener mOnClickCallBack;
    private String type; // 类型


    // 按位置缓存已创建的视频播放器
    private Map<Integer, ExoUserPlayer> jcMap = new HashMap<>();

    /**
     * Returns the live map, not a copy. destroyItem removes and releases the player stored for the
     * destroyed position.
     */
    public Map<Integer, ExoUserPlayer> getJcMap() {
        return jcMap;
    }

    public PhotoDetailAdapter(Context context, List<PhotoPreviewBean> data, String specialtype) {
        this.mContext = context;
        this.mPhotoWallBeans = data;
        this.type = specialtype;
    }

    @Override
    public int getCount() {
        return mPhotoWallBeans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        int resourceType = mPhotoWallBeans.get(position).getResourceType(); // 类型 0：照片 1：视频
        String resourceUrl = mPhotoWallBeans.get(position).getResourceUrl();
        View itemView = null;
        // Type 0 and any value above 1 render as a photo, so type 2 also shows as a picture; only
        // exactly 1 renders as a video.
        if (resourceType == AppConstance.PHOTO_TYPE_FLAG || resourceType > AppConstance.VIDEO_TYPE_FLAG) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_detail_view, null);
            PhotoView photoView = (PhotoView) itemView.findViewById(R.id.pv_img);
            // Only the first page falls back to the bundled cover when its URL is empty; an empty
            // URL at any other position still goes through Glide and ends on the error image.
            if (0 == position && TextUtils.isEmpty(resourceUrl)) {
                photoView.setImageResource(R.mipmap.ablum_cover);
            } else {
                Glide.with(mContext).load(resourceUrl)
                        .asBitmap()
                        .placeholder(R.mipmap.ic_default_image_h)
                        .error(R.mipmap.ic_default_image_h)
                        .into(photoView);
            }
        } else if (resourceType == AppConstance.VIDEO_TYPE_FLAG) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video_detail_view, null);

            VideoPlayerView playerView = (VideoPlayerView) itemView.findViewById(R.id.videoplayer);
            playerView.setShowBack(false);
            // Each video page gets its own player, which destroyItem later finds through jcMap and
            // releases.
            ExoUserPlayer exoUserPlayer = new VideoPlayerManager.Builder(0, playerView).create();

            // 设置缩略图
            Glide.with(mContext).load(resourceUrl + AppConstance.PIC_SUBSTRING)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            playerView.setPreviewImage(bitmap);
                        }
                    });

            exoUserPlayer.setPlayUri(resourceUrl);
            // Keyed by position, because destroyItem only receives a position and a view.
            jcMap.put(position, exoUserPlayer);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Photo pages have no entry here, so remove returns null and only the view is taken out.
        ExoUserPlayer exoUserPlayer = jcMap.remove(position);
        if (exoUserPlayer != null) {
            exoUserPlayer.onDestroy();
        }
        container.removeView((View) object);
    }

    /**
     * 返回POSITION_NONE，使数据刷新时所有页面都重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, since instantiateItem returns itemView.
        return view == object;
    }
}
