/*
 * Links a presenter that loads page data for a position and childsId, with a hasMore flag, to a
 * view that receives a list of HldhPageBean, stops refreshing, and shows its error page given
 * whether data exists.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;

import java.util.List;

public interface HldhListContract {

    interface HldhListPresenter extends BasePresenter<HldhListView> {

        /**
         * 加载数据
         * @param position
         * @param childsId
         * @param hasMore
         */
        public void loadPageData(String position, String childsId, boolean hasMore);

    }

    interface HldhListView extends BaseView {

        /**
         * 加载数据
         * @param message
         */
        public void loadPageData(List<HldhPageBean> message);

        /**
         * 刷新
         */
        public void stopRefresh();

        /**
         * 显示错误页面
         * @param hasData
         */
        public void showErrorPage(boolean hasData);

    }
}
