/*
 * Renders a vertical timeline of DynamicBean entries in a RecyclerView, with the first row drawn
 * as the highlighted latest entry. Callers fill the adapter's own list through refreshData or
 * appendData, and each is followed by a full notifyDataSetChanged. onBindViewHolder then reads
 * each bean's flags to show or hide the day and time headers, and styles every row by its
 * position.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.bean.DynamicBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.DynamicViewHolder> {

    /**
     * Owned by the adapter and never replaced; callers' items are copied in with addAll, so later
     * changes to a caller's list do not reach the adapter.
     */
    private List<DynamicBean> data;
    private Context mContext;

    public DynamicAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        this.data = new ArrayList<>();
    }

    public void refreshData(List<DynamicBean> list) {
        // A null list is ignored and keeps the current rows, while an empty list clears them.
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void appendData(List<DynamicBean> list) {
        // Adds after the existing rows, e.g. 10 shown plus 5 loaded gives 15; a null list adds
        // nothing.
        if (list != null) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without attaching it early.
        return new DynamicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_baby_dynamic_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(DynamicViewHolder dynamicViewHolder, int i) {
        // The connector above a day header is hidden on the first row, since nothing sits above
        // it. For example, row 0 with showDay hides it, while row 3 with showDay shows it.
        dynamicViewHolder.mTopLine.setVisibility(i != 0 && data.get(i).isShowDay() ? View.VISIBLE : View.GONE);
        // Row 0 uses color_ffbc00 for its lines and text, a bold face and 16sp, and every other
        // row uses grey, normal and 14sp. Each property is set for both cases, so a recycled
        // holder never keeps the first row's style.
        dynamicViewHolder.mFirstV.setBackgroundColor(mContext.getResources().getColor(i == 0 ? R.color.color_ffbc00 : R.color.color_DDDCDC));
        dynamicViewHolder.mFirstH.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        dynamicViewHolder.mTimeLine.setBackgroundColor(mContext.getResources().getColor(i == 0 ? R.color.color_ffbc00 : R.color.color_DDDCDC));
        dynamicViewHolder.mDay.setVisibility(data.get(i).isShowDay() ? View.VISIBLE : View.GONE);
        // Header text is written only when the header is visible; a hidden header may keep text
        // from an earlier bind, but it is never seen.
        if (data.get(i).isShowDay()) {
            dynamicViewHolder.mDayIcon.setImageResource(R.mipmap.dynamic_ic_time_unselected);
            dynamicViewHolder.mDayStr.setText(data.get(i).getDay());
            dynamicViewHolder.mDayStr.setTextColor(mContext.getResources().getColor(i == 0 ? R.color.color_ffbc00 : R.color.color_4f4f4f));
            dynamicViewHolder.mDayStr.setTypeface(i == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        dynamicViewHolder.mTime.setVisibility(data.get(i).isShowTime() ? View.VISIBLE : View.GONE);
        if (data.get(i).isShowTime()) {
            dynamicViewHolder.mTimeIcon.setImageResource(R.mipmap.dynamic_ic_time_unselected);
            dynamicViewHolder.mTimeStr.setText(data.get(i).getTime());
            dynamicViewHolder.mTimeStr.setTextColor(mContext.getResources().getColor(i == 0 ? R.color.color_ffbc00 : R.color.color_4f4f4f));
            dynamicViewHolder.mTimeStr.setTypeface(i == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        dynamicViewHolder.mDynamicStr.setTextColor(mContext.getResources().getColor(i == 0 ? R.color.color_ffbc00 : R.color.color_4f4f4f));
        dynamicViewHolder.mDynamicStr.setTypeface(i == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        dynamicViewHolder.mDynamicStr.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 16 : 14);
        dynamicViewHolder.mDynamicStr.setText(data.get(i).getDynamic());
        // Defaults to an empty string so load never receives a null model when the bean has no
        // icon.
        String iconUrl = "";
        if (!TextUtils.isEmpty(data.get(i).getIcon())) {
            iconUrl = data.get(i).getIcon();
        }
        Glide.with(mContext).load(iconUrl).asBitmap().fitCenter().into(dynamicViewHolder.mDynamicIcon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per holder, so binding does no view searches.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mTopLine;
        View mFirstV;
        View mFirstH;
        View mTimeLine;
        LinearLayout mDay;
        ImageView mDayIcon;
        TextView mDayStr;
        LinearLayout mTime;
        ImageView mTimeIcon;
        TextView mTimeStr;
        ImageView mDynamicIcon;
        TextView mDynamicStr;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            mTopLine = itemView.findViewById(R.id.rl_top_line);
            mFirstV = itemView.findViewById(R.id.v_dynamic_line_v);
            mFirstH = itemView.findViewById(R.id.v_dynamic_line_h);
            mTimeLine = itemView.findViewById(R.id.v_time_line);
            mDay = itemView.findViewById(R.id.ll_dynamic_day);
            mDayIcon = itemView.findViewById(R.id.iv_day_icon);
            mDayStr = itemView.findViewById(R.id.tv_dynamic_day);
            mTime = itemView.findViewById(R.id.ll_dynamic_time);
            mTimeIcon = itemView.findViewById(R.id.iv_time_icon);
            mTimeStr = itemView.findViewById(R.id.tv_dynamic_time);
            mDynamicIcon = itemView.findViewById(R.id.iv_dynamic_icon);
            mDynamicStr = itemView.findViewById(R.id.tv_dynamic_name);
        }
    }

}
