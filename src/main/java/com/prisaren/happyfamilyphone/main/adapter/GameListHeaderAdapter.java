/*
 * Shows a fixed row of six game icon slots: refreshData copies the caller's list, each slot
 * holding a game loads that game's small image through Glide, and slots past the end of the list
 * show a local default image. setEdit switches every slot between two modes. In normal mode,
 * tapping an icon reports the game. In edit mode, a delete badge appears and only a tap on the
 * badge is reported. Both callbacks go to the listener from setOnItemClickListener, with 0 as the
 * last argument.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.weight.GameNewHeaderView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：游戏主页头像
 */
public class GameListHeaderAdapter extends RecyclerView.Adapter<GameListHeaderAdapter.GameListHeader> {

    /**
     * Owned copy of the caller's games. refreshData replaces its contents, not the reference, so
     * it is never null.
     */
    private List<GameListBean.GameBean> data = new ArrayList<>();
    private Context mContext;
    private boolean isEdit = false;
    private GameNewHeaderView.IOnItemClickListener onItemClickListener;

    public GameListHeaderAdapter(Context context){
        mContext = context;
    }

    /**
     * A null list is ignored and the current icons stay as they are.
     */
    public void refreshData(List<GameListBean.GameBean> newData){
        if (newData != null){
            data.clear();
            data.addAll(newData);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every slot so the delete badges and the click rules follow the new mode.
     */
    public void setEdit(boolean edit){
        isEdit = edit;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(GameNewHeaderView.IOnItemClickListener listener){
        onItemClickListener = listener;
    }

    public static class GameListHeader extends RecyclerView.ViewHolder{
        RoundedImageView mImg;
        ImageView mDelete;

        public GameListHeader(View view){
            super(view);
            mImg = view.findViewById(R.id.riv_game_icon);
            mDelete = view.findViewById(R.id.iv_game_delete);
        }
    }

    @Override
    public GameListHeader onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameListHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_game_list_new_header_item,parent,false));
    }

    @Override
    public void onBindViewHolder(GameListHeader holder, final int position) {

        // position is captured at bind time. The size check skips placeholder slots, and icon taps
        // are ignored while editing.
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null && !isEdit && position < data.size()){
                    onItemClickListener.onItemClick(data.get(position),position,0);
                }
            }
        });

        // Delete taps are reported in either mode, but the badge is only visible in edit mode.
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null && position < data.size()){
                    onItemClickListener.onItemEditClick(data.get(position),position,0);
                }
            }
        });

        // The delete badge appears only in edit mode and only on slots that hold a game.
        holder.mDelete.setVisibility(isEdit && position < data.size() ? View.VISIBLE : View.GONE);


        if (position < data.size() ){

            // Real icons get a 1dp border. The else branch sets it back to 0 because holders are
            // reused between slots.
            holder.mImg.setBorderWidth(UnitUtil.dp2px(1.0F));

            // A null entry or an empty image URL is replaced by an empty string before loading.
            // The placeholder and the error drawable are both the default image.
            String url = data.get(position) != null && !TextUtils.isEmpty(data.get(position).getSmallImg()) ? data.get(position).getSmallImg() : "";
            Glide.with(mContext).load(url).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image)
                    .error(R.mipmap.ic_default_image).into(holder.mImg);
        }else {
            holder.mImg.setBorderWidth(0.0F);

            holder.mImg.setImageResource(R.mipmap.game_list_ic_new_header_default);//设置本地默认图
        }

    }

    @Override
    public int getItemCount() {
        // data is only assigned at its declaration, so this always returns 6 whatever the list
        // size. For example, 4 games give icons at slots 0–3 and default images at 4–5, and any
        // games after the sixth are not shown.
        return data == null ? 0 : 6;//最多显示6个图标
    }
}
