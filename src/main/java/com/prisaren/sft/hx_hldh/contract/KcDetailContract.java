/*
 * Declares the presenter and view for a course detail page. The presenter loads the page by
 * keyCourseId and type, the summer history page, and class times for a classId and keyCourseId. It
 * also queries, adds and removes a collection entry. The view receives a KcCourseLabelsBean, a
 * SummerWeeksBean, an error toggle and the collect state.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseLabelsBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SummerWeeksBean;

public interface KcDetailContract {

    public interface KcDetailPresenter extends BasePresenter<KcDetailView> {
        public void loadPage(String keyCourseId, String type);

        /**
         * 夏季历史课程
         */
        public void loadSummerPage();

        /**
         * 课程表上课时间
         */
        public void loadOrderPage(String classId, String keyCourseId);

        /**
         * 查询收藏状态
         */
        public void queryCollect(int resoryceTypeId);

        /**
         * 收藏
         * @param collectBean
         */
        public void collect(CollectListBean.CollectBean collectBean);

        /**
         * 取消收藏
         * @param collectId
         * @param resourceId
         */
        public void cancelCollect(int collectId,String resourceId);


    }

    public interface KcDetailView extends BaseView {
        public void loadPageData(KcCourseLabelsBean kcCourses);

        /**
         * Summer history arrives through its own callback, separate from loadPageData, because it
         * carries a different bean type.
         */
        public void loadSummerPageData(SummerWeeksBean summerWeeksBean);

        public void showErrorPage(boolean isShow);

        /**
         * 更新收藏状态
         * @param isCollect
         */
        void updateCollectState(boolean isCollect);
    }
}
