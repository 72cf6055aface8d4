/*
 * Shows detail items as rows with a centre-cropped thumbnail from the himage URL and a title.
 * refreshData replaces the whole list and rebinds every row. A row click reaches the listener
 * given to setOnClickListener only when one has been set; with no listener, taps do nothing.
 */
package com.prisaren.sft.hx_hldh.adapter;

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
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块下资源列表RecyclerAdapter
 */
public class HldhResourcesListRecyclerAdapter extends RecyclerView.Adapter<HldhResourcesListRecyclerAdapter.ResourceViewHolder> {

    private Context context;
    private List<HldhDetailsBean.HldhDetailBean> data;
    private IOnItemClickListener<HldhDetailsBean.HldhDetailBean> onClickListener;

    public HldhResourcesListRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }


    /**
     * A null argument is ignored and the current rows stay. Otherwise the elements are copied into
     * the adapter's own list.
     */
    public void refreshData(List<HldhDetailsBean.HldhDetailBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResourceViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_resources_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets rows be tapped safely before a listener is attached.
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });
        // Only himage is used; when it is empty the empty string is passed, and the placeholder
        // and error image are both the default.
        String mImgUrl = "";
        if (!TextUtils.isEmpty(data.get(position).getHimage())) {
            mImgUrl = data.get(position).getHimage();
        }
        Glide.with(context)
                .load(mImgUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.mImg);

        // A missing title shows as blank, which also clears text left on a recycled row.
        String title = "";
        if (!TextUtils.isEmpty(data.get(position).getTitle())) {
            title = data.get(position).getTitle();
        }
        holder.mName.setText(title);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public void setOnClickListener(IOnItemClickListener<HldhDetailsBean.HldhDetailBean> listener) {
        this.onClickListener = listener;
    }

    /**
     * Looks up the image and name views once per holder.
     */
    static class ResourceViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mName;

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.riv_img);
            mName = itemView.findViewById(R.id.tv_name);
        }
    }
}
