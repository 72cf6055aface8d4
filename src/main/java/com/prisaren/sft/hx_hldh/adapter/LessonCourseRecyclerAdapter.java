/*
 * Shows a list of course titles as one text row per entry. refreshData replaces the list and
 * redraws it, and binding puts each entry's title into its row, with no click handling.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class LessonCourseRecyclerAdapter extends RecyclerView.Adapter<LessonCourseRecyclerAdapter.BlockViewHolder> {
    private Context context;
    private List<OneClickClassBean.ClassListBean.ListBean> data;

    public LessonCourseRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }


    //刷新数据
    public void refreshData(List<OneClickClassBean.ClassListBean.ListBean> list) {
        // A null list is ignored and the current rows stay. An empty list clears them.
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the row's layout params from
        // its XML and leaves adding the view to the RecyclerView.
        return new BlockViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_kc_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BlockViewHolder holder, final int position) {

        // A null or empty title is shown as an empty string.
        holder.mCourse.setText(TextUtils.isEmpty(data.get(position).getTitle()) ? "" : data.get(position).getTitle());


    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder {
        TextView mCourse;

        public BlockViewHolder(View itemView) {
            super(itemView);
            mCourse = itemView.findViewById(R.id.tv_course);

        }
    }


}
