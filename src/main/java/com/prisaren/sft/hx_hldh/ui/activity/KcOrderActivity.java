/*
 * Lists course orders through a KcOrderPresenterImpl that calls back into this view. At start the
 * content, error and empty views are hidden, pull-to-refresh is disabled, and loadOrder(false) is
 * requested. The presenter answers with loadPage, which shows the list and enables refresh, or
 * with showErrorPage, which shows either the empty view or the error view with a retry button.
 * Pull-to-refresh requests loadOrder(true). Tapping an order opens the course detail route with
 * its id, type and title.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.KcOrderRecyclerAdapter;
import com.prisaren.sft.hx_hldh.contract.KcOrderContract;
import com.prisaren.sft.hx_hldh.presenter.KcOrderPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class KcOrderActivity extends BaseActivity<KcOrderPresenterImpl> implements KcOrderContract.KcOrderView {

    TextView mTitle;
    View mError;
    View mNoData;
    LinearLayout mContent;
    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;

    private KcOrderRecyclerAdapter adapter;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_kc_order);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        loadData();
    }

    @Override
    protected KcOrderPresenterImpl createPresenter() {
        return new KcOrderPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void loadPage(List<KcBean> list) {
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
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.refreshData(list);
        }
    }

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
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = findViewById(R.id.title);
        mTitle.setText(getString(R.string.kc_order_title));

        // mError starts hidden and only showErrorPage shows it. Retry calls loadOrder(false), the
        // same call as the first load.
        mError = findViewById(R.id.error);
        View tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().loadOrder(false);
                }
            }
        });
        mError.setVisibility(View.GONE);

        mNoData = findViewById(R.id.no_data);
        TextView tvNoData = findViewById(R.id.tv_no_data_hint);
        tvNoData.setText(getString(R.string.kc_order_no_data));
        mNoData.setVisibility(View.GONE);

        mContent = findViewById(R.id.ll_content);
        mContent.setVisibility(View.GONE);

        mRefresh = findViewById(R.id.srl_list_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        // Pull-to-refresh starts disabled so it can't fire before the first response. loadPage
        // turns it on, and so does showErrorPage(true).
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getPresenter() != null) {
                    getPresenter().loadOrder(true);
                }
            }
        });

        mRecycler = findViewById(R.id.rv_list);
        // With nested scrolling off, the RecyclerView does not pass nested scroll events to its
        // parents.
        mRecycler.setNestedScrollingEnabled(false);

        adapter = new KcOrderRecyclerAdapter(this);
        adapter.setOnClickListener(new IOnItemClickListener<KcBean>() {
            @Override
            public void onItemClick(KcBean kcBean, int position) {
                if (kcBean != null) {
                    // The detail page is opened with isOrder true and isOem false. The numeric id
                    // is sent as a string, so id 42 becomes "42".
                    ARouter.getInstance().build("/hldh/KcDetailActivity")
                            .withString("pageCode", kcBean.getId() + "")
                            .withString("pageType", kcBean.getType())
                            .withString("pageTitle", kcBean.getTitle())
                            .withBoolean("isOem", false)
                            .withBoolean("isOrder", true)
                            .navigation();
                }
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);
    }

    private void loadData() {
        // The presenter is null-checked as it is everywhere else in this class. The start-up call
        // uses false, the same flag as retry, while pull-to-refresh uses true.
        if (getPresenter() != null) {
            getPresenter().loadOrder(false);
        }
    }
}
