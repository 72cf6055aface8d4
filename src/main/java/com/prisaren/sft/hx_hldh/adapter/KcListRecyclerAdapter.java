/*
 * Binds course entries into rows of a RecyclerView list, showing a title, cover image, two
 * subtitle lines, a lock label, a play or loading state and an optional home-play button. The host
 * fills rows through refreshData and drives the playback display through setPlayingIndex and
 * setPlayLoading. setPageType, setPayType and setAuth change how rows are drawn, but they take
 * effect only on the next bind because none of them notifies the adapter. Taps on play, more and
 * the decode or introduce views go to the IOnKcItemClickListener with the bound course and its
 * position, while the home-play button opens PhotoPreviewActivity directly.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.callback.IOnKcItemClickListener;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.util.ArrayList;
import java.util.List;

public class KcListRecyclerAdapter extends RecyclerView.Adapter<ResourceViewHolder> {

    private Context context;
    private List<KcCoursesBean.KcCourseBean> data;

    private IOnKcItemClickListener<KcCoursesBean.KcCourseBean> onClickListener;
    /**
     * Adapter position of the row drawn as playing; -1 matches no row because positions start at
     * 0.
     */
    private int playingIndex = -1;
    private String pageType;
    /**
     * Only read for the row at playingIndex, where true swaps the play button for the loading
     * view.
     */
    private boolean isLoading = false;
    /**
     * Empty or "0" hides the lock label on every row; any other value shows it unless the course
     * is free to watch or auth is 1.
     */
    private String payType = "";
    /**
     * A value of 1 hides the lock label whatever payType is; the default -1 has no effect on it.
     */
    private int auth = -1;

    public KcListRecyclerAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Redraws every row, so the old playing row goes back to the play icon and the new one shows
     * stop or loading.
     */
    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the change appears only after a later bind, such as the full
     * refresh setPlayingIndex triggers; calling this first lets both apply in one pass.
     */
    public void setPlayLoading( boolean isLoading){

        this.isLoading = isLoading;
    }

    public boolean getPlayLoading(){

        return  this.isLoading;
    }

    public int getPlayingIndex() {

        return playingIndex;
    }

    public void setPayType(String payType) {

        this.payType = payType;
    }

    public void setAuth(int auth) {

        this.auth = auth;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise its contents replace the
     * adapter's own list and all rows are redrawn.
     */
    public void refreshData(List<KcCoursesBean.KcCourseBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.recycler_kc_list_item, viewGroup, false);
        return new ResourceViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, final int position) {
        // Each listener below closes over this bean and this position, so a tap reports the values
        // from the row's most recent bind.
        final KcCoursesBean.KcCourseBean  courseBean = data.get(position);
        holder.mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(courseBean, position);
                }
            }
        });

        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onMoreClick(courseBean, position);
                }
            }
        });

        holder.mKcDecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The decode callback fires only for courses whose growth plan status is 1; other
                // taps do nothing.
                if(courseBean.getGrowthPlanStatus() == 1){
                    if (onClickListener != null) {
                        onClickListener.onKcDecodeClick(courseBean, position);
                    }
                }

            }
        });

        holder.mIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same callback and guard as mKcDecode; the view itself is hidden below
                // unless the status is 1.
                if(courseBean.getGrowthPlanStatus() == 1){
                    if (onClickListener != null) {
                        onClickListener.onKcDecodeClick(courseBean, position);
                    }
                }

            }
        });

        holder.mIntroduce.setVisibility(courseBean.getGrowthPlanStatus() == 1 ? View.VISIBLE : View.GONE);

        // Example: payType "2", freeWatch 0 and auth -1 give VISIBLE; the same row with freeWatch
        // 1 gives GONE.
        holder.mImgLabel.setVisibility(TextUtils.isEmpty(payType) || payType.equals("0")
                || (courseBean.getFreeWatch()==1) || auth == 1? View.GONE : View.VISIBLE);

        holder.mImgLabel.setImageResource(R.mipmap.kc_ic_list_label_lock);

        // 播放状态
        if (position == playingIndex) {

            // Both views get their visibility in every branch because holders are recycled and may
            // still carry the previous row's state.
            if (isLoading) {
                holder.mPlay.setVisibility(View.GONE);
                holder.mLoading.setVisibility(View.VISIBLE);
            } else {
                holder.mPlay.setVisibility(View.VISIBLE);
                holder.mLoading.setVisibility(View.GONE);
                holder.mPlay.setImageResource(R.mipmap.kc_ic_stop);
            }

        } else {
            // Rows other than the playing one always show the play icon, replacing a stop icon
            // that a recycled holder may still have.
            holder.mPlay.setVisibility(View.VISIBLE);
            holder.mLoading.setVisibility(View.GONE);
            holder.mPlay.setImageResource(R.mipmap.kc_ic_play);
        }

        holder.mName.setText(courseBean.getTitle());

        final List<KcCoursesBean.KcCourseBean.KcVideoBean> videos = courseBean.getVideos();

        // Hidden first so a recycled holder never keeps a previous row's state; the check below
        // may turn it back on.
        holder.mPlayHome.setVisibility(View.GONE);

        // Shown only when the lock label is hidden, the BFSP preference is true and at least one
        // video has a non-empty URL; the loop stops at the first such video.
        if(( holder.mImgLabel.getVisibility() == View.GONE )&&(SpHelp.getInstance().getBoolean(com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance.BFSP,false))&&(videos != null)){
            for (KcCoursesBean.KcCourseBean.KcVideoBean video : videos) {
                if (!TextUtils.isEmpty(video.getVideoUrl())) {
                    holder.mPlayHome.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // The listener is attached even while the button is hidden, but a tap can only come from a
        // visible button, and being visible requires videos to be non-null for the loop below.
        holder.mPlayHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkFamily passes, each video with a URL becomes a preview entry of
                // resource type 1 and the preview opens at index 0. Otherwise a notify or bind
                // dialog is shown, and both paths need context to be a BaseActivity or the cast
                // throws.
                if (DialogUtil.checkFamily()) {
                    List<PhotoPreviewBean> list = new ArrayList<>();
                    for (KcCoursesBean.KcCourseBean.KcVideoBean bean : videos) {
                        if (!TextUtils.isEmpty(bean.getVideoUrl())) {
                            PhotoPreviewBean previewBean = new PhotoPreviewBean();
                            previewBean.setTitle(bean.getTitle());
                            previewBean.setResourceType(1);
                            previewBean.setResourceUrl(bean.getVideoUrl());
                            list.add(previewBean);
                        }
                    }

                    if (list.size() > 0) {
                        PhotoPreviewActivity.jump(context, 0, list, "HOME_TASK", "");
                    }
                } else if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) context);
                } else {
                    DialogUtil.showBind((BaseActivity) context);
                }
            }
        });

        // 更多
        if (AppConstance.KCXG_GNLX_SUMMER.equals(pageType) || AppConstance.KCXG_GNLX_365.equals(pageType)) {
            // On these page types one video is enough to show the more button; elsewhere it takes
            // more than two, since the first two titles already appear in mCourse1 and mCourse2.
            holder.mMore.setVisibility(((videos != null) && (videos.size() > 0)) ? View.VISIBLE : View.GONE);
        } else {
            holder.mMore.setVisibility(((videos != null) && (videos.size() > 2)) ? View.VISIBLE : View.GONE);
        }

        // Summer pages take the subtitle and the horizontal image from the course itself; other
        // pages take the image from the first video.
        if(AppConstance.KCXG_GNLX_SUMMER.equals(pageType)){
            holder.mCourse2.setText(courseBean.getSubTitle());
            String img = courseBean.getHorizontalImg();
            Glide.with(context).load(img)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_default_image_h)
                    .error(R.mipmap.ic_default_image_h)
                    .into(holder.mImg);
        } else {
            // Stays empty when there is no first video or it has no image, leaving the view to the
            // placeholder and error image set on the request.
            String img = "";
            if ((videos != null) && (videos.size() > 0)) {
                if (!TextUtils.isEmpty(videos.get(0).getImg())) {
                    img = videos.get(0).getImg();
                }
            }
            Glide.with(context).load(img)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_default_image_h)
                    .error(R.mipmap.ic_default_image_h)
                    .into(holder.mImg);

            if (AppConstance.KCXG_GNLX_365.equals(pageType)) {
                // Labels by position: 0 gives 今天, 1 gives 昨天, and 5 gives 5天前.
                holder.mCourse2.setText(position == 0 ? "今天" : (position == 1 ? "昨天" : position + "天前"));
            } else {
                // Other page types list the first two video titles and blank either line when that
                // video is missing, so recycled text does not linger.
                if (videos != null) {
                    holder.mCourse1.setText((videos.size() > 0) ? videos.get(0).getTitle() : "");
                    holder.mCourse2.setText((videos.size() > 1) ? videos.get(1).getTitle() : "");
                } else {
                    holder.mCourse1.setText("");
                    holder.mCourse2.setText("");
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnKcItemClickListener<KcCoursesBean.KcCourseBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

}
