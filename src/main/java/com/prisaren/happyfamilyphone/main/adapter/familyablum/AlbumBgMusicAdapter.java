/*
 * Lists background-music songs, each with a name and a selected or unselected icon. The icon
 * follows each bean's isCheck flag. Song beans come in through refreshData. A tap on a row only
 * reports its position to the listener. This adapter never changes the check state itself: the
 * caller must update the beans and refresh.
 */
package com.prisaren.happyfamilyphone.main.adapter.familyablum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AlbumMusicBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumBgMusicAdapter extends RecyclerView.Adapter<AlbumBgMusicAdapter.AlbumBgMusicHolder> {
    private final Context mContext;
    private List<AlbumMusicBean.SongBookListBean> data;
    private OnItemClickListener mOnClickCallBack;

    public AlbumBgMusicAdapter(Context mContext) {
        this.mContext = mContext;
        data = new ArrayList<>();
    }

    /**
     * A null list keeps the current songs. Otherwise the items are copied into the adapter's own
     * list and the whole list is redrawn.
     */
    public void refreshData(List<AlbumMusicBean.SongBookListBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public AlbumBgMusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumBgMusicHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_album_music, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumBgMusicHolder holder, final int position) {
        // A recommend value of exactly 1 adds the "(推荐)" suffix. A null song name shows empty
        // text, even for a recommended song.
        if (data.get(position).getRecommend() == 1) {
            holder.mTitle.setText(data.get(position).getSongName() != null ? (data.get(position).getSongName() + "(推荐)") : "");
        } else {
            holder.mTitle.setText(data.get(position).getSongName() != null ? data.get(position).getSongName() : "");
        }
        // Both branches set an icon, so a reused row never keeps the previous song's state.
        if (data.get(position).isCheck()) {
            holder.mImg.setImageResource(R.mipmap.album_music_select);
        } else {
            holder.mImg.setImageResource(R.mipmap.album_music_unselect);
        }

        holder.mItemMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallBack != null) {
                    // Reports the position captured at bind time. It is not read again when the
                    // tap happens.
                    mOnClickCallBack.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class AlbumBgMusicHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTitle;
        LinearLayout mItemMusic;

        public AlbumBgMusicHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.mIv);
            mTitle = itemView.findViewById(R.id.mTitle);
            mItemMusic = itemView.findViewById(R.id.item_music);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnClickCallBack = listener;
    }
}
