/*
 * Pairs a view that shows a list of HldhPageBean, stops refreshing or shows an error page, with a
 * presenter that loads that list by code, type and a U3d flag.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;

import java.util.List;

public interface OemContract {

    interface OemView extends BaseView{
        void loadPageData(List<HldhPageBean> list);

        void stopRefresh();

        void showErrorPage(boolean refresh);
    }

    interface OemPresenter extends BasePresenter<OemView>{
        void loadPageData(String code, String type, boolean isU3d);
    }
}
