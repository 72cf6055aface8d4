/*
 * Feeds a ViewPager with one ImageView per PhotoWallBean in a list held by reference, so its size
 * and contents follow that list. Each page is built in instantiateItem and removed in destroyItem,
 * and getItemPosition makes every notifyDataSetChanged rebuild all pages. Glide loads each image,
 * and a tap on any page goes to the one listener without a position.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.PhotoWallBean;

import java.util.List;

/**
 * Home photo wall pages over the fragment's live list: page 0 is the album cover (the default
 * cover when it has no URL), then the album's photos; videos show their first frame. A tap on any
 * page calls the listener.
 */
public class HomeAblumAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Held without copying, so changes to it count only after notifyDataSetChanged.
     */
    private final List<PhotoWallBean> data;
    private OnClickListener onClickListener;

    public HomeAblumAdapter(Context context, List<PhotoWallBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the pager destroys and recreates them all on each data
        // change.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PhotoWallBean bean = data.get(position);
        String url = bean.getResourceUrl();
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.mipmap.ablum_cover);
        } else {
            if (bean.getResourceType() == 1) {
                // Resource type 1 gets a snapshot query appended, so the URL yields a still image
                // to load.
                url += "?x-oss-process=video/snapshot,t_10,f_jpg,ar_auto";
            }
            Glide.with(context).load(url).placeholder(R.mipmap.ic_default_image_h)
                    .error(position == 0 ? R.mipmap.ablum_cover : R.mipmap.ic_default_image_h).centerCrop().into(iv);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
        // Each page fills the pager; the same ImageView is returned as the key that
        // isViewFromObject compares.
        container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so removing it takes the page
        // away.
        container.removeView((View) object);
    }

    public interface OnClickListener {
        void onClick();
    }
}
