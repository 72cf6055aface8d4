/*
 * Shows a list of KcBean entries, each row holding a cover image loaded through Glide, a title and
 * a subtitle, and reports taps on a whole row to an IOnItemClickListener. refreshData replaces all
 * rows at once. The holder looks up its three views once when it is created, and onBindViewHolder
 * fills them for each position.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class KcOrderRecyclerAdapter extends RecyclerView.Adapter<KcOrderRecyclerAdapter.KcViewHolder> {

    private Context context;
    private List<KcBean> data;

    private IOnItemClickListener<KcBean> onClickListener;

    public KcOrderRecyclerAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    /**
     * A null list leaves the current rows untouched; otherwise its contents replace the adapter's
     * list and every row is redrawn.
     */
    public void refreshData(List<KcBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public KcViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.recycler_kc_order_item, viewGroup, false);
        return new KcViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(KcViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The bean is read from data at tap time, using the position captured when the
                    // row was bound.
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });

        // Image, title and subtitle each fall back to an empty string, so null values never reach
        // Glide or setText and a recycled row's old text is always overwritten.
        String img = "";
        if (!TextUtils.isEmpty(data.get(position).getxImg())) {
            img = data.get(position).getxImg();
        }
        Glide.with(context).load(img)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.mImg);

        String title = "";
        if (!TextUtils.isEmpty(data.get(position).getTitle())) {
            title = data.get(position).getTitle();
        }
        holder.mTitle.setText(title);

        String subTitle = "";
        if (!TextUtils.isEmpty(data.get(position).getSubTitle())) {
            subTitle = data.get(position).getSubTitle();
        }
        holder.mSubTitle.setText(subTitle);

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<KcBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Caches the row's image and two text views, found by id once when the row view is inflated.
     */
    static class KcViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mTitle;

        TextView mSubTitle;

        public KcViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.riv_img);
            mTitle = itemView.findViewById(R.id.tv_title);
            mSubTitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }

}
