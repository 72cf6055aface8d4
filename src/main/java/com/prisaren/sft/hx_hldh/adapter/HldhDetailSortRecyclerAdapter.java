/*
 * Shows a category list in which each row has a thumbnail, a title and an optional play badge, and
 * the selected row is highlighted. refresh replaces the data and setSelected moves the highlight,
 * and both rebind every row. setCgType changes which title field is shown. The badge depends on a
 * boolean preference from SpHelp as well as on the item having a video URL. Row clicks go to the
 * listener given to setOnItemClickListener.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.sft.hx_hldh.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表
 */
public class HldhDetailSortRecyclerAdapter extends RecyclerView.Adapter<HldhDetailSortRecyclerAdapter.SortViewHolder> {

    private Context context;
    private List<HldhDetailsBean.HldhDetailBean> data;
    private IOnItemClickListener<HldhDetailsBean.HldhDetailBean> listener;
    private int selected = -1;
    /**
     * Nothing sets this back to false, so once setCgType is called the subtitle-first title rule
     * stays for this adapter.
     */
    private boolean isCG = false;

    public HldhDetailSortRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void refresh(List<HldhDetailsBean.HldhDetailBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setSelected(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the new title rule appears only when rows are next bound; call it before
     * refresh to see it at once.
     */
    public void setCgType() {
        this.isCG = true;
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the layout's own LayoutParams
        // apply.
        return new SortViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_hldh_detail_sort_item, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(data.get(position), position);
            }
        });
        // Unselected rows get an empty ColorDrawable, which clears a highlight left on a recycled
        // view.
        if (position == selected) {
            holder.llBg.setBackground(context.getResources().getDrawable(R.drawable.fill_2c7ff9_grow_tab_rectangle_shape));
        } else {
            holder.llBg.setBackground(new ColorDrawable());
        }
        // Title example: with setCgType called, subtitle "A" and title "B" gives "A"; an empty
        // subtitle gives "B"; if both are empty the text is "". Without setCgType only the title
        // is used.
        String title = "";
        if (isCG) {
            if (!TextUtils.isEmpty(data.get(position).getSubTitle())) {
                title = data.get(position).getSubTitle();
            } else if (!TextUtils.isEmpty(data.get(position).getTitle())) {
                title = data.get(position).getTitle();
            }
        } else {
            if (!TextUtils.isEmpty(data.get(position).getTitle())) {
                title = data.get(position).getTitle();
            }
        }
        holder.tvTitle.setText(title);
        // The selected row's title uses the color_464646 resource and every other row uses
        // color_808080.
        holder.tvTitle.setTextColor(position == selected ? context.getResources().getColor(R.color.color_464646) : context.getResources().getColor(R.color.color_808080));

        // Prefers the himage URL and falls back to vimage when himage is empty.
        String imageUrl = "";
        if (!TextUtils.isEmpty(data.get(position).getHimage())) {
            imageUrl = data.get(position).getHimage();
        } else if (!TextUtils.isEmpty(data.get(position).getVimage())) {
            imageUrl = data.get(position).getVimage();
        }

        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.rivImg);

        // Hidden first so a recycled row does not keep the badge of its previous item.
        holder.ivPlay.setVisibility(View.GONE);
        // The badge shows only when the BFSP preference (default false) is on and the item has a
        // non-empty video URL. The preference is read again on every bind.
        if (SpHelp.getInstance().getBoolean(AppConstance.BFSP, false) && !TextUtils.isEmpty(data.get(position).getVideoUrl())) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }


    public void setOnItemClickListener(IOnItemClickListener<HldhDetailsBean.HldhDetailBean> listener) {
        this.listener = listener;
    }

    /**
     * Holds the background container, thumbnail, title and play badge looked up once per holder.
     */
    static class SortViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llBg;
        RoundedImageView rivImg;
        TextView tvTitle;
        ImageView ivPlay;

        public SortViewHolder(View itemView) {
            super(itemView);
            llBg = itemView.findViewById(R.id.ll_sort);
            rivImg = itemView.findViewById(R.id.riv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }

    }

}
