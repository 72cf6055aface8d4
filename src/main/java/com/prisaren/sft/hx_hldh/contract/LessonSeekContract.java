/*
 * Pairs a view and a presenter for lesson progress. The presenter takes a page URL with a U3d
 * flag, a series id with a URL, or a progress bean to save. The view answers with a bean list, a
 * progress dialog, a stopped refresh or an error page.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GetScheduleProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LessonSeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SaveScheduleProgressBean;

import java.util.List;

public interface LessonSeekContract {
    
    interface LessonSeekView extends BaseView {
        void loadData(List<LessonSeekBean> beanList);
        
        void stopRefresh();
        
        void showErrorPage(boolean refresh);
        
        /**
         * Receives the same GetScheduleProgressBean list type that HldhModel.getScheduleProgress
         * delivers to its callback.
         */
        void showDialog(List<GetScheduleProgressBean> progressBeans);
    }
    
    interface LessonSeekPresenter extends BasePresenter<LessonSeekView> {
        void loadPageData(String url, boolean isU3d);
        
        void loadProgressData(String courseSeriesId, String url);
        
        void saveProgress(SaveScheduleProgressBean saveScheduleProgressBean);
    }
}
