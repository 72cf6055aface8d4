/*
 * Shows a paged list of stored push messages, lets the user open one, and offers a switch row that
 * leads to the system notification settings. The presenter is asked for data on start and on each
 * load-more, and it answers through updateData or showErrorPage. Those callbacks keep
 * pushDataEntityList in the same order as the adapter's parsed PushDataBean rows, so a tapped
 * position indexes both. Opening a message marks it clicked in the database and in memory, and
 * onResume later redraws that row. onResume also re-reads whether notifications are enabled, which
 * sets the switch icons and the dialog wording.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.PushDataDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.PushDataEntity;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.PushDataBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshFooterView;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.PushMessageAdapter;
import com.prisaren.happyfamilyphone.main.contract.MessageContract;
import com.prisaren.happyfamilyphone.main.presenter.MessagePresenterImpl;
import com.prisaren.happyfamilyphone.main.weight.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity<MessagePresenterImpl> implements MessageContract.MessageView {
    private SmartRefreshLayout mRefresh;
    private View mNoData;
    private RecyclerView mRecycler;
    private PushMessageAdapter adapter;
    private RelativeLayout messageSwitch;
    private ImageView messageSwitchClosed;
    private ImageView messageSwitchOpen;
    /**
     * Mirrors whether notifications were enabled when onResume last ran; showMessageDialog picks
     * its close or open wording from this value.
     */
    private boolean openSwitch;
    /**
     * Stored entities kept parallel to the adapter rows: index i here is the entity behind row i,
     * and jump2Page relies on that to reach the entity for a tapped row.
     */
    private List<PushDataEntity> pushDataEntityList;
    private List<PushDataBean> pushDatas;
    /**
     * curposition and refreshLookFlag remember the last opened row so onResume can redraw it after
     * the user returns from the message page.
     */
    private int curposition;
    private boolean refreshLookFlag;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_message);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // Views are built first because updateData uses the adapter and the lists that initData
        // creates, and all of them must exist before loadData can answer.
        initView();
        initData();
    }

    private void initData() {
        pushDataEntityList = new ArrayList<>();
        pushDatas = new ArrayList<>();
        if (getPresenter() != null) {
            // Passing (false, false) means neither refresh nor load-more, so updateData replaces
            // the list instead of appending to it.
            getPresenter().loadData(false, false);
        }
    }

    private void initView() {
        ((TextView) findViewById(com.prisaren.sft.hx_hldh.R.id.title)).setText(getString(R.string.setting_my_message));
        findViewById(com.prisaren.sft.hx_hldh.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        messageSwitch = findViewById(R.id.rl_switch);
        messageSwitchClosed = findViewById(R.id.rl_switch_cloed);
        messageSwitchOpen = findViewById(R.id.rl_switch_open);
        messageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog();
            }
        });

        mNoData = findViewById(R.id.no_data);
        mNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Stays hidden until showErrorPage reports an empty first load.
        mNoData.setVisibility(View.GONE);

        mRefresh = findViewById(com.prisaren.happyfamilyphone.main.R.id.refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getPresenter().loadData(true, false);
            }
        });

        mRefresh.setRefreshFooter(new SmartRefreshFooterView(this));
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getPresenter().loadData(false, true);
            }
        });
        // Pull-to-refresh stays off. Only load-more drives paging, and updateData disables refresh
        // again after every page.
        mRefresh.setEnableRefresh(false);
        mRecycler = findViewById(com.prisaren.happyfamilyphone.main.R.id.recyclerview);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        mRecycler.setNestedScrollingEnabled(false);
        // The adapter holds the displayed bean list and hands it back, together with the tapped
        // position, on each item click.
        adapter = new PushMessageAdapter(this);
        mRecycler.setAdapter(adapter);
        adapter.setOnClickListener(new PushMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<PushDataBean> pushDatas,int position) {
                jump2Page(pushDatas,position);
            }
        });
    }

    /**
     * Works only with a connection. It marks the row as clicked on the stored entity, persisted
     * through PushDataDao, and on the adapter's bean, then opens the page for that entity's raw
     * push JSON. The row is redrawn later in onResume, through curposition, not here.
     */
    private void jump2Page(List<PushDataBean> pushDatas,int position) {
        if(NetUtil.hasConnection(this)){
            curposition = position;
            refreshLookFlag = true;
            pushDataEntityList.get(position).setIsClick(true);
            PushDataDao.update(pushDataEntityList.get(position));
            pushDatas.get(position).setClick(true);
            String pushData = pushDataEntityList.get(position).getPushData();
            PageJumpHelp.getInstance().jump2PushPage(pushData, "app_died", true);
        }else{
            ToastHelp.showShort(com.prisaren.sft.hx_hldh.R.string.base_net_error);
        }

    }

    /**
     * Runs on first show and on every return, so a notification permission changed in system
     * settings is picked up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isNotificationsEnabled()) {
            openSwitch = true;
            messageSwitchOpen.setVisibility(View.VISIBLE);
            messageSwitchClosed.setVisibility(View.GONE);
        } else {
            openSwitch = false;
            messageSwitchOpen.setVisibility(View.GONE);
            messageSwitchClosed.setVisibility(View.VISIBLE);
        }
        // Redraws only the last opened row so its clicked state shows. Once the flag is set it
        // stays set, so later resumes redraw that same row again.
        if(refreshLookFlag){
            adapter.notifyItemChanged(curposition);
        }
    }

    /**
     * The icon and text follow openSwitch. Either way the action only opens the app's notification
     * settings, and the real state is read again in onResume.
     */
    private void showMessageDialog() {
        int drawableId;
        String title;
        String content;
        if (openSwitch) {
            drawableId = R.mipmap.message_dialog_close;
            title = "关闭推送通知";
            content = "确定要关闭合家欢通知么？";
        } else {
            drawableId = R.mipmap.message_dialog_sure;
            title = "开启推送通知";
            content = "可以接收合家欢消息哦";
        }

        // Dismisses any dialog already shown under the same tag so repeated taps do not stack
        // copies.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("messageDialog");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }
        new MessageDialog().setParams(drawableId, title, content).setTouchCancelable(false)
                .setListener(new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onAction() {
                        Util.openAppNotificationSetting(MessageActivity.this);
                    }
                }).show(getSupportFragmentManager(), "messageDialog");
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected MessagePresenterImpl createPresenter() {
        return new MessagePresenterImpl();
    }

    /**
     * Called by the presenter with one page of entities. A load-more call appends to both parallel
     * lists and to the adapter; any other call replaces the entity list and gives the adapter a
     * fresh list. Load-more is re-enabled each time so the next page can be requested.
     */
    @Override
    public void updateData(List<PushDataEntity> data, boolean isRefresh, boolean isLoadMore) {
        List<PushDataBean> list = formatlist(data);
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(false);
            mRefresh.setEnableLoadMore(true);
            // Only a load-more request has an open footer animation that needs closing.
            if(isLoadMore) mRefresh.finishLoadMore();
            if (mRefresh.isRefreshing()) mRefresh.finishRefresh();
        }
        if (mRecycler != null) { mRecycler.setVisibility(View.VISIBLE); }
        if (mNoData != null) { mNoData.setVisibility(View.GONE); }

        if(isLoadMore){
            pushDataEntityList.addAll(data);
            pushDatas.addAll(list);
            adapter.appendData(list);
        }else{
            pushDataEntityList.clear();
            pushDataEntityList.addAll(data);
            adapter.refreshData(list);
        }
    }

    /**
     * Only the no-data case changes the layout; other errors just stop a running refresh. No data
     * on a load-more means the end of the list: paging is switched off and a toast is shown. No
     * data on a first load swaps the list for the empty view.
     */
    @Override
    public void showErrorPage(boolean isNoData,boolean isRefresh,boolean isLoadMore) {
        if(mRefresh != null) { if(mRefresh.isRefreshing()) mRefresh.finishRefresh(); }
        if(isNoData){
            if(isLoadMore){
                mRefresh.setEnableRefresh(false);
                mRefresh.setEnableLoadMore(false);
                mRefresh.finishLoadMore();
                ToastHelp.showShort("没有更多的数据了");
            } else{
                mRefresh.setEnableRefresh(false);
                mRefresh.setEnableLoadMore(false);
                if (mRecycler != null) { mRecycler.setVisibility(View.GONE); }
                if (mNoData != null) { mNoData.setVisibility(View.VISIBLE); }
            }

        }
    }

    /**
     * Parses each entity's stored JSON into a PushDataBean, keeping the same order, so positions
     * match pushDataEntityList. A true clicked flag on the entity is copied onto the bean, and a
     * false flag leaves whatever the JSON parsed. Empty input gives an empty list.
     */
    private List<PushDataBean> formatlist(List<PushDataEntity> data) {
        List<PushDataBean> pushDataBeanList  = new ArrayList<>();
        for (PushDataEntity entity:data){
            PushDataBean pushDataBean = JSON.parseObject(entity.getPushData(), PushDataBean.class);
            if(entity.getIsClick()){ pushDataBean.setClick(true); }
            pushDataBeanList.add(pushDataBean);
        }
        return pushDataBeanList;
    }

}
