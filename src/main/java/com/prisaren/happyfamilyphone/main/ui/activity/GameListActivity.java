/*
 * An Android screen that shows games in two places: a header view and a RecyclerView of grouped
 * games. A presenter fills both through the view callbacks below. The edit button's label holds
 * the edit-mode state. While it reads the game_list_edit string the screen is in normal mode and
 * pull-to-refresh may be enabled; otherwise the header and adapter are in edit mode and refresh
 * stays off. The screen registers with EventBus in layout and unregisters in destroy, and a
 * "game_refresh_flag" event reloads the page.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.RecyclerViewDivider;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.GameListTypeAdapter;
import com.prisaren.happyfamilyphone.main.contract.GameListContract;
import com.prisaren.happyfamilyphone.main.presenter.GameListPresenterImpl;
import com.prisaren.happyfamilyphone.main.weight.GameNewHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择游戏
 */
@Route(path = "/main/GameListActivity")
public class GameListActivity extends BaseActivity<GameListPresenterImpl> implements GameListContract.GameListView {

    /**
     * Holds the loaded content; it is hidden in initView and showErrorPage and shown only by
     * loadPageData.
     */
    LinearLayout mContent;
    GameNewHeaderView mHeader;
    RecyclerView mRecycler;
    View mError;
    View mNoData;
    GameListTypeAdapter mAdapter;
    SmartRefreshLayout mRefresh;
    /**
     * Its text is the edit-mode state read by loadPageData, the scroll listener and edit(), so
     * changing the label strings changes that logic.
     */
    TextView tvEdit;

