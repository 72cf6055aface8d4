/*
 * Binds a list of any element type T by checking the runtime class of each item. HldhCategoryBean
 * and HldhDetailBean items get a name and an image. Items of any other type show an empty name
 * with the default image. setShowLabel, setShowProgress and setCgType only set flags, so they take
 * effect when rows are next bound, for example after refreshData or setSelected. A row click goes
 * to onItemClick, and for detail items the play button goes to onPlayClick on the same listener.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhListBean;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.util.SetViewHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块下资源列表RecyclerAdapter
 */
public class HldhResourceListRecyclerAdapter<T> extends RecyclerView.Adapter<HldhResourceListRecyclerAdapter.ResourceViewHolder> {

    private Context context;
    private List<T> data;
    /**
     * One listener receives both the row click and the play button click; setOnClickListener sets
     * it.
     */
    private IItemPlayClickListener<T> onClickListener;
    private boolean isCG = false;
    private int selected = -1;
    /**
     * Starts false, so the episode progress text stays hidden until setShowProgress(true).
     */
    private boolean isShowProgress;
    private boolean isShowLabel = false;

    public HldhResourceListRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setShowLabel(boolean showLabel){
        this.isShowLabel = showLabel;
    }

    public void setShowProgress(boolean showProgress) {
        this.isShowProgress = showProgress;
    }

