/*
 * Shows family members with an avatar, a name and a divider. Row 0 is labelled as the admin and
 * row 1 as the start of the members. refresh copies in a new list and redraws. Binding loads each
 * avatar through Glide, or clears the view to the default icon. A row tap passes the member and
 * its position to the listener set through setOnClickListener.
 */
package com.prisaren.happyfamilyphone.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;
import com.prisaren.happyfamilyphone.login.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.FamilyMemberViewHolder> {

    private Context mContext;
    private List<FamilyMemberListBean.FamilyMemberBean> data = new ArrayList<>();
    private IOnItemClickListener<FamilyMemberListBean.FamilyMemberBean> onClickListener;

    public FamilyMemberAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list is ignored. Otherwise the rows become a copy of the given members.
     */
    public void refresh(List<FamilyMemberListBean.FamilyMemberBean> bannerList) {
        if (bannerList != null) {
            data.clear();
            data.addAll(bannerList);
            notifyDataSetChanged();
        }
    }

    @Override
    public FamilyMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_family_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FamilyMemberViewHolder holder, final int position) {
        // asBitmap loads the icon as a still bitmap. A null entry or an empty URL makes no Glide
        // call and shows the default icon.
        if (data.get(position) != null && !TextUtils.isEmpty(data.get(position).getUserIcon())) {
            Glide.with(mContext)
                    .load(data.get(position).getUserIcon())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_user_default_icon)
                    .error(R.mipmap.ic_user_default_icon)
                    .into(holder.mIcon);
        } else {
            // Clearing cancels any pending Glide load on this recycled view. Without it, an
            // earlier member's icon could finish loading and replace the default icon set next.
            Glide.clear(holder.mIcon);
            holder.mIcon.setImageResource(R.mipmap.ic_user_default_icon);
        }

        // The divider is hidden on the first and last rows. For example, with 4 members only rows
        // 1 and 2 show it, and with a single member row 0 is both first and last.
        holder.mLine.setVisibility(position == 0 || position == data.size() - 1 ? View.GONE : View.VISIBLE);

        // The group labels depend on list order: row 0 must be the admin and row 1 the first
        // ordinary member. Label text is set only on those rows; other rows keep stale text but
        // are hidden.
        holder.mState.setVisibility(position == 0 || position == 1 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            holder.mState.setText(mContext.getResources().getString(R.string.family_member_admin));
        }
        if (position == 1) {
            holder.mState.setText(mContext.getResources().getString(R.string.family_member_member));
        }
        // The name is set directly with no empty check, and a null entry would fail here.
        holder.mName.setText(data.get(position).getUserName());

        // The listener is read when the row is tapped, so taps before setOnClickListener is called
        // are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<FamilyMemberListBean.FamilyMemberBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class FamilyMemberViewHolder extends RecyclerView.ViewHolder {

        TextView mState;
        RoundedImageView mIcon;
        TextView mName;
        View mLine;

        public FamilyMemberViewHolder(View itemView) {
            super(itemView);
            mState = itemView.findViewById(R.id.tv_family_state);
            mIcon = itemView.findViewById(R.id.riv_member_icon);
            mName = itemView.findViewById(R.id.tv_member_name);
            mLine = itemView.findViewById(R.id.member_line);
        }
    }
}
