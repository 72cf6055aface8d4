/*
 * Declares the presenter and view for a resource detail page. The presenter reads the play state
 * for a resource, loads the page by resource id and flag, loads grow-plan content, requests a
 * playback link, and queries, adds and removes a collection entry. The view receives the detail
 * list and intro, the resource id, a button state with a time string, a delayed finish request, an
 * auth-failure message, grow-plan content and visibility, and the collect state.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.sft.hx_hldh.bean.HldhDetailIntroBean;

import java.util.List;

public interface HldhDetailContract {

    interface HldhDetailPresenter extends BasePresenter<HldhDetailView>{
        public void getPlayState(String resId);

        public void loadPageData(String resourceId, String flag);

        void loadGrowPlanData(String resId, String resPositionCode);

        /**
         * 请求网络播放连接
         * @param viewId
         * @param version
         * @param title
         * @param videoUrl
         * @param videoAllTime
         * @param resourceId
         * @param type
         */
        void controlPlay(String viewId, int version, String title, String videoUrl, String videoAllTime, String resourceId, int type);


        /**
         * 查询收藏状态
         */
        public void queryCollect(int resoryceTypeId);

        /**
         * 收藏
         * @param collectBean
         */
        void collect(CollectListBean.CollectBean collectBean);

        /**
         * 取消收藏
         * @param collectId
         * @param resourceId
         */
        void cancelCollect(int collectId,String resourceId);
    }

    interface HldhDetailView extends BaseView{
        /**
         * Delivers the detail list together with its HldhDetailIntroBean in one call, so both
         * arrive at the same time.
         */
        void loadPageData(List<HldhDetailsBean.HldhDetailBean> message, HldhDetailIntroBean introBean);

        void setResourceId(String resourceId);

        void showErrorPage(boolean hasData);

        void updateBtnState(int state, String time);

        /**
         * Asks the view to close itself after a delay rather than at once.
         */
        void finishPageDelay();

        /**
         * OEM鉴权失败
         * @param toast
         */
        void oemAuthentyFail(String toast);

        /**
         * 加载成长方案
         * @param contentsBean
         */
        void initGrowPlanData(ContentsBean contentsBean);
        /**
         * 显示成长方案TAB
         */
        void showGrowPlan(boolean bShow);

        /**
         * 更新收藏状态
         * @param isCollect
         */
        void updateCollectState(boolean isCollect);
    }

}
