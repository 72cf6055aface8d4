/*
 * Shows a grow-plan detail as a vertical list, chosen from one of three sources in initData. The
 * first source is a ContentsBean passed in the intent, shown directly. Otherwise the presenter
 * queries by type and id, or by id alone when type is absent. initView reads those intent extras,
 * so it must run before initData. Results arrive through loadPageData or showErrorPage. The
 * adapter's playback is paused on an incoming-call event and stopped in destroy.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.GrowPlanAdapter;
import com.prisaren.sft.hx_hldh.contract.GrowPlanContract;
import com.prisaren.sft.hx_hldh.presenter.GrowPlanPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成长计划详情
 */
@Route(path = "/hldh/GrowPlanActivity")
public class GrowPlanActivity extends BaseActivity<GrowPlanPresenterImpl> implements GrowPlanContract.GrowPlanView {

    SmartRefreshLayout mRefresh;
    SmartRefreshHeaderView headerView;
    private RecyclerView mRecycler;
    View mError;
    View mNoData;
    private GrowPlanAdapter adapter;
    /**
     * Filled from the intent in initView. When present it outranks type and id, and no network
     * query is made.
     */
    private ContentsBean intentContentsBean;
    private String id;
    private String type;
    private boolean destroyFLag;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_grow_plan);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        //注册事件，如果已注册，不会再重新注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        initData(false);
    }

    /**
     * Order matters: the intent bean first, then a type-and-id query, then an id-only query.
     * isRefresh reaches only the presenter, never the local path.
     */
    private void initData(boolean isRefresh) {
        if (intentContentsBean != null) {
            loadPageData(intentContentsBean.getContentsList());
        } else if (type != null && getPresenter() != null) {
            getPresenter().loadPageData(type, id, isRefresh);
        } else if (getPresenter() != null) {
            Log.e("sxl", "id==" + id);
            getPresenter().growthTeachQueryById(id, isRefresh);
        }
    }

    private void initView() {
        if (getIntent() != null) {
            // Any extra missing from the intent leaves its field null, which steers the choice
            // made in initData.
            intentContentsBean = (ContentsBean) getIntent().getSerializableExtra("rongyun_intnet_growplan");
            id = getIntent().getStringExtra("id");
            type = getIntent().getStringExtra("type");
        }
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.hldh_detail_plan));
        findViewById(R.id.back).setOnClickListener(view -> finish());

        mError = findViewById(R.id.error);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry repeats only the two presenter paths, always with isRefresh
                            // false; the intent-bean path is never retried here.
                            if (type != null && getPresenter() != null) {
                                getPresenter().loadPageData(type, id, false);
                            } else if (getPresenter() != null) {
                                getPresenter().growthTeachQueryById(id, false);
                            }
                        }
                    });
        mError.setVisibility(View.GONE);

        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        mRefresh = findViewById(R.id.srl_list_refresh);
        headerView = new SmartRefreshHeaderView(this);
        mRefresh.setRefreshHeader(headerView);
        // Pull-down is switched off here, and loadPageData and showErrorPage switch it off again.
        // Nothing in this class turns it back on, so the refresh listener stays wired but
        // unreachable by gesture.
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData(true);
            }
        });
        mRecycler = findViewById(R.id.recyclerview);
        mRecycler.setNestedScrollingEnabled(false);
        adapter = new GrowPlanAdapter(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);
    }

    @Override
    protected void destroy() {
        // Teardown happens here rather than in onDestroy. It sets the flag, stops the adapter's
        // playback and ends the EventBus registration made in onCreate.
        destroyFLag = true;
        adapter.destroyPlay(true);
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    @Override
    protected GrowPlanPresenterImpl createPresenter() {
        return new GrowPlanPresenterImpl();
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

    @Override
    public void showErrorPage(boolean isNoData) {
        if (null != mRefresh) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
            // Both the error and the no-data outcome hide the list. The retry view appears only
            // for an error.
            mRefresh.setEnableRefresh(false);
        }
        if (null != mError) {
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        if (null != mNoData) {
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
        if (null != mRecycler) {
            mRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadPageData(List<ContentsBean.ContentsListBean> list) {
        if (null != mRefresh) {
            mRefresh.setEnableRefresh(false);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        if (null != mError) {
            mError.setVisibility(View.GONE);
        }
        if (null != mNoData) {
            mNoData.setVisibility(View.GONE);
        }
        if (null != mRecycler) {
            mRecycler.setVisibility(View.VISIBLE);
        }
        if (null != adapter) {
            adapter.refreshData(list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Only the flag "action_incomming_call" acts; any other BaseEvent is ignored.
        if (event.getFlag().equals("action_incomming_call")) {
            adapter.pausePlay();//收到来电，暂停播放
        }
    }
}
