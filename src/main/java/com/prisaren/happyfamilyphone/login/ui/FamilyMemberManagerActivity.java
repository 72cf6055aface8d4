/*
 * Shows the members of one family in a pull-to-refresh list and opens a detail page for the member
 * the user taps. The family id comes from the launching intent, and every load goes through the
 * presenter. The presenter answers through showErrorPage, stopRefresh or loadMemberList, which
 * switch between the list, a no-network view with a retry button and a no-data view. The activity
 * registers on the event bus in layout() and unregisters in destroy(), so a "memberListRefresh"
 * event can reload the list while the page is alive.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.adapter.FamilyMemberAdapter;
import com.prisaren.happyfamilyphone.login.contract.FamilyMemberManagerContract;
import com.prisaren.happyfamilyphone.login.presenter.FamilyMemberManagerPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view callbacks and every listener set in initView read the same familyId field, so each
 * reload and each detail page uses the family this activity was opened for.
 */
public class FamilyMemberManagerActivity extends BaseActivity<FamilyMemberManagerPresenterImpl> implements FamilyMemberManagerContract.FamilyMemberManagerView {

    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;
    View mNoNet;
    View mNoData;

    /**
     * Set once in initData from the "familyIdFlag" extra, or -1 when that extra is absent, and
     * passed unchanged to every presenter request.
     */
    private int familyId;
    private FamilyMemberAdapter adapter;

    @Override
    protected void layout() {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated call from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setContentView(R.layout.activity_family_member_manager);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        initData();
    }

    @Override
    protected void destroy() {
        // Pairs with the registration in layout(); without it the bus would keep a reference to
        // the finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected FamilyMemberManagerPresenterImpl createPresenter() {
        return new FamilyMemberManagerPresenterImpl();
    }

    /**
     * The isNoData flag picks which empty state shows. showErrorPage(false) disables
     * pull-to-refresh, shows mNoNet and hides mNoData, while showErrorPage(true) does the reverse
     * and enables pulling. Either way the adapter gets an empty list, so no old rows stay behind
     * the error view.
     */
    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null) {
            if (mRefresh.isRefreshing())
                mRefresh.finishRefresh();
            // Pulling stays available only in the no-data state; in the no-network state the retry
            // button is the only way to reload.
            mRefresh.setEnableRefresh(isNoData);
        }
        if (adapter != null)
            adapter.refresh(new ArrayList<FamilyMemberListBean.FamilyMemberBean>());
        if (mNoNet != null)
            mNoNet.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        if (mNoData != null)
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends a running spinner without changing the list or the error views.
     */
    @Override
    public void stopRefresh() {
        if(mRefresh != null && mRefresh.isRefreshing())
            mRefresh.finishRefresh();
    }

    /**
     * On success this re-enables the pull-to-refresh that initView turned off, hides both error
     * views and hands the rows to the adapter.
     */
    @Override
    public void loadMemberList(List<FamilyMemberListBean.FamilyMemberBean> datas) {
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing())
                mRefresh.finishRefresh();
        }
        if (mNoNet != null)
            mNoNet.setVisibility(View.GONE);
        if (mNoData != null)
            mNoData.setVisibility(View.GONE);
        if (adapter != null)
            adapter.refresh(datas);
    }

    /**
     * Every view callback null-checks these fields, so if a result arrived before this ran, it
     * would be dropped without any error.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.family_member_list_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRefresh = (SmartRefreshLayout) findViewById(R.id.srl_member_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only this pull path passes true to the presenter; the first load, the retry
                // button and the event reload all pass false.
                if (getPresenter() != null)
                    getPresenter().loadMemberList(familyId, true);
            }
        });
        // Stays off until loadMemberList or showErrorPage(true) enables it, so the user cannot
        // pull before the first result.
        mRefresh.setEnableRefresh(false);
        mRecycler = (RecyclerView) findViewById(R.id.rv_member_list);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new FamilyMemberAdapter(this);
        adapter.setOnClickListener(new IOnItemClickListener<FamilyMemberListBean.FamilyMemberBean>() {
            @Override
            public void onItemClick(FamilyMemberListBean.FamilyMemberBean familyMemberBean, int position) {
                if (familyMemberBean != null) {
                    // Admins open the full user info page, other members the member info page
                    if (familyMemberBean.getIsAdmin() == 1) {
                        // isCurrentUser is true only when the tapped admin's id equals the cached
                        // user id; the family id and user id go along with the route.
                        ARouter.getInstance().build("/login/UserInfoActivity")
                                .withBoolean("can_back", true)
                                .withBoolean("login", false)
                                .withBoolean("isAdd", false)
                                .withBoolean("isCurrentUser", familyMemberBean.getUserId() == UserCache.getInstance().getUserId())
                                .withInt("familyId", familyId)
                                .withInt("userId", familyMemberBean.getUserId())
                                .navigation();
                    } else {
                        // The extras use the same "familyIdFlag" key this activity reads in
                        // initData, plus "userIdFlag" for the tapped member.
                        Intent memberInfoIntent = new Intent(FamilyMemberManagerActivity.this, MemberInfoActivity.class);
                        memberInfoIntent.putExtra("familyIdFlag", familyId);
                        memberInfoIntent.putExtra("userIdFlag", familyMemberBean.getUserId());
                        startActivity(memberInfoIntent);
                    }
                }
            }
        });
        mRecycler.setAdapter(adapter);
        mNoNet = findViewById(R.id.no_network);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter() != null)
                    getPresenter().loadMemberList(familyId, false);
            }
        });
        mNoNet.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
    }

    private void initData() {
        // A missing extra gives -1, which is still passed on to the presenter.
        familyId = getIntent().getIntExtra("familyIdFlag", -1);
        if (getPresenter() != null)
            getPresenter().loadMemberList(familyId, false);
    }

    /**
     * Delivered on the main thread, so the reload may touch views. Flags other than
     * "memberListRefresh" are ignored, and the re-posted "familyListRefresh" event does not
     * trigger this handler again, so the two posts cannot loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        if ("memberListRefresh".equals(baseEvent.getFlag())) {
            if (getPresenter() != null)
                getPresenter().loadMemberList(familyId, false);
            BaseEvent clubEvent = new BaseEvent();
            clubEvent.setFlag("familyListRefresh");
            EventBus.getDefault().post(clubEvent);
        }
    }
}
