/*
 * Empty presenter and view pair that only ties the view type into BasePresenter's type parameter.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface HldhDetailIntroContract {

    interface HldhDetailIntroPresenter extends BasePresenter<HldhDetailIntroView>{}

    interface HldhDetailIntroView extends BaseView{}

}
