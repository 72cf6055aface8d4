/*
 * Order list contract: loadOrder takes an isLoading flag, and the view receives a list of KcBean,
 * stops refreshing and toggles its error page.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcBean;

import java.util.List;

public interface KcOrderContract {

    interface KcOrderPresenter extends BasePresenter<KcOrderView> {

        void loadOrder(boolean isLoading);

    }

    interface KcOrderView extends BaseView {

        void loadPage(List<KcBean> kcList);

        void stopRefresh();

        void showErrorPage(boolean isShow);

    }
}
