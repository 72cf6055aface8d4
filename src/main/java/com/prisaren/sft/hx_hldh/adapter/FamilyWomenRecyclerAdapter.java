/*
 * Lists recommended video items grouped under time headers, each row with a cover, titles, a lock
 * label and a play button that shows what is currently playing. The owner loads rows with
 * refreshData or appendData, marks the playing row with setPlayingIndex and the loading phase with
 * setPlayLoading, and receives row and play-button taps through an
 * IOnFamilyWomenItemClickListener. Which texts a row shows depends on the item's type string.
 * Whether the header, divider and today marker appear depends on the item's showTime flag and its
 * position.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.FamilyWomenItemBean;
import com.prisaren.sft.hx_hldh.callback.IOnFamilyWomenItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FamilyWomenRecyclerAdapter extends RecyclerView.Adapter<FamilyWomenRecyclerAdapter.FamilyWomenViewHolder>{

    private Context mContext;
    private List<FamilyWomenItemBean> data;
    private IOnFamilyWomenItemClickListener onClickListener;
    /**
     * Index of the row whose play button shows the stop icon or the spinner; -1 matches no row.
     */
    private int playingIndex = -1;
    private boolean isLoading = false;

    /**
     * Does not rebind; the change shows on the next bind, for example after setPlayingIndex, which
     * notifies all rows.
     */
    public void setPlayLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
    public boolean getPlayLoading() {
        return this.isLoading;
    }


    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * Rebinds every row so the row that was playing before goes back to the play icon.
     */
    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        notifyDataSetChanged();
    }

    public void setOnClickListener(IOnFamilyWomenItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public FamilyWomenRecyclerAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    /**
     * A null list is ignored; otherwise the rows are replaced.
     */
    public void refreshData(List<FamilyWomenItemBean> datas) {
        if (null != datas) {
            this.data.clear();
            this.data.addAll(datas);
            notifyDataSetChanged();
        }
    }
    /**
     * Adds after the existing rows without clearing them; null is ignored.
     */
    public void appendData(List<FamilyWomenItemBean> datas) {
        if (null != datas) {
            this.data.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public FamilyWomenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyWomenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_family_women_item, parent, false));
    }



    @Override
    public void onBindViewHolder(FamilyWomenViewHolder holder, final int position) {
        // Both handlers use the position given at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onClickListener) {
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });
        holder.mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onClickListener) {
                    onClickListener.onPlayClick(data.get(position), position);
                }
            }
        });


        // The label image is always the lock icon; only its visibility changes from row to row.
        int resId = R.mipmap.kc_ic_list_label_lock;

        // The lock is hidden when payType is empty or "0", when freeWatch is "1", or when auth is
        // "1"; for example payType "1" with freeWatch "0" and auth "0" keeps the lock visible.
        final boolean gone = TextUtils.isEmpty(data.get(position).getPayType())
                || data.get(position).getPayType().equals("0")
                || "1".equals(data.get(position).getFreeWatch())
                || "1".equals(data.get(position).getAuth());


        holder.mImgLabel.setVisibility(gone ? View.GONE : View.VISIBLE);

        if (resId > 0) {
            holder.mImgLabel.setImageResource(resId);
        }
        // The today marker appears only on the first row, and only when that row shows a time
        // header whose text equals "今天"; getShowTime must not return null here because equals is
        // called on it.
        if (data.get(position).getShowTime().equals("今天") && data.get(position).isShowTime() && position == 0) {
            holder.mLabel.setVisibility(View.VISIBLE);
        } else {
            holder.mLabel.setVisibility(View.GONE);
        }

        //分割线
        holder.mLine.setVisibility(View.GONE);
        // Hidden first and shown only for header rows after position 0, so the first row never
        // gets a divider.
        if (data.get(position).isShowTime() && position != 0) {
            holder.mLine.setVisibility(View.VISIBLE);
        }



        // The time text is always set, but it is visible only when isShowTime is true.
        holder.mTime.setText(data.get(position).getShowTime());
        holder.mTime.setVisibility(View.GONE);
        if (data.get(position).isShowTime()) {
            holder.mTime.setVisibility(View.VISIBLE);
        }

        // Null or empty URLs are turned into an empty string before loading.
        String imgUrl = "";
        if (!TextUtils.isEmpty(data.get(position).getImgUrl())) {
            imgUrl = data.get(position).getImgUrl();
        }

        Glide.with(mContext)
                .load(imgUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.mImg);
        // "STYK_JTTZ" rows put the course title in the main title and the item title below it;
        // types starting with "DH_" show title and subtitle; all others, including a null type,
        // also show the knowledge point on the second line.
        String type = data.get(position).getType();
        if("STYK_JTTZ".equals(type)) {
            holder.mTitle.setText(data.get(position).getCourseTitle());
            holder.mCourse1.setText(data.get(position).getTitle());
            holder.mCourse2.setText("");
        } else if(null != type && type.startsWith("DH_")) {
            holder.mTitle.setText(data.get(position).getTitle());
            holder.mCourse1.setText(TextUtils.isEmpty((data.get(position).getSubTitle())) ? "" : data.get(position).getSubTitle());
            holder.mCourse2.setText("");
        } else{
            holder.mTitle.setText(data.get(position).getTitle());
            holder.mCourse1.setText(TextUtils.isEmpty((data.get(position).getSubTitle())) ? "" : data.get(position).getSubTitle());

            holder.mCourse2.setText(TextUtils.isEmpty((data.get(position).getKnowledgePoint())) ? "" : data.get(position).getKnowledgePoint());
        }


        // The playing row shows a spinner while isLoading is true and the stop icon once it is
        // false; every other row shows the play icon, which also resets views recycled from the
        // playing row.
        if (position == playingIndex) {
            if (isLoading) {
                holder.mPlay.setVisibility(View.GONE);
                holder.mLoading.setVisibility(View.VISIBLE);
            } else {
                holder.mPlay.setVisibility(View.VISIBLE);
                holder.mLoading.setVisibility(View.GONE);
                holder.mPlay.setImageResource(R.mipmap.kc_ic_stop);
            }

        } else {
            holder.mPlay.setVisibility(View.VISIBLE);
            holder.mLoading.setVisibility(View.GONE);
            holder.mPlay.setImageResource(R.mipmap.kc_ic_play);
        }

    }

    @Override
    public int getItemCount() {
        // data is created in the constructor and is only ever cleared or extended, so it is never
        // null here.
        return data.size();
    }

    public static class FamilyWomenViewHolder extends RecyclerView.ViewHolder {

        TextView mTime;
        ImageView mImg;
        View mLabel;
        ImageView mImgLabel;
        TextView  mTitle;
        TextView mCourse1;
        TextView mCourse2;
        ImageView mPlay;
        ProgressBar mLoading;
        View mLine;
        public FamilyWomenViewHolder(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.tv_time);
            mImg = itemView.findViewById(R.id.riv_img);
            mLabel = itemView.findViewById(R.id.tv_label);
            mImgLabel = itemView.findViewById(R.id.iv_label);
            mTitle = itemView.findViewById(R.id.tv_title);
            mCourse1 = itemView.findViewById(R.id.tv_course1);
            mCourse2 = itemView.findViewById(R.id.tv_course2);
            mPlay = itemView.findViewById(R.id.iv_play);
            mLoading = itemView.findViewById(R.id.pb_loading);
            mLine = itemView.findViewById(R.id.v_line);
        }
    }
}
