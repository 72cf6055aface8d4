/*
 * Lists relation names as single-choice rows. refresh copies the strings in, and setSelected
 * records one index. onBindViewHolder draws that row with one text and background colour pair and
 * all other rows with another, and it reports each tap through the shared IOnItemClickListener
 * with the name and its position.
 */
package com.prisaren.happyfamilyphone.login.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.login.R;

import java.util.ArrayList;
import java.util.List;

public class RelationListRecyclerAdapter extends RecyclerView.Adapter<RelationListRecyclerAdapter.RelationViewHolder> {

    private List<String> data = new ArrayList<>();
    private IOnItemClickListener<String> onClickListener;
    /**
     * Because -1 matches no position, no row is highlighted until setSelected is called.
     */
    private int selected = -1;

    public void refresh(List<String> recordInfoBeans) {
        if (recordInfoBeans != null) {
            data.clear();
            data.addAll(recordInfoBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the index without calling notify, so the highlight changes on screen only when
     * rows are next bound, for example after refresh.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public RelationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RelationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_relation_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RelationViewHolder holder, final int position) {
        // A tap only reports the row and does not move the highlight itself; the listener decides
        // whether to call setSelected.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(position), position);
                }

            }
        });
        holder.name.setTextColor(selected == position ? BaseApplication.getInstance().getResources().getColor(R.color.color_ffffff) : BaseApplication.getInstance().getResources().getColor(R.color.color_4f4f4f));
        holder.itemView.setBackgroundColor(selected == position ? BaseApplication.getInstance().getResources().getColor(R.color.color_ffbc00) : BaseApplication.getInstance().getResources().getColor(R.color.color_66ffffff));

        // A null or empty name is not written into the row.
        if (!TextUtils.isEmpty(data.get(position))) {
            holder.name.setText(data.get(position));
        }

        // The divider is hidden under the last row only; with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        holder.line.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<String> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class RelationViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public View line;

        public RelationViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_relation_name);
            line = itemView.findViewById(R.id.v_line);
        }
    }
}
