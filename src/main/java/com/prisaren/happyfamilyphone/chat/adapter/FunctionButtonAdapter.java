/*
 * Shows a RecyclerView of function buttons, each an icon and label taken from a FunctionBean, and
 * reports taps to an IOnItemClickListener with the bean and its position. The list passed to the
 * constructor is used directly as the backing data.
 */
package com.prisaren.happyfamilyphone.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.chat.R;
import com.prisaren.happyfamilyphone.chat.bean.FunctionBean;

import java.util.ArrayList;
import java.util.List;

public class FunctionButtonAdapter extends RecyclerView.Adapter<FunctionButtonAdapter.FunctionButtonHolder> {

    private Context mContext;
    /**
     * The constructor replaces this initial empty list with the caller's list, so that list is
     * shared. A null list gives zero items.
     */
    private List<FunctionBean> data = new ArrayList<>();
    private IOnItemClickListener<FunctionBean> onItemClickListener;

    public FunctionButtonAdapter(Context mContext, List<FunctionBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public FunctionButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FunctionButtonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_function_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FunctionButtonHolder holder, final int position) {
        // The listener is read at click time, so setOnItemClickListener can be called after
        // binding. The captured position is the one from bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(data.get(position),position);
            }
        });
        // A null bean skips the icon update, and a null bean or empty label skips the text update,
        // leaving whatever the reused view last showed.
        if (data.get(position)!=null){
            holder.icon.setImageResource(data.get(position).getImageId());
        }
        if (data.get(position)!=null &&!TextUtils.isEmpty(data.get(position).getText())){
            holder.name.setText(data.get(position).getText());
        }
    }

    @Override
    public int getItemCount() {
        return (data!=null)?data.size():0;
    }

    public void setOnItemClickListener(IOnItemClickListener<FunctionBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class FunctionButtonHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        public FunctionButtonHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_function_icon);
            name = itemView.findViewById(R.id.tv_function_name);
        }


    }
}
