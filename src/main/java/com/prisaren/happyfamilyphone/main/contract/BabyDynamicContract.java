/*
 * A paged presenter takes refresh and load-more flags with an id, and its view gets a load-more
 * flag, an empty flag and a DynamicBean list in one call.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.main.bean.DynamicBean;

import java.util.List;

public interface BabyDynamicContract {

    interface BabyDynamicPresenter extends BasePresenter<BabyDynamicView> {

        void loadPageData(boolean isRefresh, boolean isLoadMore, String id);

    }

    interface BabyDynamicView extends BaseView {

        void loadPageData(boolean isLoadMore, boolean isEmpty, List<DynamicBean> list);

        void stopRefresh();

        /**
         * The hasMore flag travels with the stop signal, so one call carries both.
         */
        void stopLoadMore(boolean hasMore);

        void showErrorPage(boolean isNetError);
    }

}
