/*
 * Groups photo-wall items into dated sections for a grouped grid: one header per date and one tile
 * per photo or video. setData buckets the beans by the first ten characters of their create time
 * (or update time, or today). In "XCLX" mode the resource title is added to that key, so items
 * with the same date but different titles go to separate sections. The header binder splits the
 * key back into a date and a title. Child binding loads a thumbnail, shows a video flag and shows
 * the favourite state. Collect taps go to the base class's mOnCollectClickListener.
 */
package com.prisaren.happyfamilyphone.main.adapter.familyablum;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.heytap.mcssdk.utils.LogUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.ResourcesCompat;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.RoundedCornersTransformation;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FamilyAlbumAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Sections in display order. getGroupEntitys returns this same list.
     */
    private ArrayList<GroupEntity> mGroupEntitys = new ArrayList<>();
    /**
     * When this equals "XCLX", section keys include the resource title.
     */
    private String childSole;
    private String adapterType;
    /**
     * When true, bound tiles hide their like view.
     */
    private boolean changeCover;

    public FamilyAlbumAdapter(Context context, String type, String sole) {
        super(context);
        this.adapterType = type;
        this.childSole = sole;
    }

    public void setChangeCover(boolean changeCover) {
        this.changeCover = changeCover;
    }

    public ArrayList<GroupEntity> getGroupEntitys() {
        return mGroupEntitys;
    }

    /**
     * setData never notifies. Only the empty path also clears mStructures, so after a non-empty
     * load the caller must call a notify method before the grid is correct.
     */
    public void setData(List<PhotoWallBean> dataSource) {
        if (dataSource == null || dataSource.isEmpty()) {
            mGroupEntitys.clear();
            mStructures.clear();
            return;
        }
        mGroupEntitys.clear();
        // A LinkedHashMap keeps sections in the order their key first appears. Items with the same
        // key join one section even when they are not next to each other in the input.
        Map<String, List<PhotoWallBean>> map = new LinkedHashMap<>();
        for (PhotoWallBean photoBean : dataSource) {
            String header;
            if (!TextUtils.isEmpty(photoBean.getCreateTime())) {
                // Keeps the first 10 characters, e.g. "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD".
                // A non-empty time shorter than 10 characters throws
                // StringIndexOutOfBoundsException.
                header = photoBean.getCreateTime().substring(0, 10);
            } else if (!TextUtils.isEmpty(photoBean.getUpdateTime())) {
                header = photoBean.getUpdateTime().substring(0, 10);
            } else {
                header = DateFormatUtil.toYDMSimple(System.currentTimeMillis());
            }
            if ("XCLX".equals(childSole) && !TextUtils.isEmpty(photoBean.getResourceTitle())) {
                // The title is added directly after the date, e.g. "YYYY-MM-DD" plus "Trip" gives
                // "YYYY-MM-DDTrip". onBindHeaderViewHolder later splits this at index 10.
                header += photoBean.getResourceTitle();
            }
            if (!map.containsKey(header)) {
                List<PhotoWallBean> list = new ArrayList<>();
                list.add(photoBean);
                map.put(header, list);
            } else {
                map.get(header).add(photoBean);
            }
        }

        Set<String> keys = map.keySet();
        for (String key : keys) {
            ArrayList<ChildEntity> list = new ArrayList<>();
            for (PhotoWallBean wallBean : map.get(key)) {
                ChildEntity child = new ChildEntity();
                child.setChild(wallBean);
                list.add(child);
            }
            // The empty second argument goes into GroupEntity's constructor; hasFooter is false,
            // so no footer is bound.
            GroupEntity g = new GroupEntity(key, "", list);
            mGroupEntitys.add(g);
        }
    }

    @Override
    public int getGroupCount() {
        return mGroupEntitys == null ? 0 : mGroupEntitys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ChildEntity> child = mGroupEntitys.get(groupPosition).getChildren();
        return child == null ? 0 : child.size();
    }

    @Override
    public int getHeaderLayout(int headerType) {
        return R.layout.item_family_album_head_view;
    }

    @Override
    public int getFooterLayout(int footerType) {
        return 0;
    }

    @Override
    public int getChildLayout(int ChildType) {
        return R.layout.item_family_album_photo_view;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        String header = mGroupEntitys.get(groupPosition).getHeader();
        // The date part is reformatted by redefineDate. In "XCLX" mode, anything past index 10 is
        // added after " - ", so the key above shows as the reformatted date followed by " - Trip".
        String date = DateFormatUtil.redefineDate(header);
        holder.get(R.id.iv_family_album).setVisibility(View.GONE);
        holder.get(R.id.tv_time).setVisibility(View.VISIBLE);
        if ("XCLX".equals(childSole) && header.length() > 10) {
            date += " - " + header.substring(10);
        }
        holder.setText(R.id.tv_time, date);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, final int groupPosition, final int childPosition) {
        ChildEntity childEntity = (ChildEntity) mGroupEntitys.get(groupPosition).getChildren().get(childPosition);

        String url = childEntity.getChild().getResourceUrl();
        // Resource type 1 is treated as a video. OSS image-processing parameters are added so the
        // URL returns a JPEG still frame to use as the thumbnail.
        if (childEntity.getChild().getResourceType()==1){
            url+="?x-oss-process=video/snapshot,t_10,f_jpg,ar_auto";
        }

        LogUtil.d("--onBindChildViewHolder::" + groupPosition + "," + childPosition);
        Glide.with(mContext).load(url).asBitmap()
                .placeholder(R.mipmap.ic_default_image)
                .error(R.mipmap.ic_default_image)
                .transform(new CenterCrop(mContext.getApplicationContext()), new RoundedCornersTransformation(mContext.getApplicationContext(), ResourcesCompat.with(mContext.getApplicationContext()).dip(6)))
                .into((ImageView) holder.get(R.id.iv_photo));

        // Both branches set the flag, because a reused holder may still show it from a video bound
        // before.
        if (childEntity.getChild().getResourceType() == 1) {
            holder.get(R.id.video_flag).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.video_flag).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(childEntity.getChild().getCollectId())) {
            // A collect id greater than 0 marks the item as favourited. A non-numeric id throws
            // NumberFormatException.
            holder.get(R.id.photo_collected).setSelected(Integer.parseInt(childEntity.getChild().getCollectId()) > 0);
        } else {
            holder.get(R.id.photo_collected).setSelected(false);
        }
        holder.get(R.id.photo_collected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so mOnCollectClickListener must be set before any
                // collect tap.
                mOnCollectClickListener.onCollectClick(FamilyAlbumAdapter.this, holder, groupPosition, childPosition);
            }
        });

        // The like view is only ever hidden here, never made visible again, so
        // setChangeCover(true) stays in effect on reused holders.
        if (changeCover) {
            holder.get(R.id.like).setVisibility(View.GONE);
        }

    }
}
