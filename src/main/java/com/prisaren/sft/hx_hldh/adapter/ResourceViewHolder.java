/*
 * Holds references to one resource item's views, looked up once by id when the row view is
 * created. The fields are package-private, so adapters in this package read and update them
 * directly while binding instead of searching the view tree again.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.sft.hx_hldh.R;

public class ResourceViewHolder extends RecyclerView.ViewHolder {

    public ResourceViewHolder(View itemView) {
        super(itemView);
        mImg = itemView.findViewById(R.id.riv_img);
        mImgLabel = itemView.findViewById(R.id.iv_label);
        mPlayHome = itemView.findViewById(R.id.iv_play_home);
        mPlay = itemView.findViewById(R.id.iv_play);
        mLoading = itemView.findViewById(R.id.pb_loading);
        mName = itemView.findViewById(R.id.tv_title);
        mCourse1 = itemView.findViewById(R.id.tv_course1);
        mCourse2 = itemView.findViewById(R.id.tv_course2);
        mMore = itemView.findViewById(R.id.iv_more);
        mKcDecode = itemView.findViewById(R.id.kc_decode);
        mIntroduce = itemView.findViewById(R.id.iv_introduce);
    }

    /**
     * Each field stays null if its id is absent from the inflated layout.
     */
    ImageView mImg;
    ImageView mImgLabel;
    ImageView mPlayHome;
    ImageView mPlay;
    ProgressBar mLoading;
    TextView mName;
    TextView mCourse1;
    TextView mCourse2;
    ImageView mMore;
    RelativeLayout mKcDecode;
    ImageView mIntroduce;
}
