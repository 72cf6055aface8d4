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
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFunctionAdapter extends RecyclerView.Adapter<HomeFunctionAdapter.HomeFunctionHolder> {

    private Context mContext;

    private List<HomeDataBean.HomeFunctionBean> data = new ArrayList<>();

    private IOnItemClickListener<HomeDataBean.HomeFunctionBean> onItemClickListener;

    public HomeFunctionAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<HomeDataBean.HomeFunctionBean> dataList) {
        if (dataList != null) {
            data.clear();
            data.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public HomeFunctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeFunctionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_home_function_item, parent,false));
    }

    @Override
    public void onBindViewHolder(HomeFunctionHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data.get(position), position);
                }
            }
        });
        if (data.get(position) != null && !TextUtils.isEmpty(data.get(position).getImg())) {
            Glide.with(mContext).load(data.get(position).getImg()).asBitmap().centerCrop()
                    .placeholder(R.mipmap.ic_default_image_h)
                    .error(R.mipmap.ic_default_image_h)
                    .into(holder.icon);
        }
        if (data.get(position) != null && !TextUtils.isEmpty(data.get(position).getName())) {
            holder.name.setText(data.get(position).getName());
        }
        if (data.get(position) != null && "JTXC".equals(data.get(position).getCode())) {
            int num = SpHelp.getInstance().getInt(UserCache.getInstance().getFamilyId() + "_" + UserCache.getInstance().getUserId() + "_jtxc_unread_fabulous", 0);
            if (num > 0 && num < 10) {
                holder.unMessage.setVisibility(View.VISIBLE);
                holder.unMessage.setBackgroundResource(R.mipmap.unread_message_single);
                holder.unMessage.setText(String.valueOf(num));
            } else if (num >= 10 && num < 100) {
                holder.unMessage.setVisibility(View.VISIBLE);
                holder.unMessage.setBackgroundResource(R.mipmap.unread_message_double);
                holder.unMessage.setText(String.valueOf(num));
            } else if (num >= 100) {
                holder.unMessage.setVisibility(View.VISIBLE);
                holder.unMessage.setBackgroundResource(R.mipmap.unread_message_triple);
                holder.unMessage.setText("99+");
            } else {
                holder.unMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class HomeFunctionHolder extends RecyclerView.ViewHolder {
        View function;
        ImageView icon;
        TextView name;
        TextView unMessage;

        public HomeFunctionHolder(View itemView) {
            super(itemView);
            function = itemView.findViewById(R.id.rv_function);
            icon = itemView.findViewById(R.id.iv_function_icon);
            name = itemView.findViewById(R.id.tv_function_name);
            unMessage = itemView.findViewById(R.id.tv_function_message);
        }
    }

    public void setOnItemClickListener(IOnItemClickListener<HomeDataBean.HomeFunctionBean> callback) {
        this.onItemClickListener = callback;
    }


}
