/*
 * Shows a list of strings as a RecyclerView, one text line per entry, with each row a TextView
 * built in code instead of inflated from a layout. refreshData replaces the entries and redraws
 * the whole list.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All knowledge points of one study item, one line each, in the "more" popup of today's growth.
 */
public class GrowUpTodayKnowRecyclerAdapter extends RecyclerView.Adapter<GrowUpTodayKnowRecyclerAdapter.KnowViewHolder> {
    private final Context context;
    private final List<String> data = new ArrayList<>();

    public GrowUpTodayKnowRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<String> list) {
        // The entries are copied, and a null list leaves the view empty.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public KnowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        // Full-width rows whose height follows the text.
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12dp of horizontal padding and half of that, 6dp, above and below each line.
        int pad = (int) UnitUtil.dp2px(12);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        // Interpreted as 14sp by TextView.setTextSize(float).
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(context, R.color.color_4f4f4f));
        return new KnowViewHolder(tv);
    }

    /**
     * The holder's itemView is always the TextView made in onCreateViewHolder, which makes the
     * cast hold.
     */
    @Override
    public void onBindViewHolder(KnowViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class KnowViewHolder extends RecyclerView.ViewHolder {
        KnowViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
