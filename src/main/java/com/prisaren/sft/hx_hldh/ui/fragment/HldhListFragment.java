/*
 * Loads and displays one page of list content, identified by a page code and id from the fragment
 * arguments, switching between error, no-data and content views. loadData and the retry button ask
 * HldhListPresenterImpl for the page, pull-to-refresh asks again with the refresh flag set, and
 * results come back through the view methods loadPageData, showErrorPage and stopRefresh. Those
 * methods null-check every view because the views are only assigned in initView. Item and "more"
 * taps open the target through PageJumpHelp and record a BuriedPointUtil point chosen by layout
 * type and page code.
 */
package com.prisaren.sft.hx_hldh.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhListRecyclerAdapter;
import com.prisaren.sft.hx_hldh.callback.IOnHldhItemClickListener;
import com.prisaren.sft.hx_hldh.contract.HldhListContract;
import com.prisaren.sft.hx_hldh.presenter.HldhListPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class HldhListFragment extends BaseFragment<HldhListPresenterImpl> implements HldhListContract.HldhListView {

    private static final String TAG = "HldhListFragment";

    private String pageCode = "";
    private String pageId = "";
    /**
     * The true default only holds when no arguments are passed; see initData.
     */
    private boolean isBannerShow = true;

    View taskView;
    SmartRefreshHeaderView headerView;
    View mError;
    View mNoData;
    LinearLayout llContent;
    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;

    private HldhListRecyclerAdapter adapter;

    @Override
    protected HldhListPresenterImpl createPresenter() {
        return new HldhListPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        taskView = inflater.inflate(R.layout.fragment_hldh_list, null);
        initData();
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        // Without a presenter or page code no request is made and the error state is shown, which
        // also leaves pull-to-refresh disabled.
        if (getPresenter() != null && !TextUtils.isEmpty(pageCode)) {
            getPresenter().loadPageData(pageId, pageCode, false);
        } else {
            showErrorPage(false);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void stopRefresh() {
        // Only ends an ongoing refresh animation; the error, no-data and content views are left as
        // they are.
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    /**
     * isNoData true shows the no-data view and keeps pull-to-refresh enabled so the user can pull
     * again; false shows the error view with its retry button and disables refresh, leaving retry
     * as the only way to reload. Content is hidden in both cases.
     */
    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
            mRefresh.setEnableRefresh(isNoData);
        }

        if (mError != null) {
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }

        if (mNoData != null) {
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }

        if (llContent != null) {
            llContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadPageData(List<HldhPageBean> data) {
        // A successful load re-enables refresh, which starts disabled in initView, clears both
        // placeholder views and shows the content before handing the list to the adapter.
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }

        if (mError != null) {
            mError.setVisibility(View.GONE);
        }

        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }

        if (llContent != null) {
            llContent.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            adapter.refreshData(data);
        }
    }

    private void initData() {
        if (getArguments() != null) {
            pageCode = getArguments().getString("pageCode");
            pageId = getArguments().getString("pageId");
            // Bundle.getBoolean returns false for a missing key, so arguments that lack pageBanner
            // turn the banner background off even though the field defaults to true. getString
            // likewise returns null for a missing pageCode, which loadData and retry treat as
            // empty.
            isBannerShow = getArguments().getBoolean("pageBanner");
        }
    }

    private void initView() {
        if (taskView != null) {
            mError = taskView.findViewById(R.id.error);
            // Retry follows the same path as loadData: a non-refresh request, or the error state
            // when there is no presenter or page code.
            taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPresenter() != null && !TextUtils.isEmpty(pageCode)) {
                        getPresenter().loadPageData(pageId, pageCode, false);
                    } else {
                        showErrorPage(false);
                    }
                }
            });

            // All three state views start hidden; nothing shows until a result method runs or
            // loadData falls back to the error state.
            mError.setVisibility(View.GONE);

            mNoData = taskView.findViewById(R.id.no_data);
            mNoData.setVisibility(View.GONE);

            llContent = taskView.findViewById(R.id.ll_content);
            llContent.setVisibility(View.GONE);

            mRefresh = taskView.findViewById(R.id.srl_list_refresh);
            headerView = new SmartRefreshHeaderView(getContext());
            mRefresh.setRefreshHeader(headerView);
            // Refresh stays off until a page or a no-data result arrives, so the first load can
            // only come from loadData or retry.
            mRefresh.setEnableRefresh(false);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (getPresenter() != null) {
                        // The true flag marks this as a refresh request; loadPageData,
                        // showErrorPage and stopRefresh each finish the refresh header when they
                        // run.
                        getPresenter().loadPageData(pageId, pageCode, true);
                    }
                }
            });

            mRecycler = taskView.findViewById(R.id.rv_list);
            // The list does not act as a nested-scrolling child, so its scrolling is not
            // dispatched to scrolling parents.
            mRecycler.setNestedScrollingEnabled(false);

            adapter = new HldhListRecyclerAdapter(getContext());
            adapter.setBannerBgShow(isBannerShow);
            adapter.setShowLabel(true);
            adapter.setShowProgress(true);
            adapter.setOnClickListener(new IOnHldhItemClickListener<HldhPageBean.HldhBean>() {
                @Override
                public void onItemClick(HldhPageBean.HldhBean bean, int index, int position, String type) {
                    // Navigation happens on every tap before any point is recorded; the cast
                    // requires the host activity to be a BaseActivity.
                    PageJumpHelp.getInstance().jumpPage(bean.getType(), bean.getContentId(), bean.getTitle(), false, (BaseActivity) getActivity());
                    // Circle layouts record one point per page code, each of the four codes
                    // mapping to its own point and any other code recording nothing; double
                    // layouts record one fixed point, single layouts also pass the content id, and
                    // other types record nothing. Example: a circle tap on page HLDH_DH records
                    // SEVENTY_SIX.
                    if ("LAYOUT_CIRCLE".equals(type)) {
                        if ("HLDH_TJ".equals(pageCode)) {
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVENTY_FIVE);
                        } else if ("HLDH_DH".equals(pageCode)) {
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVENTY_SIX);
                        } else if ("HLDH_EG".equals(pageCode)) {
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVENTY_SEVEN);
                        } else if ("HLDH_HB".equals(pageCode)) {
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVENTY_EIGHT);
                        }
                    } else if ("LAYOUT_DOUBLE".equals(type)) {
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVENTY_NINE);
                    } else if ("LAYOUT_SINGLE".equals(type)) {
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_ONE,bean.getContentId());
                    }
                }

                @Override
                public void onMoreClick(HldhPageBean.HldhBean resourceBean, int index, String type) {
                    // "More" taps navigate like item taps but always record EIGHTY, whatever the
                    // layout type or page code.
                    PageJumpHelp.getInstance().jumpPage(resourceBean.getType(), resourceBean.getContentId(), resourceBean.getTitle(), false, (BaseActivity) getActivity());
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY);
                }
            });
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRecycler.setAdapter(adapter);
        }
    }
}
