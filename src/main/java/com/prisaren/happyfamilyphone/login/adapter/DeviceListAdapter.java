/*
 * Lists the user's bound devices. Each row shows a background image, bind count, MAC address, name
 * and link state. refresh copies in a new list. Binding reads UserCache to decide two things:
 * whether the user is an admin, which shows the rename and unbind actions, and which device is the
 * current one, the row whose device number equals the cached box number. The rename, unbind and
 * switch taps go to the adapter's own three-method listener with the device and its position.
 */
package com.prisaren.happyfamilyphone.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.util.EmojiUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder> {

    private Context mContext;
    private List<DeviceBean> data = new ArrayList<>();
    /**
     * This uses the nested three-action interface below, not the shared generic item listener used
     * by the other adapters.
     */
    private IOnItemClickListener onClickListener;

    public DeviceListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list leaves the current rows unchanged. Otherwise the rows are replaced by a copy of
     * the given entries and fully redrawn.
     */
    public void refresh(List<DeviceBean> bannerList) {
        if (bannerList != null) {
            data.clear();
            data.addAll(bannerList);
            notifyDataSetChanged();
        }
    }

    @Override
    public DeviceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_device_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceListViewHolder holder, final int position) {
        // getBgResId() returns an int that Integer.valueOf makes Glide load as a drawable resource
        // id. A value of 0 skips the load, and the same fallback image covers both placeholder and
        // error.
        if (data.get(position) != null && data.get(position).getBgResId() != 0) {
            Glide.with(mContext)
                    .load(Integer.valueOf(data.get(position).getBgResId()))
                    .centerCrop()
                    .placeholder(R.mipmap.device_list_bg_baby)
                    .error(R.mipmap.device_list_bg_baby)
                    .into(holder.mBg);
        }
        // The bind count is turned into text by string concatenation and placed into the count
        // format string. For example, a count of 3 puts "3" into the format.
        holder.mNum.setText(String.format(mContext.getResources().getString(R.string.device_list_device_num), "" + data.get(position).getBindNum()));
        // A null or empty MAC falls back to the default MAC string, so the format never receives
        // an empty value.
        holder.mMac.setText(String.format(mContext.getResources().getString(R.string.device_list_device_mac),
                TextUtils.isEmpty(data.get(position).getMac()) ? mContext.getResources().getString(R.string.device_list_device_mac_default) : data.get(position).getMac()));
        // The device name is shortened through EmojiUtil with a limit of 8 before display.
        holder.mName.setText(EmojiUtil.ellipsizeText(data.get(position).getDeviceName(), 8));
        // Only an admin flag of exactly 1 shows the rename icon. Any other value hides it.
        if (UserCache.getInstance().getIsAdmin() == 1) {
            //管理员
            holder.mNameChange.setVisibility(View.VISIBLE);
        } else {
            //未分配和家庭组成员
            holder.mNameChange.setVisibility(View.GONE);
        }
        // The click handler is set on every bind, even when the icon is hidden. A view set to GONE
        // receives no taps, so non-admins can't trigger a rename.
        holder.mNameChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.changeDeviceName(data.get(position), position);
                }
            }
        });

        // The row whose device number equals the cached box number is the linked device and gets
        // the linked text and background. Every other row gets the unlinked pair.
        holder.mState.setText(UserCache.getInstance().getBoxNum() == data.get(position).getDeviceNum() ? mContext.getResources().getString(R.string.device_list_state_link) : mContext.getResources().getString(R.string.device_list_state_unlink));
        holder.mState.setBackground(UserCache.getInstance().getBoxNum() == data.get(position).getDeviceNum() ? mContext.getResources().getDrawable(R.mipmap.device_list_bg_state_link) : mContext.getResources().getDrawable(R.mipmap.device_list_bg_state_unlink));

        // Unbind follows the same admin rule as the rename icon.
        holder.mUnbind.setVisibility(UserCache.getInstance().getIsAdmin() == 1 ? View.VISIBLE : View.GONE);
        holder.mUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.unbindDevice(data.get(position), position);
                }
            }
        });

        // Switch is hidden on the linked row and shown on every other row, so a user can only
        // switch to a device that isn't the current one.
        holder.mSwitch.setVisibility(UserCache.getInstance().getBoxNum() == data.get(position).getDeviceNum() ? View.GONE : View.VISIBLE);
        holder.mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.switchDevice(data.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class DeviceListViewHolder extends RecyclerView.ViewHolder {

        ImageView mBg;
        TextView mNum;
        TextView mMac;
        TextView mName;
        ImageView mNameChange;
        TextView mState;
        TextView mUnbind;
        TextView mSwitch;

        public DeviceListViewHolder(View itemView) {
            super(itemView);
            mBg = itemView.findViewById(R.id.iv_device_bg);
            mNum = itemView.findViewById(R.id.tv_device_num);
            mMac = itemView.findViewById(R.id.tv_device_mac);
            mState = itemView.findViewById(R.id.tv_device_state);
            mName = itemView.findViewById(R.id.tv_device_name);
            mNameChange = itemView.findViewById(R.id.iv_device_name_change);
            mUnbind = itemView.findViewById(R.id.tv_device_unbind);
            mSwitch = itemView.findViewById(R.id.tv_device_switch);
        }
    }

    /**
     * Callbacks for the three row actions. Each receives the row's device and its adapter
     * position.
     */
    public interface IOnItemClickListener {

        void changeDeviceName(DeviceBean item, int pos);

        void unbindDevice(DeviceBean item, int pos);

        void switchDevice(DeviceBean item, int pos);
    }
}
