/*
 * The presenter clears a cache or chat records, and its view has one completion call,
 * clearCacheFinish.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface SettingContract {

    interface SettingPresenter extends BasePresenter<SettingView> {

        void clearCache();

        void clearChatRecord();

    }

    interface SettingView extends BaseView {

        void clearCacheFinish();

    }

}
