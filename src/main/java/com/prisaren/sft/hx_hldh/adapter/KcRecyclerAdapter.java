/*
 * Renders class blocks from HldhPageBean. Each row shows the class name, an optional pack name, a
 * cover taken from the first entry of the class's list, the titles of its first two entries, and a
 * more button when there are further entries. Only the more button is clickable, and it passes the
 * class and its position to the IOnItemClickListener. refreshData replaces all rows, and each bind
 * recomputes every view so recycled holders carry nothing over.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class KcRecyclerAdapter extends RecyclerView.Adapter<KcRecyclerAdapter.KcViewHolder> {

    private Context context;
    private List<HldhPageBean.KcClassBean> data;

    private IOnItemClickListener<HldhPageBean.KcClassBean> onClickListener;

    public KcRecyclerAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void refreshData(List<HldhPageBean.KcClassBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public KcViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_kc_block_item, viewGroup, false);
        return new KcViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(KcViewHolder holder, final int position) {
        // The cover comes only from the first list entry; a null list, an empty list, a null first
        // entry or an empty image URL all leave img empty.
        String img = "";
        if ((data.get(position).getList() != null)
                && (data.get(position).getList().size() > 0)
                && (data.get(position).getList().get(0) != null)
                && !TextUtils.isEmpty(data.get(position).getList().get(0).getImg())) {
            img = data.get(position).getList().get(0).getImg();
        }
        Glide.with(context).load(img)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.mImg);

        String title = "";
        if (!TextUtils.isEmpty(data.get(position).getClassName())) {
            title = data.get(position).getClassName();
        }
        holder.mTitle.setText(title);

        // The subtitle view is set to GONE when there is no pack name, so it takes no space in
        // that row.
        if (!TextUtils.isEmpty(data.get(position).getPackName())) {
            holder.mSubTitle.setVisibility(View.VISIBLE);
            holder.mSubTitle.setText(data.get(position).getPackName());
        } else {
            holder.mSubTitle.setVisibility(View.GONE);
        }

        String text1 = "";
        if ((data.get(position).getList() != null)
                && (data.get(position).getList().size() > 0)
                && (data.get(position).getList().get(0) != null)
                && !TextUtils.isEmpty(data.get(position).getList().get(0).getTitle())) {
            text1 = data.get(position).getList().get(0).getTitle();
        }
        holder.mLabel1.setText(text1);

        // Each label checks the list size before indexing, so a list of one entry fills mLabel1
        // and leaves mLabel2 blank.
        String text2 = "";
        if ((data.get(position).getList() != null)
                && (data.get(position).getList().size() > 1)
                && (data.get(position).getList().get(1) != null)
                && !TextUtils.isEmpty(data.get(position).getList().get(1).getTitle())) {
            text2 = data.get(position).getList().get(1).getTitle();
        }
        holder.mLabel2.setText(text2);

        // Example: a list of three entries puts two titles in the labels and shows the more
        // button; a list of two leaves it GONE.
        if ((data.get(position).getList() != null) && (data.get(position).getList().size() > 2)) {
            holder.mMore.setVisibility(View.VISIBLE);
        } else {
            holder.mMore.setVisibility(View.GONE);
        }

        // Attached on every bind, even while hidden; on tap it reads the class from data using the
        // bound position.
        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<HldhPageBean.KcClassBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Holds the six views found once per row view; mSubTitle is bound to tv_subTitle and the two
     * labels to tv_course1 and tv_course2.
     */
    static class KcViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mTitle;
        TextView mSubTitle;

        TextView mLabel1;
        TextView mLabel2;
        ImageView mMore;

        public KcViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.riv_img);
            mSubTitle = itemView.findViewById(R.id.tv_subTitle);
            mTitle = itemView.findViewById(R.id.tv_title);
            mLabel1 = itemView.findViewById(R.id.tv_course1);
            mLabel2 = itemView.findViewById(R.id.tv_course2);
            mMore = itemView.findViewById(R.id.iv_more);
        }
    }

}
