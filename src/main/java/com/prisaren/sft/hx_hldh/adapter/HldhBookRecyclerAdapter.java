/*
 * Shows the audio role entries of a picture book as image cards with a caption. Each card shows
 * the entry's role text and loads its avatar with Glide; the card at the selected position shows a
 * fixed play icon instead. refresh replaces the whole list and setSelected moves the highlight,
 * and both rebind every row. A click on a card passes its bean and position to the listener given
 * to setOnItemClickListener. Each card's side margins depend on where it sits in the list.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookIntroBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本音频列表RecyclerAdapter
 */
public class HldhBookRecyclerAdapter extends RecyclerView.Adapter<HldhBookRecyclerAdapter.BookViewHolder> {

    private Context context;
    private List<HldhBookIntroBean.HldhBookIntroRecordBean> data;
    private IOnItemClickListener<HldhBookIntroBean.HldhBookIntroRecordBean> listener;
    /**
     * -1 matches no position, because positions start at 0, so no card shows the play icon until
     * setSelected is called.
     */
    private int selected = -1;

    public HldhBookRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the elements are copied into
     * the adapter's own list, so the caller's list object is not kept.
     */
    public void refresh(List<HldhBookIntroBean.HldhBookIntroRecordBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds all rows, so the card that was selected loses the play icon and the new card gains
     * it.
     */
    public void setSelected(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return this.selected;
    }

    @NonNull
    @Override
    public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so onBindViewHolder gives it its LayoutParams.
        return new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_hldh_book_item, null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull BookViewHolder holder,  final int position) {
        // The first card gets only a right margin, the last only a left one, and middle cards get
        // both. With three cards each gap is 7.5dp + 7.5dp = 15dp. With a single card the position
        // 0 branch wins, so it gets only the right margin.
        if(position == 0){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0, (int) UnitUtil.dp2px(7.5f),0);
            ((View)holder.itemView).setLayoutParams(params);
        }else if(position == data.size() -1){
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) UnitUtil.dp2px(7.5f),0,0,0);
                ((View)holder.itemView).setLayoutParams(params);
            }
        }else{
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) UnitUtil.dp2px(7.5f),0,(int) UnitUtil.dp2px(7.5f),0);
                ((View)holder.itemView).setLayoutParams(params);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to fetch the bean that is passed along.
                listener.onItemClick(data.get(position), position);
            }
        });
        // A missing role shows as blank text rather than keeping the text of a recycled view.
        String title = "";
        if (!TextUtils.isEmpty(data.get(position).getRole())) {
            title = data.get(position).getRole();
        }
        holder.tvTitle.setText(title);
        if (selected == position) {
            // Cancels any pending Glide load on this recycled view so a late avatar cannot
            // overwrite the play icon.
            Glide.clear(holder.rivImg);
            holder.rivImg.setImageResource(R.mipmap.hldh_book_read_play_ic);
        }else{
            int defaultImg = R.mipmap.hldh_book_read_default_ic;
            // A roleId of 0 selects a different fallback image from every other role.
            if(data.get(position).getRoleId() == 0){
                defaultImg = R.mipmap.hldh_book_read_ic;
            }

            String mImgUrl = "";
            if (!TextUtils.isEmpty(data.get(position).getAvertUrl())) {
                mImgUrl = data.get(position).getAvertUrl();
            }

            // The placeholder and the error image are both defaultImg, so the same fallback shows
            // while loading and when the load fails.
            Glide.with(context)
                    .load(mImgUrl)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(holder.rivImg);
        }
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }


    public void setOnItemClickListener(IOnItemClickListener<HldhBookIntroBean.HldhBookIntroRecordBean> listener) {
        this.listener = listener;
    }

    /**
     * Looks up the image and title views once per holder so binding does not search the layout
     * again.
     */
    static class BookViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView rivImg;
        TextView tvTitle;

        public BookViewHolder(View itemView) {
            super(itemView);
            rivImg = itemView.findViewById(R.id.riv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

    }

}
