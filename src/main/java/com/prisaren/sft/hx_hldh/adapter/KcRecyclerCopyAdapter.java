/*
 * Draws a variant of the class block list with no click handling: each row shows the pack name,
 * the class name and up to two entry titles. A missing name falls back to the default_name string
 * resource. Each label is shown only when its list entry exists and has a non-empty title.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class KcRecyclerCopyAdapter extends RecyclerView.Adapter<KcRecyclerCopyAdapter.KcViewHolder> {

    private Context context;
    private List<HldhPageBean.KcClassBean> data;

    public KcRecyclerCopyAdapter(Context context) {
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
        View convertView = LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_kc_block_item_copy, viewGroup, false);
        return new KcViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(KcViewHolder holder, final int position) {

        // The class name goes into mSubTitle, which is bound to tv_progress, and falls back to
        // default_name when empty.
        String subTitle = context.getResources().getString(R.string.default_name);
        if (!TextUtils.isEmpty(data.get(position).getClassName())) {
            subTitle = data.get(position).getClassName();
        }
        holder.mSubTitle.setText(subTitle);

        // The pack name fills mTitle, which is bound to tv_name, with the same default_name
        // fallback.
        String title = context.getResources().getString(R.string.default_name);
        if (!TextUtils.isEmpty(data.get(position).getPackName())) {
            title = data.get(position).getPackName();
        }
        holder.mTitle.setText(title);

        // Both labels are hidden first because holders are recycled; the checks below show each
        // one again only for a titled entry.
        holder.mLabel1.setVisibility(View.GONE);
        holder.mLabel2.setVisibility(View.GONE);

        // Example: if the first entry has an empty title and the second has one, only mLabel2 is
        // shown.
        if ((data.get(position).getList() != null)
                && (data.get(position).getList().size() > 0)
                && (data.get(position).getList().get(0) != null)
                && !TextUtils.isEmpty(data.get(position).getList().get(0).getTitle())) {
            holder.mLabel1.setVisibility(View.VISIBLE);
            holder.mLabel1.setText(data.get(position).getList().get(0).getTitle());
        }

        if ((data.get(position).getList() != null)
                && (data.get(position).getList().size() > 1)
                && (data.get(position).getList().get(1) != null)
                && !TextUtils.isEmpty(data.get(position).getList().get(1).getTitle())) {
            holder.mLabel2.setVisibility(View.VISIBLE);
            holder.mLabel2.setText(data.get(position).getList().get(1).getTitle());
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Finds the four text views once per row view; the field names differ from the ids they hold,
     * as the mapping below shows.
     */
    static class KcViewHolder extends RecyclerView.ViewHolder {

        TextView mSubTitle;
        TextView mTitle;

        TextView mLabel1;
        TextView mLabel2;

        public KcViewHolder(View itemView) {
            super(itemView);
            mSubTitle = itemView.findViewById(R.id.tv_progress);
            mTitle = itemView.findViewById(R.id.tv_name);
            mLabel1 = itemView.findViewById(R.id.tv_know1);
            mLabel2 = itemView.findViewById(R.id.tv_know2);
        }
    }

}
