/*
 * Lists knowledge-point groups. Each row shows a fixed icon, the group name, up to two of its
 * point strings, and a "more" icon when the group has more than two. Tapping "more" hands the
 * group's full string list to the listener from setOnClickMoreListener. refreshData replaces the
 * rows from the caller's list and ignores null.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowTodayBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class GrowUpTodayDlAdapter extends RecyclerView.Adapter<GrowUpTodayDlAdapter.TodayViewHolder> {

    private List<GrowTodayBean.KnowBean> data = new ArrayList<>();


    public void refreshData(List<GrowTodayBean.KnowBean> newData){
        if (newData != null){
            data.clear();
            data.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public TodayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grow_today_dl_item,parent,false));
    }

    @Override
    public void onBindViewHolder(TodayViewHolder holder, final int position) {

        holder.img.setImageResource(R.mipmap.ic_grow_today_zsd_light);

        holder.title.setText(data.get(position).getName());

        // The more icon needs at least three points. A list of 3 shows two points plus the icon,
        // while a list of 2 shows both points and no icon.
        holder.more.setVisibility(data.get(position).getList() != null && data.get(position).getList().size() > 2 ? View.VISIBLE : View.GONE);

        // Both point views are hidden first because holders are reused. The checks below reveal
        // only as many views as the list has entries.
        holder.zsd1.setVisibility(View.GONE);
        holder.zsd2.setVisibility(View.GONE);

        if (data.get(position).getList() != null && data.get(position).getList().size() > 0 ){
            holder.zsd1.setText(data.get(position).getList().get(0));
            holder.zsd1.setVisibility(View.VISIBLE);
        }

        if (data.get(position).getList() != null && data.get(position).getList().size() > 1 ){
            holder.zsd2.setText(data.get(position).getList().get(1));
            holder.zsd2.setVisibility(View.VISIBLE);
        }

        // Passes the whole list, including the entries beyond the two shown in the row.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickMoreListener != null){
                    onClickMoreListener.onClickMore(data.get(position).getList());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public static class TodayViewHolder extends RecyclerView.ViewHolder{

        ImageView img;
        TextView title;
        TextView zsd1;
        TextView zsd2;
        ImageView more;

        public TodayViewHolder(View view){
            super(view);
            img = view.findViewById(R.id.iv_dl);
            title = view.findViewById(R.id.tv_title);
            zsd1 = view.findViewById(R.id.tv_zsd1);
            zsd2 = view.findViewById(R.id.tv_zsd2);
            more = view.findViewById(R.id.iv_more);
        }
    }

    private IOnClickMoreListener onClickMoreListener;

    public void setOnClickMoreListener(IOnClickMoreListener listener){
        onClickMoreListener = listener;
    }

    /**
     * Receives the complete point list of the row whose more icon was tapped.
     */
    public interface IOnClickMoreListener{
        void onClickMore(List<String> list);
    }
}
