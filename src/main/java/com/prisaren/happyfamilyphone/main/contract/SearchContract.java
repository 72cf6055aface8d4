/*
 * The presenter offers three search calls on the same content string. Its view receives suggestion
 * strings, or SearchBean results with paging flags.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.main.bean.SearchBean;

import java.util.List;

public interface SearchContract {

    interface SearchPresenter extends BasePresenter<SearchView> {

        void getSearchWord(String searchContent);

        void getSearchResult(String searchContent);

        /**
         * Differs from getSearchResult only by the isReLoad flag, which the view's
         * loadSearchResultData also takes.
         */
        void getSearchResults(String searchContent, boolean isReLoad);

    }

    interface SearchView extends BaseView {

        void refreshSearchData(List<String> list);

        void loadSearchResultData(boolean hasNext, boolean hasData, boolean isReload, List<SearchBean> list);

        void stopRefresh();

        void stopLoadMore(boolean hasMore);

        void showErrorPage(boolean isNetError);

    }

}
