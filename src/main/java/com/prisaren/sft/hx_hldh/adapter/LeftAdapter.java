/*
 * setList copies items into the adapter's own list, and onBindViewHolder draws them. A tap only
 * reports its position to the listener. The highlight comes from each bean's click flag, so
 * whatever handles the tap has to change those flags and refresh for the selection to move.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LeftBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Day column of the timetable: one row per day (Calendar.DAY_OF_WEEK 1..7), the clicked one
 * highlighted. Pair of RightAdapter.
 */
public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.LeftHolder> {

    private final Context mContext;
    private final List<LeftBean> list = new ArrayList<>();
    private OnItemLeftClckListener listener;

    public interface OnItemLeftClckListener {
        void onItemLeftClck(int position);
    }

    public LeftAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemLeftClckListener(OnItemLeftClckListener listener) {
        this.listener = listener;
    }

    /**
     * Null clears the list. Items are added to this list, so later adds or removes on the caller's
     * list do not show here.
     */
    public void setList(List<LeftBean> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LeftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LeftHolder(LayoutInflater.from(mContext).inflate(R.layout.hldh_item_lesson_left, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LeftHolder holder, int position) {
        // list holds the caller's beans, so click flags changed outside show after notifyDataSetChanged.
        LeftBean bean = list.get(position);
        String[] names = mContext.getResources().getStringArray(R.array.hldh_week_names);
        // Row 0 always reads today, whatever its day. Other rows map weeks 1..7 to names 0..6:
        // week 1 gives (1 + 6) % 7 = 0 and week 7 gives 6.
        holder.tvWeek.setText(position == 0 ? mContext.getString(R.string.hldh_today) : names[(bean.getWeek() + 6) % 7]);
        holder.tvWeek.setSelected(bean.isClick());
        // The selected state and the background both follow the same flag, so they change
        // together.
        holder.tvWeek.setBackgroundResource(bean.isClick() ? R.mipmap.select_week_bg : R.mipmap.unselect_week_bg);
        // This is the position at bind time. notifyDataSetChanged rebinds every row, so it is
        // refreshed whenever setList replaces the items.
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing.
                if (listener != null) {
                    listener.onItemLeftClck(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class LeftHolder extends RecyclerView.ViewHolder {
        final TextView tvWeek;

        LeftHolder(View itemView) {
            super(itemView);
            tvWeek = itemView.findViewById(R.id.tv_week);
        }
    }
}
