/*
 * Lists wishes messages, each with an avatar, role name, formatted time and text, plus a revoke
 * button shown only on the current user's own entries. refreshData replaces the list and
 * appendData adds to its end. A tap on revoke passes the bean and its position to the listener set
 * with setOnClickListener.
 */
package com.prisaren.happyfamilyphone.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;
import com.prisaren.happyfamilyphone.camera.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WishesAdapter extends RecyclerView.Adapter<WishesAdapter.RecordsViewHolder> {

    private Context mContext;
    private List<WishesBean> data;
    private IOnItemClickListener<WishesBean> onClickListener;
    /**
     * Read once in the constructor from UserCache; a user change after the adapter is created is
     * not picked up. A value of 0 hides every revoke button.
     */
    private int userId = 0;

    public WishesAdapter(Context mContext) {
        this.mContext = mContext;
        this.data = new ArrayList<>();
        userId = UserCache.getInstance().getUserId();
    }

    public void refreshData(List<WishesBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds to the end without clearing, for loading later pages; a null list is ignored.
     * notifyDataSetChanged redraws every row, not just the new ones.
     */
    public void appendData(List<WishesBean> list) {
        if (list != null) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecordsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_wishes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordsViewHolder holder, final int position) {
        final WishesBean wishesBean = data.get(position);

        // The bean and position are captured at bind time, so the listener gets the item this row
        // showed.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(wishesBean, position);
                }
            }
        });

        Glide.with(mContext)
                .load(wishesBean.getImg())
                .asBitmap()
                .placeholder(R.mipmap.ic_user_default_icon)
                .error(R.mipmap.ic_user_default_icon)
                .centerCrop()
                .into(holder.iv);
        // Example: with userId 42, a wish whose userId is 42 shows the button and one with 7 hides
        // it. With userId 0 every button is hidden, even for a wish whose userId is also 0.
        if (userId != 0 && userId == wishesBean.getUserId()) {
            holder.btn.setVisibility(View.VISIBLE);
        } else {
            holder.btn.setVisibility(View.GONE);
        }
        holder.tvName.setText(wishesBean.getRoleName());
        holder.tvTime.setText(formatTime(wishesBean.getCreateTime()));
        holder.tvWishes.setText(wishesBean.getWishes());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnClickListener(IOnItemClickListener<WishesBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Turns epoch milliseconds into a short local-time string, using the default time zone through
     * Calendar.getInstance.
     */
    private String formatTime(Long time) {
        Date pubDate;
        pubDate = new Date(time);
        Calendar pubDateCalendar = Calendar.getInstance();
        pubDateCalendar.setTime(pubDate);
        int year = pubDateCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
        int month = pubDateCalendar.get(Calendar.MONTH) + 1;
        int day = pubDateCalendar.get(Calendar.DATE);
        int hour = pubDateCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = pubDateCalendar.get(Calendar.MINUTE);

        StringBuilder builder = new StringBuilder();

        // year % 100 keeps the last two digits and drops a leading zero, so a year ending in 05
        // prints as 5. Only the minute is zero-padded: hour 9 and minute 7 give "9:07", and month
        // and day are never padded.
        builder.append(year % 100).append("年").append(month).append("月").append(day)
                .append("日 ")
                .append(hour).append(":").append(minute < 10 ? "0" + minute : minute);
        return builder.toString();
    }


    public static class RecordsViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView iv;
        TextView tvName;
        TextView tvTime;
        TextView tvWishes;
        Button btn;

        public RecordsViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.wishes_icon);
            tvName = itemView.findViewById(R.id.wishes_name);
            tvTime = itemView.findViewById(R.id.wishes_time);
            tvWishes = itemView.findViewById(R.id.wishes_text);
            btn = itemView.findViewById(R.id.wishes_revoke);
        }
    }
}
