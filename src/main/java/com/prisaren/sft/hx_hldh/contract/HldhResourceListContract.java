/*
 * Offers several presenter loaders: course series, CourseKm, Kc pages, a page URL, or no URL at
 * all. Each takes a hasData flag, and all report to one small view that receives a list of
 * HldhListBean.HldhCategoryBean, stops refreshing and toggles its error page.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhListBean;

import java.util.List;

public interface HldhResourceListContract {

    interface HldhResourceListPresenter extends BasePresenter<HldhResourceListView>{

        public void loadCourseSeriesData(String pageURL, boolean hasdata);

        public void loadPageData(boolean hasdata);

        void loadPageData(String pageURL, boolean hasData);

        void loadCourseKmData(String pageUrl, boolean hasData);

        void loadKcPageData(String pageURL, boolean hasData);

    }

    interface HldhResourceListView extends BaseView{
        void showErrorPage(boolean hasData);

        void loadPageData(List<HldhListBean.HldhCategoryBean> bean);

        void stopRefresh();

    }


}
