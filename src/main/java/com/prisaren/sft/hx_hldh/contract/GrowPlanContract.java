/*
 * Connects a presenter that loads content lists by resource id and position code, and can query
 * one growth-teach entry with a collect flag, to a view that shows the list, stops refreshing and
 * toggles its error page.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;

import java.util.List;

public interface GrowPlanContract {

    interface GrowPlanPresenter extends BasePresenter<GrowPlanView>{
        void loadPageData(String resId, String resPositionCode, boolean hasdata);

        void growthTeachQueryById(String growthTeachId,boolean bCollectState);
    }

    interface GrowPlanView extends BaseView{
        void loadPageData(List<ContentsBean.ContentsListBean> message);

        void stopRefresh();

        void showErrorPage(boolean hasData);

    }

}
