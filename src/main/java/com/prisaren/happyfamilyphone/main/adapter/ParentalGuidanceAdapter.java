/*
 * Shows parental guidance actions as image buttons, each icon chosen from the item's sole code and
 * its closed state. refreshData replaces the list, and onBindViewHolder maps six known codes to a
 * stop or start icon pair. A tap on the image reports its position to the listener set through
 * setOnClickListener.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DictionaryInfoBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class ParentalGuidanceAdapter extends RecyclerView.Adapter<ParentalGuidanceAdapter.ParentalGuidanceHolder> {

    private onItemClickListener mOnClickCallBack;

    private List<DictionaryInfoBean.ResultListBean> data;

    private Context context;

    public ParentalGuidanceAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    /**
     * A null list leaves the current items in place; an empty list clears them.
     */
    public void refreshData(List<DictionaryInfoBean.ResultListBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ParentalGuidanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed to the inflater, so the layout parameters on the item's XML root are
        // not applied.
        return new ParentalGuidanceHolder(View.inflate(context, R.layout.recycler_parental_guidance, null));
    }

    @Override
    public void onBindViewHolder(ParentalGuidanceHolder holder, final int position) {
        // getSole is called with equals on its result, so it must not be null. Each branch shows
        // the stop icon when isClose is true and the start icon otherwise, e.g. a closed JZYD_SK
        // item shows stop_study. A code that matches none of the six sets no image, so a recycled
        // holder keeps the icon from its previous bind.
        if (data.get(position).getSole().equals("JZYD_HS")) {
            if (data.get(position).isClose()) {
                holder.mImg.setImageResource(R.mipmap.stop_water);
            } else {
                holder.mImg.setImageResource(R.mipmap.start_water);
            }
        } else if (data.get(position).getSole().equals("JZYD_CF")) {
            if (data.get(position).isClose()) {
                holder.mImg.setImageResource(R.mipmap.stop_eat);
            } else {
                holder.mImg.setImageResource(R.mipmap.start_eat);
            }
        } else if (data.get(position).getSole().equals("JZYD_SJ")) {
            if (data.get(position).isClose()) {
                holder.mImg.setImageResource(R.mipmap.stop_sleep);
            } else {
                holder.mImg.setImageResource(R.mipmap.start_sleep);
            }
        } else if (data.get(position).getSole().equals("JZYD_GJ")) {
            if (data.get(position).isClose()) {
                holder.mImg.setImageResource(R.mipmap.stop_close);
            } else {
                holder.mImg.setImageResource(R.mipmap.start_close);
            }
        } else if (data.get(position).getSole().equals("JZYD_SY")) {
            if (data.get(position).isClose()) {
                holder.mImg.setImageResource(R.mipmap.stop_brush);
            } else {
                holder.mImg.setImageResource(R.mipmap.start_brush);
            }
        } else if (data.get(position).getSole().equals("JZYD_SK")) {
            if (data.get(position).isClose()) {
                holder.mImg.setImageResource(R.mipmap.stop_study);
            } else {
                holder.mImg.setImageResource(R.mipmap.start_study);
            }
        }
        // A fresh listener is attached on every bind, so it carries the position from the latest
        // bind of this holder.
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallBack != null) {
                    mOnClickCallBack.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds only the action image, looked up by id once per holder.
     */
    public static class ParentalGuidanceHolder extends RecyclerView.ViewHolder {

        ImageView mImg;

        public ParentalGuidanceHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.iv_action);
        }
    }

    public void setOnClickListener(onItemClickListener l) {
        mOnClickCallBack = l;
    }

    /**
     * Only the adapter position of the tapped image is passed, not the item itself.
     */
    public interface onItemClickListener {
        void onItemClick(int position);
    }

}
