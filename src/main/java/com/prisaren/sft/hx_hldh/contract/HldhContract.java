/*
 * Minimal tab-loading contract. The presenter's loadTabs takes no arguments, and the view has
 * loadPageTab for the HldhPageTabBean list and showErrorPage for failures.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageTabBean;

import java.util.List;

public interface HldhContract {

    interface HldhPresenter extends BasePresenter<HldhView> {

        /**
         * 加载标签数据
         */
        public void loadTabs();

    }

    interface HldhView extends BaseView {

        /**
         * 加载标签数据
         * @param tabList
         */
        public void loadPageTab(List<HldhPageTabBean> tabList);

        /**
         * 显示错误页面
         * @param isError
         */
        public void showErrorPage(boolean isError);

    }
}
