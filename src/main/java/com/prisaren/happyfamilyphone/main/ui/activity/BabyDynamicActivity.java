/*
 * Shows a paged, pull-to-refresh list of a baby's dynamic items. The activity builds its views in
 * initView and then asks the presenter for the first page. The presenter answers through
 * loadPageData, stopRefresh, stopLoadMore or showErrorPage. These switch between the list
 * container, the error view and the no-data view, and set the refresh layout's header and footer
 * states. The initial load, a retry, a tap on the no-data view and pull-to-refresh all request
 * offset "0"; load-more requests from the adapter's current item count.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshFooterView;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.DynamicAdapter;
import com.prisaren.happyfamilyphone.main.bean.DynamicBean;
import com.prisaren.happyfamilyphone.main.contract.BabyDynamicContract;
import com.prisaren.happyfamilyphone.main.presenter.BabyDynamicPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * @description 宝贝动态Activity
 */
public class BabyDynamicActivity extends BaseActivity<BabyDynamicPresenterImpl> implements BabyDynamicContract.BabyDynamicView {

    RelativeLayout rlContent;
    View mError;
    View mNoData;
    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;
    DynamicAdapter adapter;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_baby_dynamic);
        StatusBarUtil.setFitSystemStatusBar(this);
    }


    @Override
    protected void onCreate() {

        initView();
        if (getPresenter() != null) {
            // Initial request uses both flags false and offset "0". Pull-to-refresh stays disabled
            // until a result arrives.
            getPresenter().loadPageData(false, false, "0");
        }
    }


    @Override
    protected BabyDynamicPresenterImpl createPresenter() {
        return new BabyDynamicPresenterImpl();
    }

    /**
     * Ends the header animation only when one is running, so after a plain initial load this does
     * nothing.
     */
    @Override
    public void stopRefresh() {
        if (mRefresh != null) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
    }

    @Override
    public void stopLoadMore(boolean isCanLoadMore) {
        if (mRefresh != null) {
            // The footer stays usable only if the presenter reports that more pages exist;
            // finishLoadMore then stops the current footer animation.
            mRefresh.setEnableLoadMore(isCanLoadMore);
            mRefresh.finishLoadMore();
        }

    }

    /**
     * Replaces the list with one of two placeholders. With isNoData true it shows the no-data view
     * and leaves pull-to-refresh enabled; with false it shows the network error view and disables
     * pull-to-refresh. Load-more is turned off in both cases, and any running header or footer
     * animation is ended.
     */
    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(isNoData);
            mRefresh.setEnableLoadMore(false);
            mRefresh.finishLoadMore();
            if (mRefresh.isRefreshing())
                mRefresh.finishRefresh();
        }
        if (mError != null)
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);

        if (mNoData != null)
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);

        if (rlContent != null)
            rlContent.setVisibility(View.GONE);
    }

    @Override
    public void loadPageData(boolean isLoadMore, boolean isCanLoadMore, List<DynamicBean> data) {

        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            mRefresh.setEnableLoadMore(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
            // For a load-more result with no further pages, the footer switches to its
            // no-more-data state; otherwise it just finishes.
            if (isLoadMore) {
                if (!isCanLoadMore) {
                    mRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    mRefresh.finishLoadMore();
                }
            } else {
                // A first page or a refresh resets the footer: isCanLoadMore false marks it as
                // having no more data, and true clears that mark.
                mRefresh.setNoMoreData(!isCanLoadMore);
            }
        }

        if (mError != null)
            mError.setVisibility(View.GONE);

        if (mNoData != null)
            mNoData.setVisibility(View.GONE);

        if (rlContent != null)
            rlContent.setVisibility(View.VISIBLE);

        // Null or empty data leaves the adapter unchanged, so a refresh that returns nothing keeps
        // the items already shown while the list container still becomes visible.
        if (adapter != null && data != null && data.size() > 0) {
            // Load-more appends after the current items; any other result replaces them.
            if (isLoadMore) {
                adapter.appendData(data);
            } else {
                adapter.refreshData(data);
            }
        }
    }

    private void initView() {

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.baby_dynamic_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mError = findViewById(R.id.no_network);
        // Retry from the error view repeats the initial request.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null)
                    getPresenter().loadPageData(false, false, "0");
            }
        });


        mNoData = findViewById(R.id.no_data);
        // The whole no-data view acts as a retry target.
        mNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null)
                    getPresenter().loadPageData(false, false, "0");
            }
        });
        // Both placeholders start hidden, and only showErrorPage reveals them.
        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);

        //设置Srl
        mRefresh = (SmartRefreshLayout) findViewById(R.id.srl_dynamic_refresh);

        SmartRefreshHeaderView refreshHeaderView = new SmartRefreshHeaderView(this);
        mRefresh.setRefreshHeader(refreshHeaderView);

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getPresenter() != null) {
                    // Pull-to-refresh sets the first flag and restarts from offset "0".
                    getPresenter().loadPageData(true, false, "0");
                }
            }
        });

        mRefresh.setRefreshFooter(new SmartRefreshFooterView(this));
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (getPresenter() != null) {
                    // The offset is the number of items already held; for example, 20 loaded items
                    // send "20".
                    getPresenter().loadPageData(false, true, "" + adapter.getItemCount());
                }
            }
        });

        // Disabled until the first response: loadPageData turns it on, and showErrorPage turns it
        // on only for the no-data case.
        mRefresh.setEnableRefresh(false);

        mRecycler = (RecyclerView) findViewById(R.id.rv_dynamic_list);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new DynamicAdapter(this);
        mRecycler.setAdapter(adapter);

    }


    @Override
    protected void destroy() {

    }


}
