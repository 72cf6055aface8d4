package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;

import java.util.List;

public interface KcContract {

    /**
     * The getClassUrl result comes back through updateClassUrl with the same isAll flag, so the
     * view can tell which kind of request was answered.
     */
    interface KcPresenter extends BasePresenter<KcView> {
        public void loadPageData(String position, String childsId, boolean isLoadMore);

        /**
         * 获取视频链接
         * @param isAll
         */
        public void getClassUrl(boolean isAll);

        /**
         * 获取勾选状态
         * @param position
         * @param bagPosition
         * @param classId
         * @param isChecked
         */
        public void checkboxStateAndPlay(int position, int bagPosition, String classId, boolean isChecked);
    }

    /**
     * changePlayState takes an int type and updatePlayState a boolean. Both are keyed by position.
     */
    interface KcView extends BaseView {
        /**
         * 加载数据
         * @param kcPageList
         */
        public void loadPageData(List<HldhPageBean> kcPageList);

        /**
         * 显示错误页面
         * @param isError
         */
        public void showErrorPage(boolean isError);

        /**
         * 刷新
         */
        public void stopRefresh();

        /**
         * 改变UI状态
         * @param position
         * @param type
         */
        public void changePlayState(int position,int type);

        /**
         * 获取链接结果
         * @param url
         * @param isAll
         */
        public void updateClassUrl(String url,boolean isAll);

        /**
         * 停止播放加载
         */
        public void stopPlayLoading();

        /**
         * 改变选中状态
         * @param position
         * @param b
         */
        public void updatePlayState(int position,boolean b);

    }
}
