/*
 * Lists dubbed books for one page type, read from the arguments (the code handles 1 and 2). A
 * presenter loads, refreshes and deletes the records and reports back through showErrorPage,
 * loadPageData, stopRefresh and deleteResult. The fragment subscribes to EventBus while its view
 * is built and unsubscribes in destroy; an "eventBookRefresh" event reloads the page. The host
 * HldhBookDubActivity switches edit mode through refreshEdit, which shows the delete bar, and it
 * receives item counts for its titles. After confirmation, the checked items are deleted as one
 * comma-joined id string.
 */
package com.prisaren.sft.hx_hldh.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.DraftsRecyclerAdapter;
import com.prisaren.sft.hx_hldh.bean.HldhBookDubBean;
import com.prisaren.sft.hx_hldh.contract.HldhBookDubFragmentContract;
import com.prisaren.sft.hx_hldh.presenter.HldhBookDubFragmentPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.activity.HldhBookDetailActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhBookDubActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好书配音（草稿/发表）模块
 */
public class HldhBookDubFragment extends BaseFragment<HldhBookDubFragmentPresenterImpl> implements HldhBookDubFragmentContract.HldhBookDubFragmentView {
    private static final String TAG = "HldhBookDubFragment";

    private View taskView;
    /**
     * Comes from the PAGE_TYPE_FLAG argument. Bundle.getInt gives 0 when the key is absent, and
     * then none of the type 1 or type 2 branches run.
     */
    private int pageType;//页面类型

    //UI
    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;
    View mError;
    View mNoData;
    View mContent;
    View mDelete;
    TextView mTvDelete;

    private DraftsRecyclerAdapter adapter;

    @Override
    protected HldhBookDubFragmentPresenterImpl createPresenter() {
        return new HldhBookDubFragmentPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The check stops a second registration when the view is built again, because EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        taskView = inflater.inflate(R.layout.fragment_hldh_book_dub, null);

        // initData must run before initView, because initView passes pageType to the adapter
        // through setType.
        initData();

        initView();

        return taskView;
    }

    @Override
    public void loadData() {
        // The initial load passes false as the flag. Pull-to-refresh passes true.
        if (null != getPresenter())
            getPresenter().loadPageData(pageType, false);//页面初始化加载
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // An empty or failed result leaves no items to select, so the delete bar is hidden.
        if (null != mDelete) {
            mDelete.setVisibility(View.GONE);
        }
        if (null != mRefresh) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }

