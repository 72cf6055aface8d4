/*
 * Feeds a RecyclerView with weekly growth rows built from a list of GrowWeekBean. refreshData
 * replaces the whole list and redraws every row. onBindViewHolder styles each row by its position:
 * the header shows only on the first row and the rounded-bottom background only on the last. It
 * also picks a trend icon from the sign of the trend value.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class GrowUpWeekXwAdapter extends RecyclerView.Adapter<GrowUpWeekXwAdapter.WeekViewHolder> {

    /**
     * Owned by the adapter; refreshData copies references into it, so later changes to the
     * caller's list don't show until refreshData runs again.
     */
    private List<GrowWeekBean> data = new ArrayList<>();

    /**
     * A null argument is ignored and the current rows stay; an empty list clears all rows.
     */
    public void refreshData(List<GrowWeekBean> datas) {
        if (datas != null) {
            data.clear();
            data.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grow_week_xw_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, final int position) {

        holder.heard.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // With a single row, position 0 is both first and last, so that row gets both the header
        // and the bottom-rounded shape.
        if (position == data.size()-1) {
            holder.content.setBackgroundResource(R.drawable.fill_fff8b5_rectangle_bottom_shape);
        } else {
            holder.content.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.color_FFF8B5));
        }
        // Name, value and unit are joined with no separator between them.
        holder.title.setText(data.get(position).getName() + data.get(position).getValue() + data.get(position).getUnit());
        holder.value.setText("" + data.get(position).getMaxValue());
        // A positive trend shows the up icon, a negative one the down icon, and exactly zero the
        // default icon.
        holder.img.setImageResource(data.get(position).getTrend() > 0 ? R.mipmap.ic_grow_week_up
            : (data.get(position).getTrend() < 0 ? R.mipmap.ic_grow_week_down : R.mipmap.ic_grow_week_default));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class WeekViewHolder extends RecyclerView.ViewHolder {

        View heard;
        View content;
        TextView title;
        ImageView img;
        TextView value;

        public WeekViewHolder(View itemView) {
            super(itemView);
            heard = itemView.findViewById(R.id.ll_heard);
            content = itemView.findViewById(R.id.ll_content);
            title = itemView.findViewById(R.id.tv_name);
            img = itemView.findViewById(R.id.iv_qs);
            value = itemView.findViewById(R.id.tv_value);
        }
    }

}
