/*
 * Shows AI smart-album groups as a grouped list: each group gets a title header and a grid of
 * child tiles, each with a picture and a name. refreshData rebuilds the list of groups and adds a
 * favourites tile to the first group. The grouped base adapter then asks for group and child
 * counts and calls the bind methods with positions in that list. Tapping a header opens the
 * details screen and passes it the whole group bean.
 */
package com.prisaren.happyfamilyphone.main.adapter.familyablum;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.ResourcesCompat;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.RoundedCornersTransformation;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.ui.activity.AISmartDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class AISmartAlbumAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Groups in display order. getGroupEntitys returns this same list, so a caller that changes it
     * must also call a notify method before the change shows.
     */
    private List<AISmartAlbumBean> mList = new ArrayList<>();

    public AISmartAlbumAdapter(Context context) {
        super(context);

    }

    public List<AISmartAlbumBean> getGroupEntitys() {
        return mList;
    }

    /**
     * A null list keeps the current groups and skips the notify. Groups whose child list is null
     * or empty are dropped, except the first: it always holds the favourites tile.
     */
    public void refreshData(List<AISmartAlbumBean> list){
        if (list != null){
            mList.clear();
            int i = 0;
            for (AISmartAlbumBean albumBean : list) {
                if (i == 0 || (albumBean.getChildList() != null && albumBean.getChildList().size() > 0)) {
                    mList.add(albumBean);
                }
                // Only the first input group gets the favourites tile. It is appended to that
                // bean's own child list (made here if missing), which is the same object mList
                // holds, so it shows as the last tile of that group.
                if (i==0){
                    if (albumBean.getChildList() == null) {
                        albumBean.setChildList(new ArrayList<>());
                    }
                    // The tile is added on every call, including when the first group already
                    // existed with children.
                    addCollectItem(albumBean.getChildList());
                }
                i++;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 添加收藏夹item数据
     * @param child
     */
    public void addCollectItem(List<AISmartAlbumBean.ChildListBean> child) {
        if(child == null) {
            child = new ArrayList<>();
        }

        // Each call builds a new tile with a fixed name and image address. Its sole value
        // "collect" sets it apart from the other tiles.
        AISmartAlbumBean.ChildListBean childListBean = new AISmartAlbumBean.ChildListBean();
        childListBean.setName("收藏夹");
        childListBean.setPurpose("http://assets.example/r/public/zd/znxc/phone_myfav.jpg");
        childListBean.setSole("collect");

        child.add(childListBean);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 for a null list. In practice mList is created with the field and only cleared,
        // so it is never null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as 0 children. This is what keeps onBindChildViewHolder from
        // ever being called for such a group.
        List<AISmartAlbumBean.ChildListBean> childList = mList.get(groupPosition).getChildList();
        return childList == null ? 0 : childList.size();
    }

    @Override
    public int getHeaderLayout(int headerType) {
        // Every header uses this one layout, whatever the header type.
        return R.layout.recycler_ai_smart;
    }

    @Override
    public int getChildLayout(int ChildType) {
       return R.layout.recycler_aismart_album_item;
    }


    @Override
    public void onBindHeaderViewHolder(GroupedRecyclerViewAdapter.BaseViewHolder holder, int groupPosition) {
        final AISmartAlbumBean aiSmartAlbumBean = mList.get(groupPosition);
        holder.get(R.id.tv_title).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_title, aiSmartAlbumBean.getName());
        // The group's header opens all its folders with their counts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group bean goes in as an extra, which compiles only because AISmartAlbumBean
                // is Serializable or Parcelable.
                mContext.startActivity(new Intent(mContext, AISmartDetailsActivity.class).putExtra("familyAlbumFolder", aiSmartAlbumBean));
            }
        });
    }

    @Override
    public int getFooterLayout(int footerType) {
       // 0 is never inflated, because hasFooter always returns false.
       return 0;
    }

    @Override
    public void onBindChildViewHolder(GroupedRecyclerViewAdapter.BaseViewHolder holder, int gp, int cp) {
        // The list is non-null here: a null list reports 0 children, so no child position is bound
        // for it.
        AISmartAlbumBean.ChildListBean childEntity = (AISmartAlbumBean.ChildListBean) mList.get(gp).getChildList().get(cp);

        // CenterCrop runs before the 6dp rounded corners, so the corners are cut on the final
        // cropped square. The dp value is turned into pixels for the current screen.
        Glide.with(mContext).load(childEntity.getPurpose()).asBitmap()
                .placeholder(R.mipmap.ic_default_image)
                .error(R.mipmap.ic_default_image)
                .transform(new CenterCrop(mContext.getApplicationContext()), new RoundedCornersTransformation(mContext.getApplicationContext(), ResourcesCompat.with(mContext.getApplicationContext()).dip(6)))
                .into((ImageView) holder.get(R.id.iv_photo));

        ((TextView) holder.get(R.id.title)).setText(childEntity.getName());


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
    public void onBindFooterViewHolder(GroupedRecyclerViewAdapter.BaseViewHolder holder, int groupPosition) {
        
    }
}
