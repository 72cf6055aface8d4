/*
 * Shows the photos and videos attached to a comment as rounded thumbnails, each with an overlay
 * for its upload state, and passes re-upload and delete taps to a listener. The owner fills the
 * list with refresh and registers callbacks with setOnItemClickListener. Each bind reads the flags
 * on the PhotoCommentBean at that position and picks one of three looks: the sensitive image, an
 * upload overlay with spinner or retry, or the plain thumbnail. The adapter only reports taps, and
 * the owner must update the beans and call refresh again to change what is shown.
 */
package com.prisaren.happyfamilyphone.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.ResourcesCompat;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.RoundedCornersTransformation;
import com.prisaren.happyfamilyphone.camera.R;
import com.prisaren.happyfamilyphone.camera.bean.PhotoCommentBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotoAdapter extends RecyclerView.Adapter<CommentPhotoAdapter.CommentPhotoViewHolder> {

    /**
     * The adapter's own list: refresh copies entries into it, so the caller's list object is not
     * kept.
     */
    private List<PhotoCommentBean> datas = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public CommentPhotoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list is ignored and the current items stay; an empty list clears the view.
     */
    public void refresh(List<PhotoCommentBean> list) {
        if (list != null) {
            datas.clear();
            datas.addAll(list);

            notifyDataSetChanged();
        }
    }

    @Override
    public CommentPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentPhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_adapter_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final CommentPhotoViewHolder holder, final int position) {
        // Sensitive wins over the loading, error and video flags. Glide.clear drops any load still
        // pending on this recycled view, so an earlier thumbnail cannot replace the fixed image
        // afterwards.
        if (datas.get(position).getSensitive()) {
            holder.uploadError.setVisibility(View.GONE);
            holder.videoSign.setVisibility(View.GONE);
            Glide.clear(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.sensitive_pic);
        } else {
            // Loading is checked before error, so a bean with both flags shows the spinner. New
            // beans start with loading set to true.
            if (datas.get(position).isLoading()) {
                holder.uploadError.setVisibility(View.VISIBLE);
                holder.reuploadStart.setVisibility(View.GONE);
                holder.tvReupload.setVisibility(View.GONE);
                holder.reuploadLoading.setVisibility(View.VISIBLE);
            } else if (datas.get(position).isErrorFlag()) {
                holder.uploadError.setVisibility(View.VISIBLE);
                holder.reuploadStart.setVisibility(View.VISIBLE);
                holder.reuploadLoading.setVisibility(View.GONE);
                holder.tvReupload.setVisibility(View.VISIBLE);
            } else {
                holder.uploadError.setVisibility(View.GONE);
            }
            if (datas.get(position).isVideo()) {
                holder.videoSign.setVisibility(View.VISIBLE);
            } else {
                holder.videoSign.setVisibility(View.GONE);
            }
            // The Glide transformations crop to the centre, then round the corners by 6dp
            // converted to pixels for the screen density.
            Glide.with(mContext)
                    .load(datas.get(position).getUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_default_image)
                    .error(R.mipmap.ic_default_image)
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext.getApplicationContext()), new
                            RoundedCornersTransformation(mContext.getApplicationContext(),
                            ResourcesCompat.with(mContext.getApplicationContext()).dip(6.0F))})
                    .into(holder.imageView);
        }
        // Listeners are set again on every bind because holders are recycled. The position
        // captured here is the one this row was bound with.
        holder.reuploadStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only does something on an errored item with a listener set. The spinner is
                // shown right away, but the bean is not changed, so a later rebind draws from
                // whatever flags the owner has set.
                if (datas.get(position).isErrorFlag()) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.reupload(position);
                        holder.reuploadStart.setVisibility(View.GONE);
                        holder.reuploadLoading.setVisibility(View.VISIBLE);
                        holder.tvReupload.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Delete is forwarded in any state. The row is not removed here; the owner has to refresh
        // the list.
        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.deletePhoto(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's child views once per inflated layout so binding skips findViewById.
     */
    public static class CommentPhotoViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView imageError;
        ImageView cancle;
        RelativeLayout uploadError;
        ImageView reuploadStart;
        ProgressBar reuploadLoading;
        TextView tvReupload;
        RelativeLayout videoSign;

        CommentPhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            imageError = itemView.findViewById(R.id.image_error);
            cancle = itemView.findViewById(R.id.cancle);
            uploadError = itemView.findViewById(R.id.upload_error);
            reuploadStart = itemView.findViewById(R.id.reupload_start);
            reuploadLoading = itemView.findViewById(R.id.pb_loading);
            tvReupload = itemView.findViewById(R.id.tv_reupload);
            videoSign = itemView.findViewById(R.id.rl_video_sign);
        }
    }

    /**
     * Both callbacks receive the adapter position that the tapped row was bound with.
     */
    public interface OnItemClickListener {
        void reupload(int position);

        void deletePhoto(int position);
    }
}
