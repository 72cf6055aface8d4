/*
 * Shows the user's collected items in a two-column grid with pull-to-refresh and paged load-more.
 * Each item can be opened, or removed from the collection after a confirm dialog. The activity
 * keeps the paging state (pageNum, pageSize, isRefresh, isLoadMore) and hands it to the presenter
 * through loadData. The presenter answers through the view callbacks setPageData, showErrorPage,
 * stopRefresh, stopLoadMore and updateCollect. Loaded pages build up in allData, which is passed
 * whole to the adapter after every change. A CollectRefreshEvent with refresh set reloads the list
 * from page 1.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.event.CollectRefreshEvent;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshFooterView;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.CollectListAdapter;
import com.prisaren.sft.hx_hldh.contract.CollectListContract;
import com.prisaren.sft.hx_hldh.presenter.CollectListPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏列表
 */
@Route(path = "/hldh/CollectListActivity")
public class CollectListActivity extends BaseActivity<CollectListPresenterImpl> implements CollectListContract.CollectListView {

    /**
     * View references are looked up in initView; the callbacks null-check them, so a presenter
     * reply that arrives before initView changes nothing on screen.
     */
    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;
    LinearLayout mContent;
    View mError;
    TextView mTitle;
    View mNoData;

    private CollectListAdapter<CollectListBean.CollectBean> adapter;
    /**
     * One-based page index, sent to the presenter by loadData. It is reset to 1 on the first load,
     * on pull-down and on a refresh event, and incremented before each load-more request.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * These flags tell the presenter which kind of request loadData is making; both false means a
     * plain first or event-driven load.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Every item shown so far, in adapter order. Positions reported by the adapter index into this
     * list, and updateCollect removes entries from it by that position.
     */
    List<CollectListBean.CollectBean> allData = new ArrayList<>();

    @Override
    protected void layout() {
        setContentView(R.layout.activity_collect_list);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        //注册事件，如果已注册，不会再重新注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, so the guard keeps a second
            // onCreate from failing.
            EventBus.getDefault().register(this);
        }

