/*
 * Shows playback records as rows with a cover image, title, progress bar and progress text.
 * refreshData replaces the rows and appendData adds to them, and both ignore a null list. A tap on
 * a row hands that record and its position to the IOnItemClickListener if one is set.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.bean.RecordBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 继续播放的适配器
 */
public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordsViewHolder> {

    private List<RecordBean> data;

    private Context mContext;

    public RecordListAdapter(Context c) {
        mContext = c;
        data = new ArrayList<>();
    }

    /**
     * Null keeps the current rows; an empty list clears them.
     */
    public void refreshData(List<RecordBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds after the existing rows and then redraws the whole list.
     */
    public void appendData(List<RecordBean> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecordsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_records_item, parent, false));
    }

    public static class RecordsViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView rivImg;
        ProgressBar mProgress;
        TextView tvTitle, tvProgress;

        public RecordsViewHolder(View itemView) {
            super(itemView);
            rivImg = (RoundedImageView) itemView.findViewById(R.id.riv_img);
            mProgress = itemView.findViewById(R.id.sb_progress);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }

    @Override
    public void onBindViewHolder(RecordsViewHolder holder, final int pos) {
        // The record is looked up from the list when the tap happens, by the position given at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(pos), pos);
                }
            }
        });
        // An empty name clears the title.
        if (!TextUtils.isEmpty(data.get(pos).getName())) {
            holder.tvTitle.setText(data.get(pos).getName());
        } else {
            holder.tvTitle.setText("");
        }
        // A progress of 100 or more shows the finished string; below that the prefix string is
        // followed by the number and "%", so 42 shows the prefix then "42%".
        String pro = data.get(pos).getProgress() >= 100 ? mContext.getResources().getString(R.string.records_progress_over) :
                mContext.getResources().getString(R.string.records_progress) + data.get(pos).getProgress() + "%";
        holder.tvProgress.setText(pro);
        // The bar gets the raw progress value, even above 100.
        holder.mProgress.setProgress(data.get(pos).getProgress());

        // A null or empty image URL becomes "", and the same default image serves as placeholder
        // and error image.
        String url = TextUtils.isEmpty(data.get(pos).getImg())?"":data.get(pos).getImg();
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.rivImg);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * While null, row taps do nothing.
     */
    private IOnItemClickListener<RecordBean> onClickListener;

    public void setOnClickListener(IOnItemClickListener<RecordBean> onClickListener) {
        this.onClickListener = onClickListener;
    }
}
