/*
 * Builds a horizontal strip of tiles. Entries of the live-play type get a play-control tile, and
 * every other entry gets an icon-and-title tile. Tile width is split from the screen width so that
 * up to four tiles fit across. Play status lives in one adapter-wide field, playState: callers
 * push a new state to the play tile as an Integer payload, the payload bind redraws that tile, and
 * every tile's tap reports the current value to the listener together with its entry.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;

import java.util.ArrayList;
import java.util.List;

public class KcHeardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                                     context;
    private List<HldhPageBean.HldhBean>                 data;
    private IOnKcHeardItemClickListener                 onKcHeardItemClickListener;
    /**
     * One value for the whole adapter, not per item; full binds do not reset it, even though they
     * redraw the play tile in its state-1 look.
     */
    private int                                         playState = 1;//播放状态 1,未播放开始播放 2, 播放中(加载状态) 3,播放成功

    public KcHeardRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * 刷新列表
     */
    public void refreshData(List<HldhPageBean.HldhBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnKcHeardItemClickListener(IOnKcHeardItemClickListener listener) {
        this.onKcHeardItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            holder = new PlayViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_kc_heard_play_item, parent, false));
        } else {
            holder = new BlockViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_kc_heard_model_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        //指定item的宽高
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // With more than three tiles, each takes a quarter of the screen so four are visible;
        // three or fewer share it equally. On a 1080-pixel screen, two tiles are 540 wide each and
        // six tiles are 270 each.
        if (getItemCount() >3){
            layoutParams.width = (UnitUtil.getScreenWidth()/4);
        }else {
            layoutParams.width = (UnitUtil.getScreenWidth()/getItemCount());
        }
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(layoutParams);


        // A full bind always draws the play tile in its not-playing look; later states arrive only
        // through the payload bind.
        if (getItemViewType(position) == 1) {
            PlayViewHolder realHolder = (PlayViewHolder) holder;
            realHolder.mLoading.setVisibility(View.GONE);
            realHolder.mHint.setText(context.getResources().getString(R.string.kc_today_play));
            realHolder.mState.setImageResource(R.mipmap.kc_play_start_ic);
        } else {

            // 根据不同的类型图标做区分
            if (AppConstance.KCXG_GNLX_WDKB.equals(data.get(position).getType())){
                Glide.with(context).load(R.mipmap.kc_courses_bg).asBitmap().centerCrop().into(((BlockViewHolder) holder).mIcon);
            }else if (AppConstance.KCXG_GNLX_ORDER.equals(data.get(position).getType())){
                Glide.with(context).load(R.mipmap.kc_order_bg).asBitmap().centerCrop().into(((BlockViewHolder) holder).mIcon);
            }else if (AppConstance.KCXG_GNLX_365.equals(data.get(position).getType())){
                String avaUrl = data.get(position).getImgUrl();
                Glide.with(context).load(avaUrl).asBitmap().centerCrop().into(((BlockViewHolder) holder).mIcon);
            }else if (AppConstance.KCXG_GNLX_JYGY.equals(data.get(position).getType())){
                // For this type, the group's avatar wins when a group exists and its avatar is
                // non-empty; otherwise the entry's own image is used.
                String avaUrl = data.get(position).getGroup() != null && !TextUtils.isEmpty(data.get(position).getGroup().getAvatar()) ? data.get(position).getGroup().getAvatar() : data.get(position).getImgUrl();
                Glide.with(context).load(avaUrl).asBitmap().centerCrop().into(((BlockViewHolder) holder).mIcon);
            }else {
                Glide.with(context).load(data.get(position).getImgUrl()).asBitmap().centerCrop().into(((BlockViewHolder) holder).mIcon);
            }

            // The group name is preferred only for the same group type. Any other entry, or a
            // group without a name, falls back to the title, and a missing title gives an empty
            // string.
            String title = AppConstance.KCXG_GNLX_JYGY.equals(data.get(position).getType()) && data.get(position).getGroup() != null && !TextUtils.isEmpty(data.get(position).getGroup().getName()) ?
                    data.get(position).getGroup().getName() : !TextUtils.isEmpty(data.get(position).getTitle()) ? data.get(position).getTitle() : "";
            ((BlockViewHolder) holder).mTitle.setText(title);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onKcHeardItemClickListener!=null)
                    onKcHeardItemClickListener.onItemClick(playState, position, data.get(position).getType(), data.get(position));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only this type maps to the play tile; onCreateViewHolder and both bind paths rely on
        // this mapping.
        if (AppConstance.KCXG_GNLX_YJSK.equals(data.get(position).getType()))
            return  1;
        else
            return 0;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full rebind; payloads aimed at non-play tiles are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (1 == getItemViewType(position)) {
            if (payloads.get(0) != null) {
                // Only the first payload is read, and it must be an Integer; any other payload
                // kind changes nothing.
                if (payloads.get(0) instanceof Integer) {
                    if (holder instanceof PlayViewHolder) {
                        // The state is stored before branching, so a value outside 1 to 3 is kept
                        // and reported on the next tap, even though the tile's look stays as it
                        // was.
                        playState = (Integer) payloads.get(0);
                        Log.d("KcFragment", "onBindViewHolder playState=" + playState);
                        if (playState == 1){
                            PlayViewHolder realHolder = (PlayViewHolder) holder;
                            realHolder.mLoading.setVisibility(View.GONE);
                            realHolder.mHint.setText(context.getResources().getString(R.string.kc_today_play));
                            realHolder.mState.setImageResource(R.mipmap.kc_play_start_ic);
                        }else if (playState == 2){
                            PlayViewHolder realHolder = (PlayViewHolder) holder;
                            realHolder.mLoading.setVisibility(View.VISIBLE);
                            realHolder.mHint.setText(context.getResources().getString(R.string.kc_today_play));
                            realHolder.mState.setImageResource(R.mipmap.kc_play_loading_ic);
                        }else if (playState == 3){
                            PlayViewHolder realHolder = (PlayViewHolder) holder;
                            realHolder.mLoading.setVisibility(View.GONE);
                            realHolder.mHint.setText(context.getResources().getString(R.string.kc_today_playing));
                            realHolder.mState.setImageResource(R.mipmap.kc_play_stop_ic);
                        }
                    }
                }
            }
        }
    }

    static class PlayViewHolder extends RecyclerView.ViewHolder {
        ImageView mState;
        ProgressBar mLoading;
        TextView mHint;

        public PlayViewHolder(View itemView) {
            super(itemView);
            mState = itemView.findViewById(R.id.iv_play_state);
            mLoading = itemView.findViewById(R.id.pb_loading);
            mHint = itemView.findViewById(R.id.tv_play_hint);
        }
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mTitle;

        public BlockViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_kc_heard_model);
            mTitle = itemView.findViewById(R.id.tv_kc_heard_model);
        }
    }

    /**
     * Receives the shared play state, the tapped index, the entry's type string and the entry
     * itself.
     */
    public interface IOnKcHeardItemClickListener{
        void onItemClick(int playState, int position, String type, HldhPageBean.HldhBean hldhBean);
    }
}
