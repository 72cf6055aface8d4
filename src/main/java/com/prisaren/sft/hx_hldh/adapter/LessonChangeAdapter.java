/*
 * Shows a list of lessons, each with a title, subtitle, cover image, selection mark and loading
 * bar, and marks the one whose id matches a course id passed in with the data. refreshData stores
 * that id and the list, and onBindViewHolder reads both each time a row is drawn. A tap on an
 * unselected row must pass a network check and the canClickFlag gate. Only then does the row's
 * progress bar appear and the registered listener receive the position. setCanClick lets the owner
 * switch that gate on and off.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.ChangeCourseTableListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LessonChangeAdapter extends RecyclerView.Adapter<LessonChangeAdapter.LessonChangeHolder>
{
    /**
     * Read only inside the click handler. When false, taps on unselected rows do nothing and show
     * no toast.
     */
    private boolean canClickFlag = true;
    private final ArrayList<ChangeCourseTableListBean> data;
    private Context mContext;
    /**
     * Id of the lesson to mark as selected, compared with each item's id during binding.
     */
    private String courseFormId;

    public LessonChangeAdapter(Context context)
    {
        this.mContext = context;
        data = new ArrayList<>();
    }

    //刷新数据
    public void refreshData(List<ChangeCourseTableListBean> listBean, String courseFormId)
    {
        // The id is stored even when listBean is null, so a null list keeps the old rows but can
        // still change which row the next bind marks.
        this.courseFormId = courseFormId;
        if (listBean != null)
        {
            data.clear();
            data.addAll(listBean);
            notifyDataSetChanged();
        }
    }

    public void setCanClick(boolean flag){
        canClickFlag=flag;
    }

    @Override
    public LessonChangeHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new LessonChangeHolder(View.inflate(mContext, R.layout.item_lesson_change, null));
    }

    @Override
    public void onBindViewHolder(final LessonChangeHolder holder, final int position)
    {
        //titte  subtitle   ximg
        holder.lessonTitle.setText(data.get(position).getTitle());
        holder.lessonSubtitle.setText(data.get(position).getSubTitle());
        Glide.with(mContext).load(data.get(position).getXimg()).asBitmap().placeholder(R.mipmap.ic_default_image).error(R.mipmap.ic_default_image).into(holder.ivPhoto);

        // Only a false loading flag hides the bar. When the flag is true, the bar's visibility is
        // left as it already is.
        if (!data.get(position).isLoading())
        {
            holder.pbLoading.setVisibility(View.GONE);
        }

        // Binding sets the check flag on the matching bean itself, so the flag stays on that bean
        // after courseFormId changes. A null courseFormId matches no row, while getId() must not
        // be null here.
        if(data.get(position).getId().equals(courseFormId))
        {
            data.get(position).setCheck(true);
        }

        if (data.get(position).isCheck())
        {
            holder.ivSelect.setImageResource(R.mipmap.lesson_select);
            holder.ivCover.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivSelect.setImageResource(R.mipmap.lesson_unselect);
            holder.ivCover.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checked rows ignore taps, so the lesson already marked cannot be chosen again.
                if(!data.get(position).isCheck())
                {
                    if (NetUtil.hasConnection(mContext))
                    {
                        if (canClickFlag)
                        {
                            if(onItemClickListener != null)
                            {
                                //显示加载条
                                holder.pbLoading.setVisibility(View.VISIBLE);
                                // Sends the position captured when the row was bound, not a value
                                // read again at tap time.
                                onItemClickListener.OnItemClick(position);
                            }
                        }
                    }
                    else
                    {
                        ToastHelp.showShort(R.string.base_net_error);
                    }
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

    public static class LessonChangeHolder extends RecyclerView.ViewHolder
    {
        RoundedImageView ivPhoto,ivCover;
        TextView lessonTitle,lessonSubtitle;
        ImageView ivSelect;
        ProgressBar pbLoading;

        public LessonChangeHolder(View itemView)
        {
            super(itemView);
            ivPhoto = (RoundedImageView) itemView.findViewById(R.id.iv_photo);
            ivCover = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
            lessonTitle = (TextView) itemView.findViewById(R.id.lesson_title);
            lessonSubtitle = (TextView) itemView.findViewById(R.id.lesson_subtitle);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);

            // Each image takes half the screen width after 40dp is taken off, and its height is
            // 60% of that width. For example, with a 1080px screen and dp2px(40) returning 120,
            // width is (1080-120)/2 = 480 and height is 288.
            int imageWidth = (int) ((UnitUtil.getScreenWidth() - UnitUtil.dp2px(40)) / 2f);
            int imageHeight = (int) (imageWidth * 0.6d);
            ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            ivPhoto.setLayoutParams(layoutParams);
            // The cover gets the same params object as the photo, so both views get the same size.
            ivCover.setLayoutParams(layoutParams);
        }
    }
}
