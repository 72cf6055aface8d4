package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;

import java.util.List;

public interface KcListContract {
    /**
     * All four loaders hand back a KcCoursesBean. The Kcb list has its own view methods,
     * loadKcbPageData and showKcbErrorPage.
     */
    interface KcListPresenter extends BasePresenter<KcListView> {

        /**
         * 获取数据
         *
         * @param parentId
         */
        public void loadPageData(String parentId);

        /**
         * 获取课程表下课程信息
         * @param position
         */
        void loadKcbPageData(String position);

        /**
         * 查询暑期课程信息
         * @param position
         * @param configId
         */
        void loadSummerWeekCourse(String position,String configId);

        /**
         * 获取周卡片
         */
        void loadWeekCourse();

        /**
         * 更新播放状态
         *
         * @param coursesList
         * @param classId
         * @param eduResId
         */
        void checkPlayState(List<KcCoursesBean.KcCourseBean> coursesList, String classId, String eduResId);

        /**
         * 更新播放状态
         *
         * @param classStatusBeen
         * @param classId
         * @param eduResId
         * @param liveStatus
         */
        void updatePlayState(List<KcCoursesBean.KcCourseBean> classStatusBeen, String classId, String eduResId, String liveStatus);


        /**
         * 课程播放点击事件
         *
         * @param position
         * @param courseid
         * @param className
         * @param classId
         * @param eduResId
         * @param courseName
         * @param searchKey
         * @param posterUrl
         * @param oldPlaying 该项原播放状态
         * @param duration
         * @param liveStatus
         */
        void controlCoursePlay(int position, String courseid, String className, String classId, String eduResId, String courseName, String searchKey, String posterUrl, boolean oldPlaying, String duration, String liveStatus);

        /**
         * 请求课程绑定
         *
         * @param classURL
         * @param position
         * @param eduResId
         */
        void activate(String classURL, String position, String eduResId);
    }

    /**
     * The two updatePlayState overloads differ only by the second argument: an eduResId string or
     * an isPlaying flag.
     */
    interface KcListView extends BaseView {

        /**
         * 获取数据
         *
         * @param mData
         */
        public void loadPageData(KcCoursesBean mData);

        /**
         * 获取课程表的数据
         *
         * @param mData
         */
        public void loadKcbPageData(KcCoursesBean mData);

        /**
         * 暑期历史课程
         *
         * @param weeksList
         */
        void showWeekCourse(KcCoursesBean weeksList);

        /**
         * 停止播放加载
         */
        void stopPlayLoading();

        /**
         * 权限改变ui及线程状态
         *
         * @param position
         * @param eduResId
         */
        void updatePlayState(int position, String eduResId);

        /**
         * 设置选中状态
         * @param position
         * @param isPlaying
         */
        void updatePlayState(int position, boolean isPlaying);

        /**
         * The flag is named success, while the same method elsewhere takes hasData or isShow.
         */
        void showErrorPage(boolean success);

        /**
         * Error page for the Kcb list, shown apart from the main one.
         */
        void showKcbErrorPage(boolean success);

        /**
         * 请求绑定
         */
        void activateJump(String type);


        /**
         * OEM鉴权失败
         *
         * @param hint
         */
        void oemAuthentyFail(String hint);

    }
}
