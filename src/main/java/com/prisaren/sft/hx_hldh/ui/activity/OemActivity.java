/*
 * Lists the blocks of one zone and opens their items. onCreate reads "pageCode", "pageType" and
 * "title", wires back, retry, pull-to-refresh and a list backed by OemRecyclerAdapter, then asks
 * the presenter for the first load. The presenter answers with loadPageData with the block list or
 * with showErrorPage, and both first end a running refresh. Tapped items are handed to
 * PageJumpHelp.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.OemRecyclerAdapter;
import com.prisaren.sft.hx_hldh.contract.OemContract;
import com.prisaren.sft.hx_hldh.presenter.OemPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * An OEM (school channel) zone ("pageCode", "title", "pageType"): its blocks of items, refreshed by
 * pulling. Items open as OEM content, so their rights are checked as the channel's.
 */
@Route(path = "/hldh/OemActivity")
public class OemActivity extends BaseActivity<OemPresenterImpl> implements OemContract.OemView {

    /**
     * mError and mNoData replace mRefresh on failure; showErrorPage shows at most one of them, and
     * loadPageData hides both.
     */
    View mError;
    View mNoData;
    SmartRefreshLayout mRefresh;
    private OemRecyclerAdapter adapter;
    private String pageCode;
    /**
     * pageCode and pageType are sent together on every load. The title is only needed for the
     * title bar, so it stays a local variable.
     */
    private String pageType;

    @Override
    protected void layout() {
        setContentView(R.layout.hldh_activity_oem);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        pageCode = getIntent().getStringExtra("pageCode");
        pageType = getIntent().getStringExtra("pageType");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? getString(R.string.hldh_title) : title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mError = findViewById(R.id.error);
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry passes false like the first load, and only pull-to-refresh passes true.
                getPresenter().loadPageData(pageCode, pageType, false);
            }
        });
        mRefresh = findViewById(R.id.srl_list_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().loadPageData(pageCode, pageType, true);
            }
        });
        RecyclerView list = findViewById(R.id.rv_list);
        adapter = new OemRecyclerAdapter(this);
        adapter.setOnClickListener(new IOnItemClickListener<HldhPageBean.HldhBean>() {
            @Override
            public void onItemClick(HldhPageBean.HldhBean bean, int position) {
                // Opening is left to PageJumpHelp. It is given the item's type, content id and
                // title, plus true for every item of this screen.
                PageJumpHelp.getInstance().jumpPage(bean.getType(), bean.getContentId(), bean.getTitle(), true, OemActivity.this);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The first load starts after adapter and mRefresh are assigned, since both callbacks use
        // them.
        getPresenter().loadPageData(pageCode, pageType, false);
    }

    @Override
    protected OemPresenterImpl createPresenter() {
        return new OemPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public void loadPageData(List<HldhPageBean> list) {
        // The refresh is stopped before the list is swapped in, so the spinner ends whether or not
        // a pull started the load.
        stopRefresh();
        mRefresh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        // The whole block list replaces the adapter's data.
        adapter.refreshData(list);
    }

    @Override
    public void stopRefresh() {
        // finishRefresh runs only while refreshing, so results from the first load or from retry
        // leave an idle layout alone.
        if (mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        stopRefresh();
        mRefresh.setVisibility(View.GONE);
        // With isNoData true, only the no-data view shows. With false, the error view with retry
        // shows, and retry reloads with refresh false.
        mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }
}
