/*
 * Shows behavior measurements as a stacked list of rows, each with "name:valueunit" text above a
 * prompt. Rows alternate between two fill colors, with rounded shapes at the top and bottom of the
 * stack. Each row's background is chosen from its position and the list size, and the divider is
 * hidden under the final row.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowTodayBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class GrowUpTodayXwAdapter extends RecyclerView.Adapter<GrowUpTodayXwAdapter.TodayViewHolder> {

    private List<GrowTodayBean.BehaviorBean> data = new ArrayList<>();


    public void refreshData(List<GrowTodayBean.BehaviorBean> newData){
        if (newData != null){
            data.clear();
            data.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public TodayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grow_today_xw_item,parent,false));
    }

    @Override
    public void onBindViewHolder(TodayViewHolder holder, int position) {

        // The divider separates rows, so the last row has none.
        holder.line.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);

        // A single row gets the fully rounded shape. Otherwise even rows use the 9DCDFF fill,
        // rounded on top for row 0, and odd rows use FFAD8B, rounded at the bottom when last. With
        // 4 rows: row 0 gets the top shape, row 1 FFAD8B, row 2 9DCDFF and row 3 the bottom shape.
        // With 3 rows the last row is even, so it takes the plain 9DCDFF color.
        if (data.size() == 1){
            holder.itemView.setBackgroundResource(R.drawable.fill_9dcdff_rectangle_shape);
        }else if (position % 2 == 0){
            if (position == 0){
                holder.itemView.setBackgroundResource(R.drawable.fill_9dcdff_rectangle_top_shape);
            }else {
                holder.itemView.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.color_9DCDFF));
            }
        }else {
            if (position == data.size() - 1){
                holder.itemView.setBackgroundResource(R.drawable.fill_ffad8b_rectangle_bottom_shape);
            }else {
                holder.itemView.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.color_FFAD8B));
            }
        }

        // Joins name, a colon, value and unit with no spaces. For example, name "Height", value
        // 120 and unit "cm" give "Height:120cm".
        holder.name.setText(data.get(position).getName() + ":" + data.get(position).getValue() + data.get(position).getUnit());
        holder.value.setText(data.get(position).getPrompt());

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public static class TodayViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView value;
        View line;

        public TodayViewHolder(View view){
            super(view);
            name = view.findViewById(R.id.tv_name);
            value = view.findViewById(R.id.tv_value);
            line = view.findViewById(R.id.view_line);
        }
    }
}
