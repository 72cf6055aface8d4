/*
 * Shows a list of course titles drawn from one of two sources: video entries set through
 * refreshData, or page entries set through setData. The flag passed to setData decides which list
 * getItemCount and onBindViewHolder read, so both methods always use the same source.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class KcCourseRecyclerAdapter extends RecyclerView.Adapter<KcCourseRecyclerAdapter.BlockViewHolder> {

    private Context                                         context;
    private List<KcCoursesBean.KcCourseBean.KcVideoBean>    data;
    private List<HldhPageBean.KcBean>                       popList;
    /**
     * False until setData turns it on; while it is true the video list is ignored.
     */
    private boolean                                         kcActivityFlag;

    public KcCourseRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        popList = new ArrayList<>();
        kcActivityFlag = false;
    }

    /**
     * 刷新列表
     */
    public void refreshData(List<KcCoursesBean.KcCourseBean.KcVideoBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * 刷新列表
     */
    public void setData(List<HldhPageBean.KcBean> list, boolean kcActivityFlag) {
        // Stored before the null check, so a null list still switches the source, but no redraw is
        // requested in that case.
        this.kcActivityFlag = kcActivityFlag;
        if (list != null) {
            popList.clear();
            popList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public BlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One row layout serves both sources.
        return new BlockViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_kc_course_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull BlockViewHolder holder, final int position) {
        if (kcActivityFlag){
            // TextUtils.isEmpty treats null and "" alike, so a missing title shows as blank text.
            holder.mCourse.setText(!TextUtils.isEmpty(popList.get(position).getTitle()) ? popList.get(position).getTitle() : "");
        }else {
            holder.mCourse.setText(!TextUtils.isEmpty(data.get(position).getTitle()) ? data.get(position).getTitle() : "");
        }
    }

    @Override
    public int getItemCount() {
        if (kcActivityFlag)
            return popList != null ? popList.size() : 0;
        else
            return data != null ? data.size() : 0;
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder {
        TextView mCourse;

        public BlockViewHolder(View itemView) {
            super(itemView);
            mCourse = itemView.findViewById(R.id.tv_course);
        }
    }
}
