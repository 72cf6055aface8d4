/*
 * Pages a ViewPager through groups of home functions, one page per inner list, each page holding a
 * non-scrolling grid of those functions. refresh swaps in the groups and the column count.
 * instantiateItem inflates a page into the shared taskView field, and initView fills it from that
 * field, so the two must run in that order. Item clicks are passed up with both the page index and
 * the position within the page.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMainAdapter extends PagerAdapter {

    private int spanCount = 4;

    private Context mContext;

    private IOnItemClickListener mOnClickCallBack;

    private List<List<HomeDataBean.HomeFunctionBean>> functions;

    private View taskView;

    /**
     * Replaced each time a page is instantiated, so it refers to the most recently built page, not
     * necessarily the visible one.
     */
    public HomeFunctionAdapter adapter;

    public HomeMainAdapter(Context context) {
        mContext = context;
        functions = new ArrayList<>();
    }

    /**
     * spanCount is stored even when list is null, but it only affects pages instantiated after
     * this call.
     */
    public void refresh(List<List<HomeDataBean.HomeFunctionBean>> list, int spanCount) {
        this.spanCount = spanCount;
        if (list != null) {
            functions.clear();
            functions.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returning POSITION_NONE makes every page get rebuilt after notifyDataSetChanged, which is
     * how refresh gets a new spanCount and new contents onto pages already shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        taskView = LayoutInflater.from(mContext).inflate(R.layout.item_home_main_view, container, false);
        initView(position);
        container.addView(taskView);
        return taskView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void initView(final int index) {
        if (taskView == null)
            return;
        RecyclerView rvTasks = taskView.findViewById(R.id.rv_function);
        // Vertical scrolling is turned off so the grid does not scroll on its own inside the page.
        rvTasks.setLayoutManager(new GridLayoutManager(mContext, spanCount, GridLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new HomeFunctionAdapter(mContext);
        // index is captured so the listener reports which page was tapped; with no callback set,
        // the click is dropped.
        adapter.setOnItemClickListener(new com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener<HomeDataBean.HomeFunctionBean>() {
            @Override
            public void onItemClick(HomeDataBean.HomeFunctionBean bean, int position) {
                if (mOnClickCallBack != null)
                    mOnClickCallBack.onItemClick(bean, index, position);
            }
        });
        rvTasks.setAdapter(adapter);
        adapter.refreshData(functions.get(index));
    }

    public void setOnClickCallBack(IOnItemClickListener onClickCallBack) {
        mOnClickCallBack = onClickCallBack;
    }

    public interface IOnItemClickListener {
        void onItemClick(HomeDataBean.HomeFunctionBean dataBean, int pageIndex, int itemPosition);
    }

}
