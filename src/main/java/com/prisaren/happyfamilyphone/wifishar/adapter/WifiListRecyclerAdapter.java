/*
 * Shows Wi-Fi network names as a single-selection list, one row per name. refresh copies a new
 * list into the adapter's own list and redraws all rows. A click on a row passes the row's name
 * and position to the registered listener. setSelected records which row is drawn with the
 * highlight colours.
 */
package com.prisaren.happyfamilyphone.wifishar.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.wifishar.R;

import java.util.ArrayList;
import java.util.List;

public class WifiListRecyclerAdapter extends RecyclerView.Adapter<WifiListRecyclerAdapter.WifiViewHolder> {

    /**
     * The adapter owns this list, and refresh fills it with copies of the caller's entries, so
     * later changes to the caller's list do not reach the rows.
     */
    private List<String> data = new ArrayList<>();

    private IOnItemClickListener<String> onClickListener;

    /**
     * -1 matches no position, so no row is highlighted until setSelected is called with a real
     * index.
     */
    private int selected = -1;

    /**
     * A null list is ignored and the current rows stay; an empty list clears every row.
     */
    public void refresh(List<String> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the index and does not call any notify method, so the highlight moves when rows
     * are next bound, for example after refresh.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//onCreateViewHolder的返回类型必须是当前重写的ViewHolder

        return new WifiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_wifi_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Uses the position captured when this row was bound, and reads the name from
                    // the adapter's list at click time.
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });
        // The selected row gets the colour color_ffffff for its text and color_70acfa for its
        // background; the other rows get color_4f4f4f and color_66ffffff.
        holder.name.setTextColor(selected == position ? BaseApplication.getInstance().getResources().getColor(R.color.color_ffffff) : BaseApplication.getInstance().getResources().getColor(R.color.color_4f4f4f));
        holder.itemView.setBackgroundColor(selected == position ? BaseApplication.getInstance().getResources().getColor(R.color.color_70acfa) : BaseApplication.getInstance().getResources().getColor(R.color.color_66ffffff));
        if (!TextUtils.isEmpty(data.get(position))) {
            holder.name.setText(data.get(position));
        }
        // Hides the divider only on the last row; with 3 names, rows 0 and 1 show it and row 2
        // does not.
        holder.line.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<String> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class WifiViewHolder extends RecyclerView.ViewHolder {//记得必须是ViewHolder的子类

        public TextView name;
        public View line;

        public WifiViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_wifi_name);
            line = itemView.findViewById(R.id.v_line);
        }
    }

}
