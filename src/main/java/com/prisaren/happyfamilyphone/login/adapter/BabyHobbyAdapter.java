/*
 * Shows baby hobby entries as selectable tags in a RecyclerView. refresh replaces the held list
 * and redraws it. Each bound row takes its text from the entry's name, and its colour and
 * background from the entry's checked flag. A row tap hands the entry and its position to the
 * listener set through setOnClickListener. Selection state lives in the entries, not in the
 * adapter, so changed flags only show after refresh or another notify call.
 */
package com.prisaren.happyfamilyphone.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BabyHobbyListBean;
import com.prisaren.happyfamilyphone.login.R;

import java.util.ArrayList;
import java.util.List;

public class BabyHobbyAdapter extends RecyclerView.Adapter<BabyHobbyAdapter.BabyHobbyViewHolder> {

    private Context mContext;
    /**
     * The adapter's own copy of the rows. It is created here and only cleared and refilled by
     * refresh, so it is never null.
     */
    private List<BabyHobbyListBean.BabyHobbyBean> data = new ArrayList<>();
    private IOnItemClickListener<BabyHobbyListBean.BabyHobbyBean> onClickListener;

    public BabyHobbyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the entries are copied into the
     * adapter's own list, so later changes to the caller's list don't reach it until the next
     * refresh.
     */
    public void refresh(List<BabyHobbyListBean.BabyHobbyBean> bannerList) {
        if (bannerList != null) {
            data.clear();
            data.addAll(bannerList);
            notifyDataSetChanged();
        }
    }

    @Override
    public BabyHobbyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BabyHobbyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_baby_hobby_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BabyHobbyViewHolder holder, final int position) {
        // The listener is read at click time, so one set after binding still receives taps.
        // Without a listener, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });

        if (data.get(position) != null) {
            // A null or empty name is shown as an empty string, which clears any text left from a
            // recycled row.
            holder.mName.setText(TextUtils.isEmpty(data.get(position).getName()) ? "" : data.get(position).getName());

            // Only checked == 1 counts as selected, giving the highlight colour and the selected
            // background. Any other value, such as 0, gives the grey text and the unselected
            // background.
            holder.mName.setTextColor(data.get(position).getChecked() == 1 ? mContext.getResources().getColor(R.color.color_2c7ff9) : mContext.getResources().getColor(R.color.color_4f4f4f));
            holder.mName.setBackgroundResource(data.get(position).getChecked() == 1 ? R.mipmap.baby_hobby_bg_selected : R.mipmap.baby_hobby_bg_unselected);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<BabyHobbyListBean.BabyHobbyBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class BabyHobbyViewHolder extends RecyclerView.ViewHolder {

        TextView mName;

        public BabyHobbyViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_name);
        }
    }
}
