/*
 * Two presenter loaders, loadData and loadPushData, both keyed by eduResId, feed the view's
 * loadData with a HldhStrategyArticleBean. Here showErrorPage takes no arguments.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyArticleBean;

public interface HldhStrategyHtmlContract {

    interface HldhStrategyHtmlPresenter extends BasePresenter<HldhStrategyHtmlView> {

        void loadData(String eduResId);

        void loadPushData(String eduResId);
    }

    interface HldhStrategyHtmlView extends BaseView{

        void loadData(HldhStrategyArticleBean hldhStrategyArticle);

        void showErrorPage();
    }
}
