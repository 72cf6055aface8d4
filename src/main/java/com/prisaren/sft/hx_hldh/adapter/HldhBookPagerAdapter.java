/*
 * Shows a list of recording entries in a ViewPager, one page per position, each with the entry's
 * message, its length in seconds and a disabled progress bar. Each position's page is inflated
 * once and kept in viewPool, because destroyItem removes nothing; refreshPager rebinds every
 * cached page that is still in range. Callers update a page's progress, button icon and button
 * state by position through refreshView, refreshImgView and changeBtnEnable, and they receive
 * play-button taps through IOnImgClickListener.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.HldhBookRecordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HldhBookPagerAdapter extends PagerAdapter {

    private List<HldhBookRecordBean> data;

    /**
     * Cache that maps a position to its page; instantiateItem adds entries and nothing removes
     * them.
     */
    private HashMap<Integer, View> viewPool;

    private Context mContext;

    private IOnImgClickListener listener;

    public HldhBookPagerAdapter(Context context) {
        this.mContext = context;
        viewPool = new HashMap<>();
        data = new ArrayList<>();
    }

    public void refreshPager(List<HldhBookRecordBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            // Cached pages beyond the new size are not rebound and keep their old content.
            for (Integer pos : viewPool.keySet()) {
                if (pos < data.size()) {
                    onBindView(viewPool.get(pos), pos);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page serves as its own key object.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages stay attached and cached in viewPool for reuse.
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;

        // A cached page is already in the container, so it is only rebound and not added again.
        if (viewPool.get(position) == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_hldh_book_detail_item, container, false);
            container.addView(view);
            viewPool.put(position, view);
        } else {
            view = viewPool.get(position);
        }
        onBindView(view, position);
        return view;
    }

    private void onBindView(View view, final int position) {
        if (view != null) {
            TextView mTextView = view.findViewById(R.id.tv_message);
            mTextView.setText(data.get(position).getMessage());
            TextView durationTextView = view.findViewById(R.id.tv_duration);
            // Durations are in milliseconds and cut down to whole seconds; for example, 12900 ms
            // shows "12S".
            durationTextView.setText((int) (data.get(position).getDurationTime() / 1000) + "S");
            SeekBar seekBar = view.findViewById(R.id.sb_progress);
            // The bar is for display only; its maximum and progress are set in seconds.
            seekBar.setEnabled(false);
            seekBar.setMax((int) (data.get(position).getDurationTime() / 1000));
            seekBar.setProgress((int) (data.get(position).getRecordTime() / 1000));
            ImageView imageView = view.findViewById(R.id.iv_play);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgClick();
                    }
                }
            });
            // The play button starts hidden, and refreshImgView shows it.
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for positions without a cached page; timePlayed is applied as given, on the
     * scale that onBindView set.
     */
    public void refreshView(int position, int timePlayed) {
        if (viewPool != null && viewPool.get(position) != null) {
            SeekBar seekBar = viewPool.get(position).findViewById(R.id.sb_progress);
            seekBar.setProgress(timePlayed);
        }
    }

    public void refreshImgView(int position, int imgResource) {
        if (viewPool != null && viewPool.get(position) != null) {
            SeekBar seekBar = viewPool.get(position).findViewById(R.id.sb_progress);
            ImageView imageView = viewPool.get(position).findViewById(R.id.iv_play);
            // The button is shown only when the bar's progress is above zero, but it is enabled in
            // every case.
            if (seekBar.getProgress() > 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            imageView.setImageResource(imgResource);
            imageView.setEnabled(true);
        }
    }

    /**
     * Does nothing for positions without a cached page.
     */
    public void changeBtnEnable(int position, boolean isOK) {
        if (viewPool != null && viewPool.get(position) != null) {
            ImageView imageView = viewPool.get(position).findViewById(R.id.iv_play);
            imageView.setEnabled(isOK);
        }
    }

    public interface IOnImgClickListener {
        void onImgClick();
    }

    public void setListener(IOnImgClickListener listener) {
        this.listener = listener;
    }
}
