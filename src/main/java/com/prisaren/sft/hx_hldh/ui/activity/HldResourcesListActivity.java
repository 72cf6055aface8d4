/*
 * Shows a vertical list of detail items for one pageType and pageCode pair, loaded through a
 * presenter. onCreate wires the views, then loadData sets the title and requests the list; retry
 * and pull-to-refresh request it again with the same pair. The presenter reports back through
 * stopRefresh, showErrorPage, loadPageData and finishPageDelay, which switch between the error,
 * no-data and content views or close the screen. Tapping an item hands its type, id, title and
 * isOem to PageJumpHelp.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhResourcesListRecyclerAdapter;
import com.prisaren.sft.hx_hldh.contract.HldhResourcesListContract;
import com.prisaren.sft.hx_hldh.presenter.HldhResourcesListPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Route(path = "/hldh/HldResourcesListActivity")
public class HldResourcesListActivity extends BaseActivity<HldhResourcesListPresenterImpl> implements HldhResourcesListContract.HldhResourceListView {
    /**
     * These four fields are filled from intent extras by the ARouter injector. loadData requests
     * data only when pageCode is non-empty, while pageType is passed through unchecked.
     */
    boolean isOem;
    String pageCode;
    String pageTitle;
    String pageType;


    TextView mTitle;
    View mError;
    View mNoData;
    LinearLayout mContent;
    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;
    private HldhResourcesListRecyclerAdapter adapter;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_hldh_resources_list);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // initView must run first so that loadData's null-guarded title update takes effect.
        initView();
        loadData();
    }

    @Override
    protected HldhResourcesListPresenterImpl createPresenter() {
        return new HldhResourcesListPresenterImpl();
    }

    @Override
    protected void destroy() {
    }

    /**
     * Closes the screen 2000 ms after the call. The timer is subscribed on the io scheduler and
     * finish is delivered on the main thread.
     */
    @Override
    public void finishPageDelay() {
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        finish();
                    }
                });
    }

    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    /**
     * If isNoData is true, the no-data view shows and pull-to-refresh stays enabled. If false, the
     * error view with retry shows and pull-to-refresh is disabled. The content view is hidden
     * either way.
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
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * On success, pull-to-refresh is enabled, the error and no-data views are hidden, the content
     * is shown and the list goes to the adapter.
     */
    @Override
    public void loadPageData(List<HldhDetailsBean.HldhDetailBean> data) {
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
            adapter.refreshData(data);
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
        // The title is limited to 10 ems wide so that long titles can be cut with a trailing
        // ellipsis.
        mTitle.setMaxEms(10);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mError = findViewById(R.id.error);
        // Retry skips loadData's empty pageCode check and calls the presenter with false as the
        // flag.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().loadPageData(pageType, pageCode, false);
                }
            }
        });
        // The error, no-data and content views start hidden until a presenter callback or
        // loadData's error path sets them.
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        mContent = findViewById(R.id.ll_content);
        mContent.setVisibility(View.GONE);

        mRefresh = findViewById(R.id.srl_list_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        // Pull-to-refresh stays off until loadPageData or a no-data showErrorPage enables it.
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getPresenter() != null) {
                    // Pull-to-refresh passes true as the flag, while the first load and retry pass
                    // false.
                    getPresenter().loadPageData(pageType, pageCode, true);
                }
            }
        });
        mRecycler = findViewById(R.id.rv_list);
        mRecycler.setNestedScrollingEnabled(false);
        adapter = new HldhResourcesListRecyclerAdapter(HldResourcesListActivity.this);
        adapter.setOnClickListener(new IOnItemClickListener<HldhDetailsBean.HldhDetailBean>() {
            @Override
            public void onItemClick(HldhDetailsBean.HldhDetailBean hldhBean, int position) {
                // Opens the page for the tapped item from its type, id and title, and passes isOem
                // through.
                PageJumpHelp.getInstance().jumpPage(hldhBean.getType(), hldhBean.getContentId(), hldhBean.getTitle(), isOem, HldResourcesListActivity.this);
            }
        });
        // Vertical, not reversed, one item per row.
        mRecycler.setLayoutManager(new LinearLayoutManager(HldResourcesListActivity.this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);
    }

    private void loadData() {
        if (mTitle != null) {
            // An empty pageTitle falls back to the hldh_title string resource.
            mTitle.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : getString(R.string.hldh_title));
        }
        // An empty pageCode shows the error view instead of loading. Pull-to-refresh then stays
        // off, so retry is the only way left to reload.
        if (!TextUtils.isEmpty(pageCode)) {
            if (getPresenter() != null) {
                getPresenter().loadPageData(pageType, pageCode, false);
            }
        } else {
            showErrorPage(false);
        }
    }

}
