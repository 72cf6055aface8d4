/*
 * Shows a paged list of a group's courses and lets the user start or stop one on the box. Paging
 * goes through FamilyWomenPresenterImpl, which answers with loadPageData, stopLoadMore or
 * showErrorPage. Play taps go to controlCoursePlay; the adapter is marked as loading at once and
 * corrected later through updatePlayState or stopPlayLoading. Box play events arrive on EventBus,
 * registered in layout and unregistered in destroy, and the presenter turns them into play-state
 * updates. pageNum holds the number of the last page requested and steps back when a load-more
 * fails.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshFooterView;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.FamilyWomenRecyclerAdapter;
import com.prisaren.sft.hx_hldh.bean.FamilyWomenItemBean;
import com.prisaren.sft.hx_hldh.callback.IOnFamilyWomenItemClickListener;
import com.prisaren.sft.hx_hldh.contract.FamilyWomenContract;
import com.prisaren.sft.hx_hldh.presenter.FamilyWomenPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The courses pushed to a family-women (parents') group ("groupId", "title"), newest first and
 * paged: each plays on the box and shows whether it plays there.
 */
@Route(path = "/hldh/FamilyWomenActivity")
public class FamilyWomenActivity extends BaseActivity<FamilyWomenPresenterImpl> implements FamilyWomenContract.FamilyWomenView {

    View mError;
    View mNoData;
    ImageView mSummer;
    SmartRefreshLayout mRefresh;
    private FamilyWomenRecyclerAdapter adapter;
    private String groupId;
    private int pageNum = 1;
    /**
     * Set when the pay page opens, so coming back reloads the list with the new rights.
     */
    private boolean isNeedRefresh;

