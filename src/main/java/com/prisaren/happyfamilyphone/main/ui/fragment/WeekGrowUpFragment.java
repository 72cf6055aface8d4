/*
 * Shows one week's growth data as two vertical lists inside a pull-to-refresh layout, and switches
 * between a content panel, an empty panel and an error panel as the presenter reports back.
 * loadView inflates the layout and wires every view in initView. loadData and the retry button ask
 * the presenter for a load with false, while a pull gesture asks with true. The presenter answers
 * through loadWeekData, showErrorPage or stopRefresh, and each of these ends a running refresh.
 * Pulling stays disabled until a data callback enables it, and the error page disables it again.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekBean;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.GrowUpWeekLikeAdapter;
import com.prisaren.happyfamilyphone.main.adapter.GrowUpWeekXwAdapter;
import com.prisaren.happyfamilyphone.main.bean.GrowUpLikeBean;
import com.prisaren.happyfamilyphone.main.contract.WeekGrowUpContract;
import com.prisaren.happyfamilyphone.main.presenter.WeekGrowUpPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.activity.GameDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class WeekGrowUpFragment extends BaseFragment<WeekGrowUpPresenterImpl> implements WeekGrowUpContract.WeekGrowUpView{

    private static final String TAG = "TodayGrowUpFragment";

    /**
     * Root view from loadView; initView does nothing while it is null, so the other view fields
     * are assigned only after inflation.
     */
    View taskView;
    SmartRefreshLayout mRefresh;
    View mContent;
    View mError;
    View mNoData;
    RecyclerView mXw;
    GrowUpWeekXwAdapter xwAdapter;
    RecyclerView mLike;
    GrowUpWeekLikeAdapter likeAdapter;

    @Override
    protected WeekGrowUpPresenterImpl createPresenter() {
        return new WeekGrowUpPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, the layout root's layout_ attributes are not resolved against the
        // container here.
        taskView = inflater.inflate(R.layout.fragment_week_grow_up, null);
        // initView reads taskView, so it must run after the assignment above.
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        // Same request as the retry button (false); only the pull-to-refresh listener passes true.
        if (getPresenter() != null){
            getPresenter().loadWeekData(false);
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
        // finishRefresh is called only when a refresh is running, so a callback after a non-pull
        // load changes nothing.
        if (mRefresh != null && mRefresh.isRefreshing()){
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void loadWeekData(List<GrowWeekBean> xwData, List<GrowUpLikeBean> likeData) {
        // Any data callback, even with both lists empty, enables pulling so the user can reload
        // from the empty panel.
        if (mRefresh != null){
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
        }

        if (mError != null){
            mError.setVisibility(View.GONE);
        }

        // Content is shown when at least one list has items; e.g. an empty xwData and a two-item
        // likeData show the content panel with the first list hidden and the second filled.
        if ((xwData != null && xwData.size() > 0) || (likeData != null && likeData.size() > 0)){
            if (mNoData != null){
                mNoData.setVisibility(View.GONE);
            }
            if (mContent != null){
                mContent.setVisibility(View.VISIBLE);
            }
            // Each list is hidden on its own when its data is null or empty; its adapter is then
            // not refreshed, so any older items stay in it but are not visible.
            if (xwData != null && xwData.size() > 0){
                mXw.setVisibility(View.VISIBLE);
                xwAdapter.refreshData(xwData);
            }else {
                mXw.setVisibility(View.GONE);
            }

            if (likeData != null && likeData.size() > 0){
                mLike.setVisibility(View.VISIBLE);
                likeAdapter.refreshData(likeData);
            }else {
                mLike.setVisibility(View.GONE);
            }
        }else {
            // Both lists null or empty: only the empty panel is visible.
            if (mContent != null){
                mContent.setVisibility(View.GONE);
            }
            if (mNoData != null){
                mNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showErrorPage() {
        if (mRefresh != null){
            // While the error page is up, pulling is off and a reload can come only from the retry
            // button.
            mRefresh.setEnableRefresh(false);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
        }
        if (mContent != null){
            mContent.setVisibility(View.GONE);
        }
        if (mNoData != null){
            mNoData.setVisibility(View.GONE);
        }
        if (mError != null){
            mError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the panels and lists, hides every one of them, and attaches layout managers,
     * adapters and listeners; nothing becomes visible until a presenter callback runs.
     */
    private void initView(){
        if (taskView != null){
            mRefresh = (SmartRefreshLayout) taskView.findViewById(R.id.srl_refresh);
            mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getContext()));
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (getPresenter() != null){
                        getPresenter().loadWeekData(true);
                    }
                }
            });
            // Disabled until the first data callback enables it.
            mRefresh.setEnableRefresh(false);

            mContent = taskView.findViewById(R.id.ll_content);
            mContent.setVisibility(View.GONE);
            mError = taskView.findViewById(R.id.no_network);
            taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPresenter() != null){
                        getPresenter().loadWeekData(false);
                    }
                }
            });
            mError.setVisibility(View.GONE);
            mNoData = taskView.findViewById(R.id.no_data);
            mNoData.setVisibility(View.GONE);
            mXw = (RecyclerView) taskView.findViewById(R.id.rv_xw);
            mXw.setVisibility(View.GONE);
            // The list does not take part in nested scrolling with its parent layout.
            mXw.setNestedScrollingEnabled(false);
            mXw.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            xwAdapter = new GrowUpWeekXwAdapter();
            mXw.setAdapter(xwAdapter);

            mLike = (RecyclerView) taskView.findViewById(R.id.rv_like);
            mLike.setVisibility(View.GONE);
            mLike.setNestedScrollingEnabled(false);
            mLike.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            likeAdapter = new GrowUpWeekLikeAdapter(getContext());
            // Routes by item type: 1 opens "/hldh/KcDetailActivity" and 3 opens
            // "/hldh/HldhDetailActivity", both with content id, content type and title as extras;
            // 2 opens GameDetailActivity; a null item or any other type does nothing.
            likeAdapter.setOnItemClickListener(new IOnItemClickListener<GrowUpLikeBean>() {
                @Override
                public void onItemClick(GrowUpLikeBean growUpLikeBean, int position) {
                    if (growUpLikeBean != null) {
                        if (growUpLikeBean.getType() == 1) {
                            ARouter.getInstance().build("/hldh/KcDetailActivity")
                                    .withString("pageCode", growUpLikeBean.getContentId())
                                    .withString("pageType", growUpLikeBean.getContentType())
                                    .withString("pageTitle", growUpLikeBean.getTitle()).navigation();
                        } else if (growUpLikeBean.getType() == 2) {
                            // The game detail screen is opened only when the item carries a game
                            // bean, which is passed under "gameDataFlag".
                            if (growUpLikeBean.getGameBean() != null) {
                                Intent intent = new Intent(getContext(), GameDetailActivity.class);
                                intent.putExtra("gameDataFlag", growUpLikeBean.getGameBean());
                                startActivity(intent);
                            }
                        } else if (growUpLikeBean.getType() == 3) {
                            ARouter.getInstance().build("/hldh/HldhDetailActivity")
                                    .withString("pageCode", growUpLikeBean.getContentId())
                                    .withString("pageType", growUpLikeBean.getContentType())
                                    .withString("pageTitle", growUpLikeBean.getTitle()).navigation();
                        }
                    }
                }
            });
            mLike.setAdapter(likeAdapter);
        }
    }
}
