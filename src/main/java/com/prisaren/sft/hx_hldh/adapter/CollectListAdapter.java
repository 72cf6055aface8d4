/*
 * Shows saved favourites in a RecyclerView, each row with an image, a name and a course or
 * animation tag. The owner fills it through refreshData and receives taps through an
 * ActionListener set with setOnClickListener. Binding reads each element as
 * CollectListBean.CollectBean, so although the class is generic the list must hold that bean type.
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
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter only types the listener callbacks; binding casts every element to
 * CollectListBean.CollectBean.
 */
public class CollectListAdapter<T> extends RecyclerView.Adapter<CollectListAdapter.CollectViewHolder> {

    private Context context;
    private List<T> data;
    private ActionListener<T> onClickListener;

    public CollectListAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the contents are copied into the
     * adapter's own list and every row is rebound.
     */
    public void refreshData(List<T> data) {
        if(null ==  data) {
            return;
        }

        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CollectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
       return new CollectListAdapter.CollectViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CollectViewHolder holder, final int position) {
        // Throws ClassCastException if an element is not a CollectBean.
        CollectListBean.CollectBean bean = (CollectListBean.CollectBean) data.get(position);
        holder.mName.setText(bean.getCollectName());
        // The tag depends only on a "KC" prefix of the collect type: "KC_01" gets the course tag,
        // while any other value or a null type gets the animation tag.
        if(null != bean.getCollectType() && bean.getCollectType().startsWith("KC")) {
            holder.mLabel.setBackgroundResource(R.mipmap.collect_type_course);
            holder.mLabel.setText("课程");
        }else {
            holder.mLabel.setBackgroundResource(R.mipmap.collect_type_anim);
            holder.mLabel.setText("动画");
        }
        // The same default image is shown while loading and when loading fails.
        Glide.with(holder.itemView.getContext())
                .load(bean.getCollectImg())
                .asBitmap()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.mImg);

        // The handler passes the element at the position given at bind time; with no listener set,
        // taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onClickListener) {
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });

        // Taps on the collect icon go to onCollectClick instead of onItemClick, so the two actions
        // stay separate.
        holder.mCollectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onClickListener) {
                    onClickListener.onCollectClick(data.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    public void setOnClickListener(ActionListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    static class CollectViewHolder extends RecyclerView.ViewHolder {

        View mBg;
        ImageView mImg;
        ImageView mCollectIcon;
        TextView mName;
        TextView mLabel;

        public CollectViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mBg = itemView.findViewById(R.id.ll_bg);
            this.mImg = itemView.findViewById(R.id.riv_img);
            this.mCollectIcon = itemView.findViewById(R.id.iv_collect_icon);
            this.mName = itemView.findViewById(R.id.tv_name);
            this.mLabel = itemView.findViewById(R.id.tv_label);
        }
    }

    /**
     * Callbacks for the two tappable areas of a row; both receive the element and its position.
     */
    public interface ActionListener<T> {

        void onItemClick(T bean, int position);

        void onCollectClick(T bean, int position);
    }
}