    @Override
    protected void layout() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_game_list);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // Views must be assigned before loadData, because the presenter's callbacks write to them.
        initView();
        loadData(false);
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FIFTY_FIVE);
    }

    @Override
    protected void destroy() {
        // Pairs with the registration in layout so the bus stops delivering events to this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected GameListPresenterImpl createPresenter() {
        return new GameListPresenterImpl();
    }

    @Override
    public void stopRefresh() {
        // Only a running refresh is finished; a load started by loadData(false) has no refresh
        // animation to stop.
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(isNoData);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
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

    @Override
    public void loadPageData(List<GameListBean.GameBean> headerBeans, List<GameListBean.GamesBean> gamesBeans) {
        if (mRefresh != null) {
            // Refresh is re-enabled only when the label reads the edit string, so data arriving
            // while editing keeps pull-to-refresh off.
            mRefresh.setEnableRefresh(getString(R.string.game_list_edit).equals(tvEdit.getText().toString()));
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

        if (mHeader != null) {
            mHeader.refreshData(headerBeans);
        }

        // An empty games list leaves the adapter's previous rows in place instead of clearing
        // them.
        if (mAdapter != null && !gamesBeans.isEmpty()) {
            mAdapter.refresh(gamesBeans);
        }
    }

    @Override
    public void refreshEditData(List<GameListBean.GameBean> headerBeans, List<GameListBean.GamesBean> gamesBeans) {
        // Both views update only together and only for a non-empty games list, so an empty list
        // also leaves the header unchanged.
        if (mAdapter != null && mHeader != null && !gamesBeans.isEmpty()) {
            mHeader.refreshData(headerBeans);
            mAdapter.refresh(gamesBeans);
        }
    }

    @Override
    public void saveGameFinish() {
        // Runs after the presenter has saved; it restores the edit label, takes both views out of
        // edit mode and turns refresh back on.
        tvEdit.setText(getString(R.string.game_list_edit));
        if (mHeader != null) {
            mHeader.setEdit(false);
        }
        if (mAdapter != null) {
            mAdapter.setEdit(false);
        }
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameListActivity.this, GameHelpActivity.class));
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.NINETY_THREE);
            }
        });

        mError = findViewById(R.id.no_network);
        mNoData = findViewById(R.id.no_data);
        // Both the retry button and a tap on the empty page reload with isRefresh false.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
        mNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });

        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);

        tvEdit = findViewById(R.id.tv_game_list_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit();
            }
        });

        mHeader = findViewById(R.id.ghv_game_list);
        mHeader.setOnItemClickListener(new GameNewHeaderView.IOnItemClickListener() {

            @Override
            public void onItemClick(GameListBean.GameBean item, int position, int recentlyGameSize) {
                // Opens the detail screen with the tapped GameBean passed under the "gameDataFlag"
                // extra; a null item is ignored.
                if (item != null) {
                    Intent i = new Intent(GameListActivity.this, GameDetailActivity.class);
                    i.putExtra("gameDataFlag", item);
                    startActivity(i);
                }
            }

            @Override
            public void onItemEditClick(GameListBean.GameBean item, int position, int recentlyGameSize) {
                // Edit taps from the header and from the list go to the same presenter method with
                // the item's position and recentlyGameSize.
                if (getPresenter() != null) {
                    getPresenter().editData(item, position, recentlyGameSize);
                }
            }
        });

        mRefresh = findViewById(R.id.srl_game_list_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only pull-to-refresh loads with isRefresh true.
                loadData(true);
            }
        });

        // Refresh starts off. It is turned on by loadPageData, showErrorPage(true), saveGameFinish
        // or scrolling to the top.
        mRefresh.setEnableRefresh(false);

        mRecycler = findViewById(R.id.rv_game_list);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no children, top stays 0, so an empty list counts as scrolled to the top.
                int top = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    top = recyclerView.getChildAt(0).getTop();
                }
                // Refresh is allowed only outside edit mode and at the very top. For example, if
                // the first row's top is -12 px, refresh is disabled; if it is 0 and the list
                // cannot scroll up, refresh is enabled.
                mRefresh.setEnableRefresh(getString(R.string.game_list_edit).equals(tvEdit.getText().toString())
                        && top >= 0 && recyclerView != null && !recyclerView.canScrollVertically(-1));
            }
        });
        mAdapter = new GameListTypeAdapter(this);
        mAdapter.setOnItemClickListener(new GameListTypeAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(GameListBean.GameBean item, int position, int recentlyGameSize) {
                if (item != null) {
                    Intent i = new Intent(GameListActivity.this, GameDetailActivity.class);
                    i.putExtra("gameDataFlag", item);
                    startActivity(i);

                    // Unlike header taps, list taps also record event NINETY_FIVE with the game id
                    // as text.
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.NINETY_FIVE, item.getId() + "");
                }
            }

            @Override
            public void onItemEditClick(GameListBean.GameBean item, int position, int recentlyGameSize) {
                if (getPresenter() != null) {
                    getPresenter().editData(item, position, recentlyGameSize);
                }
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The divider size is 5 dp converted to pixels.
        mRecycler.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, (int) UnitUtil.dp2px(5),
                getResources().getColor(R.color.color_fff9f9f9)));
        mRecycler.setAdapter(mAdapter);

        mContent = findViewById(R.id.ll_game_list_content);
        // Content stays hidden until the first successful load shows it.
        mContent.setVisibility(View.GONE);
    }

    private void loadData(boolean isRefresh) {
        if (getPresenter() != null) {
            getPresenter().loadPageData(isRefresh);
        }
    }

    private void edit() {
        // Editing requires checkFamily. Otherwise a notify dialog is shown when checkBind passes,
        // and a bind dialog when it fails.
        if (DialogUtil.checkFamily()) {
            String editStr = tvEdit.getText().toString();
            // A label other than the edit string means edit mode is on. The tap then saves through
            // the presenter, and saveGameFinish later restores normal mode.
            if (!getString(R.string.game_list_edit).equals(editStr)) {
                if (getPresenter() != null) {
                    getPresenter().saveGame();
                }
            } else {
                // Entering edit mode switches the label to the finish string, which also blocks
                // refresh in loadPageData and the scroll listener.
                tvEdit.setText(getString(R.string.game_list_edit_finish));
                if (mHeader != null) {
                    mHeader.setEdit(true);
                }
                if (mAdapter != null) {
                    mAdapter.setEdit(true);
                }
                if (mRefresh != null) {
                    mRefresh.setEnableRefresh(false);
                }
            }
        } else {
            if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(this);
            } else {
                DialogUtil.showBind(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Only this flag triggers a reload; other BaseEvents are ignored.
        if (event.getFlag().equals("game_refresh_flag")) {
            loadData(false);
        }
    }
}