            // Pull-to-refresh is allowed only in the empty state. In the error state, reloading
            // goes through the retry button instead.
            mRefresh.setEnableRefresh(isNoData);
        }
        if (null != mError) mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        if (null != mNoData) mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        if (null != mContent) mContent.setVisibility(View.GONE);

        // Type 1 sends the count of 0 through the presenter's getDraftsSize. Type 2 reports it
        // straight to the host as (-1, 0).
        if (pageType == 1) {
            if (null != getPresenter()) getPresenter().getDraftsSize(0);
        }
        if (pageType == 2) {
            updateDataSize(-1, 0);
        }
    }

    @Override
    public void loadPageData(List<HldhBookDubBean> list) {
        if (null != mRefresh) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        if (null != mContent) mContent.setVisibility(View.VISIBLE);
        if (null != mError) mError.setVisibility(View.GONE);
        if (null != mNoData) mNoData.setVisibility(View.GONE);

        // Once the data arrives, the content view is shown, the two state views are hidden, and
        // refreshing is enabled again.
        if (null != adapter) adapter.refreshData(list);

        if (pageType == 1) {
            // Example: 5 items of type 2 call refreshTitles(-1, 5) on the host. For type 1, the 5
            // go to the presenter's getDraftsSize.
            if (null != getPresenter()) getPresenter().getDraftsSize(list.size());
        }
        if (pageType == 2) {
            updateDataSize(-1, list.size());
        }
    }

    @Override
    public void stopRefresh() {
        if (null != mRefresh && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void deleteResult(boolean isSuccess) {
        //删除完成的话，退出编辑状态
        if (isSuccess) {
            // Leaving edit mode is done only when the host is HldhBookDubActivity. With any other
            // host, nothing changes.
            if (getActivity() == null || !(getActivity() instanceof HldhBookDubActivity)) return;
            if (null != mDelete) mDelete.setVisibility(View.GONE);
            ((HldhBookDubActivity) getActivity()).refreshEdit(false);
        }
    }

    @Override
    public void updateDataSize(int publishSize, int draftsSize) {
        // This also returns early when the fragment is detached, because getActivity() is then
        // null.
        if (getActivity() == null || !(getActivity() instanceof HldhBookDubActivity)) return;

        ((HldhBookDubActivity) getActivity()).refreshTitles(publishSize, draftsSize);
    }

    private void initData() {
        if (null != getArguments()) {
            pageType = getArguments().getInt(AppConstance.PAGE_TYPE_FLAG);
        }
    }

    private void initView() {
        if (null == taskView) return;
        mError = taskView.findViewById(R.id.error);
        taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getPresenter())
                    getPresenter().loadPageData(pageType, false);//页面重试加载
            }
        });
        // All three state views start hidden. The first result shows one of them.
        mError.setVisibility(View.GONE);

        mNoData = taskView.findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);

        mContent = taskView.findViewById(R.id.ll_content);
        mContent.setVisibility(View.GONE);

        mRefresh = taskView.findViewById(R.id.srl_dub_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getActivity()));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (null != getPresenter()) getPresenter().loadPageData(pageType, true);
            }
        });
        // Refreshing stays off until the first result arrives, so a pull cannot start a second
        // load during the initial load.
        mRefresh.setEnableRefresh(false);

        mRecycler = taskView.findViewById(R.id.rv_dub);
        mRecycler.setNestedScrollingEnabled(false);

        adapter = new DraftsRecyclerAdapter(getContext());
        // The adapter gets the page type before it receives any data.
        adapter.setType(pageType);
        adapter.setOnItemClickListener(new DraftsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onCheck() {
                // The delete button is enabled only while at least one item is checked. Each
                // change to the selection reports here.
                if (null != adapter && null != mTvDelete && null != adapter.getCheckData()) {
                    if (adapter.getCheckData().size() > 0) {
                        mTvDelete.setEnabled(true);
                    } else {
                        mTvDelete.setEnabled(false);
                    }
                }
            }

            @Override
            public void onClickItem(HldhBookDubBean bean, int position) {
                if (null != bean) {
                    // Both types open the same detail screen with the same extras, except
                    // PAGE_TYPE_FLAG: type 1 sends 1 and type 2 sends -1. The book id is sent as a
                    // string by concatenating it onto "".
                    if (pageType == 1) {
                        Intent intent = new Intent(getActivity(), HldhBookDetailActivity.class);
                        intent.putExtra("videoId", "" + bean.getBookId());
                        intent.putExtra("videoImg", bean.getImgUrl());
                        intent.putExtra(AppConstance.PAGE_TYPE_FLAG, 1);
                        intent.putExtra("pageTitleFlag", bean.getTitle());

                        startActivity(intent);
                    }
                    if (pageType == 2) {
                        Intent intent = new Intent(getActivity(), HldhBookDetailActivity.class);
                        intent.putExtra("videoId", "" + bean.getBookId());
                        intent.putExtra("videoImg", bean.getImgUrl());
                        intent.putExtra(AppConstance.PAGE_TYPE_FLAG, -1);
                        intent.putExtra("pageTitleFlag", bean.getTitle());

                        startActivity(intent);
                    }
                }
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);

        mDelete = taskView.findViewById(R.id.rl_dub_delete);
        mDelete.setVisibility(View.GONE);

        mTvDelete = taskView.findViewById(R.id.tv_dub_delete);
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    /**
     * 由外部触发刷新Edit
     * @param isEdit
     */
    public void refreshEdit(boolean isEdit) {
        // Entering edit mode shows the delete bar, keeps delete disabled until an item is checked,
        // and turns off pull-to-refresh. Leaving edit mode also clears the adapter's checks.
        if (null != mDelete) mDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (null != mTvDelete) mTvDelete.setEnabled(false);
        if (null != mRefresh) mRefresh.setEnableRefresh(!isEdit);
        if (null != adapter) {
            adapter.setEdit(isEdit);
            if (!isEdit) adapter.clearCheck();
        }
    }

    /**
     * 确定删除按钮
     */
    private void confirmDelete() {
        if (getActivity() == null) return;
        // An earlier confirmation shown under the "dubDelete" tag is dismissed first, so only one
        // can be open.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dubDelete");
        if (prev instanceof BaseDialog) {
            ((BaseDialog) prev).dismiss();
        }
        new BaseDialog().init(getString(R.string.hldh_book_delete), getString(R.string.cancel), getString(R.string.confirm))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    // The cancel button has no action of its own here.
                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // Reads the checked items when confirm is tapped, not when the dialog
                        // opens.
                        if (null == adapter) return;
                        List<HldhBookDubBean> list = adapter.getCheckData();
                        if (null == list) return;
                        // Joins the ids of non-null items with commas in selection order. For
                        // example, ids 3, 7 and 9 become "3,7,9".
                        StringBuilder id = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            if (null != list.get(i)) {
                                id.append(list.get(i).getBookId());
                                if (list.size() - 1 != i) {
                                    id.append(",");
                                }
                            }
                        }
                        // The presenter's result comes back through deleteResult, which leaves
                        // edit mode on success.
                        if (null != getPresenter())
                            getPresenter().deleteRecords(pageType, id.toString());
                    }
                }).show(getActivity().getSupportFragmentManager(), "dubDelete");
    }

    /**
     * Delivered on the main thread. Only the "eventBookRefresh" flag triggers a reload, and it is
     * ignored once there is no presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        //刷新整页数据
        if ("eventBookRefresh".equals(event.getFlag()) && getPresenter() != null) {
            getPresenter().loadPageData(pageType, false);
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
