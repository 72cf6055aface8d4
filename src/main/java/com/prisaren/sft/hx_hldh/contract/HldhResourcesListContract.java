/*
 * Loads detail beans by resId, a type string and a hasData flag. Its nested interfaces share their
 * names with those in HldhResourceListContract, so imports must name the outer interface.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;

import java.util.List;

public interface HldhResourcesListContract {

    interface HldhResourceListPresenter extends BasePresenter<HldhResourceListView>{
        public void loadPageData(String resId, String type, boolean hasData);
    }

    interface HldhResourceListView extends BaseView{
        void loadPageData(List<HldhDetailsBean.HldhDetailBean> bean);

        void stopRefresh();

        void showErrorPage(boolean isError);

        void finishPageDelay();
    }
}
