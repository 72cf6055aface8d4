/*
 * Shows content items in a two-column grid, loaded through a presenter call chosen by the pageType
 * extra. onCreate wires the views in initView, then loadData sets the title and makes one of five
 * presenter calls; the retry button and pull-to-refresh repeat the same choice. The presenter
 * answers through stopRefresh, showErrorPage or loadPageData, which switch between the error,
 * no-data and content views. Tapping an item hands its content type, id, title and isOem to
 * PageJumpHelp.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhResourceListRecyclerAdapter;
import com.prisaren.sft.hx_hldh.contract.HldhResourceListContract;
import com.prisaren.sft.hx_hldh.presenter.HldhResourceListPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

@Route(path = "/hldh/HldResourceListActivity")
public class HldResourceListActivity extends BaseActivity<HldhResourceListPresenterImpl> implements HldhResourceListContract.HldhResourceListView {
    /**
     * Set from the isOem extra and passed unchanged to PageJumpHelp on each item tap.
     */
    boolean isOem;
    /**
     * Chooses which presenter load runs. An unmatched value is itself passed to loadKcPageData. A
     * null or empty value makes loadData return without loading.
     */
    String pageType;
    /**
     * When empty, the header shows a string resource instead.
     */
    String pageTitle;
    /**
     * Used by the LM, KCXG_LXKC_HJ and KC_KM loads. Only LM checks that it is non-empty before
     * loading.
     */
    String pageCode;

    /**
     * Drafts button, shown only for pageType LYHB_LB.
     */
    ImageView mBookDrafts;
    TextView mTitle;
    View mError;
    View mNoData;
    LinearLayout mContent;
    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;
    private HldhResourceListRecyclerAdapter<HldhListBean.HldhCategoryBean> adapter;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_hldh_resource_list);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // initView must run first, because loadData's null-guarded updates to mTitle and
        // mBookDrafts would otherwise be skipped.
        initView();
        loadData();
    }

    @Override
    protected HldhResourceListPresenterImpl createPresenter() {
        return new HldhResourceListPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    /**
     * If isNoData is true, the no-data view shows and pull-to-refresh stays enabled. If false, the
     * error view with its retry button shows and pull-to-refresh is disabled, so retry becomes the
     * only way to reload. The content view is hidden either way.
     */
    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
            mRefresh.setEnableRefresh(isNoData);
        }
        if (mError != null) {
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * On success, pull-to-refresh is enabled (it has been off since initView), the error and
     * no-data views are hidden, the content is shown and the list goes to the adapter.
     */
    @Override
    public void loadPageData(List<HldhListBean.HldhCategoryBean> data) {
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.refreshData(data);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = findViewById(R.id.tv_title);
        mError = findViewById(R.id.error);
        // Repeats loadData's pageType dispatch with false as the flag. It skips loadData's title
        // and drafts-button setup and LM's empty pageCode check.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType.equals("LYHB_LB")) {
                    getPresenter().loadPageData(false);
                } else if (pageType.equals("LM")) {
                    getPresenter().loadPageData(pageCode, false);
                } else if (pageType.equals("KCXG_LXKC_HJ")) {
                    getPresenter().loadCourseSeriesData(pageCode, false);
                } else if (pageType.equals("KC_KM")) {
                    getPresenter().loadCourseKmData(pageCode, false);
                } else {
                    getPresenter().loadKcPageData(pageType, false);
                }
            }
        });
        // The error, no-data and content views all start hidden until the first presenter callback
        // or loadData's error path.
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        mContent = findViewById(R.id.ll_content);
        mContent.setVisibility(View.GONE);

        mBookDrafts = findViewById(R.id.iv_drafts);
        mBookDrafts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the family check passes, the dub activity opens. Otherwise the notify dialog
                // shows when the bind check passes, or the bind dialog when it fails.
                if (DialogUtil.checkFamily()) {
                    startActivity(new Intent(HldResourceListActivity.this, HldhBookDubActivity.class));
                } else {
                    if (DialogUtil.checkBind()) {
                        DialogUtil.showNotify(HldResourceListActivity.this);
                    } else {
                        DialogUtil.showBind(HldResourceListActivity.this);
                    }
                }
            }
        });
        // Hidden by default, and loadData shows it only for LYHB_LB.
        mBookDrafts.setVisibility(View.GONE);

        mRefresh = findViewById(R.id.srl_list_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        // Pull-to-refresh stays off until loadPageData or a no-data showErrorPage turns it on.
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getPresenter() != null) {
                    if (pageType.equals("LYHB_LB")) {
                        getPresenter().loadPageData(true);
                    } else if (pageType.equals("LM")) {
                        getPresenter().loadPageData(pageCode, true);
                    } else if (pageType.equals("KCXG_LXKC_HJ")) {
                        getPresenter().loadCourseSeriesData(pageCode, true);
                    } else if(pageType.equals("KC_KM")){
                        getPresenter().loadCourseKmData(pageCode, true);
                    } else {
                        getPresenter().loadKcPageData(pageType, true);
                    }
                }
            }
        });
        mRecycler = findViewById(R.id.rv_list);
        // With nested scrolling off, the list does not hand scroll events to a nested-scrolling
        // parent.
        mRecycler.setNestedScrollingEnabled(false);
        adapter = new HldhResourceListRecyclerAdapter<>(HldResourceListActivity.this);
        adapter.setShowLabel(true);
        adapter.setShowProgress(true);
        adapter.setOnClickListener(new HldhResourceListRecyclerAdapter.IItemPlayClickListener<HldhListBean.HldhCategoryBean>() {
            @Override
            public void onPlayClick(HldhListBean.HldhCategoryBean hldhBean, int position) {

            }

            @Override
            public void onItemClick(HldhListBean.HldhCategoryBean hldhBean, int position) {
                // Opens the page for the tapped item from its content type, id and title, and
                // passes isOem through.
                PageJumpHelp.getInstance().jumpPage(hldhBean.getContentType(), hldhBean.getContentId(), hldhBean.getTitle(), isOem, HldResourceListActivity.this);
            }
        });
        mRecycler.setLayoutManager(new GridLayoutManager(HldResourceListActivity.this, 2));
        mRecycler.setAdapter(adapter);
    }

    private void loadData() {
        // With no pageType nothing is requested, so the error, no-data and content views all stay
        // hidden and the title keeps its layout text.
        if (TextUtils.isEmpty(pageType)) {
            return;
        }
        // LYHB_LB is the only type that shows the drafts button and falls back to hldh_book_title.
        // It also loads without pageCode.
        if (pageType.equals("LYHB_LB")) {
            if (mBookDrafts != null) {
                mBookDrafts.setVisibility(View.VISIBLE);
            }
            if (mTitle != null) {
                mTitle.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : getString(R.string.hldh_book_title));
            }
            if (getPresenter() != null) {
                getPresenter().loadPageData(false);
            }
        } else if (pageType.equals("LM")) {
            if (mBookDrafts != null) {
                mBookDrafts.setVisibility(View.GONE);
            }
            if (mTitle != null) {
                mTitle.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : getString(R.string.hldh_title));
            }
            // An empty pageCode goes straight to the error page. Its retry then calls the
            // presenter with that same empty code.
            if (!TextUtils.isEmpty(pageCode)) {
                if (getPresenter() != null) {
                    getPresenter().loadPageData(pageCode, false);
                }
            } else {
                showErrorPage(false);
            }
        } else if (pageType.equals("KCXG_LXKC_HJ")) {
            if (mBookDrafts != null) {
                mBookDrafts.setVisibility(View.GONE);
            }
            if (mTitle != null) {
                mTitle.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : getString(R.string.hldh_title));
            }
            if (getPresenter() != null) {
                // pageCode is passed as given, with no empty check.
                getPresenter().loadCourseSeriesData(pageCode, false);
            }
        } else if(pageType.equals("KC_KM")) {
            if (mBookDrafts != null) {
                mBookDrafts.setVisibility(View.GONE);
            }
            if (mTitle != null) {
                mTitle.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : getString(R.string.hldh_title));
            }
            if (getPresenter() != null) {
                getPresenter().loadCourseKmData(pageCode, false);
            }
        } else {
            if (mBookDrafts != null) {
                mBookDrafts.setVisibility(View.GONE);
            }
            if (mTitle != null) {
                mTitle.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : getString(R.string.hldh_title));
            }
            if (getPresenter() != null) {
                getPresenter().loadKcPageData(pageType, false);
            }
        }
    }
}
