/*
 * Adapter for one block of tiles: each row shows a rounded image loaded with Glide, plus an
 * optional title and slogan taken from an HldhBean. The owner fixes a single type at construction,
 * and that type is also the view type for every row. So one adapter instance inflates only one of
 * three layouts and picks a matching fallback image. Items arrive through refreshData and clicks
 * leave through the optional IOnItemClickListener.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.sft.hx_hldh.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class OemItemRecyclerAdapter extends RecyclerView.Adapter<OemItemRecyclerAdapter.OemItemViewHolder> {
    private Context context;
    /**
     * Layout selector shared by all rows: 0, 1 and 2 map to the one-, two- and three-per-row item
     * layouts in onCreateViewHolder.
     */
    private int type;
    private List<HldhPageBean.HldhBean> data;
    private IOnItemClickListener<HldhPageBean.HldhBean> onClickListener;

    public OemItemRecyclerAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        data = new ArrayList<>();
    }

    /**
     * A null list is ignored and the previous rows stay; otherwise the items are copied into the
     * adapter's own list and every row is rebound.
     */
    public void refreshData(List<HldhPageBean.HldhBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public OemItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OemItemViewHolder holder = null;
        // viewType always equals the constructor's type, because getItemViewType returns it for
        // all positions.
        switch (viewType) {
            case 0:
                holder = new OemItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_oem_one_item, parent, false));
                break;
            case 1:
                holder = new OemItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_oem_two_item, parent, false));
                break;
            case 2:
                holder = new OemItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_oem_three_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(OemItemViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Passes the bean together with its index within this block's own list.
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });
        int errorImg_v = R.mipmap.ic_default_iamge_v, errorImg_h = R.mipmap.ic_default_image_h;
        String img = TextUtils.isEmpty(data.get(position).getImgUrl()) ? "" : data.get(position).getImgUrl();
        // Types 0 and 1 use the horizontal default image and any other type the vertical one; the
        // same image serves as placeholder while loading and as error image.
        int errorImg = type == 0 ? errorImg_h : (type == 1 ? errorImg_h : errorImg_v);
        Glide.with(context).load(img).asBitmap().centerCrop().placeholder(errorImg).error(errorImg).into(holder.mImg);
        // Title and slogan are shown only when their flag equals 1; null or empty text is
        // normalised to an empty string before it is set.
        holder.mTitle.setVisibility(data.get(position).getShowTitle() == 1 ? View.VISIBLE : View.GONE);
        String title = TextUtils.isEmpty(data.get(position).getTitle()) ? "" : data.get(position).getTitle();
        holder.mTitle.setText(title);
        holder.mLabel.setVisibility(data.get(position).getShowSlogan() == 1 ? View.VISIBLE : View.GONE);
        String label = TextUtils.isEmpty(data.get(position).getSlogan()) ? "" : data.get(position).getSlogan();
        holder.mLabel.setText(label);
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class OemItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mImg;
        TextView mTitle, mLabel;

        public OemItemViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.iv_img);
            mTitle = itemView.findViewById(R.id.tv_name);
            mLabel = itemView.findViewById(R.id.tv_label);
        }
    }

    public void setOnClickListener(IOnItemClickListener<HldhPageBean.HldhBean> onClickListener) {
        this.onClickListener = onClickListener;
    }
}
