/*
 * Lists home status entries in a RecyclerView, with new entries going in front. refreshData
 * replaces the list, while appendData inserts entries at the front. onBindViewHolder loads images
 * with Glide, choosing a one-image or a two-image layout from the home page flag. The first row
 * always shows a fixed label instead of a time.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeBobyStatusListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.DateFormatUtil;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class HomeStatusAdapter extends RecyclerView.Adapter<HomeStatusAdapter.RecordsViewHolder> {

    private List<HomeBobyStatusListBean.BobyStatusBean> data;

    private Context mContext;

    public HomeStatusAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    public void refreshData(List<HomeBobyStatusListBean.BobyStatusBean> dataList) {
        if (dataList != null) {
            data.clear();
            data.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Each entry is inserted at index 0 in turn, so a batch [a, b, c] ends up as c, b, a ahead of
     * the existing rows; a null list changes nothing.
     */
    public void appendData(List<HomeBobyStatusListBean.BobyStatusBean> dataList) {
        if (dataList != null) {
            for (HomeBobyStatusListBean.BobyStatusBean bobyStatusBean : dataList) {
                data.add(0, bobyStatusBean);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecordsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_status, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordsViewHolder holder, final int position) {
        HomeBobyStatusListBean.BobyStatusBean bobyStatusBean  = data.get(position);

        // Row 0 gets a fixed text label; every other row passes createTime through Long.valueOf
        // and formats it as hours and minutes.
        holder.tvTime.setText(position == 0 ? "现在" : DateFormatUtil.toHH_MM(Long.valueOf(bobyStatusBean.getCreateTime())));
        // Flag 1 hides the foreground view and draws the foreground image into the background view
        // alone; any other flag draws the background image behind and the foreground image on top.
        holder.iv.setVisibility(bobyStatusBean.getHomePageFlag() == 1 ? View.GONE : View.VISIBLE);
        if (bobyStatusBean.getHomePageFlag() == 1) {
            Glide.with(mContext).load(bobyStatusBean.getForegroundImage() ).asBitmap().into(holder.ivBg);
        } else {
            Glide.with(mContext).load(bobyStatusBean.getBackgroundImage()).asBitmap().into(holder.ivBg);
            Glide.with(mContext).load(bobyStatusBean.getForegroundImage() ).asBitmap().into(holder.iv);
        }
        holder.tvTip.setText(bobyStatusBean.getHomePageTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class RecordsViewHolder extends RecyclerView.ViewHolder {

        ImageView ivBg;
        ImageView iv;
        TextView tvTime;
        TextView tvTip;


        public RecordsViewHolder(View itemView) {
            super(itemView);
            ivBg = itemView.findViewById(R.id.home_status_bg);
            iv = itemView.findViewById(R.id.home_status_iv);
            tvTime = itemView.findViewById(R.id.home_status_tv);
            tvTip = itemView.findViewById(R.id.home_status_tip);

        }
    }

}
