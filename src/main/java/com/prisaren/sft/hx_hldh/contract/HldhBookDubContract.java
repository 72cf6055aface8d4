/*
 * Empty presenter and view pair that only binds the view type into BasePresenter's type parameter.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface HldhBookDubContract {

    interface HldhBookDubPresenter extends BasePresenter<HldhBookDubView>{}

    interface HldhBookDubView extends BaseView{}
}
