/*
 * An empty presenter and view pair whose only members come from BasePresenter and BaseView.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface RecordsContract {

    interface RecordsPresenter extends BasePresenter<RecordsView> {

    }

    interface RecordsView extends BaseView {

    }

}
