/*
 * Tab contract keyed by position and childsId. loadTabs is matched by the view's loadPageTab with
 * a list of HldhPageBean.HldhBean, and the view also has an argument-free loadPageData and an
 * error-page toggle.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;

import java.util.List;

public interface HldhModelContract {

    interface HldhModelPresenter extends BasePresenter<HldhModelView> {
        /**
         * 获取标签
         * @param position
         * @param childsId
         */
        public void loadTabs(String position, String childsId);

    }

    interface HldhModelView extends BaseView {

        /**
         * 加载标签完成
         * @param list
         */
        public void loadPageTab(List<HldhPageBean.HldhBean> list);

        /**
         * 加载页面
         */
        public void loadPageData();

        /**
         * 显示错误页面
         * @param isError
         */
        public void showErrorPage(boolean isError);

    }
}
