/*
 * Shows a paged list of records of the type given in the fragment arguments, with pull-to-refresh,
 * load-more paging, a network error view and an empty-data view. loadView reads the type and then
 * wires the views. loadData and the retry button request the first page, and pull-to-refresh
 * requests it again with the first flag set. Load-more requests a further page using the adapter's
 * current item count. The presenter reports back through loadPageData (replace rows),
 * loadMorePageData (append rows), showErrorPage, stopRefresh and stopLoadMore, which choose the
 * visible panel and the refresh layout's enabled states; tapping a row opens a detail screen
 * chosen by the record's state.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshFooterView;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.RecordListAdapter;
import com.prisaren.happyfamilyphone.main.bean.RecordBean;
import com.prisaren.happyfamilyphone.main.contract.RecordListContract;
import com.prisaren.happyfamilyphone.main.presenter.RecordListPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RecordListFragment extends BaseFragment<RecordListPresenterImpl> implements RecordListContract.RecordListView {

    View taskView;
    RecordListAdapter adapter;

    private static final String TAG = "RecordListFragment";

    /**
     * Record type sent with every presenter request, filled from the "recordDataTypeFlag"
     * argument; it stays "" when the fragment has no arguments.
     */
    private String pageType = "";

    SmartRefreshLayout mRefresh;

    View mNoData;

    View mContent;

    View mError;

    RecyclerView rvRecord;

    @Override
    protected RecordListPresenterImpl createPresenter() {
        return new RecordListPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup viewGroup) {
        taskView = inflater.inflate(R.layout.fragment_record_list, null);
        // Arguments are read before the views are wired, and the listeners read pageType when they
        // fire rather than when they are created.
        initData();
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        if (getPresenter() != null){
            // First page: neither the refresh flag nor the load-more flag is set, and "0" is sent
            // as the position string, the same value pull-to-refresh sends.
            getPresenter().loadPageData(false,false,pageType,"0");
        }

    }

    @Override
    public void destroy() {
        
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()){
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void stopLoadMore(boolean isAllowLoadMore) {
        if (mRefresh != null){
            mRefresh.finishLoadMore();
            mRefresh.setEnableLoadMore(isAllowLoadMore);
        }
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null){
            mRefresh.setEnableRefresh(isNoData);
            mRefresh.setEnableLoadMore(false);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
            mRefresh.finishLoadMore();
        }
        if (mError != null){
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null){
            mNoData.setVisibility(isNoData ? View.VISIBLE: View.GONE);
        }
        if (mContent != null){
            mContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadPageData(boolean isLoadMore, List<RecordBean> dataList) {
        if (mRefresh != null){
            mRefresh.setEnableRefresh(true);
            mRefresh.setEnableLoadMore(isLoadMore);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
            if (!isLoadMore){
                mRefresh.finishLoadMoreWithNoMoreData();
                mRefresh.setNoMoreData(true);
            }else {
                mRefresh.finishLoadMore();
            }
        }

        if (mError != null){
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null){
            mNoData.setVisibility(View.GONE);
        }
        if (mContent != null){
            mContent.setVisibility(View.VISIBLE);
        }

        // A null or empty list leaves the adapter's current rows in place, while the content view
        // is still shown.
        if (adapter != null && dataList != null && dataList.size() > 0){
            adapter.refreshData(dataList);
        }

    }

    @Override
    public void loadMorePageData(boolean isLoadMore, List<RecordBean> dataList) {
        if (mRefresh != null){
            mRefresh.setEnableRefresh(true);
            mRefresh.setEnableLoadMore(isLoadMore);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
            if (!isLoadMore){
                mRefresh.finishLoadMoreWithNoMoreData();
                mRefresh.setNoMoreData(true);
            }else {
                mRefresh.finishLoadMore();
            }
        }

        if (mError != null){
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null){
            mNoData.setVisibility(View.GONE);
        }
        if (mContent != null){
            mContent.setVisibility(View.VISIBLE);
        }

        if (adapter != null && dataList != null){
            adapter.appendData(dataList);
        }
    }

    private void initData(){
        if (getArguments() != null){
            // Bundle.getString returns null when the key is absent, so pageType can become null
            // here rather than staying "".
            pageType = getArguments().getString("recordDataTypeFlag");
        }
    }

    private void initView(){
        if (taskView != null){


            mError = taskView.findViewById(R.id.no_network);
            mNoData = taskView.findViewById(R.id.no_data);
            // Retry repeats the first-page request with the same arguments as loadData.
            taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getPresenter() != null){
                        getPresenter().loadPageData(false,false,pageType,"0");
                    }
                }
            });
            mError.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);

            mContent = taskView.findViewById(R.id.rl_record_content);

            mRefresh = (SmartRefreshLayout)taskView.findViewById(R.id.srl_record_refresh);
            mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getActivity()));
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (getPresenter() != null){
                        // Pull-to-refresh sets only the first flag and sends "0" again.
                        getPresenter().loadPageData(true,false,pageType,"0");
                    }
                }
            });
            mRefresh.setRefreshFooter(new SmartRefreshFooterView(getActivity()));
            mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    if (getPresenter() != null){
                        // The adapter's item count is sent as a string: with 20 rows already shown
                        // it sends "20", so the value grows with every appended page.
                        getPresenter().loadPageData(false,true,pageType,adapter.getItemCount()+"");
                    }
                }
            });
            // Refresh stays disabled until loadPageData or loadMorePageData enables it, or
            // showErrorPage reports no data.
            mRefresh.setEnableRefresh(false);

            rvRecord = (RecyclerView)taskView.findViewById(R.id.rv_record);
            // Assigned after the load-more listener above is registered; that listener reads
            // adapter only when it fires, and by then this instance exists.
            adapter = new RecordListAdapter(getContext());
            adapter.setOnClickListener(new IOnItemClickListener<RecordBean>() {
                @Override
                public void onItemClick(RecordBean bean, int pos) {
                    if (bean != null){
                        // The record state decides which detail page is opened
                        int state = bean.getState();
                        if (state == AppConstance.BOX_STATE_VIDEO){
                            ARouter.getInstance().build("/hldh/HldhDetailActivity")
                                    .withString("pageCode",bean.getResourceId())
                                    .withString("pageType",bean.getPageType())
                                    .withString("currentId",bean.getVideoId())
                                    .withString("pageTitle",bean.getProgramTitle())
                                    .navigation();
                        }else if (state == AppConstance.BOX_STATE_COLLEGE){
                            String code = bean.getContent();
                            String type = bean.getType();
                            // A college-state record with empty content falls back to its packId
                            // and the type "KCB". For example, content "" and packId "p1" open
                            // KcDetailActivity with pageCode "p1" and pageType "KCB"; otherwise
                            // the content and the record's own type are used.
                            if (TextUtils.isEmpty(code)){
                                code = bean.getPackId();
                                type = "KCB";
                            }
                            ARouter.getInstance().build("/hldh/KcDetailActivity")
                                    .withString("pageCode",code)
                                    .withString("pageType",type)
                                    .withString("pageTitle",bean.getTitle())
                                    .withString("currentId",bean.getVideoId())
                                    .withString("packId",bean.getPackId())
                                    .navigation();
                        }else if (state == AppConstance.BOX_STATE_PICTURE_BOOK){
                            // Picture-book records open the book screen by book id; a record in
                            // any other state does nothing when tapped.
                            ARouter.getInstance().build("/hldh/HldhBookActivity")
                                    .withString("pageCode",bean.getBookId())
                                    .withString("pageTitle",bean.getTitle())
                                    .navigation();
                        }
                    }
                }
            });
            rvRecord.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
            rvRecord.setAdapter(adapter);

        }
    }
}
