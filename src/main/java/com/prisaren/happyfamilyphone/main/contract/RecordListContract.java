/*
 * The presenter pages records filtered by start and end date strings. The view has separate calls
 * for a first page and for further pages of RecordBean, plus refresh, load-more and error calls.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.main.bean.RecordBean;

import java.util.List;

public interface RecordListContract {

    interface RecordListPresenter extends BasePresenter<RecordListView> {

        void loadPageData(boolean isRefresh, boolean isLoadMore, String startDate, String endDate);

    }

    interface RecordListView extends BaseView {

        void loadPageData(boolean isEmpty, List<RecordBean> list);

        void loadMorePageData(boolean isEmpty, List<RecordBean> list);

        void stopRefresh();

        void stopLoadMore(boolean hasMore);

        void showErrorPage(boolean isNetError);

    }

}
