/*
 * Drives a search screen with three panels held in ViewStubs and inflated on first use: saved
 * history tags, live word suggestions and paged search results. Typing non-empty text hides
 * history and asks the presenter for suggestions. Pressing Enter, tapping a history tag or tapping
 * a suggestion commits a search: it saves the word to history, asks the presenter for results and
 * swaps the suggestion panel for the results panel. The presenter answers through the SearchView
 * callbacks. The isSearch and isRefresh flags are shared by the text, focus and key listeners, and
 * history is a comma-joined string under the key search_history, mirrored newest-first in labels.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshFooterView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.SearchAdapter;
import com.prisaren.happyfamilyphone.main.adapter.SearchResultAdapter;
import com.prisaren.happyfamilyphone.main.bean.SearchBean;
import com.prisaren.happyfamilyphone.main.contract.SearchContract;
import com.prisaren.happyfamilyphone.main.presenter.SearchPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reachable through ARouter by this path; the type parameter makes getPresenter() return the
 * SearchPresenterImpl built in createPresenter.
 */
@Route(path = "/main/SearchActivity")
public class SearchActivity extends BaseActivity<SearchPresenterImpl> implements
        SearchContract.SearchView {

    /**
     * Caps the stored history words shown as tags. loadHistoryView keeps only the first 10 parts
     * of the stored string, and tag clicks at position 10 or higher are ignored; the stored string
     * itself is not trimmed.
     */
    private static final int HISTORY_MAX_COUNT = 10;
    private TextView tvCancel;
    private ImageView ivClear;
    private EditText etSearch;
    private ViewStub historyView;
    private ViewStub listView;
    private ViewStub resultView;
    /**
     * Newest-first copy of the shown history words. loadHistoryView rebuilds it from storage,
     * saveHistory inserts or moves a word to index 0, and the flow adapter reads it by position.
     */
    private List<String> labels = new ArrayList<>();
    /**
     * Set together with isSearch when a search is committed. hintSearchView empties the suggestion
     * list only while it is true, and the focus listener uses it once to reload suggestions, then
     * clears it.
     */
    private boolean isRefresh = false;
    /**
     * True from committing a search until the field next gains focus. While true, afterTextChanged
     * does not request suggestions, so putting the chosen word into the field does not reopen the
     * suggestion list.
     */
    private boolean isSearch = false;
    /**
     * Each panel root and its child views stay null until the matching ViewStub is inflated, which
     * is why every show and hide helper null-checks them.
     */
    private View historyViewRoot;
    private com.example.library.AutoFlowLayout<String> history;
    private View listViewRoot;
    private RecyclerView mSearchRecycler;
    private SearchAdapter searchAdapter;
    private View resultViewRoot;
    private SearchResultAdapter resultAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mResultRecycler;
    private View mNoNet;
    private View mNoData;
    private View mContent;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_search);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // initView must run first, because loadHistoryView inflates through the stub that initView
        // looks up.
        initView();
        loadHistoryView();
    }

    @Override
    protected SearchPresenterImpl createPresenter() {
        return new SearchPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    /**
     * One listener shared by the cancel text, the clear icon and the history delete icon, told
     * apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                finish();
            } else if (v.getId() == R.id.iv_clear) {
                if (etSearch != null) {
                    etSearch.setText("");
                }

                // setText("") already fires afterTextChanged, which hides suggestions and results
                // and reloads history. These calls repeat that, and loadHistoryView returns early
                // when history is already visible.
                hintSearchView();
                hintResultView();
                loadHistoryView();
                showSoftKeyboard();
            } else if (v.getId() == R.id.iv_delete) {
                // Hides the panel and drops the stored history string, so the next loadHistoryView
                // finds no words and leaves the panel hidden.
                hintHistoryView();
                SpHelp.getInstance().remove("search_history");
            }
        }
    };

    private void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(onClickListener);
        etSearch = findViewById(R.id.et_search);
        // Focuses the field before any listener is attached, so the focus listener's reload path
        // cannot run here.
        showCursor(true);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is looked up only after this listener is attached, hence the null
                // check. It shows only while the field has text.
                if (ivClear != null) {
                    ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                }

                if (!TextUtils.isEmpty(s.toString())) {
                    hintHistoryView();
                    // Skipped right after a committed search, because the committing code sets the
                    // text itself and wants the results panel, not suggestions.
                    if (!isSearch) {
                        loadSearchView();
                        if (getPresenter() != null) {
                            getPresenter().getSearchWord(s.toString());
                        }
                    }
                } else {
                    // Empty text returns to the start state: suggestions and results are hidden,
                    // the results adapter is emptied, and history is reloaded from storage.
                    hintSearchView();
                    hintResultView();
                    loadHistoryView();
                }
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Refocusing after a committed search: on the first such focus with isRefresh
                    // set and non-empty text, suggestions for the current word are fetched again
                    // and the suggestion panel replaces the results panel. Both flags are then
                    // cleared, so later typing requests suggestions again.
                    if (isSearch) {
                        if (isRefresh) {
                            if (getPresenter() != null && etSearch.getText() != null && !TextUtils.isEmpty(etSearch.getText().toString())) {
                                getPresenter().getSearchWord(etSearch.getText().toString());
                                hintResultView();
                                hintHistoryView();
                                loadSearchView();
                            }
                            isRefresh = false;
                        }

                        isSearch = false;
                    }
                    showSoftKeyboard();
                }
            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter's key-down is handled and consumed. Every other event, including
                // Enter's key-up, returns false and is left to the field.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (etSearch.getText() != null && !TextUtils.isEmpty(etSearch.getText().toString())) {
                        // The flags are raised before the presenter call and the panel swap, so
                        // later text and focus events see a committed search.
                        isSearch = true;
                        isRefresh = true;
                        saveHistory(etSearch.getText().toString());
                        if (getPresenter() != null) {
                            getPresenter().getSearchResults(etSearch.getText().toString(), false);
                        }
                        // hintSearchView runs while isRefresh is true, so the suggestion list is
                        // also emptied. loadResultView then clears the field's focus.
                        hintSoftKeyboard();
                        hintSearchView();
                        loadResultView();
                    }

                    return true;
                }
                return false;
            }
        });

        //延时弹出输入法
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after setup rather than at once; showSoftKeyboard also refocuses the
                // field.
                showSoftKeyboard();
            }
        }, 200);

        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(onClickListener);
        // The three stubs are only looked up here. Each is inflated once by its load method and
        // afterwards only shown or hidden.
        historyView = findViewById(R.id.vs_history);
        listView = findViewById(R.id.vs_search);
        resultView = findViewById(R.id.vs_result);
    }

    /**
     * Focus and cursor are toggled together. Hiding clears focus, so a later tap on the field
     * fires the focus listener again.
     */
    public void showCursor(boolean isShow) {
        if (etSearch != null) {
            if (isShow) {
                etSearch.requestFocus();
                etSearch.setCursorVisible(true);
            } else {
                etSearch.clearFocus();
                etSearch.setCursorVisible(false);
            }
        }
    }

    /**
     * 加载历史记录
     */
    private void loadHistoryView() {
        // Returns early when already shown, so repeated calls neither re-read storage nor rebuild
        // the tags.
        if (historyViewRoot != null && historyViewRoot.getVisibility() == View.VISIBLE) {
            return;
        }

        String mHistory = SpHelp.getInstance().getString("search_history");
        labels.clear();

        if (!TextUtils.isEmpty(mHistory)) {
            // Example: stored "a,b,c" gives labels [a, b, c]. A string with 12 parts keeps its
            // first 10, and a single word with no comma is added whole. The newest word comes
            // first because saveHistory prepends.
            if (mHistory.contains(",")) {
                String[] split = mHistory.split(",");
                if (split.length > HISTORY_MAX_COUNT) {
                    labels.addAll(Arrays.asList(split).subList(0, HISTORY_MAX_COUNT));
                } else {
                    labels.addAll(Arrays.asList(split));
                }
            } else {
                labels.add(mHistory);
            }
        }

        // With no words the stub is neither inflated nor shown, so the history panel stays hidden
        // or absent.
        if (labels.size() > 0) {
            if (historyViewRoot == null) {
                historyViewRoot = historyView.inflate();
                historyViewRoot.findViewById(R.id.iv_delete).setOnClickListener(onClickListener);
                history = historyViewRoot.findViewById(R.id.afl_search_history);
                //设置按钮监听
                history.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        if (position >= HISTORY_MAX_COUNT) {
                            return;
                        }
                        // The tapped word is read from the tag's own text view and committed like
                        // an Enter press. The flags are set before setText so afterTextChanged
                        // skips suggestions.
                        isSearch = true;
                        isRefresh = true;
                        String word = ((TextView) view.findViewById(R.id.tv_search)).getText().toString();
                        if (etSearch != null) {
                            etSearch.setText(word);
                            saveHistory(word);
                        }
                        if (getPresenter() != null) {
                            getPresenter().getSearchResults(word, false);
                        }
                        hintSoftKeyboard();
                        hintSearchView();
                        loadResultView();
                    }
                });
            }

            if (historyViewRoot != null) {
                historyViewRoot.setVisibility(View.VISIBLE);
            }
            if (history != null) {
                // A fresh adapter is set each time the panel is shown, because hintHistoryView
                // removes all tag views when hiding. Each tag inflates flow_search_item and shows
                // the labels entry at its position.
                history.setAdapter(new FlowAdapter<String>(labels) {
                    @Override
                    public View getView(int position) {
                        View inflate = View.inflate(SearchActivity.this, R.layout.flow_search_item, null);
                        TextView textView = inflate.findViewById(R.id.tv_search);
                        textView.setText(labels.get(position));
                        return inflate;
                    }
                });
            }
        }
    }

    /**
     * 安全的隐藏
     */
    private void hintHistoryView() {
        // Returns when already gone. Otherwise it removes the tag views, which loadHistoryView
        // rebuilds through a new adapter.
        if (historyViewRoot != null && historyViewRoot.getVisibility() == View.GONE) {
            return;
        }
        if (history != null) {
            history.removeAllViews();
        }
        if (historyViewRoot != null) {
            historyViewRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 显示搜索界面
     */
    private void loadSearchView() {
        // The first call inflates the suggestion list and wires its adapter and click handling.
        // Later calls only make the list visible.
        if (listViewRoot != null && listViewRoot.getVisibility() == View.VISIBLE) {
            return;
        }
        if (listViewRoot == null) {
            listViewRoot = listView.inflate();
            mSearchRecycler = listViewRoot.findViewById(R.id.rv_search);
            mSearchRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            searchAdapter = new SearchAdapter(this);
            searchAdapter.setOnItemClickListener(new IOnItemClickListener<String>() {
                @Override
                public void onItemClick(String search, int position) {
                    // A tapped suggestion is committed the same way as Enter: flags first, then
                    // text, history, the presenter request, the keyboard and the panel swap.
                    isSearch = true;
                    isRefresh = true;
                    if (etSearch != null) {
                        etSearch.setText(search);
                    }
                    saveHistory(search);
                    if (getPresenter() != null) {
                        getPresenter().getSearchResults(search, false);
                    }
                    hintSoftKeyboard();
                    hintSearchView();
                    loadResultView();
                }
            });
            mSearchRecycler.setAdapter(searchAdapter);
        }
        if (listViewRoot != null) {
            listViewRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshSearchData(List<String> data) {
        // Suggestions that arrive before the list has ever been inflated are dropped.
        if (searchAdapter != null) {
            searchAdapter.refreshData(data);
        }
    }

    /**
     * 隐藏搜索界面
     */
    private void hintSearchView() {
        if (listViewRoot != null) {
            listViewRoot.setVisibility(View.GONE);
        }
        // Data is cleared only while isRefresh is set, that is from a committed search until the
        // next focus reload. Otherwise only visibility changes.
        if (isRefresh) {
            if (searchAdapter != null) {
                searchAdapter.refreshData(new ArrayList<>());
            }
        }
    }

    /**
     * 显示结果界面
     */
    private void loadResultView() {
        // Runs before the visibility check, so focus and cursor are dropped even when the results
        // panel is already showing.
        showCursor(false);

        if (resultViewRoot != null && resultViewRoot.getVisibility() == View.VISIBLE) {
            return;
        }
        if (resultViewRoot == null) {
            resultViewRoot = resultView.inflate();
            // Content, no-data and no-network views all start hidden. loadSearchResultData or
            // showErrorPage later shows exactly one of them.
            mContent = resultViewRoot.findViewById(R.id.rl_content);
            mContent.setVisibility(View.GONE);

            mNoData = resultViewRoot.findViewById(R.id.no_data);

            mNoData.setVisibility(View.GONE);

            mNoNet = resultViewRoot.findViewById(R.id.no_network);

            // Retry re-requests the first page for whatever text the field holds at that moment.
            resultViewRoot.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPresenter() != null) {
                        getPresenter().getSearchResults(etSearch.getText().toString(), false);
                    }
                }
            });

            mNoNet.setVisibility(View.GONE);
            refreshLayout = resultViewRoot.findViewById(R.id.srl_refresh);
            mResultRecycler = resultViewRoot.findViewById(R.id.rv_list);

            //底部
            refreshLayout.setRefreshFooter(new SmartRefreshFooterView(this));
            // Reaching the end of the list asks the presenter for more results under the key
            // "related".
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    if (getPresenter() != null) {
                        getPresenter().getSearchResult("related");
                    }
                }
            });
            // 此处不用刷新功能，加载更多搜索的结果
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableHeaderTranslationContent(false);

            mResultRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            mResultRecycler.setHasFixedSize(true);
            resultAdapter = new SearchResultAdapter(this);
            resultAdapter.setOnItemClickListener(new SearchResultAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(SearchBean searchBean) {
                    if (searchBean != null) {
                        // The tag strings <hign> and </hign> are removed from the title before it
                        // is passed to the next screen.
                        String pageTitle = searchBean.getPageTitle();
                        if (!TextUtils.isEmpty(pageTitle)) {
                            pageTitle = pageTitle.replace("<hign>", "").replace("</hign>", "");
                        }
                        // Content type DH with page type CS opens the resources list. DH with any
                        // other page type opens the detail screen with currentId. Any other
                        // content type opens KcDetailActivity with currentId and packId. The
                        // constants are compared first, so a null content type takes the last
                        // branch.
                        if ("DH".equals(searchBean.getContentType())) {
                            if ("CS".equals(searchBean.getPageType())) {
                                //资源
                                ARouter.getInstance().build("/hldh/HldResourcesListActivity")
                                        .withString("pageCode", searchBean.getPageCode())
                                        .withString("pageType", searchBean.getPageType())
                                        .withString("pageTitle", pageTitle)
                                        .withBoolean("isOem", false).navigation();

                            } else {
                                //非资源
                                ARouter.getInstance().build("/hldh/HldhDetailActivity")
                                        .withString("pageCode", searchBean.getPageCode())
                                        .withString("pageType", searchBean.getPageType())
                                        .withString("currentId", searchBean.getCurrentId())
                                        .withString("pageTitle", pageTitle)
                                        .navigation();

                            }

                        } else {
                            ARouter.getInstance().build("/hldh/KcDetailActivity")
                                    .withString("pageCode", searchBean.getPageCode())
                                    .withString("pageType", searchBean.getPageType())
                                    .withString("pageTitle", pageTitle)
                                    .withString("currentId", searchBean.getCurrentId())
                                    .withString("packId", searchBean.getPackId())
                                    .navigation();
                        }
                    }

                }

                @Override
                public void onMoreClick(int position) {
                    // Position 1 loads more albums; every other position loads more videos.
                    if (position == 1) {
                        //更多专辑
                        if (getPresenter() != null) {
                            getPresenter().getSearchResult("album");
                        }
                    } else {
                        //更多视频
                        if (getPresenter() != null) {
                            getPresenter().getSearchResult("video");
                        }
                    }
                }
            });
            mResultRecycler.setAdapter(resultAdapter);
        }
        if (resultViewRoot != null) {
            resultViewRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void stopLoadMore(boolean isCanLodeMnore) {
        if (refreshLayout != null) {
            // The presenter's flag turns load-more on or off before the footer's pending load is
            // finished.
            refreshLayout.setEnableLoadMore(isCanLodeMnore);
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showErrorPage(boolean isNodata) {
        // Error state: refresh and load-more are both turned off and any running action is
        // finished. Then exactly one of the no-network or no-data views is shown and the content
        // is hidden. isNodata true shows no-data, false shows no-network.
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.finishLoadMore();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        if (mNoNet != null) {
            mNoNet.setVisibility(isNodata ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(isNodata ? View.VISIBLE : View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadSearchResultData(boolean refresh, boolean isLoadMore, boolean isCanLoadMore, List<SearchBean> searchResult) {

        // Load-more is re-enabled here, which undoes showErrorPage. A load-more answer finishes
        // the footer either normally or in the no-more-data state. A first-page answer sets that
        // state directly from isCanLoadMore.
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(true);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }

            if (isLoadMore) {
                if (!isCanLoadMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            } else {
                refreshLayout.setNoMoreData(!isCanLoadMore);
            }
        }
        if (mNoNet != null) {
            mNoNet.setVisibility(View.GONE);
        }

        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }

        if (resultAdapter != null) {
            // refresh true replaces the whole list. The diff is computed against the adapter's
            // current data before setData swaps in the new list, and the changes are then
            // dispatched. refresh false hands the list to refreshData.
            if (refresh) {
                //使用DiffUtil提升效率
                DiffCallBack diffCallBack = new DiffCallBack(resultAdapter.getData(), searchResult);
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallBack, true);
                resultAdapter.setData(searchResult);
                diffResult.dispatchUpdatesTo(resultAdapter);
            } else {
                //刷新等
                resultAdapter.refreshData(searchResult);
            }
        }
    }

    /**
     * 安全的隐藏
     */
    private void hintResultView() {
        // Hiding also empties the results adapter, so the next results view starts blank until
        // loadSearchResultData fills it.
        if (resultViewRoot != null) {
            resultViewRoot.setVisibility(View.GONE);
        }

        if (resultAdapter != null) {
            resultAdapter.refreshData(new ArrayList<>());
        }
    }

    /**
     * Keeps storage and labels newest-first. With empty storage the word becomes the whole string.
     * A word not in labels is prepended to both. A word already in labels moves to the front of
     * labels, and moves to the front of storage only when it is not already first.
     */
    private void saveHistory(String search) {
        String words = SpHelp.getInstance().getString("search_history");
        if (TextUtils.isEmpty(words)) {
            SpHelp.getInstance().save("search_history", search);
            labels.add(0, search);
        } else {
            if (!labels.contains(search)) {
                SpHelp.getInstance().save("search_history", search + "," + words);
                labels.add(0, search);
            } else {
                labels.remove(search);
                labels.add(0, search);

                // Padding with commas makes matches whole-word, so "b" does not match inside "bb".
                // Example: stored "a,b,c" and word "b" gives ",a,b,c,", where ",b," is found at
                // index 2. The replace yields ",a,c,", the regex strips the outer commas to "a,c",
                // and "b,a,c" is saved. For "a" the index is 0, so storage is left as is.
                int index = ("," + words + ",").indexOf("," + search + ",");
                if (index > 0) {
                    words = ("," + words + ",").replace("," + search + ",", ",").replaceAll("^,|,$", "");
                    SpHelp.getInstance().save("search_history", search + "," + words);
                }
            }
        }
    }

    private void hintSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with a forced request.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void showSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for etSearch with no flags; showCursor then
        // refocuses the field and shows its cursor.
        inputMethodManager.showSoftInput(etSearch, 0);
        showCursor(true);
    }

    /**
     * 自定义DiffCallBack
     */
    public static class DiffCallBack extends DiffUtil.Callback {
        /**
         * Compares the adapter's old list with an incoming one. For sizing, a null list counts as
         * empty.
         */
        private List<SearchBean> newData, oldData;

        public DiffCallBack(List<SearchBean> oldData, List<SearchBean> newData) {
            this.oldData = oldData;
            this.newData = newData;
        }

        @Override
        public int getOldListSize() {
            return oldData == null ? 0 : oldData.size();
        }

        @Override
        public int getNewListSize() {
            return newData == null ? 0 : newData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Every old position counts as the same item as every new one, so the diff pairs rows
            // by position and reports content changes plus the difference in length.
            return true;
        }

        /**
         * 当前是否内容是否相同
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as unchanged only when type, image URL, title, subtitle and header flag
            // all agree; otherwise the row is rebound.
            return oldData.get(oldItemPosition).getType() == newData.get(newItemPosition).getType() &&
                    oldData.get(oldItemPosition).getImgUrl().equals(newData.get(newItemPosition).getImgUrl()) &&
                    oldData.get(oldItemPosition).getTitle().equals(newData.get(newItemPosition).getTitle()) &&
                    oldData.get(oldItemPosition).getSubTitle().equals(newData.get(newItemPosition).getSubTitle()) &&
                    oldData.get(oldItemPosition).isShowHeard() == newData.get(newItemPosition).isShowHeard();
        }
    }
}
