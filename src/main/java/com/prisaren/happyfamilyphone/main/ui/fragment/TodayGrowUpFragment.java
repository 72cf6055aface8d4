/*
 * Shows one day's learning summary in a pull-to-refresh screen with three sections: a study card
 * pair with two counts, a knowledge-point list that collapses to two entries, and a behaviour list
 * limited to positive values. loadData and the retry button ask the presenter for data with false,
 * and pull-to-refresh asks with true. The contract callbacks loadTodayData, showErrorPage and
 * stopRefresh then switch between content, error and no-data views. loadView must set taskView
 * before initView runs, because every view field is looked up from it. A full-screen popup listing
 * a knowledge point's details is built on first use, filled after it opens and emptied when it
 * closes.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowTodayBean;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.GrowUpTodayDlAdapter;
import com.prisaren.happyfamilyphone.main.adapter.GrowUpTodayKnowRecyclerAdapter;
import com.prisaren.happyfamilyphone.main.adapter.GrowUpTodayXwAdapter;
import com.prisaren.happyfamilyphone.main.contract.TodayGrowUpContract;
import com.prisaren.happyfamilyphone.main.presenter.TodayGrowUpPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TodayGrowUpFragment extends BaseFragment<TodayGrowUpPresenterImpl> implements TodayGrowUpContract.TodayGrowUpView {

    private static final String TAG = "TodayGrowUpFragment";

    /**
     * Root of the inflated layout; initView does nothing while it is null.
     */
    View taskView;

    /**
     * Built lazily by showPop on the first "more" tap; destroy dismisses it and clears the field,
     * so the next tap rebuilds it.
     */
    private PopupWindow popupWindow;
    SmartRefreshLayout mRefresh;
    View mContent;
    View mError;
    View mNoData;

    private RecyclerView recyclerViewXw, recyclerViewDl;
    private View mXw, mDl;
    private View mXx, mDlNormal, mDlNo;
    private TextView tvKc, tvXx;
    private ImageView imgDl;
    private GrowUpTodayXwAdapter xwAdapter;
    private GrowUpTodayKnowRecyclerAdapter mAdapter;
    private GrowUpTodayDlAdapter dlAdapter;
    /**
     * Full knowledge-point list kept apart from what the adapter shows, so the arrow can switch
     * between the first two entries and all of them; it is cleared and refilled on every
     * loadTodayData.
     */
    private List<GrowTodayBean.KnowBean> dlData = new ArrayList<>();
    /**
     * True while dlData is shown in full; each new data set resets it to false, so the list starts
     * collapsed.
     */
    private boolean isSpread = false;

    @Override
    protected TodayGrowUpPresenterImpl createPresenter() {
        return new TodayGrowUpPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        // initView reads taskView, so it is assigned before initView is called.
        taskView = inflater.inflate(R.layout.fragment_today_grow_up, null);

        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        if (getPresenter() != null) {
            // Plain loads pass false; only the pull-to-refresh listener passes true.
            getPresenter().loadTodayData(false);
        }
    }

    @Override
    public void destroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void stopRefresh() {
        // finishRefresh is called only while a pull is in progress, so a plain load leaves the
        // header alone.
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void loadTodayData(GrowTodayBean data) {
        if (mRefresh != null) {
            // Pull-to-refresh stays disabled from initView until the first successful load, and
            // showErrorPage turns it off again.
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }

        // The study cards appear if either count is positive; 0 courses and 3 days still shows
        // both cards, as "0 …" and "3 …".
        if (data.getStudySeriaDay() > 0 || data.getStudyCourse() > 0) {
            //今日学习
            mXx.setVisibility(View.VISIBLE);
            // formatString enlarges only the first character, so for a count of 12 only the "1" is
            // drawn at 1.5x.
            tvKc.setText(formatString(data.getStudyCourse() + " " + getString(R.string.grow_today_study_kc)));
            tvXx.setText(formatString(data.getStudySeriaDay() + " " + getString(R.string.grow_today_study_xx)));
        } else {
            mXx.setVisibility(View.GONE);
        }

        //知识点
        dlData.clear();
        // Once data arrives the knowledge section is always visible, holding either the list or
        // the empty placeholder.
        mDl.setVisibility(View.VISIBLE);
        if (data.getKnowledgePoints() != null && data.getKnowledgePoints().size() > 0) {
            mDlNormal.setVisibility(View.VISIBLE);
            mDlNo.setVisibility(View.GONE);
            dlData.addAll(data.getKnowledgePoints());
            // With 5 points, dlData keeps all 5, the adapter gets entries 0 and 1, and the arrow
            // shows in its down state; with 2 or fewer there is nothing to expand, so the arrow is
            // hidden.
            if (data.getKnowledgePoints().size() > 2) {
                imgDl.setVisibility(View.VISIBLE);
                isSpread = false;
                imgDl.setImageResource(R.mipmap.ic_grow_today_down);
                dlAdapter.refreshData(data.getKnowledgePoints().subList(0, 2));
            } else {
                imgDl.setVisibility(View.GONE);
                dlAdapter.refreshData(data.getKnowledgePoints());
            }
        } else {
            mDlNormal.setVisibility(View.GONE);
            mDlNo.setVisibility(View.VISIBLE);
        }

        //学习行为
        if (null != data.getBehaviors() && data.getBehaviors().size() > 0) {
            // Removes null entries and entries whose value is 0 or less from the bean's own list,
            // so the data object is changed in place; values [3, 0, -1] leave [3].
            Iterator<GrowTodayBean.BehaviorBean> iterator = data.getBehaviors().iterator();
            while(iterator.hasNext()){
                GrowTodayBean.BehaviorBean behaviorBean = iterator.next();
                if (behaviorBean != null && behaviorBean.getValue() > 0) {
                    continue;
                }
                iterator.remove();
            }
        }
        // Checked again after filtering, because filtering can leave the list empty and the
        // section must then be hidden.
        if (data.getBehaviors() != null && data.getBehaviors().size() > 0) {
            mXw.setVisibility(View.VISIBLE);
            xwAdapter.refreshData(data.getBehaviors());
        } else {
            mXw.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorPage(boolean noData) {
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(false);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
        if (mError != null) {
            mError.setVisibility(noData ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(noData ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Finds every view and wires its listeners; all sections start hidden until loadTodayData
     * decides what to show.
     */
    private void initView() {
        if (taskView != null) {
            mRefresh = taskView.findViewById(R.id.srl_refresh);
            mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getContext()));
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    if (getPresenter() != null) {
                        getPresenter().loadTodayData(true);
                    }
                }
            });
            mRefresh.setEnableRefresh(false);
            mContent = taskView.findViewById(R.id.ll_content);
            mContent.setVisibility(View.GONE);
            mError = taskView.findViewById(R.id.no_network);
            taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPresenter() != null) {
                        getPresenter().loadTodayData(false);
                    }
                }
            });
            mError.setVisibility(View.GONE);
            mNoData = taskView.findViewById(R.id.no_data);
            mNoData.setVisibility(View.GONE);

            mXx = taskView.findViewById(R.id.rv_xx);
            mXx.setVisibility(View.GONE);
            // Both study cards use the same inner ids (tv_title, tv_today_xx), so each lookup goes
            // through its card's root to reach that card's copy.
            taskView.findViewById(R.id.view_kc).setBackgroundResource(R.mipmap.ic_grow_today_kc);
            taskView.findViewById(R.id.view_xx).setBackgroundResource(R.mipmap.ic_grow_today_xx);
            ((TextView) taskView.findViewById(R.id.view_kc).findViewById(R.id.tv_title)).setText(getString(R.string.grow_today_xx));
            ((TextView) taskView.findViewById(R.id.view_xx).findViewById(R.id.tv_title)).setText(getString(R.string.grow_today_lx));
            tvKc = taskView.findViewById(R.id.view_kc).findViewById(R.id.tv_today_xx);
            tvXx = taskView.findViewById(R.id.view_xx).findViewById(R.id.tv_today_xx);

            mDl = taskView.findViewById(R.id.rl_dl);
            mDl.setVisibility(View.GONE);
            mDlNormal = taskView.findViewById(R.id.ll_dl_normal);
            mDlNo = taskView.findViewById(R.id.ll_dl_no);

            recyclerViewDl = taskView.findViewById(R.id.rv_like);
            recyclerViewDl.setHasFixedSize(true);
            recyclerViewDl.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerViewDl.setLayoutManager(layoutManager1);
            dlAdapter = new GrowUpTodayDlAdapter();
            dlAdapter.setOnClickMoreListener(new GrowUpTodayDlAdapter.IOnClickMoreListener() {
                @Override
                public void onClickMore(List<String> content) {
                    // showPop runs first because it creates mAdapter via initPop on the first tap;
                    // in the other order the first tap's content would be dropped.
                    showPop();
                    if (mAdapter != null) {
                        mAdapter.refreshData(content);
                    }
                }
            });
            recyclerViewDl.setAdapter(dlAdapter);

            imgDl = taskView.findViewById(R.id.iv_dl);
            imgDl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow is visible only when there are more than two points, so subList(0,
                    // 2) is always in range here.
                    if (isSpread) {
                        dlAdapter.refreshData(dlData.subList(0, 2));
                    } else {
                        dlAdapter.refreshData(dlData);
                    }
                    isSpread = !isSpread;
                    imgDl.setImageResource(isSpread ? R.mipmap.ic_grow_today_up : R.mipmap.ic_grow_today_down);
                }
            });

            mXw = taskView.findViewById(R.id.rl_xw);
            mXw.setVisibility(View.GONE);
            recyclerViewXw = taskView.findViewById(R.id.rv_xw);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerViewXw.setLayoutManager(layoutManager2);
            xwAdapter = new GrowUpTodayXwAdapter();
            recyclerViewXw.setAdapter(xwAdapter);
        }
    }

    /**
     * Puts a 1.5x size span on the first character only; the input needs at least one character
     * for the span range 0 to 1 to be valid.
     */
    private android.text.SpannableString formatString(String kc) {
        android.text.SpannableString spannableString = new android.text.SpannableString(kc);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
        spannableString.setSpan(relativeSizeSpan, 0, 1, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initPop() {
        popupWindow = new BasePopupWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(getContext(), R.layout.view_kc_list_pop, null);
        // Tapping anywhere on the popup's content view closes it, as the close icon does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        // Emptying the list on dismiss means the next opening shows only what onClickMore passes
        // in.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mAdapter != null) {
                    mAdapter.refreshData(new ArrayList<String>());
                }
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        mAdapter = new GrowUpTodayKnowRecyclerAdapter(getContext());
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void showPop() {
        if (popupWindow == null) {
            initPop();
        }
        // Centred over the activity's decor view, so the fragment must be attached to an activity
        // when this runs.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void dismissPop() {
        // Dismisses only a popup that is showing, so calling it on a closed or never-built popup
        // does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
