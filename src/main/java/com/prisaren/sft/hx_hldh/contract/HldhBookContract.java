/*
 * Defines the book page's presenter and view. The presenter loads the page for a resId and,
 * separately, the grow-plan content for a resId and position code. The view receives the detail
 * list, an intro bean and book-intro records in one call. It gets grow-plan content through
 * initGrowPlanData and has showGrowPlan to reveal that tab.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookIntroBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.sft.hx_hldh.bean.HldhDetailIntroBean;

import java.util.List;

public interface HldhBookContract {

    interface HldhBookPresenter extends BasePresenter<HldhBookView> {

        /**
         * 加载页面数据
         * @param resId
         */
        public void loadPageData(String resId);

        /**
         * 加载成长方案
         * @param resId
         * @param resPositionCode
         */
        void loadGrowPlanData(String resId,String resPositionCode);

    }

    interface HldhBookView extends BaseView {

        /**
         * 加载页面数据
         * @param messageList
         * @param detailIntroBean
         * @param bookIntroRecordBeans
         */
        void loadPageData(List<HldhDetailsBean.HldhDetailBean> messageList,HldhDetailIntroBean detailIntroBean,List<HldhBookIntroBean.HldhBookIntroRecordBean> bookIntroRecordBeans);

        void showErrorPage(boolean hasData);


        /**
         * Receives a single string that the view takes as its video id.
         */
        void setVideoId(String content);

        /**
         * 加载成长方案
         * @param contentsBean
         */
        void initGrowPlanData(ContentsBean contentsBean);

        /**
         * 显示成长方案TAB
         */
        void showGrowPlan();
    }
}
