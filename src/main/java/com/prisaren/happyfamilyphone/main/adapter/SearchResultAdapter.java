/*
 * Shows mixed search results in which each bean's type picks the layout: 1 album, 2 video, any
 * other value related. A row may open with a section header and may end with a "more" control.
 * Custom <hign> tags in title or subtitle are turned into colored font tags and rendered as HTML,
 * but the type decides which field gets this. Taps on a row send the bean, and taps on "more" send
 * its type, to the nested listener interface.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的适配器
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder> {

    private List<SearchBean> data;

    private Context mContext;

    public SearchResultAdapter(Context c) {
        mContext = c;
        data = new ArrayList<>();
    }

    /**
     * Null keeps the current rows; an empty list clears them and redraws.
     */
    public void refreshData(List<SearchBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list with a copy but does not redraw, so the view shows the old rows until a
     * notify call; a null argument throws NullPointerException.
     */
    public void setData(List<SearchBean> data){
        this.data = new ArrayList<>(data);
    }

    /**
     * Returns the live list, including one set by setData.
     */
    public List<SearchBean> getData(){
        return data;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView mHeard, mTitle, mSubTitle;
        ImageView mImg;
        View mMore;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mHeard = (TextView) itemView.findViewById(R.id.tv_heard);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mSubTitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            mImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mMore = itemView.findViewById(R.id.ll_more);
        }
    }

    /**
     * Typed with the nested interface below; while null, taps on rows and on "more" do nothing.
     */
    private IOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener o) {
        onItemClickListener = o;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_search_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int pos) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data.get(pos));
                }
            }
        });
        // Reports only the row's type, so one handler can open the full list for that section.
        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMoreClick(data.get(pos).getType());
                }
            }
        });

        // The header label follows the type: 1 gives the album string, 2 the video string, any
        // other value the related string.
        if (data.get(pos).isShowHeard()) {
            holder.mHeard.setVisibility(View.VISIBLE);
            String heard = "";
            if (data.get(pos).getType() == 1) {
                heard = mContext.getResources().getString(R.string.search_album);
            } else if (data.get(pos).getType() == 2) {
                heard = mContext.getResources().getString(R.string.search_video);
            } else {
                heard = mContext.getResources().getString(R.string.search_relate);
            }
            holder.mHeard.setText(heard);
        } else {
            holder.mHeard.setVisibility(View.GONE);
        }
        // Reset on every bind because a recycled holder may still have the subtitle GONE from an
        // earlier row.
        holder.mSubTitle.setVisibility(View.VISIBLE);
        // Type 3 rows show the title as plain text, highlight only the subtitle and never show
        // "more".
        if (data.get(pos).getType() == 3) {
            holder.mTitle.setText(data.get(pos).getTitle());
            if (!TextUtils.isEmpty(data.get(pos).getSubTitle())) {

                String clickStr = data.get(pos).getSubTitle();

                //将自定义标签替换为font标签
                clickStr = clickStr.replace("<hign>", "<font color='#ffc55a'>");
                clickStr = clickStr.replace("</hign>", "</font>");

                holder.mSubTitle.setText(Html.fromHtml(clickStr));

            }else {
                holder.mSubTitle.setText("");
                holder.mSubTitle.setVisibility(View.GONE);
            }
            holder.mMore.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(data.get(pos).getTitle())) {

                String clickStr = data.get(pos).getTitle();

                //将自定义标签替换为font标签
                clickStr = clickStr.replace("<hign>", "<font color='#ffc55a'>");
                clickStr = clickStr.replace("</hign>", "</font>");

                holder.mTitle.setText(Html.fromHtml(clickStr));

            } else {
                holder.mTitle.setText("");
            }
            // For types other than 3, the title is always highlighted, but only type 2 highlights
            // its subtitle; other types show it as plain text.
            if (data.get(pos).getType() == 2) {
                if (!TextUtils.isEmpty(data.get(pos).getSubTitle())) {


                    String clickStr = data.get(pos).getSubTitle();

                    //将自定义标签替换为font标签
                    clickStr = clickStr.replace("<hign>", "<font color='#ffc55a'>");
                    clickStr = clickStr.replace("</hign>", "</font>");

                    holder.mSubTitle.setText(Html.fromHtml(clickStr));

                } else {
                    holder.mSubTitle.setText("");
                    holder.mSubTitle.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(data.get(pos).getSubTitle())) {
                    holder.mSubTitle.setText(data.get(pos).getSubTitle());
                } else {
                    holder.mSubTitle.setText("");
                    holder.mSubTitle.setVisibility(View.GONE);
                }
            }
            // isShowLoadMore decides "more" only for types other than 3.
            if (data.get(pos).isShowLoadMore()) {
                holder.mMore.setVisibility(View.VISIBLE);
            } else {
                holder.mMore.setVisibility(View.GONE);
            }
        }

        // A null or empty image URL becomes "", and the same default image serves as placeholder
        // and error image on every row.
        String url = TextUtils.isEmpty(data.get(pos).getImgUrl()) ? "" : data.get(pos).getImgUrl();
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.mImg);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * onItemClick gets the whole bean, and onMoreClick gets only the section type.
     */
    public interface IOnItemClickListener {
        void onItemClick(SearchBean item);

        void onMoreClick(int type);
    }
}
