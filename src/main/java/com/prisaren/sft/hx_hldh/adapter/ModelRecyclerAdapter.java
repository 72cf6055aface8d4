/*
 * Shows a block of page items, each with an image, optional corner label, title, slogan and
 * progress text, and passes taps to an item listener with the bean and its position. Per-item
 * flags on the bean decide whether the title and slogan are shown. Two adapter-wide switches, set
 * with setShowLabel and setShowProgress, decide whether the corner label and episode progress can
 * appear at all. Their setters don't redraw, so a change shows only when rows are next bound.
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
import com.prisaren.sft.hx_hldh.util.SetViewHelp;

import java.util.ArrayList;
import java.util.List;

public class ModelRecyclerAdapter extends RecyclerView.Adapter<ModelRecyclerAdapter.BlockViewHolder> {
    /**
     * Adapter-wide switch for the corner label. An item also needs a non-empty subscript for its
     * label to appear.
     */
    private boolean isShowLabel = false;
    /**
     * Adapter-wide switch for episode progress. An item also needs its phone-episodes flag equal
     * to "1".
     */
    private boolean isShowProgress = false;

    private IOnItemClickListener<HldhPageBean.HldhBean> onClickListener;

    private Context context;
    private List<HldhPageBean.HldhBean> data;

    public ModelRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setShowLabel(boolean isShowLabel)
    {
        // Only stores the flag. Rows already drawn keep their state until refreshData or another
        // redraw binds them again.
        this.isShowLabel = isShowLabel;
    }

    public void setShowProgress(boolean showProgress)
    {
        this.isShowProgress = showProgress;
    }

    //刷新数据
    public void refreshData(List<HldhPageBean.HldhBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlockViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_model_block_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BlockViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The bean is read at tap time, using the position captured at bind.
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });

        // A null image URL is turned into an empty string before loading. The horizontal default
        // image is used while loading and on error.
        Glide.with(context).load(TextUtils.isEmpty(data.get(position).getImgUrl()) ? "" : data.get(position).getImgUrl()  ).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(holder.mImg);

        // The label is first shown or hidden by the switch, then hidden again below if the item
        // has no subscript.
        holder.mImgLabel.setVisibility(isShowLabel ? View.VISIBLE : View.GONE);
        if (isShowLabel){
            if(!TextUtils.isEmpty(data.get(position).getSubScript()))
            {
                String subScript=data.get(position).getSubScript();
                // Turning the subscript into the label's content is done by SetViewHelp.
                SetViewHelp.setView(holder.mImgLabel,subScript);
            }
            else
            {
                holder.mImgLabel.setVisibility(View.GONE);
            }
        }


        // Only a showTitle value of 1 shows the name, and any other value hides it. The text is
        // set either way.
        holder.mName.setVisibility(data.get(position).getShowTitle() == 1 ? View.VISIBLE : View.GONE);
        String name =  TextUtils.isEmpty(data.get(position).getTitle()) ? "" : data.get(position).getTitle();
        holder.mName.setText(name);




        //标签slogan
        holder.mLabel.setVisibility(data.get(position).getShowSlogan() == 1 ? View.VISIBLE : View.GONE);
        // A null or empty slogan becomes an empty string. Visibility depends only on showSlogan
        // being 1.
        String sloganName =  TextUtils.isEmpty(data.get(position).getSlogan()) ? "" : data.get(position).getSlogan();
        holder.mLabel.setText(sloganName);

        // Because of the short-circuit, getPhoneEpisodesIsshow() is read only when progress is
        // switched on, and then it must not be null.
        if (isShowProgress&&data.get(position).getPhoneEpisodesIsshow().equals("1"))
        {
            holder.mProgress.setVisibility(View.VISIBLE);
            holder.mProgress.setText(data.get(position).getEpisodes());
        }
        else
        {
            holder.mProgress.setVisibility(View.GONE);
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
        TextView mImgLabel;
        TextView mName;
        //标签slogan
        TextView mLabel;
        TextView mProgress;
        public BlockViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.iv_img);
            mImgLabel = itemView.findViewById(R.id.iv_label);
            mName = itemView.findViewById(R.id.tv_name);
            //标签slogan
            mLabel = itemView.findViewById(R.id.tv_label);

            mProgress = itemView.findViewById(R.id.tv_update_progress);
        }
    }


}
