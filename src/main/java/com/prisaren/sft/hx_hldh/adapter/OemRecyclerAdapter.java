/*
 * Adapter for a page of blocks, where each row holds a divider, an optional header and a nested
 * RecyclerView. On every bind it reads the block's code to choose a layout manager and a new
 * OemItemRecyclerAdapter of matching type, then feeds it the block's items. Item clicks from any
 * nested adapter are relayed to the single listener set on this outer adapter, so the page owner
 * registers one callback for all blocks.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class OemRecyclerAdapter extends RecyclerView.Adapter<OemRecyclerAdapter.OemViewHolder> {
    private Context context;
    private List<HldhPageBean> data;
    /**
     * Receives clicks from every nested block; each relay reads it at click time, so it may be set
     * before or after rows are bound.
     */
    private IOnItemClickListener<HldhPageBean.HldhBean> onClickListener;

    public OemRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void refreshData(List<HldhPageBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public OemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_oem_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OemViewHolder holder, int position) {
        // The divider separates blocks, so it is hidden above the first one only.
        holder.mLine.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        // The header appears only when titleMore exists and its showMore flag is 1; otherwise it
        // is removed from the layout.
        if (data.get(position).getTitleMore() != null && data.get(position).getTitleMore().getShowMore() == 1) {
            holder.mRlTitle.setVisibility(View.VISIBLE);
            String title = TextUtils.isEmpty(data.get(position).getTitleMore().getTitle()) ? "" : data.get(position).getTitleMore().getTitle();
            holder.mTitle.setText(title);
        } else {
            holder.mRlTitle.setVisibility(View.GONE);
        }
        OemItemRecyclerAdapter adapter;
        LinearLayoutManager layoutManager;
        GridLayoutManager gridLayoutManager;
        // Example: code OEM_BJQK_PHONE_ONE gives a vertical list with type 0 tiles, and
        // OEM_BJQK_PHONE_TWO a two-column grid with type 1. Any other code, including null, gives
        // a three-column grid with type 2.
        if ("OEM_BJQK_PHONE_ONE".equals(data.get(position).getBlockCode())) {
            adapter = new OemItemRecyclerAdapter(context, 0);
            layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
            holder.mList.setLayoutManager(layoutManager);
        } else if ("OEM_BJQK_PHONE_TWO".equals(data.get(position).getBlockCode())) {
            adapter = new OemItemRecyclerAdapter(context, 1);
            gridLayoutManager = new GridLayoutManager(context, 2,RecyclerView.VERTICAL, false);
            holder.mList.setLayoutManager(gridLayoutManager);
        } else {
            adapter = new OemItemRecyclerAdapter(context, 2);
            gridLayoutManager = new GridLayoutManager(context, 3,RecyclerView.VERTICAL, false);
            holder.mList.setLayoutManager(gridLayoutManager);
        }

        // The position forwarded is the tile's index inside its block; the outer row index is not
        // passed on.
        adapter.setOnClickListener(new IOnItemClickListener<HldhPageBean.HldhBean>() {
            @Override
            public void onItemClick(HldhPageBean.HldhBean hldhBean, int position) {
                if(onClickListener != null){
                    onClickListener.onItemClick(hldhBean, position);
                }
            }
        });
        holder.mList.setAdapter(adapter);
        // A null item list leaves the freshly created nested adapter empty, since refreshData
        // ignores null.
        adapter.refreshData(data.get(position).getList());

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<HldhPageBean.HldhBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    static class OemViewHolder extends RecyclerView.ViewHolder {
        View mLine, mRlTitle;
        TextView mTitle;
        RecyclerView mList;

        public OemViewHolder(View itemView) {
            super(itemView);
            mLine = itemView.findViewById(R.id.view_line);
            mRlTitle = itemView.findViewById(R.id.rl_title);
            mTitle = itemView.findViewById(R.id.tv_title);
            mList = itemView.findViewById(R.id.rv_list);
        }
    }
}
