/*
 * Shows push messages, one row each with a formatted send date, title, subtitle and an unread
 * marker. refreshData replaces the rows and appendData adds to them; both ignore a null list and
 * redraw everything. A tap on a row sends the adapter's own list and the row position to the
 * listener if one is set.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.PushDataBean;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的的适配器
 */
public class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.PushMessageViewHolder> {

    /**
     * Created empty in the constructor and only filled by copying, so it is never null.
     */
    private List<PushDataBean> data;

    private Context mContext;

    public PushMessageAdapter(Context c) {
        mContext = c;
        data = new ArrayList<>();
    }

    /**
     * A null argument keeps the current rows, while an empty list clears them.
     */
    public void refreshData(List<PushDataBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void appendData(List<PushDataBean> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public PushMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    public static class PushMessageViewHolder extends RecyclerView.ViewHolder {

        TextView date,title,subtitle;
        ImageView lookFlag,go;

        public PushMessageViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            lookFlag = (ImageView) itemView.findViewById(R.id.look_flag);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            go = (ImageView) itemView.findViewById(R.id.go);
        }
    }

    @Override
    public void onBindViewHolder(PushMessageViewHolder holder, final int pos) {
        // isClick true hides the marker with INVISIBLE, which keeps its space, so the row layout
        // does not shift between read and unread messages.
        if (data.get(pos).isClick()){
            holder.lookFlag.setVisibility(View.INVISIBLE);
        } else {
            holder.lookFlag.setVisibility(View.VISIBLE);
        }
        // send_time is cast to long and turned into a date string before redefineDate reformats it
        // for display.
        String d = DateFormatUtil.redefineDate(DateFormatUtil.getDateStringByTimeSTamp((long) data.get(pos).getSend_time()));
        holder.date.setText(d);
        holder.title.setText(data.get(pos).getContents().getTitle());
        holder.subtitle.setText(data.get(pos).getContents().getSubTitle());
        // The listener receives the live list, not a copy, together with the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallBack != null) {
                    mOnClickCallBack.onItemClick(data, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * While no listener is set, row taps do nothing.
     */
    private OnItemClickListener mOnClickCallBack;

    public void setOnClickListener(OnItemClickListener mOnClickCallBack) {
        this.mOnClickCallBack = mOnClickCallBack;
    }

    public interface OnItemClickListener {
        void onItemClick(List<PushDataBean> list, int pos);
    }
}
