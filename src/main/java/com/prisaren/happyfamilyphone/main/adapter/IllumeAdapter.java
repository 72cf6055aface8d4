/*
 * Binds a list of label beans into tiles inflated from a layout passed in by the caller. A bean
 * whose value is above 0 turns its icon and label to the selected state at full opacity; the rest
 * stay unselected at 40% opacity. A null list shows no tiles.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthWeekBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.List;

/**
 * "Light up" grid of family growth: one tile per label; a label with a value above 0 is lit
 * (selected state), the others stay dim.
 */
public class IllumeAdapter extends RecyclerView.Adapter<IllumeAdapter.IllumeViewHolder> {
    private final Context context;
    /**
     * The layout must contain views with ids iv_icon and tv_label, which the holder looks up.
     */
    private final int layoutRes;
    private final List<FamilyGrowthWeekBean.LabelBean> data;

    public IllumeAdapter(Context context, int layoutRes, List<FamilyGrowthWeekBean.LabelBean> data) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.data = data;
    }

    @Override
    public IllumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IllumeViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(IllumeViewHolder holder, int position) {
        FamilyGrowthWeekBean.LabelBean bean = data.get(position);
        holder.label.setText(bean.getLabel());
        // Any value above 0 lights the tile; 0 or a negative value leaves it dim.
        boolean lit = bean.getValue() > 0;
        // Both icon and label switch selected state, so selector drawables and colours in the
        // layout can reflect it.
        holder.icon.setSelected(lit);
        holder.label.setSelected(lit);
        // Alpha is set on every bind because recycled holders keep the value of their previous
        // tile.
        holder.icon.setAlpha(lit ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    static class IllumeViewHolder extends RecyclerView.ViewHolder {
        View icon;
        TextView label;

        IllumeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            label = itemView.findViewById(R.id.tv_label);
        }
    }
}
