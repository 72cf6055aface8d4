/*
 * Shows a block of page items as images with optional titles, and hands taps to an item listener
 * along with the bean and its position. refreshData replaces the list. Binding loads each image
 * through Glide and shows the name only when the bean's showTitle is 1.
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
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class MoldRecyclerAdapter extends RecyclerView.Adapter<MoldRecyclerAdapter.BlockViewHolder> {

    private IOnItemClickListener<HldhPageBean.HldhBean> onClickListener;

    private Context context;
    private List<HldhPageBean.HldhBean> data;

    public MoldRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }


    //刷新数据
    public void refreshData(List<HldhPageBean.HldhBean> list) {
        // Null input keeps the current rows, and an empty list clears them.
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlockViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_mold_block_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BlockViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set through setOnClickListener, taps are dropped. Otherwise the
                // bean is read at tap time by the position captured at bind.
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });
        // A null image URL becomes an empty string before loading. The horizontal default image is
        // shown while loading and on error.
        Glide.with(context).load(TextUtils.isEmpty(data.get(position).getImgUrl()) ? "" : data.get(position).getImgUrl()  ).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(holder.mImg);

        holder.mName.setVisibility(data.get(position).getShowTitle() == 1 ? View.VISIBLE : View.GONE);
        // The text is set only when the title is shown. A hidden name view may still hold text
        // from a row bound earlier, but it stays hidden.
        if (data.get(position).getShowTitle() == 1)
        {
            String name =  TextUtils.isEmpty(data.get(position).getTitle()) ? "" : data.get(position).getTitle();
            holder.mName.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<HldhPageBean.HldhBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mName;

        public BlockViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.iv_img);
            mName = itemView.findViewById(R.id.tv_name);
        }
    }


}
