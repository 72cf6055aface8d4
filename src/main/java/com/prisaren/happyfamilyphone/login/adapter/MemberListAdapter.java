/*
 * Shows a list of families as swipeable rows in a RecyclerView, each with a side menu whose label
 * is one of two strings chosen by the row's admin flag. refresh replaces every row and redraws the
 * list, and onBindViewHolder fills each row and routes its taps to the IOnItemClickListener given
 * to setOnClickListener. The field menuView tracks the single row whose menu is open. A SlideView
 * sets it when it reports its menu open, and it is cleared after closing when another row is
 * touched, a row or menu is tapped, or the list scrolls.
 */
package com.prisaren.happyfamilyphone.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MemberListInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.weight.SlideView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:我的家庭适配器
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

    private Context mContext;
    /**
     * The adapter owns this list: refresh copies the caller's elements in, so later changes to the
     * caller's list do not show until the next refresh.
     */
    private List<MemberListInfoBean.MemberInfoBean> data = new ArrayList<>();
    private IOnItemClickListener onClickListener;
    //因为同一时间只能打开一条item的Menu，所以需要进行管理
    private SlideView menuView;

    public MemberListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null argument is ignored and the old rows stay; an empty list clears every row.
     */
    public void refresh(List<MemberListInfoBean.MemberInfoBean> recordInfoBeans) {
        if (recordInfoBeans != null) {
            data.clear();
            data.addAll(recordInfoBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_member_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        // Only the row at position 0 shows the header view.
        holder.mHeard.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.mScroll.setIsCanScroll(true);
        // A row with isAdmin 1 gets the member_list_change_family label, and any other value gets
        // the exit label.
        holder.mSlide.setText(data.get(position).getIsAdmin() == 1 ? mContext.getResources().getString(R.string.member_list_change_family) : mContext.getResources().getString(R.string.member_list_exit_family));
        // Each bind replaces the listener the recycled holder had, so callbacks always refer to
        // the row bound last.
        holder.mScroll.setOnSlideViewListener(new SlideView.onSlideViewListener() {
            @Override
            public void onMenuIsOpen(SlideView recycler) {
                // Remembering the opened row lets touches on other rows, taps and scrolling close
                // it later.
                menuView = recycler;
            }

            @Override
            public void onDownOrMove(SlideView recycler) {
                // 如果有打开的菜单，并且不是当前手指触碰的view，让打开的菜单响应关闭菜单的操作
                if (isMenuOpen() && menuView != recycler) {
                    menuView.closeMenu();
                    menuView = null;
                }
            }
        });

        // The container's layout params are set to the full screen width on every bind.
        holder.mContainer.getLayoutParams().width = UnitUtil.getScreenWidth();
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while any menu is open, even this row's own, only closes that menu, so
                // onItemClick fires only when no menu is open.
                if (isMenuOpen()) {
                    menuView.closeMenu();// 关闭菜单
                    menuView = null;
                } else {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(data.get(position), position);
                    }
                }
            }
        });

        holder.mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a row tap, a menu tap closes the open menu and still reports
                // onItemDeleteClick with the row data and the position captured at bind.
                if (isMenuOpen()) {
                    menuView.closeMenu();// 关闭菜单
                    menuView = null;
                }
                if (onClickListener != null) {
                    onClickListener.onItemDeleteClick(data.get(position), position);
                }
            }
        });
        // The boy default is used unless the baby's sex is 2. For example, babySex 2 gives the
        // girl image, while 1, 0 or a missing baby give the boy image.
        int defaultId = R.mipmap.ic_boy_baby_default_icon;
        String iconUrl = "";
        if (data.get(position) != null && data.get(position).getBaby() != null) {
            iconUrl = data.get(position).getBaby().getBabyImg();
            if (data.get(position).getBaby().getBabySex() == 2) {
                defaultId = R.mipmap.ic_girl_baby_default_icon;
            }
        }

        // The same defaultId serves as both Glide's placeholder and its error image, and the
        // loaded bitmap is centre-cropped into the rounded icon.
        Glide.with(mContext).load(iconUrl).asBitmap().centerCrop().placeholder(defaultId).error(defaultId).into(holder.icon);
        // The settings entry shows, and can be tapped, only on rows whose isAdmin is 1.
        holder.adminSetting.setVisibility(data.get(position).getIsAdmin() == 1 ? View.VISIBLE : View.GONE);
        holder.adminSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemSettingClick(data.get(position), position);
                }
            }
        });

        holder.name.setText(data.get(position).getFamilyName());
        // Concatenating with an empty string hands setText text rather than a number it could read
        // as a resource id.
        holder.deviceNum.setText(data.get(position).getDeviceNum() + "");
        holder.memberNum.setText(data.get(position).getMemberNum() + "");
        // An empty or null admin phone is replaced by the no-admin string.
        holder.familyNum.setText(TextUtils.isEmpty(data.get(position).getAdminPhone()) ? mContext.getResources().getString(R.string.family_member_no_admin) : data.get(position).getAdminPhone());
        holder.admin.setImageResource(data.get(position).getIsAdmin() == 1 ? R.mipmap.login_ic_member_admin : R.mipmap.login_ic_member_member);

    }

    /**
     * 菜单是否打开了
     *
     * @return 有打开的菜单时为 true
     */
    private boolean isMenuOpen() {
        // A null menuView means no menu is open, and every closing path in this adapter nulls it
        // right after closeMenu.
        return menuView != null;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //将recyclerview的滚动事件回调到这里，方便关闭打开的menu
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll, in either direction, closes the open menu.
                if (isMenuOpen()) {
                    menuView.closeMenu();
                    menuView = null;
                }
            }
        });
    }

    /**
     * 功能描述：设置监听
     */
    public void setOnClickListener(IOnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Each callback receives the row's bean and the adapter position captured when the row was
     * bound.
     */
    public interface IOnItemClickListener {
        void onItemClick(MemberListInfoBean.MemberInfoBean vo, int pos);

        void onItemDeleteClick(MemberListInfoBean.MemberInfoBean vo, int pos);

        void onItemSettingClick(MemberListInfoBean.MemberInfoBean vo, int pos);
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        View mHeard;
        SlideView mScroll;
        TextView mSlide;
        RelativeLayout mContainer;
        LinearLayout mMenu;
        TextView adminSetting;
        ImageView admin;
        TextView memberNum;
        TextView deviceNum;
        TextView familyNum;
        TextView name;
        RoundedImageView icon;

        /**
         * The views are looked up once per holder and reused across binds.
         */
        public MemberViewHolder(View view) {
            super(view);
            mHeard = view.findViewById(R.id.tv_heard);
            mScroll = (SlideView) view.findViewById(R.id.sv_scroll);
            mSlide = (TextView) view.findViewById(R.id.tv_slide);
            mContainer = (RelativeLayout) view.findViewById(R.id.ll_container);
            mMenu = (LinearLayout) view.findViewById(R.id.slide);
            adminSetting = (TextView) view.findViewById(R.id.tv_member_admin);
            admin = (ImageView) view.findViewById(R.id.iv_member);
            memberNum = (TextView) view.findViewById(R.id.tv_member_member_num);
            deviceNum = (TextView) view.findViewById(R.id.tv_member_device_num);
            familyNum = (TextView) view.findViewById(R.id.tv_family_admin_num);
            name = (TextView) view.findViewById(R.id.tv_member_name);
            icon = (RoundedImageView) view.findViewById(R.id.riv_member_icon);
        }
    }
}
