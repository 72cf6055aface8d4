/*
 * Lists game entries in a RecyclerView with a name and a thumbnail, in either a browse mode or an
 * edit mode fixed at construction. refresh copies the given list in and rebinds all rows. Each
 * bind attaches click handlers that report the bean and its position to an IOnItemClickListener.
 * In edit mode, row taps are ignored, and a per-row icon (add or delete, by the bean's isShowBox
 * flag) reports edit clicks instead.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListViewHolder> {

    private Context context;
    private List<GameListBean.GameBean> items;
    /**
     * Set only in the constructor, so switching modes needs a new adapter.
     */
    private boolean isEdit;

    private IOnItemClickListener onItemClickListener;

    public GameListAdapter(Context context, boolean isEdit) {
        super();
        this.context = context;
        this.isEdit = isEdit;
        this.items = new ArrayList<>();
    }

    public void refresh(List<GameListBean.GameBean> items) {
        // A null list leaves the current rows, while an empty list clears them.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public GameListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout params do not come from the
        // RecyclerView.
        GameListViewHolder gameListViewHolder = new GameListViewHolder(View.inflate(context, R.layout.recycler_game_list_item, null));
        return gameListViewHolder;
    }

    @Override
    public void onBindViewHolder(GameListViewHolder holder, final int position) {
        // Listeners are recreated on each bind and capture the position at that time. refresh
        // rebinds every row, which keeps the captured positions in step with items.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && !isEdit) {
                    onItemClickListener.onItemClick(items.get(position), position);
                }
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Not gated by isEdit, but the icon is GONE outside edit mode, so it can only
                    // be tapped while editing.
                    onItemClickListener.onItemEditClick(items.get(position), position);
                }
            }
        });
        holder.ivEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // isShowBox true shows the delete icon, and false shows the add icon.
        holder.ivEdit.setImageResource(items.get(position).isShowBox() ? R.mipmap.game_list_ic_delete : R.mipmap.game_list_ic_add);
        // Name and image are set only when non-empty. An empty value clears the name and shows
        // the default image.
        if (!TextUtils.isEmpty(items.get(position).getName())) {
            holder.tvName.setText(items.get(position).getName());
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(items.get(position).getSmallImg())) {
            Glide.with(context).load(items.get(position).getSmallImg())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_default_image)
                    .error(R.mipmap.ic_default_image)
                    .into(holder.rivImg);
        } else {
            // Clearing cancels any load still pending from an earlier bind of this recycled view,
            // so it cannot overwrite the default header image.
            Glide.clear(holder.rivImg);
            holder.rivImg.setImageResource(R.mipmap.game_list_ic_header_default);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class GameListViewHolder extends RecyclerView.ViewHolder {

        ImageView rivImg;
        ImageView ivEdit;
        TextView tvName;

        public GameListViewHolder(View itemView) {
            super(itemView);
            rivImg = itemView.findViewById(R.id.riv_img);
            ivEdit = itemView.findViewById(R.id.iv_edit);
            tvName = itemView.findViewById(R.id.tv_name);
        }

    }

    public interface IOnItemClickListener {
        void onItemClick(GameListBean.GameBean item, int position);
        void onItemEditClick(GameListBean.GameBean item, int position);
    }
}
