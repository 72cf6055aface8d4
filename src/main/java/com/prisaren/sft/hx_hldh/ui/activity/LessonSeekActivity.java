/*
 * Lists course series for the courseFormId in the launching Intent and lets the user set up
 * progress for one of them. Loading follows the same path as the switch screen: initData on start,
 * retry and pull-to-refresh, with loadData, showErrorPage and stopRefresh updating the views.
 * Tapping a series while a network connection exists records its id in courseSeriesId and asks the
 * presenter for its progress; showDialog then opens a single LessonSeekDialog with that data. When
 * the dialog confirms, saveProgress rebuilds the chosen entries into the upload format and sends
 * them together with the family, form and series ids.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GetScheduleProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LessonProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LessonSeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SaveScheduleProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.LessonSeekAdapter;
import com.prisaren.sft.hx_hldh.contract.LessonSeekContract;
import com.prisaren.sft.hx_hldh.presenter.LessonSeekImpl;
import com.prisaren.sft.hx_hldh.weight.LessonSeekDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 类描述：自主寻找课程
 * ================================================
 */
public class LessonSeekActivity extends BaseActivity<LessonSeekImpl> implements LessonSeekContract.LessonSeekView {
    private View mError;//错误界面
    private View mContent;//内容界面

    private RecyclerView mRecycler;
    private LessonSeekAdapter adapter;
    private SmartRefreshLayout mRefresh;
    private SmartRefreshHeaderView headerView;
    private View mAbout;//头部根据地址寻找按钮
    private View mNoData;//无数据展示界面

    /**
     * Read from the launching Intent's "courseFormId" extra and sent with every page load,
     * progress request and save.
     */
    private String courseFormId;
    /**
     * Set on each tap before the progress request and read later by saveProgress, so a save
     * belongs to the series tapped last.
     */
    private String courseSeriesId;//选中的课程列表ID
    /**
     * Holds the list from loadData; item clicks index into it by adapter position.
     */
    private List<LessonSeekBean> LessonSeekData;//列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void layout() {
        // Uses the same layout resource as the course switch screen; the title text set in
        // initView tells the two apart.
        setContentView(R.layout.activity_lesson_chcange);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        initData(false);
    }

    /**
     * courseFormId must already be read in initView, because it is sent with every page load.
     */
    private void initData(boolean isRefresh) {
        if (getPresenter()!=null){
            getPresenter().loadPageData(courseFormId,isRefresh);
        }
    }

    private void initView() {
        courseFormId = getIntent().getStringExtra("courseFormId");
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.lesson_customize));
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

        mAbout = findViewById(R.id.iv_about);
        mNoData = findViewById(R.id.no_data);
        // The no-data view starts hidden; loadData hides it again and showErrorPage shows it only
        // for isNoData true.
        mNoData.setVisibility(View.GONE);

        mRefresh = findViewById(R.id.srl_list_refresh);
        headerView = new SmartRefreshHeaderView(this);//支持刷新，需要加上代码
        mRefresh.setRefreshHeader(headerView);
        // Pull-to-refresh stays off until loadData, or showErrorPage with isNoData true, enables
        // it.
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData(true);
            }
        });

        mRecycler = findViewById(R.id.recyclerview);
        mRecycler.setNestedScrollingEnabled(false);//禁止滑动，解决滑动冲突
        adapter = new LessonSeekAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecycler.setLayoutManager(manager);
        mRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new LessonSeekAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The connection check runs before courseSeriesId changes, so an offline tap keeps
                // the previous selection and sends no request.
                if (NetUtil.hasConnection(LessonSeekActivity.this)){
                    if (getPresenter()!=null){
                        courseSeriesId = LessonSeekData.get(position).getId();
                        getPresenter().loadProgressData(courseFormId,courseSeriesId);
                    }
                }else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });
    }

    /**
     * 打开课程寻找界面
     */
    private void showSeekDialog(List<GetScheduleProgressBean> data) {
        // Looked up by the same tag that show() uses below.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("lessonSeek");//如果已经存在dialog，则先释放外边的dialog
        if (fragment instanceof DialogFragment){//保证打开的dialog有且只有一个
            ((DialogFragment) fragment).dismiss();
        }

        // Tapping outside does not close the dialog; it is shown under the tag "lessonSeek" so the
        // lookup above can find and dismiss it next time.
        new LessonSeekDialog()
                .setParams(data)
 				.setTouchCancelable(false)
                .setListener(new LessonSeekDialog.LessonSeekDialogListener() {
                    // Receives the dialog's chosen entries when the user confirms.
                    @Override
                    public void onAction(ArrayList<GetScheduleProgressBean> data) {
                        //因为上报服务器数据格式上下不一样，不能复用，所以这里重新封装
                        saveProgress(data);
                    }
                }).show(getSupportFragmentManager(),"lessonSeek");
    }

    /**
     * 保存寻界面选择地点，科目集合
     */
    private void saveProgress(ArrayList<GetScheduleProgressBean> data) {
        // Copies only id, rule and week from each entry, e.g. three dialog entries become three
        // LessonProgressBean items in the same order; an empty selection gives an empty dataList.
        List<LessonProgressBean> list = new ArrayList<>();
        for (GetScheduleProgressBean getProgressBean : data) {
            LessonProgressBean progressBean = new LessonProgressBean();
            progressBean.setId(getProgressBean.getId());
            progressBean.setRule(getProgressBean.getRule());
            progressBean.setWeek(getProgressBean.getWeek());
            list.add(progressBean);
        }
        SaveScheduleProgressBean saveScheduleProgressBean = new SaveScheduleProgressBean();
        // String concatenation turns the cached family id into the text the request bean takes.
        saveScheduleProgressBean.setFamilyId(UserCache.getInstance().getFamilyId()+"");
        saveScheduleProgressBean.setCourseFormId(courseFormId);
        // Uses the series id stored by the most recent item tap, not one carried by the dialog.
        saveScheduleProgressBean.setCourseSeriesId(courseSeriesId);
        saveScheduleProgressBean.setDataList(list);
        // The request is skipped without a presenter, and the dialog result is then discarded.
        if (getPresenter()!=null){
            getPresenter().saveProgress(saveScheduleProgressBean);
        }
    }

    @Override
    public void loadData(List<LessonSeekBean> data) {
        // The address search button in the header is made visible once a list has loaded.
        mAbout.setVisibility(View.VISIBLE);
        LessonSeekData = data;
        SmartRefreshLayout mRefresh = this.mRefresh;
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) mRefresh.finishRefresh();
        }
        View mError = this.mError;
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData!=null){
            mNoData.setVisibility(View.GONE);
        }
        // The null check is on mRecycler, but the view made visible is the content container that
        // holds it.
        if (mRecycler != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        LessonSeekAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.refreshData(data);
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
        if (mNoData!=null){
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
        if (mRecycler != null) {
            mContent.setVisibility(View.GONE);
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
    public void showDialog(List<GetScheduleProgressBean> data) {
        showSeekDialog(data);
    }

    @Override
    protected LessonSeekImpl createPresenter() {
        return new LessonSeekImpl();
    }

    @Override
    protected void destroy() {

    }

}
