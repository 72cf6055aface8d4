/*
 * Adapter for a list of classes, where each row shows a picture, the class name, the first two
 * lesson titles and play controls. The caller supplies the full class list through setList. The
 * adapter shows either all of it or only the first three, and flips between the two when the
 * toggle in a row is tapped. Flags set by the owner change which parts appear: isHome for the home
 * screen, isSchedule to hide play controls, and playingIndex with isLoading to mark the row being
 * played. User actions go out through IMoreItemClickListener with the row's class bean and
 * position.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.sft.hx_hldh.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class RightAdapter extends RecyclerView.Adapter<RightAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Rows currently displayed: either the first three entries of result or all of them, depending
     * on showAll.
     */
    public List<OneClickClassBean.ClassListBean> list = new ArrayList<>();
    private IMoreItemClickListener<OneClickClassBean.ClassListBean> onClickListener;
    /**
     * Position of the row drawn as playing; -1 matches no row.
     */
    private int playingIndex = -1;
    private boolean isHome, isSchedule;
    private boolean isLoading = false;
    private boolean showAll;//true显示全部
    private boolean showInitAll;//记录每次刷新数据后的状态
    /**
     * Full list from the last setList; each toggle rebuilds list from it.
     */
    List<OneClickClassBean.ClassListBean> result;

    public RightAdapter(Context mcontext) {
        mContext = mcontext;
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    public void setSchedule(boolean schedule) {
        isSchedule = schedule;
    }

    /**
     * Only stores the flag without rebinding; it takes effect on the next bind, such as the one
     * triggered by setPlayingIndex.
     */
    public void setPlayLoading(boolean istatus) {
        this.isLoading = istatus;
    }

    public boolean getPlayLoading() {
        return isLoading;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * Rebinds every row so the old playing row reverts to the play icon and the new one shows stop
     * or the spinner.
     */
    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        notifyDataSetChanged();
    }

    /**
     * Example: with 5 classes and showAll false, rows 0–2 are shown and the toggle appears on row
     * 2; tapping it shows all 5 with an upward toggle on row 4, and tapping again returns to 3.
     * With showAll true here, showInitAll is true and no toggle is ever shown.
     */
    public void setList(boolean showAll, List<OneClickClassBean.ClassListBean> result) {
        showInitAll = showAll;
        this.showAll = showAll;
        this.result = result;
        list.clear();
        // result must not be null, since its size is read here and in onBindViewHolder.
        if (!showAll && result.size() > 3) {
            for (int i = 0; i < 3; i++) {
                list.add(result.get(i));
            }
        } else {
            list.addAll(result);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_lesson_right_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // 右侧具体内容
        final OneClickClassBean.ClassListBean classListBean = list.get(position);
        String subject = classListBean.getSubject();
        final List<OneClickClassBean.ClassListBean.ListBean> classBeans = classListBean.getList();
        if (showAll) {
            // In expanded mode the toggle sits on the last row only when the list started
            // collapsed, and there its arrow points up.
            holder.tvMore.setVisibility(showInitAll == false && position == result.size() - 1 ? View.VISIBLE : View.GONE);
            if (showInitAll == false) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.more_list_top);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tvMore.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            // In collapsed mode the toggle sits on the third row (position 2) only when entries
            // are hidden, with a downward arrow.
            holder.tvMore.setVisibility(result.size() > 3 && position == 2 ? View.VISIBLE : View.GONE);
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.more_list_buttom);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tvMore.setCompoundDrawables(null, null, drawable, null);
        }
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle flips showAll, rebuilds list from result, then rebinds everything so
                // the toggle moves to its new row.
                list.clear();
                if (showAll) {
                    showAll = false;
                    for (int i = 0; i < 3; i++) {
                        list.add(result.get(i));
                    }
                } else {
                    showAll = true;
                    list.clear();
                    list.addAll(result);
                }
                notifyDataSetChanged();
            }
        });

        // On the home screen subject, classify and pack name are not written.
        if (!isHome) {
            holder.subjectName.setText(subject);
            holder.classify.setText(classListBean.getClassify());
            holder.packName.setText(classListBean.getPackName());
        }
        holder.tvTitle.setText(classListBean.getClassName());
        if (classBeans != null) {
            // A missing lesson leaves its title empty, so no text from an earlier bind of the
            // recycled row stays visible.
            holder.tvCourse1.setText(classBeans.size() > 0 ? classBeans.get(0).getTitle() : "");
            holder.tvCourse2.setText(classBeans.size() > 1 ? classBeans.get(1).getTitle() : "");
        } else {
            holder.tvCourse1.setText("");
            holder.tvCourse2.setText("");
        }

        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onMoreClick(classListBean, position);
                }

            }
        });

        // The more button appears only when the class has more than two lessons; on the home
        // screen it is hidden again further down.
        holder.mMore.setVisibility(classBeans != null && classBeans.size() > 2 ? View.VISIBLE : View.GONE);

        //首页显示播放按钮
        holder.mPlayHome.setVisibility(View.GONE);
        // The home play button shows only when the stored BFSP preference is true and at least one
        // lesson has a non-empty video URL; the loop stops at the first such lesson.
        if (SpHelp.getInstance().getBoolean(AppConstance.BFSP, false) && classBeans != null) {
            for (OneClickClassBean.ClassListBean.ListBean classBean : classBeans) {
                if (!TextUtils.isEmpty(classBean.getVideoUrl())) {
                    holder.mPlayHome.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        holder.playStatus.setVisibility(View.VISIBLE);
        //首页列表点击
        holder.mPlayHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onPlayClick(classListBean, position);
                }
            }
        });
        //首页盒子播放
        holder.mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBoxPlayClick(classListBean, position);
                }
            }
        });
        // Example: playingIndex 1 with isLoading true shows the spinner on row 1 and play icons on
        // the others, and once loading ends row 1 shows the stop icon. The comparison uses the
        // displayed position, so it indexes list rather than result.
        if (position == playingIndex) {
            if (isLoading) {
                holder.mPlay.setVisibility(View.GONE);
                holder.mLoading.setVisibility(View.VISIBLE);
            } else {
                holder.mPlay.setVisibility(View.VISIBLE);
                holder.mLoading.setVisibility(View.GONE);
                holder.mPlay.setImageResource(R.mipmap.kc_ic_stop);
            }
        } else {
            holder.mPlay.setVisibility(View.VISIBLE);
            holder.mLoading.setVisibility(View.GONE);
            holder.mPlay.setImageResource(R.mipmap.kc_ic_play);
        }

        // Home rows show the first lesson's image via Glide, with the default picture as fallback;
        // other rows pick a fixed picture by subject name.
        if (isHome) {
            holder.mMore.setVisibility(View.GONE);
            if (classBeans != null && classBeans.size() > 0) {
                Glide.with(mContext).load(classBeans.get(0).getImg()).asBitmap().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(holder.mImg);
            } else {
                holder.mImg.setImageResource(R.mipmap.ic_default_image_h);
            }
        } else {
            // Each known subject name maps to its lesson_ drawable; any other value, including
            // null, gets the default image.
            if ("艺术".equals(subject)) {
                holder.mImg.setImageResource(R.mipmap.lesson_art);
            } else if ("健康".equals(subject)) {
                holder.mImg.setImageResource(R.mipmap.lesson_health);
            } else if ("社会".equals(subject)) {
                holder.mImg.setImageResource(R.mipmap.lesson_social);
            } else if ("英语".equals(subject)) {
                holder.mImg.setImageResource(R.mipmap.lesson_english);
            } else if ("数学".equals(subject)) {
                holder.mImg.setImageResource(R.mipmap.lesson_math);
            } else if ("语言".equals(subject)) {
                holder.mImg.setImageResource(R.mipmap.lesson_language);
            } else if ("科学".equals(subject)) {
                holder.mImg.setImageResource(R.mipmap.lesson_science);
            } else {
                holder.mImg.setImageResource(R.mipmap.ic_default_image_h);
            }
        }
        // Applied last so it overrides the visibility set above for the play area and the home
        // play button.
        if (isSchedule) {
            holder.playStatus.setVisibility(View.GONE);
            holder.mPlayHome.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mImg;
        TextView tvTitle, subjectName, packName, classify;
        TextView tvCourse1, tvCourse2;
        ImageView mMore, mPlayHome;
        RelativeLayout playStatus;
        ImageView mPlay;
        ProgressBar mLoading;
        TextView tvMore;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.riv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            subjectName = itemView.findViewById(R.id.subject_name);
            packName = itemView.findViewById(R.id.packname);
            classify = itemView.findViewById(R.id.classify);
            tvCourse1 = itemView.findViewById(R.id.tv_course1);
            tvCourse2 = itemView.findViewById(R.id.tv_course2);
            mMore = itemView.findViewById(R.id.iv_more);
            mPlayHome = itemView.findViewById(R.id.iv_play_home);
            playStatus = itemView.findViewById(R.id.play_status);
            mPlay = itemView.findViewById(R.id.iv_play);
            mLoading = itemView.findViewById(R.id.pb_loading);
            tvMore = itemView.findViewById(R.id.more_list);
        }
    }

    public void setOnClickListener(IMoreItemClickListener<OneClickClassBean.ClassListBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Each callback receives the class bean and its position in the displayed list.
     */
    public interface IMoreItemClickListener<T> {
        void onMoreClick(T bean, int position);

        void onItemClick(T item, int position);

        void onPlayClick(T item, int position);

        void onBoxPlayClick(T item, int position);
    }
}
