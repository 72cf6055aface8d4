/*
 * Lists the day's activities as cards with a title, a subtitle and a horizontal image loaded by
 * Glide. A section header is shown only above the first card. refreshData copies the caller's
 * list, and taps on a whole card are forwarded to the listener from setOnItemClickListener with
 * the item and its position.
 */
package com.prisaren.happyfamilyphone.main.adapter;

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
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowthBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：成长流程一日活动
 */
public class GrowUpTodayAdapter extends RecyclerView.Adapter<GrowUpTodayAdapter.WeekViewHolder> {

    /**
     * Owned copy that is replaced in place, so it is never null.
     */
    private List<GrowthBean.DayBean> data = new ArrayList<>();

    private Context mContext;

    public GrowUpTodayAdapter(Context context){
        mContext = context;

    }

    /**
     * A null list leaves the current cards shown.
     */
    public void refreshData(List<GrowthBean.DayBean> newData){
        if (newData != null){
            data.clear();
            data.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grow_today_item,parent,false));
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, final int position) {

        // position is captured at bind time, and a tap reports the entry at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(data.get(position),position);
                }
            }
        });

        // Visibility is set on every bind, so a reused holder from row 0 does not carry the header
        // to other rows.
        holder.heard.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.heard.setText("本日课程");


        // Entries must be non-null here; only the image lookup below checks for null.
        holder.title.setText(data.get(position).getTitle());
        holder.value.setText(data.get(position).getSubTitle());

        // A missing or empty image URL is loaded as an empty string. The horizontal default image
        // serves as both placeholder and error drawable.
        String url = data.get(position) != null && !TextUtils.isEmpty(data.get(position).getHorizontalImg()) ? data.get(position).getHorizontalImg() : "";
        Glide.with(mContext).load(url).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h).into(holder.img);
    }

    @Override
    public int getItemCount() {
        // data is never reassigned, so this is the list size.
        return data == null ? 0 : data.size();
    }


    public static class WeekViewHolder extends RecyclerView.ViewHolder{

        TextView heard;
        TextView title;
        TextView value;
        ImageView img;

        public WeekViewHolder(View view){
            super(view);
            heard = view.findViewById(R.id.tv_heard);
            title = view.findViewById(R.id.tv_name);
            value = view.findViewById(R.id.tv_label);
            img = view.findViewById(R.id.riv_img);
        }
    }

    private IOnItemClickListener<GrowthBean.DayBean> onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener<GrowthBean.DayBean> listener){
        onItemClickListener = listener;
    }
}
