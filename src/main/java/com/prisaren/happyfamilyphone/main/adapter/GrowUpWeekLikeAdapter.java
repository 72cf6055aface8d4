/*
 * Lists weekly recommendations as image cards. Each item's isShow flag decides whether a section
 * header sits above it, and its like type picks the header text. Its content type picks a label
 * text and a label background. Images come from Glide with a horizontal default image. refreshData
 * copies the caller's list, and whole-card taps go to the listener with the item and its position.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.bean.GrowUpLikeBean;

import java.util.ArrayList;
import java.util.List;

public class GrowUpWeekLikeAdapter extends RecyclerView.Adapter<GrowUpWeekLikeAdapter.WeekViewHolder> {

    private List<GrowUpLikeBean> data = new ArrayList<>();

    private Context mContext;

    public GrowUpWeekLikeAdapter(Context context){
        mContext = context;

    }

    public void refreshData(List<GrowUpLikeBean> newData){
        if (newData != null){
            data.clear();
            data.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grow_week_like_item,parent,false));
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, final int position) {

        // position is captured at bind time, and a tap reports the entry at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(data.get(position),position);
                }
            }
        });

        // Header visibility comes from each item, not from the position, so the caller marks which
        // entries start a section.
        holder.heard.setVisibility(data.get(position).isShow() ? View.VISIBLE : View.GONE);

        // likeType 1 and 2 pick the two header strings; any other value sets empty header text.
        String heard = data.get(position).getLikeType() == 1 ? BaseApplication.getInstance().getResources().getString(R.string.grow_week_like)
                : data.get(position).getLikeType() == 2 ? BaseApplication.getInstance().getResources().getString(R.string.grow_week_may_like) : "" ;

        holder.heard.setText(heard);
        holder.title.setText(data.get(position).getTitle());
        // These defaults stay for a type other than 1, 2 or 3: empty label text and resource 0,
        // which setBackgroundResource treats as removing the background.
        String value = "";
        int valueImg = 0;
        if (data.get(position).getType() == 1){
            value = BaseApplication.getInstance().getResources().getString(R.string.grow_week_like_course);
            valueImg = R.mipmap.ic_grow_week_like_course;
        }else if (data.get(position).getType() == 2){
            value = BaseApplication.getInstance().getResources().getString(R.string.grow_week_like_game);
            valueImg = R.mipmap.ic_grow_week_like_game;
        }else if (data.get(position).getType() == 3){
            value = BaseApplication.getInstance().getResources().getString(R.string.grow_week_like_program);
            valueImg = R.mipmap.ic_grow_week_like_program;
        }

        holder.value.setText(value);
        // Set on every bind, so a reused holder never keeps the previous item's label background.
        holder.value.setBackgroundResource(valueImg);

        // A null entry or an empty image URL is loaded as an empty string. The horizontal default
        // image serves as both placeholder and error drawable.
        String url = data.get(position) != null && !TextUtils.isEmpty(data.get(position).getImg()) ? data.get(position).getImg() : "";
        Glide.with(mContext).load(url).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h).into(holder.img);
    }

    @Override
    public int getItemCount() {
        // data is never reassigned from its initial list, so this is its size.
        return data == null ? 0 : data.size();
    }


    public static class WeekViewHolder extends RecyclerView.ViewHolder{

        TextView heard;
        TextView title;
        TextView value;
        ImageView img;

        public WeekViewHolder(View view){
            super(view);
            heard = view.findViewById(R.id.tv_heard);
            title = view.findViewById(R.id.tv_name);
            value = view.findViewById(R.id.tv_label);
            img = view.findViewById(R.id.riv_img);
        }
    }

    private IOnItemClickListener<GrowUpLikeBean> onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener<GrowUpLikeBean> listener){
        onItemClickListener = listener;
    }
}
