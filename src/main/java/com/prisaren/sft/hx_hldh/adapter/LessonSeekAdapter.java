/*
 * Shows lesson search results as cover images with titles and reports taps by position.
 * refreshData replaces the rows. Binding loads each image through Glide, showing the default image
 * while loading and on error. Every row forwards clicks to the listener set with
 * setOnItemClickListener.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LessonSeekBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LessonSeekAdapter extends RecyclerView.Adapter<LessonSeekAdapter.LessonSeekHolder>
{
    private final ArrayList<LessonSeekBean> data;
    private Context mContext;

    public LessonSeekAdapter(Context context)
    {
        this.mContext = context;
        data = new ArrayList<>();
    }

    //刷新数据
    public void refreshData(List<LessonSeekBean> listBean)
    {
        // Null input is ignored and the current rows stay. Any other list, including an empty one,
        // replaces them.
        if (listBean != null)
        {
            data.clear();
            data.addAll(listBean);
            notifyDataSetChanged();
        }
    }

    @Override
    public LessonSeekHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new LessonSeekHolder(View.inflate(mContext, R.layout.item_lesson_seek, null));
    }

    @Override
    public void onBindViewHolder(final LessonSeekHolder holder, final int position)
    {
        holder.lessonTitle.setText(data.get(position).getTitle());
        // The same default image covers both the loading period and a failed load.
        Glide.with(mContext).load(data.get(position).getImg()).asBitmap().placeholder(R.mipmap.ic_default_image).error(R.mipmap.ic_default_image).into(holder.ivPhoto);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, taps are dropped.
                if (onItemClickListener != null)
                {
                    // Sends the position captured at bind time, so the listener should look it up
                    // in the list last passed to refreshData.
                    onItemClickListener.OnItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return data == null ? 0 : data.size();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void OnItemClick(int position);
    }

    public static class LessonSeekHolder extends RecyclerView.ViewHolder
    {
        RoundedImageView ivPhoto;
        TextView lessonTitle, lessonSubtitle;

        public LessonSeekHolder(View itemView)
        {
            super(itemView);
            ivPhoto = (RoundedImageView) itemView.findViewById(R.id.iv_photo);
            lessonTitle = (TextView) itemView.findViewById(R.id.lesson_title);
            lessonSubtitle = (TextView) itemView.findViewById(R.id.lesson_subtitle);

            // Same sizing as the lesson-change rows: half the screen width after 40dp, with height
            // at 60%. A 1080px screen with a 120px margin gives 480 by 288.
            int imageWidth = (int) ((UnitUtil.getScreenWidth() - UnitUtil.dp2px(40)) / 2f);
            int imageHeight = (int) (imageWidth * 0.6d);
            ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            ivPhoto.setLayoutParams(layoutParams);
        }
    }
}
