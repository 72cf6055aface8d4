/*
 * Shows the course tables the user can switch between in a two-column grid and lets one be chosen.
 * The list is requested from the presenter on start, on the retry button and on pull-to-refresh,
 * and the view callbacks loadData, showErrorPage and stopRefresh update the screen with the
 * outcome. A tap stores its position in curPosition and locks further taps until
 * dismissChangeLoading or changeCourseTableUi releases them. On success, changeCourseTableUi marks
 * the chosen table as checked and posts an "eventKcRefresh" event on the default EventBus.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.ChangeCourseTableListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.LessonChangeAdapter;
import com.prisaren.sft.hx_hldh.contract.LessonChangeContract;
import com.prisaren.sft.hx_hldh.presenter.LessonChangeImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * ================================================
 * 类描述：自主切换课程
 * ================================================
 */
public class LessonChangeActivity extends BaseActivity<LessonChangeImpl> implements LessonChangeContract.LessonChangeView{
    private View mError;//错误界面
    private View mContent;//内容界面

    private RecyclerView mRecycler;
    private LessonChangeAdapter adapter;
    private SmartRefreshLayout mRefresh;
    private SmartRefreshHeaderView headerView;
    private View ivMore;//头部点击按钮
    private View tvTips;//头部更多提示语

    /**
     * Read from the launching Intent's "courseFormId" extra; loadData and showErrorPage hand it to
     * the adapter along with the list.
     */
    private String courseFormId;
    private List<ChangeCourseTableListBean> testdata;
    /**
     * The same list object is given to the adapter in loadData; changeCourseTable,
     * dismissChangeLoading and changeCourseTableUi index it by curPosition, so it must hold data
     * before any tap is handled.
     */
    private List<ChangeCourseTableListBean> ChangeCourseTableList;//切换课程表集合
    private int curPosition;//当前选中的课程表下标
    /**
     * Cleared by a tap and set again in dismissChangeLoading or changeCourseTableUi, so only one
     * switch request is in flight at a time.
     */
    private boolean canClickFlag = true;//是否能切换课程表flag

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void layout() {
        setContentView(R.layout.activity_lesson_chcange);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // Views are bound first so the load callbacks find mRefresh, mError and the adapter
        // already set.
        initView();
        initData(false);
    }

    /**
     * isRefresh is passed straight to the presenter: false for the first load and the retry
     * button, true only from pull-to-refresh.
     */
    private void initData(boolean isRefresh) {
        if (getPresenter()!=null){
            getPresenter().loadPageData(isRefresh);
        }
    }

    private void initView() {
        courseFormId = getIntent().getStringExtra("courseFormId");
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.lesson_change));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mError = findViewById(R.id.error);
        mContent = findViewById(R.id.content);

        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(false);
            }
        });
        mError.setVisibility(View.GONE);

        ivMore = findViewById(R.id.iv_more);
        tvTips = findViewById(R.id.tv_tips);

        mRefresh = findViewById(R.id.srl_list_refresh);
        headerView = new SmartRefreshHeaderView(this);//支持刷新，需要加上代码
        mRefresh.setRefreshHeader(headerView);
        // Pull-to-refresh stays off until loadData, or showErrorPage with isNoData true, turns it
        // on, so a refresh cannot start before the first response.
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData(true);
            }
        });

        mRecycler = findViewById(R.id.recyclerview);
        mRecycler.setNestedScrollingEnabled(false);//禁止滑动，解决滑动冲突
        adapter = new LessonChangeAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecycler.setLayoutManager(manager);
        mRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new LessonChangeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Both the flag and the adapter are locked, so a second tap while a switch is
                // pending is ignored; curPosition is saved before the request because the result
                // callbacks read it.
                if (canClickFlag){
                    adapter.setCanClick(false);
                    canClickFlag = false;
                    curPosition = position;
                    changeCourseTable();
                }
            }
        });
    }

    /**
     * Sends the id of the entry at curPosition; nothing is sent when there is no presenter.
     */
    private void changeCourseTable() {
        if (getPresenter()!=null){
            getPresenter().changeCourseTable(ChangeCourseTableList.get(curPosition).getId());
        }
    }


    @Override
    public void loadData(List<ChangeCourseTableListBean> data) {
        ChangeCourseTableList = data;
        SmartRefreshLayout mRefresh = this.mRefresh;
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) mRefresh.finishRefresh();
        }
        View mError = this.mError;
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mRecycler != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        LessonChangeAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.refreshData(data,courseFormId);
        }
        // Shows the more button and tip for up to four tables and hides them otherwise, e.g. 4
        // entries show them and 5 hide them.
        if (data.size() <= 4){
            ivMore.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.VISIBLE);
        }else {
            ivMore.setVisibility(View.GONE);
            tvTips.setVisibility(View.GONE);
        }

    }

    @Override
    public void showErrorPage(boolean isNoData) {
        SmartRefreshLayout mRefresh = this.mRefresh;
        if (mRefresh != null) {
            if (mRefresh.isRefreshing()) mRefresh.finishRefresh();
            mRefresh.setEnableRefresh(isNoData);
        }
        View mError = this.mError;
        if (mError != null) {
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        LessonChangeAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.refreshData(new ArrayList<>(),courseFormId);
        }
        if (isNoData) {
            ivMore.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopRefresh() {
        SmartRefreshLayout mRefresh = this.mRefresh;
        if (mRefresh != null) {
            if (mRefresh.isRefreshing()) mRefresh.finishRefresh();
        }
    }

    @Override
    public void dismissChangeLoading() {
        //当前item 切换课程表取消菊花
        ChangeCourseTableList.get(curPosition).setLoading(false);
        // Only the cell at curPosition is redrawn to clear its loading state; the tap lock is then
        // released so another table can be picked.
        adapter.notifyItemChanged(curPosition);
        canClickFlag = true;
        adapter.setCanClick(true);
    }

    @Override
    public void changeCourseTableUi() {
        ToastHelp.showShort("切换成功");
        // Marks only curPosition as checked, e.g. with three tables and curPosition 1, entries 0
        // and 2 are unchecked and entry 1 is checked with its loading state cleared.
        for (int i = 0; i < ChangeCourseTableList.size(); i++) {
            if (i == curPosition){
                ChangeCourseTableList.get(i).setLoading(false);
                ChangeCourseTableList.get(i).setCheck(true);
            }else {
                ChangeCourseTableList.get(i).setCheck(false);
            }
        }
        if (adapter!=null){
            // The chosen table's id is passed where loadData passes courseFormId.
            adapter.refreshData(ChangeCourseTableList,ChangeCourseTableList.get(curPosition).getId());
        }
        // Releases the tap lock taken in the item click handler.
        canClickFlag = true;
        adapter.setCanClick(true);
        //沟通服务刷新课表
        BaseEvent baseEvent = new BaseEvent();
        // Subscribers on the default EventBus receive this flag only after a successful switch.
        baseEvent.setFlag("eventKcRefresh");
        EventBus.getDefault().post(baseEvent);
    }

    @Override
    public void toastText(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected LessonChangeImpl createPresenter() {
        return new LessonChangeImpl();
    }

    @Override
    protected void destroy() {
    }
}
