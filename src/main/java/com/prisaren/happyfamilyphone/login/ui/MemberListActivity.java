/*
 * Lists the families the user belongs to and handles the taps on each row. The presenter answers
 * loads through loadFamilyList() or showErrorPage(), and the page switches between the list, a
 * retry page and an empty page, turning pull-to-refresh on once a load has answered. Switching
 * family and leaving go through the presenter, handing over admin through another page, and
 * EventBus flags posted elsewhere make the list reload.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MemberListInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.adapter.MemberListAdapter;
import com.prisaren.happyfamilyphone.login.contract.MemberListContract;
import com.prisaren.happyfamilyphone.login.presenter.MemberListPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的家庭: the families the user belongs to. A tap switches to that family, the settings entry
 * (admins) opens the family card, and the row's slide menu hands over admin (admins) or leaves the
 * family (members).
 */
@Route(path = "/login/MemberListActivity")
public class MemberListActivity extends BaseActivity<MemberListPresenterImpl> implements MemberListContract.MemberListView {

    /**
     * Pull-to-refresh container; it stays disabled until the first load returns a list or reports
     * no families.
     */
    SmartRefreshLayout mRefresh;
    View mNoNet;
    View mNoData;
    MemberListAdapter adapter;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_member_list);
        StatusBarUtil.setFitSystemStatusBar(this);
        // EventBus refuses to register the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate() {
        initView();
        // Opened from a failed bind (too many families): tell the user how to leave one.
        if (getIntent().getBooleanExtra("isToast", false)) {
            ToastHelp.showLong(R.string.member_list_exit_tip);
        }
        if (getPresenter() != null) {
            // The first load and the retry button pass false; pull-to-refresh and reload events
            // pass true.
            getPresenter().loadFamilyList(false);
        }
    }

    @Override
    protected void destroy() {
        // Unregistering stops EventBus posts from reaching a destroyed page.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected MemberListPresenterImpl createPresenter() {
        return new MemberListPresenterImpl();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.member_list_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefresh = findViewById(R.id.srl_member_list_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getPresenter() != null) {
                    getPresenter().loadFamilyList(true);
                }
            }
        });
        // Off until loadFamilyList() or showErrorPage(true) turns it on, so after a failed first
        // load the retry button is the only way to reload.
        mRefresh.setEnableRefresh(false);

        RecyclerView recycler = findViewById(R.id.rv_member_list);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MemberListAdapter(this);
        adapter.setOnClickListener(new MemberListAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(MemberListInfoBean.MemberInfoBean vo, int pos) {
                if (vo != null && getPresenter() != null) {
                    getPresenter().changeFamily(vo);
                }
            }

            @Override
            public void onItemDeleteClick(MemberListInfoBean.MemberInfoBean vo, int pos) {
                if (vo == null) {
                    return;
                }
                // isAdmin 1 marks the user as admin of that family; any other value takes the
                // plain member path.
                if (vo.getIsAdmin() == 1) {
                    // An admin hands the family over before being able to leave it.
                    startActivity(new Intent(MemberListActivity.this, FamilyMemberSelectActivity.class)
                            .putExtra(AppConstance.FAMILY_ID_FLAG, vo.getFamilyId()));
                } else {
                    confirmExit(vo.getFamilyId());
                }
            }

            @Override
            public void onItemSettingClick(MemberListInfoBean.MemberInfoBean vo, int pos) {
                if (vo != null) {
                    jump2FamilyInfo(vo);
                }
            }
        });
        recycler.setAdapter(adapter);

        mNoNet = findViewById(R.id.no_network);
        mNoNet.setVisibility(View.GONE);
        // Retry repeats the first-load request, passing false.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().loadFamilyList(false);
                }
            }
        });
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
    }

    private void confirmExit(final int familyId) {
        // Only the right button acts: it asks the presenter to leave the family, with the id as
        // text, e.g. 12 becomes "12".
        new BaseDialog().init(getString(R.string.member_list_exit_hint))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        if (getPresenter() != null) {
                            getPresenter().exitFamily(String.valueOf(familyId));
                        }
                    }
                }).show(getSupportFragmentManager(), "exitFamily");
    }

    private void jump2FamilyInfo(MemberListInfoBean.MemberInfoBean vo) {
        Intent intent = new Intent(this, FamilyInfoActivity.class)
                .putExtra(AppConstance.FAMILY_ID_FLAG, vo.getFamilyId())
                .putExtra(AppConstance.FAMILY_NAME_FLAG, vo.getFamilyName());
        // Baby extras are added only when the family has a baby record; otherwise the intent
        // carries just the family id and name.
        BindInfoBean.BabyInfoBean baby = vo.getBaby();
        if (baby != null) {
            intent.putExtra(AppConstance.BABY_NAME_FLAG, baby.getBabyName())
                    .putExtra(AppConstance.BABY_BIRTHDAY_FLAG, baby.getBabyBirthday())
                    .putExtra(AppConstance.BABY_ICON_FLAG, baby.getBabyImg())
                    .putExtra(AppConstance.BABY_SEX_FLAG, baby.getBabySex());
        }
        startActivity(intent);
    }

    @Override
    public void loadFamilyList(List<MemberListInfoBean.MemberInfoBean> memberInfoBeans) {
        // The first answer enables pull-to-refresh and ends a running pull.
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            stopRefresh();
        }
        // Both empty pages are hidden so a list that follows an earlier error shows on its own.
        mNoNet.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        adapter.refresh(memberInfoBeans);
    }

    /**
     * true: the user is in no family (empty page, pull to refresh stays on); false: the request
     * failed (retry page).
     */
    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null) {
            stopRefresh();
            // With no families pull-to-refresh stays usable; after a failed request it is disabled
            // and the retry page takes over.
            mRefresh.setEnableRefresh(isNoData);
        }
        // The adapter is cleared so old rows do not stay under the empty or retry page.
        adapter.refresh(new ArrayList<MemberListInfoBean.MemberInfoBean>());
        mNoNet.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void stopRefresh() {
        // Only a pull in progress is finished, so a call after a plain load does nothing.
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    /**
     * The chosen family is now the current one: the home pages reload it and this page closes.
     */
    @Override
    public void changeSuccess() {
        // Both flags are posted before finishing, so subscribers reload for the newly chosen
        // family.
        for (String flag : new String[]{"homeRefresh", "homeDataRefresh"}) {
            BaseEvent event = new BaseEvent();
            event.setFlag(flag);
            EventBus.getDefault().post(event);
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        String flag = event.getFlag();
        // Any of these three flags reloads the list; ScanBindActivity posts familyListFlag when it
        // goes to the main page outside the login flow.
        if ("familyListFlag".equals(flag) || "familyListRefresh".equals(flag) || "changeFamilyAdmin".equals(flag)) {
            if (getPresenter() != null) {
                getPresenter().loadFamilyList(true);
            }
        }
    }
}
