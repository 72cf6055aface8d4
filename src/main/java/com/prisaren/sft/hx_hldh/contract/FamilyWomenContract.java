package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.sft.hx_hldh.bean.FamilyWomenItemBean;

import java.util.List;

public interface FamilyWomenContract {

    /**
     * Paging here takes a search query and a resource type id, not page numbers. controlCoursePlay
     * gets many single fields and also the whole FamilyWomenItemBean.
     */
    interface FamilyWomenPresenter extends BasePresenter<FamilyWomenView>{

        /**
         * 获取列表数据
         *
         * @param isLoading 是否显示加载中
         * @param isRefresh 是否刷新
         */
        public void loadPageData(boolean isLoading, boolean isRefresh,String query,String resourceTypeId);

        /**
         * 更新播放状态
         */
        void checkPlayState();

        /**
         * 服务器播放状态通知
         * @param eduResId
         * @param classId
         * @param classURL
         */
        void updatePlayState(String courseid,String className,String eduResId,String classId,String classURL);

        /**
         * 课程播放点击事件
         * @param resId
         * @param position
         * @param classUrl
         * @param className
         * @param ulClassId
         * @param courseName
         * @param eduResId
         * @param searchKey
         * @param isPlaying
         * @param duration
         */
        void controlCoursePlay(String resId, int position, String classUrl, String className, String ulClassId, String courseName, String eduResId, String searchKey, String posterUrl, boolean isPlaying, String duration, String publishType,FamilyWomenItemBean bean);

        /**
         * 更新播放状态到服务器
         * @param eduResId
         * @param duration
         */
        void updateDHPlayState(String eduResId, String duration);
    }

    /**
     * Both updatePlayState overloads are keyed by list position. One takes a playing flag, the
     * other a duration string, so the argument type picks which one runs.
     */
    interface FamilyWomenView extends BaseView{

        /**
         * 刷新列表数据
         *  @param success
         * @param isRefresh
         * @param data
         */
        public void loadPageData(boolean success, boolean isRefresh, List<FamilyWomenItemBean> data);

        /**
         * 停止刷新
         */
        void stopRefresh();

        /**
         * 停止加载更多
         */
        void stopLoadMore(boolean hasNoMore);

        /**
         * 更新播放状态
         * @param playningPosition
         */
        void updatePlayState(int playningPosition, boolean playState);

        /**
         *
         * @param position
         * @param duration
         */
        void updatePlayState(int position, String duration);

        /**
         * Ends the play loading state on its own, apart from the two updatePlayState calls.
         */
        void stopPlayLoading();
        /**
         * 显示失败页面或加载更多
         * @param hasData  无数据
         */
        void showErrorPage(boolean hasData);

        /**
         * 跳转至激活页面
         * @param condition
         */
        void activateJump(String condition);
        /**
         * 提示
         * @param hint
         */
        void showSummer(String hint);

        /**
         * OEM鉴权失败
         * @param hint
         */
        void oemAuthentyFail(String hint);

    }
}
