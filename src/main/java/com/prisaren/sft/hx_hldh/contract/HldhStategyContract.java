/*
 * Loads one HldhStrategyListBean by resTypeId and resId, with a hasData flag, and hands it whole
 * to the view, which can also stop refreshing and show an error page.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyListBean;

public interface HldhStategyContract {

    interface HldhStategyPresenter extends BasePresenter<HldhStategyView> {

        public void loadPageData(String resTypeId, String resId, boolean hasData);

    }

    interface HldhStategyView extends BaseView{
        public void loadPageData(HldhStrategyListBean message);

        void stopRefresh();

        void showErrorPage(boolean hasData);
    }
}