    public void setSelected(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public void setCgType() {
        this.isCG = true;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the elements are copied into
     * the adapter's own list and every row rebinds.
     */
    public void refreshData(List<T> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResourceViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_resource_list_item, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ResourceViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });
        // The selected row's name and label use the color_ffbc00 resource; other rows use
        // color_4f4f4f for the name and color_939393 for the label.
        holder.mName.setTextColor(position == selected ? context.getResources().getColor(R.color.color_ffbc00) : context.getResources().getColor(R.color.color_4f4f4f));

        holder.mLabel.setTextColor(position == selected ? context.getResources().getColor(R.color.color_ffbc00) : context.getResources().getColor(R.color.color_939393));
        // These start empty, so an item of neither known type is shown with a blank name and the
        // default image.
        String mName = "";
        String mImgUrl = "";
        String mLabelName = "";
        if (data.get(position) instanceof HldhListBean.HldhCategoryBean) {//对应的图片，标题
            // With labels on, the corner label is shown only when getNewRealExclusive is
            // non-empty; otherwise it is hidden.
            holder.mImgLabel.setVisibility(!isShowLabel?View.GONE:View.VISIBLE);//是否显示角标
            if (isShowLabel) {
                if (!TextUtils.isEmpty(((HldhListBean.HldhCategoryBean) data.get(position)).getNewRealExclusive())) {//普通资源，角标
                    String LabelName = ((HldhListBean.HldhCategoryBean) data.get(position)).getNewRealExclusive();
                    SetViewHelp.setView(holder.mImgLabel, LabelName);
                } else {
                    holder.mImgLabel.setVisibility(View.GONE);
                }
            }
            // Hidden first so a recycled row does not keep its previous episode text. It is shown
            // only when progress is enabled and the item's show flag is exactly "1".
            holder.mProgress.setVisibility(View.GONE);
            if (isShowProgress) {//展示播放更新集数
                if (((HldhListBean.HldhCategoryBean) data.get(position)).getPhoneEpisodesIsshow().equals("1")) {
                    holder.mProgress.setVisibility(View.VISIBLE);
                    holder.mProgress.setText(((HldhListBean.HldhCategoryBean) data.get(position)).getEpisodes());
                }
            }

            // Category items use only hImage, with no fallback image field, unlike the sort
            // adapter.
            if (!TextUtils.isEmpty(((HldhListBean.HldhCategoryBean) data.get(position)).gethImage())) {
                mImgUrl = ((HldhListBean.HldhCategoryBean) data.get(position)).gethImage();
            }

            // Same title rule as the detail beans below: with setCgType the subtitle comes first
            // and the title is the fallback; otherwise only the title is used.
            if (isCG) {
                if (!TextUtils.isEmpty(((HldhListBean.HldhCategoryBean) data.get(position)).getSubTitle())) {
                    mName = ((HldhListBean.HldhCategoryBean) data.get(position)).getSubTitle();
                } else if (!TextUtils.isEmpty(((HldhListBean.HldhCategoryBean) data.get(position)).getTitle())) {
                    mName = ((HldhListBean.HldhCategoryBean) data.get(position)).getTitle();
                }
            } else {
                if (!TextUtils.isEmpty(((HldhListBean.HldhCategoryBean) data.get(position)).getTitle())) {
                    mName = ((HldhListBean.HldhCategoryBean) data.get(position)).getTitle();
                }
            }
        }
        // A separate check rather than else-if, but each branch only fills mImgUrl and mName,
        // which the shared code below then uses.
        if (data.get(position) instanceof HldhDetailsBean.HldhDetailBean) {
            final HldhDetailsBean.HldhDetailBean detailBean = (HldhDetailsBean.HldhDetailBean) data.get(position);
            {
                if (!TextUtils.isEmpty(detailBean.getHimage())) {
                    mImgUrl = detailBean.getHimage();
                }
                if (isCG) {
                    if (!TextUtils.isEmpty(detailBean.getSubTitle())) {
                        mName = detailBean.getSubTitle();
                    } else if (!TextUtils.isEmpty(detailBean.getTitle())) {
                        mName = detailBean.getTitle();
                    }
                } else {
                    if (!TextUtils.isEmpty(detailBean.getTitle())) {
                        mName = detailBean.getTitle();
                    }
                }
            }

            // The play button is reset to hidden, then shown when the BFSP preference is on and
            // the item has a video URL.
            holder.mPlayHome.setVisibility(View.GONE);
            if (SpHelp.getInstance().getBoolean(AppConstance.BFSP, false) && !TextUtils.isEmpty(detailBean.getVideoUrl())) {
                holder.mPlayHome.setVisibility(View.VISIBLE);
            }
            // The play button sends onPlayClick rather than onItemClick, so the listener can tell
            // the two taps apart.
            holder.mPlayHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onPlayClick(data.get(position), position);
                }
            });

        }
        // One Glide call serves both item types. The placeholder and the error image are the same
        // default, so an empty URL or a failed load shows the same fallback.
        Glide.with(context)
                .load(mImgUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.mImg);
        holder.mName.setText(mName);
        // The label row is shown only when mLabelName is non-empty after the type branches above.
        if (!TextUtils.isEmpty(mLabelName)) {
            holder.mLabel.setVisibility(View.VISIBLE);
            holder.mLabel.setText(mLabelName);
        } else {
            holder.mLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    //点击事件
    public interface IItemPlayClickListener<T> {
        void onItemClick(T model, int pos);

        void onPlayClick(T model, int pos);
    }

    //点击事件
    public void setOnClickListener(IItemPlayClickListener<T> listener) {
        this.onClickListener = listener;
    }

    /**
     * Caches every view the row layout exposes so binding does not repeat findViewById.
     */
    static class ResourceViewHolder extends RecyclerView.ViewHolder {
        View mBg;
        ImageView mImg;
        TextView mName;
        TextView mLabel;
        ImageView mPlayHome;
        TextView mProgress;
        TextView mImgLabel;

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            mBg = itemView.findViewById(R.id.ll_bg);
            mImg = itemView.findViewById(R.id.riv_img);
            mName = itemView.findViewById(R.id.tv_name);
            mLabel = itemView.findViewById(R.id.tv_label);
            mImgLabel = itemView.findViewById(R.id.iv_label);
            mProgress = itemView.findViewById(R.id.tv_update_progress);
            mPlayHome = itemView.findViewById(R.id.iv_play_home);
        }
    }
}
