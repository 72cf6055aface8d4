/*
 * Lists recorded dubbing drafts as rows with a cover, title, record time and completion figures,
 * and supports a selection mode. The owner fills rows with refreshData, turns selection on and off
 * with setEdit, and reads the chosen rows with getCheckData or resets them with clearCheck. The
 * checked state is stored on each HldhBookDubBean, so it survives rebinding. Outside selection
 * mode a tap is forwarded as onClickItem; inside it, a tap toggles the bean and calls onCheck.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.util.DateFormatUtil;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.HldhBookDubBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DraftsRecyclerAdapter extends RecyclerView.Adapter<DraftsRecyclerAdapter.DraftsViewHolder> {

    private Context context;
    private List<HldhBookDubBean> data;
    /**
     * When true, rows show a check icon and taps toggle selection instead of opening the item.
     */
    private boolean isEdit = false;
    /**
     * Only the value 2 shows the percentage line and the cur/total progress text; any other value
     * hides the percentage and clears the progress text.
     */
    private int type;

    public DraftsRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }


    /**
     * A null list is ignored; otherwise the rows are replaced with a copy of the given list.
     */
    public void refreshData(List<HldhBookDubBean> data) {
        if (data == null) {
            return;
        }
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Rebinds every row so the check icons appear or disappear at once.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Clears only the flags on the beans and does not rebind, so the icons on screen change on the
     * next bind, such as a call to setEdit or refreshData.
     */
    public void clearCheck() {
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                if(null == data.get(i)) {
                    continue;
                }

                if (data.get(i).isChecked()) {
                    data.get(i).setChecked(false);
                }
            }
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns a new list of the checked beans in display order; it is empty when nothing is
     * checked.
     */
    public List<HldhBookDubBean> getCheckData() {
        List<HldhBookDubBean> resultList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                HldhBookDubBean bean = data.get(i);
                if (bean.isChecked()) {
                    resultList.add(bean);
                }
            }
        }
        return resultList;
    }

    @NonNull
    @Override
    public DraftsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DraftsViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_book_dub_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final DraftsViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode only this row's icon is updated, without rebinding; onCheck
                // carries no data, so the selection has to be read back through getCheckData.
                if (isEdit) {
                    data.get(position).setChecked(!data.get(position).isChecked());
                    viewHolder.mIvChecked.setImageResource(data.get(position).isChecked() ? R.mipmap.hldh_book_dub_checked : R.mipmap.hldh_book_dub_unchecked);
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onCheck();
                    }
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickItem(data.get(position), position);
                    }
                }

            }
        });
        // The icon is set on every bind because recycled views keep the previous row's image.
        if (isEdit) {
            viewHolder.mIvChecked.setVisibility(View.VISIBLE);
            if(data.get(position).isChecked()) {
                viewHolder.mIvChecked.setImageResource(R.mipmap.hldh_book_dub_checked);
            } else {
                viewHolder.mIvChecked.setImageResource(R.mipmap.hldh_book_dub_unchecked);
            }
        } else {
            viewHolder.mIvChecked.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(data.get(position).getImgUrl())
                .asBitmap()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(viewHolder.mIvImg);

        // The percentage uses integer division and rounds down: cur 3 and total 8 give 300/8 = 37,
        // shown as 37%; a total of 0 is handled separately to avoid dividing by zero and shows 0%.
        int total = data.get(position).getTotalCount();
        int cur = data.get(position).getCurCount();
        if(total == 0) {
            viewHolder.mTvPercent.setText(context.getResources().getString(R.string.hldh_book_dub_finish) + "0%");
        } else {
            viewHolder.mTvPercent.setText(context.getResources().getString(R.string.hldh_book_dub_finish) + (cur * 100/total) + "%");
        }

        viewHolder.mTvTitle.setText(data.get(position).getTitle());
        // The record time goes through Long.valueOf before DateFormatUtil.toShortTime formats it.
        viewHolder.mTvTime.setText(DateFormatUtil.toShortTime(Long.valueOf(data.get(position).getRecordTime())));

        // With type 2, cur 3 and total 8, the progress text ends with "3/8".
        if(type == 2) {
            viewHolder.mTvPercent.setVisibility(View.VISIBLE);
            viewHolder.mTvProgress.setText(context.getResources().getString(R.string.hldh_book_dub_progress) + cur+ "/" +total);
        } else {
            viewHolder.mTvPercent.setVisibility(View.GONE);
            viewHolder.mTvProgress.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    static class DraftsViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mIvImg;
        TextView mTvPercent;
        TextView mTvTitle;
        TextView mTvProgress;
        TextView mTvTime;
        ImageView mIvChecked;

        public DraftsViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvImg = itemView.findViewById(R.id.iv_img);
            mTvPercent = itemView.findViewById(R.id.tv_percent);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mIvChecked = itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * onClickItem fires outside selection mode, and onCheck fires after each toggle inside it.
     */
    public interface OnItemClickListener {
        void onClickItem(HldhBookDubBean bean, int position);
        void onCheck();
    }
}
