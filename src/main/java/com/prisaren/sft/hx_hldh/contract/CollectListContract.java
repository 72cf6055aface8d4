/*
 * Pairs a presenter that pages through collected items and can cancel one, identified by
 * resourceId, eduResId and type, with a view that receives pages, end-of-refresh and
 * end-of-load-more signals, error-page toggles and the outcome of a cancel.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;

import java.util.List;

public interface CollectListContract {

    interface CollectListPresenter extends BasePresenter<CollectListView>{

        public void loadPageData(boolean isLoading, boolean isRefresh, int pageNo, int pageSize);

        void cancelCollect(int resourceId,String eduResId,int type);

    }

    interface CollectListView extends BaseView{

        /**
         * isNomore reports that no further page is left to load.
         */
        void stopLoadMore(boolean isNomore);

        void stopRefresh();

        void showErrorPage(boolean isShow);

        /**
         * The refresh flag and the total page count arrive together with the list, so one call
         * carries everything the view is given about a page.
         */
        void setPageData(boolean isRefresh, int totalPageSize, List<CollectListBean.CollectBean> list);

        /**
         * 移除收藏
         * @param success
         */
        void updateCollect(boolean success,int position);

    }
}
