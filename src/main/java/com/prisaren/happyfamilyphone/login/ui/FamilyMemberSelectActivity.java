/*
 * Lists the members of one family so the user can pick one to take over as family admin. Loading
 * and the empty states work through the presenter's showErrorPage, stopRefresh and loadMemberList
 * calls. Here the no-data view can also be tapped to reload. Tapping a member opens a confirmation
 * dialog, and the confirm button asks the presenter to hand the family to that member. The
 * presenter's changeFamily(int) callback then posts "changeFamilyAdmin", clears the cached admin
 * flag when the family is the cached one, and closes the page.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.adapter.FamilyMemberSelectAdapter;
import com.prisaren.happyfamilyphone.login.contract.FamilyMemberSelectContract;
import com.prisaren.happyfamilyphone.login.presenter.FamilyMemberSelectPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyMemberSelectActivity extends BaseActivity<FamilyMemberSelectPresenterImpl> implements FamilyMemberSelectContract.FamilyMemberSelectView {

    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;
    View mNoNet;
    View mNoData;

    /**
     * Read from the "familyIdFlag" extra, or -1 when missing; used for both the member list
     * request and the handover request.
     */
    private int familyId;
    private FamilyMemberSelectAdapter adapter;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_family_member_select);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        initData();
    }

    @Override
    protected FamilyMemberSelectPresenterImpl createPresenter() {
        return new FamilyMemberSelectPresenterImpl();
    }

    /**
     * With isNoData true, pull-to-refresh is enabled and the tappable no-data view shows; with
     * false, pulling is disabled and only the retry button in mNoNet can reload. The list is
     * emptied in both cases.
     */
    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null) {
            if (mRefresh.isRefreshing())
                mRefresh.finishRefresh();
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
     * Ends a running spinner and leaves the list and the error views as they are.
     */
    @Override
    public void stopRefresh() {
        if(mRefresh != null && mRefresh.isRefreshing())
            mRefresh.finishRefresh();
    }

    /**
     * The success path turns pulling on, hides both error views and replaces the adapter's rows
     * with datas.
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
     * The public overload taking only an id is the view callback; the private two-argument
     * overload below opens the dialog. For example, if the cached family id is 12 and familyId is
     * 12, the cached admin flag becomes 0; if familyId is 7, the cache is left unchanged.
     */
    @Override
    public void changeFamily(int familyId) {
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setFlag("changeFamilyAdmin");
        EventBus.getDefault().post(baseEvent);
        // The current user is no longer admin of the current family after handing it over
        if (familyId == UserCache.getInstance().getFamilyId())
            UserCache.getInstance().saveIsAdmin(0);
        // The page closes whether or not the cache was touched.
        finish();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.family_member_select_title));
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
                if (getPresenter() != null)
                    getPresenter().loadMemberList(familyId, true);
            }
        });
        // Off until the first result enables it.
        mRefresh.setEnableRefresh(false);
        mRecycler = (RecyclerView) findViewById(R.id.rv_member_list);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new FamilyMemberSelectAdapter(this);
        adapter.setOnClickListener(new IOnItemClickListener<FamilyMemberListBean.FamilyMemberBean>() {
            @Override
            public void onItemClick(FamilyMemberListBean.FamilyMemberBean familyMemberBean, int position) {
                // The member's user id becomes the new admin id, and the name only fills the
                // dialog text.
                if (familyMemberBean != null)
                    changeFamily(familyMemberBean.getUserId(), familyMemberBean.getUserName());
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
        // Here the no-data view itself reloads on tap, with the same false flag as the retry
        // button.
        mNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter() != null)
                    getPresenter().loadMemberList(familyId, false);
            }
        });
        mNoData.setVisibility(View.GONE);
    }

    private void initData() {
        familyId = getIntent().getIntExtra("familyIdFlag", -1);
        if (getPresenter() != null)
            getPresenter().loadMemberList(familyId, false);
    }

    /**
     * adminId is final because the anonymous confirm listener captures it. Any open dialog tagged
     * "changeFamily" is dismissed first, and the new dialog is shown under that same tag, so quick
     * repeated taps replace one dialog instead of stacking several. Both the lookup and the show
     * use the top activity's fragment manager rather than this activity's.
     */
    private void changeFamily(final int adminId, String adminName) {
        Fragment compatible = BaseApplication.getTopActivity().getSupportFragmentManager().findFragmentByTag("changeFamily");
        if (compatible instanceof BaseDialog)
            ((BaseDialog) compatible).dismiss();
        // String.format puts the member's name into the hint string. Touching outside does not
        // cancel the dialog, and the left button's listener does nothing.
        new BaseDialog().init(String.format(getString(R.string.family_member_select_hint), adminName)).setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // Only the confirm button sends the handover, with the family id read at
                        // tap time.
                        if (getPresenter() != null)
                            getPresenter().changeFamily(familyId, adminId);
                    }
                }).show(BaseApplication.getTopActivity().getSupportFragmentManager(), "changeFamily");
    }

    /**
     * Nothing to release: this page never registers on the event bus.
     */
    @Override
    protected void destroy() {
    }
}
