/*
 * Shows a list of search words in which parts wrapped in <hign> tags are highlighted. Each bind
 * swaps those tags for font tags and renders the result as HTML. A tap sends the word with all
 * markup stripped and its position to the listener.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索和历史搜索的适配器
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    private List<String> data;

    private Context mContext;

    public SearchAdapter(Context c) {
        mContext = c;
        data = new ArrayList<>();
    }

    /**
     * Null keeps the current rows; an empty list clears them and redraws.
     */
    public void refreshData(List<String> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView mSearch;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mSearch = (TextView) itemView.findViewById(R.id.tv_search);
        }
    }

    private IOnItemClickListener<String> onItemClickListener;

    /**
     * While null, row taps do nothing.
     */
    public void setOnItemClickListener(IOnItemClickListener<String> o) {
        onItemClickListener = o;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int pos) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Html.fromHtml drops tags it does not know but keeps their text, so
                    // "<hign>ab</hign>c" is reported as "abc".
                    onItemClickListener.onItemClick(Html.fromHtml(data.get(pos)).toString(), pos);
                }
            }
        });
        // Null or empty words show as blank text.
        if (!TextUtils.isEmpty(data.get(pos))) {

            String clickStr = data.get(pos);

            //将自定义标签替换为font标签
            clickStr = clickStr.replace("<hign>", "<font color='#ffc55a'>");
            clickStr = clickStr.replace("</hign>", "</font>");

            holder.mSearch.setText(Html.fromHtml(clickStr));

        } else {
            holder.mSearch.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