    @Override
    protected void layout() {
        setContentView(R.layout.hldh_activity_family_women);
        StatusBarUtil.setFitSystemStatusBar(this);
        // The guard keeps a second call from registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate() {
        // groupId goes with every load and play request; an empty title falls back to the default
        // one.
        groupId = getIntent().getStringExtra("groupId");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? getString(R.string.hldh_title) : title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSummer = findViewById(R.id.iv_summer);
        mError = findViewById(R.id.error);
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error page counts as a first load: page 1, with the loading
                // dialog.
                load(false, false);
            }
        });
        mRefresh = findViewById(R.id.srl_list_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setRefreshFooter(new SmartRefreshFooterView(this));
        // Pull down reloads page 1 as a refresh, and pull up asks for the next page.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(true, false);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(false, true);
            }
        });
        RecyclerView list = findViewById(R.id.rv_list);
        adapter = new FamilyWomenRecyclerAdapter(this);
        // Tapping the row and tapping its play button do the same thing.
        adapter.setOnClickListener(new IOnFamilyWomenItemClickListener() {
            @Override
            public void onItemClick(FamilyWomenItemBean bean, int position) {
                play(bean, position);
            }

            @Override
            public void onPlayClick(FamilyWomenItemBean bean, int position) {
                play(bean, position);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        load(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each return from the pay page triggers one
        // reload. The play marks are reset because the reloaded list starts with none.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            stopPlayLoading();
            load(false, false);
        }
    }

    @Override
    protected FamilyWomenPresenterImpl createPresenter() {
        return new FamilyWomenPresenterImpl();
    }

    @Override
    protected void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A first load or refresh asks for page 1, load-more for the page after the last one shown.
     */
    private void load(boolean isRefresh, boolean isLoadMore) {
        // Example: with pages 1 and 2 shown, pageNum is 2 and load-more asks for 3, while a
        // refresh sets it back to 1. The page number goes to the presenter as a string.
        pageNum = isLoadMore ? pageNum + 1 : 1;
        if (getPresenter() != null) {
            getPresenter().loadPageData(isRefresh, isLoadMore, "" + pageNum, groupId);
        }
    }

    /**
     * Tapping the course that plays stops it; any other starts it (after the rights and box checks).
     */
    private void play(FamilyWomenItemBean bean, int position) {
        // Checks run in order: network first, then DialogUtil.checkFamily. When that fails,
        // checkBind chooses between showNotify and showBind.
        if (!NetUtil.hasConnection(this)) {
            ToastHelp.showShort(R.string.base_net_error);
        } else if (DialogUtil.checkFamily()) {
            // A tap on the row already marked playing means stop; the presenter gets isStop
            // together with the item's fields.
            boolean isStop = adapter.getPlayingIndex() == position;
            getPresenter().controlCoursePlay(groupId, position, bean.getPayType(), bean.getContentId(), bean.getFreeWatch(),
                    bean.getCourseId(), bean.getLabelId(), bean.getPageId(), bean.getPackType(), isStop, bean.getLabel(), bean.getPageCode(), bean);
            // A start marks the row as loading and playing at once, and updatePlayState or
            // stopPlayLoading later settle the real state. A stop leaves the marks as they are
            // until the box answers.
            if (!isStop) {
                adapter.setPlayLoading(true);
                adapter.setPlayingIndex(position);
            }
        } else if (DialogUtil.checkBind()) {
            DialogUtil.showNotify(this);
        } else {
            DialogUtil.showBind(this);
        }
    }

    @Override
    public void loadPageData(boolean isLoadMore, boolean hasMore, List<FamilyWomenItemBean> data) {
        mRefresh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        // Load-more appends. A first load or a refresh replaces the list and clears the play
        // marks, since positions referred to the old list.
        if (isLoadMore) {
            adapter.appendData(data);
            mRefresh.finishLoadMore();
        } else {
            stopRefresh();
            adapter.setPlayLoading(false);
            adapter.setPlayingIndex(-1);
            adapter.refreshData(data);
        }
        // hasMore from the presenter decides whether pull-up stays enabled.
        mRefresh.setEnableLoadMore(hasMore);
        // Asks the presenter for the box's current play state so the marks can be set again on the
        // new list.
        getPresenter().checkPlayState();
    }

    @Override
    public void stopRefresh() {
        if (mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void stopLoadMore(boolean isCanLoadMore) {
        // The page asked for did not come, so the next load-more asks for it again.
        pageNum--;
        // The presenter decides here whether pull-up stays available.
        mRefresh.setEnableLoadMore(isCanLoadMore);
        mRefresh.finishLoadMore();
    }

    @Override
    public void updatePlayState(int position, boolean isClose) {
        adapter.setPlayLoading(false);
        // isClose means the course was stopped, so no row stays marked; otherwise the row at
        // position is marked playing.
        adapter.setPlayingIndex(isClose ? -1 : position);
    }

    @Override
    public void updatePlayState(int position, String state) {
        // A stop event clears the mark only if it sits on this row, so a stop for one course does
        // not unmark another that is now playing. A start event marks the row.
        if ("kcVideoStop".equals(state) || "videoStop".equals(state)) {
            adapter.setPlayLoading(false);
            if (adapter.getPlayingIndex() == position) {
                adapter.setPlayingIndex(-1);
            }
        } else if ("kcVideoStart".equals(state) || "videoStart".equals(state)) {
            adapter.setPlayLoading(false);
            adapter.setPlayingIndex(position);
        }
    }

    @Override
    public void stopPlayLoading() {
        adapter.setPlayLoading(false);
        adapter.setPlayingIndex(-1);
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // Hides the whole list. isNoData true shows the no-data view; false shows the error view
        // with retry.
        stopRefresh();
        mRefresh.setVisibility(View.GONE);
        mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void activateJump(String url) {
        // Set before the jump so that onResume reloads the list when the user comes back.
        isNeedRefresh = true;
        PageJumpHelp.getInstance().jump2PayWeb(url, getString(R.string.pay_title));
    }

    @Override
    public void showSummer(String img) {
        mSummer.setVisibility(View.VISIBLE);
        // The same placeholder image shows while loading and on failure.
        Glide.with(this).load(img).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(mSummer);
    }

    @Override
    public void oemAuthentyFail(String hint) {
        // The hint may hold the literal text \r\n as backslash letters; that text is replaced by a
        // real CR LF line break before the dialog shows it.
        if (!TextUtils.isEmpty(hint) && hint.contains("\\r\\n")) {
            hint = hint.replace("\\r\\n", "\r\n");
        }
        PageJumpHelp.getInstance().showOemAuthenty(hint, this);
    }

    /**
     * The box's answers and state records: a course (or, for DH_ items, a video) started or stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Events can arrive before a presenter exists or after it is gone; they are dropped then.
        if (getPresenter() == null) {
            return;
        }
        // Course events carrying a KcCourseStateBean pass its pack id, type, course id and page id
        // so the presenter can find the row. Error flags of either kind toast and clear the play
        // marks. Video events with a String payload go to updateDHPlayState.
        if (("kcVideoStart".equals(event.getFlag()) || "kcVideoStop".equals(event.getFlag())) && event.getT() instanceof KcCourseStateBean) {
            KcCourseStateBean bean = (KcCourseStateBean) event.getT();
            getPresenter().updatePlayState(bean.getPackId(), bean.getType(), bean.getCourseId(), bean.getPageId(), event.getFlag());
        } else if ("kcVideoError".equals(event.getFlag()) || "videoError".equals(event.getFlag())) {
            ToastHelp.showShort(R.string.hldh_book_record_play_error);
            stopPlayLoading();
        } else if (("videoStart".equals(event.getFlag()) || "videoStop".equals(event.getFlag())) && event.getT() instanceof String) {
            getPresenter().updateDHPlayState((String) event.getT(), event.getFlag());
        }
    }
}
