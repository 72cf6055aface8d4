/*
 * Shows a mixed list of strategy entries in which each entry's preview type picks its row layout:
 * type 1 becomes a full-width card with a large image, and any other value becomes a small-image
 * row. refreshData replaces the whole list and records which position is highlighted. The
 * small-row binder then compares each row with its neighbours to choose a rounded-corner
 * background, divider visibility and a top gap, so that runs of small rows read as one grouped
 * block between big cards. Both row kinds load images through Glide and forward taps to one shared
 * listener.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.DisplayUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.callback.IOnHldhItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关攻略一级列表会有攻略和活动页(大图)数据混合展示.
 */
public class HldhStrategyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate rows and to read colors and dimensions during binding.
     */
    private Context context;
    /**
     * Backing list owned by the adapter; refreshData copies entries into it rather than keeping
     * the caller's list.
     */
    private List<HldhStrategyListBean.StrategyBean> data;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private IOnHldhItemClickListener<HldhStrategyListBean.StrategyBean> listener;
    /**
     * Index into data whose small-row title is drawn highlighted; big rows ignore it, and an index
     * outside the list highlights nothing.
     */
    private int selectItem;

    public HldhStrategyAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * 刷新列表
     */
    public void refreshData(List<HldhStrategyListBean.StrategyBean> list, int postion) {
        // A null list leaves both the rows and the highlighted index unchanged.
        if (list != null) {
            data.clear();
            data.addAll(list);
            this.selectItem = postion;//选中位置
            notifyDataSetChanged();
        }
    }

    /**
     * 设置点击监听
     */
    public void setOnItemClickListener(IOnHldhItemClickListener<HldhStrategyListBean.StrategyBean> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The preview type doubles as the view type, so onCreateViewHolder and onBindViewHolder
        // must agree on treating 1 as big and everything else as small.
        return data.get(position).getPreviewType();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 1) {//大图样式(活动)
            holder = new BigPictureViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_strategy_picture_item, parent, false));
        } else {//小图样式(攻略)
            holder = new SmallPictureViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_strategy_list_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                // The cast holds because onCreateViewHolder built this holder for the same view
                // type.
                onBindBigPictureViewHolder((BigPictureViewHolder) holder, position);
                break;
            default:
                onBindSmallPictureViewHolder((SmallPictureViewHolder) holder, position);
                break;
        }
    }

    /**
     * 加载大图样式数据
     */
    private void onBindBigPictureViewHolder(BigPictureViewHolder holder, final int posittion) {

        // posittion is final so the click listener reports the index the row had when it was
        // bound.
        final HldhStrategyListBean.StrategyBean bean = data.get(posittion);

        //动态调整图片高度
        ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
        if (layoutParams != null) {
            // Scales a 140-unit height against a 375-unit-wide design to the real screen width; on
            // a 1080-pixel screen, 140*1080/375 gives 403 after integer division. Multiplying
            // first keeps the fraction until the final division.
            layoutParams.height = 140 * UnitUtil.getScreenWidth() / 375;
            holder.cardView.setLayoutParams(layoutParams);
        }

        //图片
        Glide.with(context)
                .load(bean.getPreviewImage())
                .asBitmap()
                .placeholder(R.mipmap.hldh_banner_default_ic)
                .error(R.mipmap.hldh_banner_default_ic)
                .into(holder.imageView);
        //标题
        holder.textView.setText(bean.getSubTitle());

        //点击回调
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the row index twice and an empty string; small rows make the same
                    // call.
                    listener.onItemClick(bean, posittion, posittion, "");
                }
            }
        });
    }

    //处理小图样式数据
    private void onBindSmallPictureViewHolder(SmallPictureViewHolder holder, final int posittion) {

        final HldhStrategyListBean.StrategyBean bean = data.get(posittion);
        // The height is set on this params object now but only applied together with the top
        // margin further down.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams();

        if (layoutParams != null) {
            // Same scaling as the big card but with 80 units: a 1080-pixel-wide screen gives
            // 80*1080/375 = 230.
            layoutParams.height = 80 * UnitUtil.getScreenWidth() / 375;
        }

        //处理小图样式圆角
        int preType = 1;//前一个类型  1,大图 2,小图
        int nextType = 1;//后一个类型  1,大图 2,小图
        if (posittion > 0) {
            preType = data.get(posittion - 1).getPreviewType();
        }
        if (posittion < data.size() - 1) {
            nextType = data.get(posittion + 1).getPreviewType();
        }

        int top = 0;//大图后的第一个小图与大图的间距

        // Each of the four cases matches one pairing of neighbour types. For example, the list [1,
        // 2, 2, 1] gives position 1 the top-rounded shape with a divider and a gap, and position 2
        // the bottom-rounded shape without a divider. A neighbour type other than 1 or 2 matches
        // no case, leaving the background and divider as the recycled holder last had them and the
        // gap at 0.
        if ((preType == 1) && (nextType == 1)) {
            //孤立小图，上下左右圆角
            holder.relativeLayout.setBackgroundResource(R.drawable.shape_strategy_item);
            holder.line.setVisibility(View.INVISIBLE);
            // Only rows that follow a big image or start the list get the 7.5dp gap; rows inside a
            // run keep 0 so they join up.
            top = DisplayUtil.dip2px(context, 7.5f);
        }

        if ((preType == 1) && (nextType == 2)) {
            //大图后的第一个小图，下面边角为0
            holder.relativeLayout.setBackgroundResource(R.drawable.shape_strategy_item_top);
            holder.line.setVisibility(View.VISIBLE);
            top = DisplayUtil.dip2px(context, 7.5f);
        }

        if ((preType == 2) && (nextType == 1)) {
            //大图前的最后一个小图，上部边角为0
            holder.relativeLayout.setBackgroundResource(R.drawable.shape_strategy_item_bottom);
            holder.line.setVisibility(View.INVISIBLE);
        }

        if ((preType == 2) && (nextType == 2)) {
            //上下都是小图，上下边角为0
            holder.relativeLayout.setBackgroundResource(R.drawable.shape_strategy_item_middle);
            holder.line.setVisibility(View.VISIBLE);
        }

        // Applying the params here commits both the scaled height and the gap chosen above.
        if (layoutParams != null) {
            layoutParams.topMargin = top;
            holder.relativeLayout.setLayoutParams(layoutParams);
        }

        Glide.with(context)
                .load(bean.getPreviewImage())
                .asBitmap()
                .placeholder(R.mipmap.hldh_banner_default_ic)
                .error(R.mipmap.hldh_banner_default_ic)
                .into(holder.imageView);
        //标题
        holder.textView.setText(bean.getSubTitle());

        //选项卡选中效果
        if (posittion == selectItem) {
            // The highlight depends only on the index, so after refreshData it lands on whichever
            // entry sits at the given position in the new list.
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_ffbc00));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_4f4f4f));
        }

        //点击回调
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean, posittion, posittion, "");
                }
            }
        });
    }

    /**
     * relativeLayout is both the click target and the view whose background and layout params
     * change on each bind.
     */
    static class SmallPictureViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private TextView textView;
        private RoundedImageView imageView;
        private View line;

        public SmallPictureViewHolder(View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.rl);
            textView = itemView.findViewById(R.id.tv);
            imageView = itemView.findViewById(R.id.iv);
            line = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * cardView is both the resized container and the click target.
     */
    static class BigPictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private CardView cardView;

        public BigPictureViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv);
            textView = itemView.findViewById(R.id.tv);
            cardView = itemView.findViewById(R.id.cv);
        }
    }

}
