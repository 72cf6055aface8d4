/*
 * Shows one page code's strategy list and lets each entry open as an article. onCreate reads
 * "pageCode" and "title" from the intent, wires back, retry, pull-to-refresh and the list, then
 * asks the presenter for the first load. The presenter answers through loadPageData with the list
 * or through showErrorPage, and both first end any running refresh. Tapping an entry routes to
 * HldhStrategyHtmlActivity, with the entry's id as its page code and its subtitle as its title.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhStrategyAdapter;
import com.prisaren.sft.hx_hldh.callback.IOnHldhItemClickListener;
import com.prisaren.sft.hx_hldh.contract.HldhStategyContract;
import com.prisaren.sft.hx_hldh.presenter.HldhStategyPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The strategy articles of a type ("pageCode", "title"), activities as large pictures and articles
 * as rows; each opens as an article page.
 */
@Route(path = "/hldh/HldhStrategyActivity")
public class HldhStrategyActivity extends BaseActivity<HldhStategyPresenterImpl> implements HldhStategyContract.HldhStategyView {

    /**
     * mError and mNoData take the place of mRefresh when a load fails; showErrorPage shows at most
     * one of them, and loadPageData hides both.
     */
    View mError;
    View mNoData;
    SmartRefreshLayout mRefresh;
    private HldhStrategyAdapter adapter;
    /**
     * pageCode and title are passed unchanged to every presenter load: the first one, retry and
     * pull-to-refresh. Either is null when the intent lacks that extra.
     */
    private String pageCode;
    private String title;

    @Override
    protected void layout() {
        setContentView(R.layout.hldh_activity_strategy);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        pageCode = getIntent().getStringExtra("pageCode");
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? getString(R.string.hldh_title) : title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mError = findViewById(R.id.error);
        // Both placeholders start hidden, so until the presenter answers only the refresh layout
        // is visible.
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is false here and at the first load, and true only from the
                // pull-to-refresh listener, so the presenter can tell the two apart.
                getPresenter().loadPageData(pageCode, title, false);
            }
        });
        mRefresh = findViewById(R.id.srl_list_refresh);
        // The custom header is set before the listener so the first pull already shows it.
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().loadPageData(pageCode, title, true);
            }
        });
        RecyclerView list = findViewById(R.id.rv_list);
        adapter = new HldhStrategyAdapter(this);
        adapter.setOnItemClickListener(new IOnHldhItemClickListener<HldhStrategyListBean.StrategyBean>() {
            @Override
            public void onItemClick(HldhStrategyListBean.StrategyBean bean, int index, int position, String type) {
                // "" + bean.getId() makes the numeric id a string (id 42 gives "42"), because the
                // article page reads "pageCode" as a string. An empty subtitle falls back to that
                // page's default title.
                ARouter.getInstance().build("/hldh/HldhStrategyHtmlActivity")
                        .withString("pageCode", "" + bean.getId())
                        .withString("title", bean.getSubTitle())
                        .navigation();
            }

            // "More" clicks are ignored on this screen.
            @Override
            public void onMoreClick(HldhStrategyListBean.StrategyBean bean, int index, String type) {

            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The first load starts only after adapter and mRefresh are assigned, because both
        // callbacks dereference them.
        getPresenter().loadPageData(pageCode, title, false);
    }

    @Override
    protected HldhStategyPresenterImpl createPresenter() {
        return new HldhStategyPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public void loadPageData(HldhStrategyListBean message) {
        // The refresh is stopped first, so a pull-to-refresh spinner ends whichever call started
        // the load.
        stopRefresh();
        mRefresh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        // The adapter gets the list from message, so message must be non-null.
        adapter.refreshData(message.getList(), -1);
    }

    @Override
    public void stopRefresh() {
        // finishRefresh is only called while the layout is refreshing, so results from the first
        // load or from retry leave an idle layout alone.
        if (mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        stopRefresh();
        mRefresh.setVisibility(View.GONE);
        // For example, isNoData true shows the no-data view with no retry, and false shows the
        // error view, whose retry reloads with refresh false.
        mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }
}
