/*
 * Drives search in three parts: suggestions for typed text, a first search that returns the album,
 * video and related sections together, and per-section paging that appends more results. The
 * presenter owns the three section lists and rebuilds the view's full list from them, in that
 * order, on every response. getSearchResults must therefore run before getSearchResult, which
 * pages the section named by searchType using page and relatedPage. A sequence counter lets only
 * the latest getSearchResults reply reach the view. The view is held softly, and every call to it
 * is skipped once it is gone.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SearchResultBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.bean.SearchBean;
import com.prisaren.happyfamilyphone.main.contract.SearchContract;
import com.prisaren.happyfamilyphone.main.model.SearchModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SearchPresenterImpl implements SearchContract.SearchPresenter {

    /**
     * Checked together with its referent before every use, since detachView or the collector can
     * clear it.
     */
    private SoftReference<SearchContract.SearchView> mView;
    // 当前搜索的具体字
    private String searchWord = "";
    // 当前搜索的结果的页码
    private int page = 2;
    // 当前搜索结果的类型
    private String searchType = "";
    // 专辑
    private List<SearchBean> album = new ArrayList<>();
    // 视频
    private List<SearchBean> video = new ArrayList<>();
    // 相关内容
    private List<SearchBean> related = new ArrayList<>();
    // 相关内容总数
    private int count = 0;
    // 相关内容已加载的页码
    private int relatedPage = 1;
    // 当前搜索的序号
    private int searchSeq = 0;

    @Override
    public void attachView(SearchContract.SearchView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * Suggestions reach the view only for a successful, non-empty reply; error codes and network
     * failures leave the view untouched.
     */
    @Override
    public void getSearchWord(String searchText) {
        SearchModel.getInstance().searchWord(searchText, new ICallBack<BaseResponse<List<String>>>() {
            @Override
            public void onSuccess(BaseResponse<List<String>> response) {
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().refreshSearchData(response.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

    @Override
    public void getSearchResults(String searchWord, final boolean isRefresh) {
        // A refresh does not raise the loading indicator, and the callbacks dismiss it only under
        // the same condition.
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }
        // A new search resets paging, so the first section request after it asks for page 2
        // whatever type it names.
        this.searchWord = searchWord;
        this.searchType = "";
        this.page = 2;
        this.relatedPage = 1;
        this.count = 0;
        // Tags this request. Search "a", then "b" before "a" answers: the callbacks for "a" see
        // seq 1 against searchSeq 2 and return without any toast or view call.
        final int seq = ++searchSeq;
        // The lists must be emptied first, since changeSearch marks a section header by its list
        // being empty. count is set again only if the new response carries related results.
        album.clear();
        video.clear();
        related.clear();
        SearchModel.getInstance().searchResults(searchWord, new ICallBack<BaseResponse<SearchResultBean>>() {
            @Override
            public void onSuccess(BaseResponse<SearchResultBean> response) {
                // Checked first, so a stale reply neither dismisses the indicator nor fills the
                // lists that the newer search has just cleared.
                if (seq != searchSeq) {
                    return;
                }
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                }
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    // Fills the three section lists from the combined reply and returns them
                    // joined; a null data object gives null, which lands in the empty branch.
                    List<SearchBean> searchBeans = formatData(response.getData());
                    if (searchBeans != null && searchBeans.size() > 0) {
                        if (mView != null && mView.get() != null) {
                            // Passes count > related.size(): with count 35 and 10 related rows it
                            // is true, and with no related section count stays 0, giving false.
                            mView.get().loadSearchResultData(isRefresh, false, count > related.size(), searchBeans);
                        }
                    } else {
                        // An empty reply shows the no-data toast and the error page with true; the
                        // error-code branch below makes the same calls.
                        if (mView != null && mView.get() != null) {
                            if (isRefresh) {
                                mView.get().stopRefresh();
                            }
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                    // NO_ACTION is left out, so after the indicator is dismissed, such a reply
                    // makes no further view call.
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        }
                        ToastHelp.showShort(R.string.base_response_no_data);
                        mView.get().showErrorPage(true);
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (seq != searchSeq) {
                    return;
                }
                // Unlike an empty reply, a network failure shows the error page with false, and
                // only for a first search; a refresh just stops.
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                    mView.get().showErrorPage(false);
                }
                if (mView != null && mView.get() != null && isRefresh) {
                    mView.get().stopRefresh();
                }
            }
        });
    }

    @Override
    public void getSearchResult(String searchType) {
        // Repeating the same type asks for the next page; a different type restarts at 2. Related
        // keeps its last loaded page, so returning to it continues from there.
        if (this.searchType.equals(searchType)) {
            // Trace from a fresh search: album, album, related, video, related asks for pages 2,
            // 3, 2, 2, 3, since leaving related stores its page 2 and returning resumes at 3.
            page++;
        } else {
            if ("related".equals(this.searchType)) {
                // Stores the last related page requested before page is reused for another type;
                // failed requests have already rolled page back by one.
                relatedPage = page;
            }
            this.searchType = searchType;
            page = "related".equals(searchType) ? relatedPage + 1 : 2;
        }
        // Only album and video raise the loading indicator; a related request ends through
        // stopLoadMore instead.
        if ("album".equals(searchType) || "video".equals(searchType)) {
            if (mView != null && mView.get() != null) {
                mView.get().showLoading();
            }
        }
        // Reuses searchWord from the last getSearchResults call and sends page as text.
        SearchModel.getInstance().searchResult(searchWord, searchType, page + "", new ICallBack<BaseResponse<List<SearchResultBean.ResultInfoBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<SearchResultBean.ResultInfoBean>> response) {
                if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null && response.getData().size() > 0) {
                    // Reads the field when the reply arrives; formatData likewise appends to the
                    // list that this.searchType names at that moment.
                    if (mView != null && mView.get() != null && ("album".equals(SearchPresenterImpl.this.searchType)
                            || "video".equals(SearchPresenterImpl.this.searchType))) {
                        mView.get().dismissLoading();
                    }
                    List<SearchBean> searchBeans = formatData(response.getData());
                    if (mView != null && mView.get() != null) {
                        // Sends the whole rebuilt list (album, then video, then related), not just
                        // the new page, marked as a load-more.
                        mView.get().loadSearchResultData(false, true, count > related.size(), searchBeans);
                    }
                } else {
                    // Rolls page back so the next request for this type asks for the same page
                    // again. Example: page 3 returns nothing, page drops to 2, and the next call
                    // for the same type asks for 3 again.
                    page--;
                    if (mView != null && mView.get() != null) {
                        if ("album".equals(SearchPresenterImpl.this.searchType)
                                || "video".equals(SearchPresenterImpl.this.searchType)) {
                            mView.get().dismissLoading();
                        } else {
                            // For related, stopLoadMore gets whether the known total exceeds the
                            // loaded rows: count 35 with 35 loaded gives false.
                            mView.get().stopLoadMore(count > related.size());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Same rollback as an empty reply, plus the network toast.
                page--;
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null) {
                    if ("album".equals(SearchPresenterImpl.this.searchType)
                            || "video".equals(SearchPresenterImpl.this.searchType)) {
                        mView.get().dismissLoading();
                    } else {
                        mView.get().stopLoadMore(count > related.size());
                    }
                }
            }
        });
    }

    /**
     * Appends a page to the list for the current searchType and returns all three lists joined.
     * For any other type, including "" before a section request, nothing is appended and the
     * current lists come back unchanged.
     */
    private List<SearchBean> formatData(List<SearchResultBean.ResultInfoBean> resultInfoBeans) {
        if (resultInfoBeans != null && resultInfoBeans.size() > 0) {
            switch (searchType) {
                case "album":
                    // The previous last album row loses its load-more flag and the new batch is
                    // added with false, so once an album page loads, no album row keeps the flag;
                    // video below works the same way.
                    if (album.size() - 1 >= 0) {
                        album.get(album.size() - 1).setShowLoadMore(false);
                    }
                    changeSearch(resultInfoBeans, 1, false);
                    break;
                case "video":
                    if (video.size() - 1 >= 0) {
                        video.get(video.size() - 1).setShowLoadMore(false);
                    }
                    changeSearch(resultInfoBeans, 2, false);
                    break;
                case "related":
                    changeSearch(resultInfoBeans, 3, count > related.size() + resultInfoBeans.size());
                    break;
            }
        }
        // Rebuilt in fixed section order each time, so the view always receives every row loaded
        // so far.
        List<SearchBean> searchBeans = new ArrayList<>();
        searchBeans.addAll(album);
        searchBeans.addAll(video);
        searchBeans.addAll(related);
        return searchBeans;
    }

    /**
     * Handles the combined first reply. A section is added only when its reported count is
     * positive, and its last row gets the load-more flag when count exceeds the rows sent (album
     * count 12 with 6 rows gives true). Returns null only for a null bean, which the caller treats
     * as empty.
     */
    private List<SearchBean> formatData(SearchResultBean searchResultBean) {
        if (searchResultBean != null) {
            if (searchResultBean.getAlbum() != null && searchResultBean.getAlbum().getCount() > 0) {
                changeSearch(searchResultBean.getAlbum().getList(), 1, searchResultBean.getAlbum().getCount() > searchResultBean.getAlbum().getList().size());
            }
            if (searchResultBean.getVideo() != null && searchResultBean.getVideo().getCount() > 0) {
                changeSearch(searchResultBean.getVideo().getList(), 2, searchResultBean.getVideo().getCount() > searchResultBean.getVideo().getList().size());
            }
            if (searchResultBean.getRelated() != null && searchResultBean.getRelated().getCount() > 0) {
                // count is set only here, so it stays 0 for a search with no related section, and
                // every later count > related.size() check is false.
                count = searchResultBean.getRelated().getCount();
                changeSearch(searchResultBean.getRelated().getList(), 3, searchResultBean.getRelated().getCount() > searchResultBean.getRelated().getList().size());
            }
            List<SearchBean> searchBeans = new ArrayList<>();
            searchBeans.addAll(album);
            searchBeans.addAll(video);
            searchBeans.addAll(related);
            return searchBeans;
        }
        return null;
    }

    /**
     * Converts each non-null result into a SearchBean and appends it to the list for type 1
     * (album), 2 (video) or 3 (related). Null entries are skipped, so if the batch's last entry is
     * null, no row in it gets the load-more flag.
     */
    private void changeSearch(List<SearchResultBean.ResultInfoBean> resultInfoBeans, int type, boolean isShowLoadMore) {
        for (int i = 0; i < resultInfoBeans.size(); i++) {
            if (resultInfoBeans.get(i) != null) {
                SearchBean searchBean = new SearchBean();
                searchBean.setImgUrl(TextUtils.isEmpty(resultInfoBeans.get(i).getHimg()) ? "" : resultInfoBeans.get(i).getHimg());
                searchBean.setTitle(TextUtils.isEmpty(resultInfoBeans.get(i).getTitle()) ? "" : resultInfoBeans.get(i).getTitle());
                searchBean.setType(type);
                searchBean.setContentType(resultInfoBeans.get(i).getType());
                searchBean.setCurrentId(resultInfoBeans.get(i).getContentId());
                // pageCode, pageType and pageTitle depend on the result type. "DH" rows use pid
                // when the content type is "PG" or "CP" and pid is set, otherwise contentId. "KC"
                // rows use contentId. Any other type uses seriesId when present, else packId with
                // page type "KCB".
                if ("DH".equals(resultInfoBeans.get(i).getType())) {
                    searchBean.setPageType(resultInfoBeans.get(i).getContentType());
                    searchBean.setPageTitle(TextUtils.isEmpty(resultInfoBeans.get(i).getTitle()) ? "" : resultInfoBeans.get(i).getTitle());
                    if ("PG".equals(resultInfoBeans.get(i).getContentType())
                            || "CP".equals(resultInfoBeans.get(i).getContentType())) {
                        if (!TextUtils.isEmpty(resultInfoBeans.get(i).getPid())) {
                            searchBean.setPageCode(resultInfoBeans.get(i).getPid());
                        } else {
                            searchBean.setPageCode(resultInfoBeans.get(i).getContentId());
                        }
                    } else {
                        searchBean.setPageCode(resultInfoBeans.get(i).getContentId());
                    }
                } else if ("KC".equals(resultInfoBeans.get(i).getType())) {
                    searchBean.setPageType(resultInfoBeans.get(i).getContentType());
                    searchBean.setPageCode(resultInfoBeans.get(i).getContentId());
                    searchBean.setPageTitle(TextUtils.isEmpty(resultInfoBeans.get(i).getTitle()) ? "" : resultInfoBeans.get(i).getTitle());
                } else {
                    if (!TextUtils.isEmpty(resultInfoBeans.get(i).getSeriesId())) {
                        searchBean.setPageCode(resultInfoBeans.get(i).getSeriesId());
                        searchBean.setPageType(resultInfoBeans.get(i).getContentType());
                        searchBean.setPageTitle(resultInfoBeans.get(i).getSeriesTitle());
                        searchBean.setPackId(resultInfoBeans.get(i).getPackId());
                        searchBean.setCurrentId(resultInfoBeans.get(i).getContentId());
                    } else {
                        // Without a series, the row points at its pack: pageCode takes packId, and
                        // packId itself is blanked.
                        searchBean.setPageCode(resultInfoBeans.get(i).getPackId());
                        searchBean.setPageType("KCB");
                        searchBean.setPageTitle(resultInfoBeans.get(i).getPackTitle());
                        searchBean.setPackId("");
                        searchBean.setCurrentId(resultInfoBeans.get(i).getContentId());
                    }
                }
                // The header goes to whichever row lands in an empty list, so a section's first
                // rows, from either formatData, get exactly one header.
                switch (type) {
                    case 1:
                        searchBean.setSubTitle(TextUtils.isEmpty(resultInfoBeans.get(i).getSubTitle()) ?
                                "" : resultInfoBeans.get(i).getSubTitle());
                        searchBean.setShowHeard(false);
                        searchBean.setShowLoadMore(false);
                        if (album.size() == 0) {
                            searchBean.setShowHeard(true);
                            searchBean.setShowLoadMore(false);
                        }
                        // Only the batch's last position takes the caller's flag; earlier rows
                        // keep false.
                        if (i == resultInfoBeans.size() - 1) {
                            searchBean.setShowLoadMore(isShowLoadMore);
                        }
                        album.add(searchBean);
                        break;
                    case 2:
                        String subTitle = "";
                        // Joins the search keys with "、": ["a","b"] gives "a、b". An empty first
                        // key leaves subTitle empty, so the next key follows with no separator:
                        // ["", "b"] gives "b".
                        if (resultInfoBeans.get(i).getSearchKey() != null
                                && resultInfoBeans.get(i).getSearchKey().size() > 0) {
                            for (int j = 0; j < resultInfoBeans.get(i).getSearchKey().size(); j++) {
                                if (TextUtils.isEmpty(subTitle)) {
                                    subTitle += resultInfoBeans.get(i).getSearchKey().get(j);
                                } else {
                                    subTitle += "、";
                                    subTitle += resultInfoBeans.get(i).getSearchKey().get(j);
                                }
                            }
                        }
                        searchBean.setSubTitle(subTitle);
                        searchBean.setShowHeard(false);
                        searchBean.setShowLoadMore(false);
                        if (video.size() == 0) {
                            searchBean.setShowHeard(true);
                            searchBean.setShowLoadMore(false);
                        }
                        if (i == resultInfoBeans.size() - 1) {
                            searchBean.setShowLoadMore(isShowLoadMore);
                        }
                        video.add(searchBean);
                        break;
                    case 3:
                        // Related rows build the subtitle the same way and always keep
                        // showLoadMore false; whether more related rows exist reaches the view
                        // through count > related.size() instead.
                        subTitle = "";
                        if (resultInfoBeans.get(i).getSearchKey() != null
                                && resultInfoBeans.get(i).getSearchKey().size() > 0) {
                            for (int j = 0; j < resultInfoBeans.get(i).getSearchKey().size(); j++) {
                                if (TextUtils.isEmpty(subTitle)) {
                                    subTitle += resultInfoBeans.get(i).getSearchKey().get(j);
                                } else {
                                    subTitle += "、";
                                    subTitle += resultInfoBeans.get(i).getSearchKey().get(j);
                                }
                            }
                        }
                        searchBean.setSubTitle(subTitle);
                        searchBean.setShowHeard(false);
                        searchBean.setShowLoadMore(false);
                        if (related.size() == 0) {
                            searchBean.setShowHeard(true);
                        }
                        related.add(searchBean);
                        break;
                }
            }
        }
    }
}
