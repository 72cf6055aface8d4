/*
 * Shows family members for selection, with an avatar, a name and a single label on the first row.
 * refresh copies in a new list and redraws. Binding loads or clears each avatar through Glide. A
 * row tap passes the member and its position to the listener set through setOnClickListener.
 * Unlike the plain member list, there is no divider and no admin label, and only row 0 carries the
 * member label.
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

public class FamilyMemberSelectAdapter extends RecyclerView.Adapter<FamilyMemberSelectAdapter.FamilyMemberViewHolder> {

    private Context mContext;
    private List<FamilyMemberListBean.FamilyMemberBean> data = new ArrayList<>();
    private IOnItemClickListener<FamilyMemberListBean.FamilyMemberBean> onClickListener;

    public FamilyMemberSelectAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list keeps the current rows. Otherwise the entries are copied in and every row is
     * redrawn.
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
        return new FamilyMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_family_member_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FamilyMemberViewHolder holder, final int position) {
        // This uses the same icon rule as the plain member list: a still bitmap with the default
        // icon as fallback, and the default icon when the URL is empty.
        if (data.get(position) != null && !TextUtils.isEmpty(data.get(position).getUserIcon())) {
            Glide.with(mContext)
                    .load(data.get(position).getUserIcon())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_user_default_icon)
                    .error(R.mipmap.ic_user_default_icon)
                    .into(holder.mIcon);
        } else {
            // Cancelling the pending load keeps a recycled row from later showing an icon from
            // another member.
            Glide.clear(holder.mIcon);
            holder.mIcon.setImageResource(R.mipmap.ic_user_default_icon);
        }

        // Only row 0 shows the label, and it carries the member text, so the list is expected to
        // start with the member group. Other rows hide the label and keep whatever text it had
        // before.
        holder.mState.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            holder.mState.setText(mContext.getResources().getString(R.string.family_member_member));
        }
        // No null check is made on the name; null is passed straight to setText.
        holder.mName.setText(data.get(position).getUserName());

        // The tapped member and its bound position go to the listener, if one is set.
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
        // data is created at construction and never reassigned, so this is the list size, 0 before
        // the first refresh.
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener<FamilyMemberListBean.FamilyMemberBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class FamilyMemberViewHolder extends RecyclerView.ViewHolder {

        TextView mState;
        RoundedImageView mIcon;
        TextView mName;

        public FamilyMemberViewHolder(View itemView) {
            super(itemView);
            mState = itemView.findViewById(R.id.tv_family_state);
            mIcon = itemView.findViewById(R.id.riv_member_icon);
            mName = itemView.findViewById(R.id.tv_member_name);
        }
    }
}
