/*
 * Lets a presenter load the course-table choices and switch to one by courseTableId. The view
 * shows the ChangeCourseTableListBean list, stops refreshing, toggles errors, updates after a
 * switch, dismisses the change loading state and shows a message.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.ChangeCourseTableListBean;

import java.util.List;

public interface LessonChangeContract {

    interface LessonChangePresenter extends BasePresenter<LessonChangeView> {

        public void loadPageData(boolean isShowPlayLoading);

        public void changeCourseTable(String courseTableId);

    }

    interface LessonChangeView extends BaseView {

        void loadData(List<ChangeCourseTableListBean> resultData);

        void stopRefresh();

        void showErrorPage(boolean isShow);

        void changeCourseTableUi();

        void dismissChangeLoading();

        void toastText(String msg);
    }
}