        // initView runs first so the refresh layout, state views and adapter exist before the
        // presenter can reply.
        initView();
        pageNum = 1;
        isLoadMore = false;
        isRefresh = false;
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectRefreshEvent event) {
        // Only events with refresh set act. Because isLoadMore is false, setPageData clears
        // allData and the list is replaced rather than extended.
        if (event.refresh) {
            pageNum = 1;
            isLoadMore = false;
            isRefresh = false;
            loadData();
        }
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; destroy() is left empty, so this is the only place
        // the subscription ends.
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    public void loadData() {
        // With no presenter the request is skipped silently and the screen stays in its current
        // state.
        if (getPresenter() != null) {
            getPresenter().loadPageData(isRefresh, isLoadMore, pageNum, pageSize);
        }
    }

    @Override
    protected CollectListPresenterImpl createPresenter() {
        return new CollectListPresenterImpl();
    }

    /**
     * 停止刷新动画
     */
    @Override
    public void stopRefresh() {
        if (null != mRefresh) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
    }

    /**
     * 停止加载更多动画
     *
     * @param isCanLoadMore 是否可以加载更多
     */
    @Override
    public void stopLoadMore(boolean isCanLoadMore) {
        if (null != mRefresh) {
            // Passing false turns off the load-more trigger entirely; finishLoadMore then ends the
            // footer animation.
            mRefresh.setEnableLoadMore(isCanLoadMore);
            mRefresh.finishLoadMore();
        }
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        if (null != mRefresh) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
            // Pull-down stays enabled only in the no-data case, so the user can refresh an empty
            // list; the error case depends on the retry button instead. Load-more is switched off
            // in both cases.
            mRefresh.setEnableRefresh(isNoData);
            mRefresh.setEnableLoadMore(false);

        }
        if (null != mError) {
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        if (null != mNoData) {
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
        if (null != mContent) {
            mContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPageData(boolean isLoadMore, int totalCount, List<CollectListBean.CollectBean> data) {
        if (null != mRefresh) {
            mRefresh.setEnableRefresh(true);
            mRefresh.setEnableLoadMore(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
            // Uses the activity's current pageNum. Example with totalCount 45 and pageSize 20:
            // page 2 gives 45 > 40, so more remains; page 3 gives 45 > 60, false, so the footer
            // shows no more data.
            boolean isNextPage = totalCount > pageNum * pageSize;
            if (isLoadMore) {
                if (isNextPage) {
                    mRefresh.finishLoadMore();
                } else {
                    mRefresh.finishLoadMoreWithNoMoreData();
                }
            } else {
                // A first page or refresh replaces the list. setNoMoreData also clears a "no more
                // data" footer left over from an earlier last page.
                allData.clear();
                mRefresh.setNoMoreData(!isNextPage);
            }
            // The new items are appended only when mRefresh exists, after allData was cleared for
            // a non-load-more reply.
            allData.addAll(data);
        }
        if (null != mError) {
            mError.setVisibility(View.GONE);
        }
        if (null != mNoData) {
            mNoData.setVisibility(View.GONE);
        }
        if (null != mContent) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (null != adapter) {
            adapter.refreshData(allData);
        }
    }

    @Override
    public void updateCollect(boolean isSuccess, int position) {
        // On success, the item at the adapter position is dropped and the list is rebound. When
        // the list becomes empty, the no-data view is shown while the content container stays
        // visible.
        if (isSuccess && null != allData && null != adapter) {
            allData.remove(position);
            adapter.refreshData(allData);
            if (allData.size() == 0) {
                mNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = findViewById(R.id.tv_title);
        mError = findViewById(R.id.error);
        mTitle.setText(R.string.collect_list_title);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current flags and pageNum, so after a failed load-more it asks
                // for the same, already incremented page again.
                loadData();
            }
        });
        // The error, no-data and content views all start hidden until the presenter's first reply
        // picks one.
        mError.setVisibility(View.GONE);

        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);

        mContent = findViewById(R.id.ll_content);
        mContent.setVisibility(View.GONE);

        mRefresh = findViewById(R.id.srl_list_refresh);
        SmartRefreshHeaderView headerView = new SmartRefreshHeaderView(this);
        mRefresh.setRefreshHeader(headerView);
        mRefresh.setEnableRefresh(true);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down always restarts from page 1, so setPageData clears allData before
                // adding the new items.
                isRefresh = true;
                isLoadMore = false;
                pageNum = 1;
                loadData();
            }
        });
        mRefresh.setRefreshFooter(new SmartRefreshFooterView(this));
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                isLoadMore = true;
                // The page number advances before the request, so setPageData measures isNextPage
                // against the page just requested.
                pageNum++;
                loadData();
            }
        });


        mRecycler = findViewById(R.id.rv_list);
        mRecycler.setNestedScrollingEnabled(false);
        adapter = new CollectListAdapter<CollectListBean.CollectBean>(this);
        adapter.setOnClickListener(new CollectListAdapter.ActionListener<CollectListBean.CollectBean>() {
            @Override
            public void onItemClick(CollectListBean.CollectBean collectBean, int position) {
                // Opening an item passes its type, its id converted to a string, its name and
                // false to PageJumpHelp.
                PageJumpHelp.getInstance().jumpPage(collectBean.getCollectType(), String.valueOf(collectBean.getCollectId()),
                        collectBean.getCollectName(), false, CollectListActivity.this);
            }

            @Override
            public void onCollectClick(CollectListBean.CollectBean collectBean, final int position) {
                // Removal goes through a dialog that a touch outside cannot dismiss. The left
                // button does nothing; the right button asks the presenter to cancel by id, type
                // and position, and the result comes back through updateCollect.
                BaseDialog cancelDialog = new BaseDialog();
                cancelDialog.init(getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.cancel_collect_title),
                        getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.cancel),
                        getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.confirm)).setTouchCancelable(false).setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // The id is narrowed to int here. The position is the one captured when
                        // the item was clicked.
                        getPresenter().cancelCollect((int) collectBean.getCollectId(), collectBean.getCollectType(), position);
                    }
                }).show(CollectListActivity.this.getSupportFragmentManager(), "cancelDialog");
            }
        });
        mRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        mRecycler.setAdapter(adapter);
    }
}
