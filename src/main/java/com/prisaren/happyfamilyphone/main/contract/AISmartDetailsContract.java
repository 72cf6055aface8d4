/*
 * An empty presenter and view pair: neither adds a method, so implementations carry only what
 * BasePresenter and BaseView require.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface AISmartDetailsContract {

    interface AISmartDetailsPresenter extends BasePresenter<AISmartDetailsView> {

    }

    interface AISmartDetailsView extends BaseView {

    }

}
