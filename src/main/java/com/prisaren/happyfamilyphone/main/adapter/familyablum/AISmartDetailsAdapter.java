/*
 * Lists the folders of one smart-album group as square tiles, three across. Each tile shows a
 * cover picture, a name and an optional count. refreshData copies a new folder list in and
 * redraws. A tap on a tile's picture is passed, with the folder and its position, to the listener
 * set through setOnClickListener.
 */
package com.prisaren.happyfamilyphone.main.adapter.familyablum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.ResourcesCompat;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.RoundedCornersTransformation;
import com.prisaren.happyfamilyphone.main.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AISmartDetailsAdapter extends RecyclerView.Adapter<AISmartDetailsAdapter.AISmartDetailsHolder> {

    private Context mContext;
    /**
     * The adapter's own copy of the folders. It is filled only by refreshData.
     */
    private List<AISmartAlbumBean.ChildListBean> data;
    private IOnItemClickListener<AISmartAlbumBean.ChildListBean> onClickListener;



    public AISmartDetailsAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    /**
     * A null list keeps the current items. Otherwise the items are copied, so later changes to the
     * caller's list do not show until the next call.
     */
    public void refreshData(final List<AISmartAlbumBean.ChildListBean> list){
        if (list != null){
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public AISmartDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the layout_ attributes on the item's root in XML
        // are not applied.
        return new AISmartDetailsHolder(View.inflate(mContext, R.layout.recycler_ai_smart_details, null));
    }

    @Override
    public void onBindViewHolder(AISmartDetailsHolder holder,final  int position) {
        holder.folderTitle.setText(data.get(position).getName());
        // The count is shown in parentheses, e.g. 12 becomes "(12)"; the favourites tile has none.
        holder.folderNum.setText(data.get(position).getCount() == null ? "" : "("+data.get(position).getCount()+")");

        Glide.with(mContext).load(data.get(position).getPurpose())
                .asBitmap()
                .placeholder(R.mipmap.ic_default_image)
                .error(R.mipmap.ic_default_image)
                .transform(new CenterCrop(mContext.getApplicationContext()),
                        new RoundedCornersTransformation(mContext.getApplicationContext(),
                                ResourcesCompat.with(mContext.getApplicationContext()).dip(6)))
                .into(holder.ivPhoto);

        // The listener is read at click time, so one set after binding still gets clicks. The
        // position is the one captured when the item was bound.
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null){
                    onClickListener.onItemClick(data.get(position),position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Null is allowed; clicks are then ignored.
     */
    public void setOnClickListener(IOnItemClickListener<AISmartAlbumBean.ChildListBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class AISmartDetailsHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivPhoto;
        TextView folderTitle;
        TextView folderNum;
        ImageView mVideoFlag;

        public AISmartDetailsHolder(View itemView) {
            super(itemView);
            ivPhoto = (RoundedImageView) itemView.findViewById(R.id.iv_photo);
            folderTitle = (TextView) itemView.findViewById(R.id.folder_title);
            folderNum = (TextView) itemView.findViewById(R.id.folder_num);
            mVideoFlag = (ImageView) itemView.findViewById(R.id.video_flag);
            // Tile side = (screen width − 20dp − 12dp) / 3, then cut to an int. For example, a
            // 1080px-wide screen at density 3 gives (1080 − 60 − 36) / 3 = 328px. Width and height
            // are both set, so each tile is square.
            int width = (int) ((((float) (UnitUtil.getScreenWidth() - UnitUtil.dp2px(20)) - UnitUtil.dp2px(12)) / 3));
            ViewGroup.LayoutParams layoutParams = this.ivPhoto.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            this.ivPhoto.setLayoutParams(layoutParams);
        }
    }
}
