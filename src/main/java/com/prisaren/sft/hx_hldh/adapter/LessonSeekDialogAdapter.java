/*
 * Shows week days as toggle buttons, where each bean's rule string "0" means off and "1" means on.
 * Binding draws the on or off style from the rule. A tap flips both the style and the bean's rule
 * together, so the public data list always holds the current choices.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GetScheduleProgressBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class LessonSeekDialogAdapter extends RecyclerView.Adapter<LessonSeekDialogAdapter.LessonSeekDialogHolder>
{
    /**
     * Public so code outside the adapter can read back the rules that taps changed. refreshData
     * copies entries into this list rather than keeping the caller's list.
     */
    public ArrayList<GetScheduleProgressBean> data;
    private Context mContext;

    public LessonSeekDialogAdapter(Context context)
    {
        this.mContext = context;
        data = new ArrayList<>();
    }

    //刷新数据
    public void refreshData(List<GetScheduleProgressBean> listBean)
    {
        // Null input keeps the current days, and an empty list clears them.
        if (listBean != null)
        {
            data.clear();
            data.addAll(listBean);
            notifyDataSetChanged();
        }
    }

    @Override
    public LessonSeekDialogHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new LessonSeekDialogHolder(View.inflate(mContext, R.layout.item_lesson_seek_dialog, null));
    }

    @Override
    public void onBindViewHolder(final LessonSeekDialogHolder holder, final int position)
    {
        holder.tvWeek.setText(data.get(position).getWeekName());
        // Any rule other than "0" is drawn as on. getRule() must not be null here.
        if (data.get(position).getRule().equals("0"))
        {
            holder.tvWeek.setBackgroundResource(R.mipmap.unselect_week_bg);
            // The colour is read through the application instance's resources rather than through
            // mContext.
            holder.tvWeek.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_4f4f4f));
        }
        else
        {
            holder.tvWeek.setBackgroundResource(R.mipmap.select_week_bg);
            holder.tvWeek.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_ffffff));
        }

        holder.tvWeek.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps update the view and the bean directly, without notifying the adapter. A
                // rule other than "0" or "1" is shown as on, but a tap leaves it unchanged.
                if (data.get(position).getRule().equals("0"))
                {
                    holder.tvWeek.setBackgroundResource(R.mipmap.select_week_bg);
                    holder.tvWeek.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_ffffff));
                    data.get(position).setRule("1");
                }
                else if (data.get(position).getRule().equals("1"))
                {
                    holder.tvWeek.setBackgroundResource(R.mipmap.unselect_week_bg);
                    holder.tvWeek.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_4f4f4f));
                    data.get(position).setRule("0");
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return data == null ? 0 : data.size();
    }

    public static class LessonSeekDialogHolder extends RecyclerView.ViewHolder
    {
        TextView tvWeek;

        public LessonSeekDialogHolder(View itemView)
        {
            super(itemView);
            tvWeek = (TextView) itemView.findViewById(R.id.tv_week);
        }
    }
}
