/*
 * The presenter loads, edits and saves a list of GameListBean.GameBean entries; an edit targets
 * one entry by position with a play count.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;

import java.util.List;

public interface GameListContract {

    interface GameListPresenter extends BasePresenter<GameListView> {

        void loadPageData(boolean isEdit);

        void editData(GameListBean.GameBean gameBean, int position, int playCount);

        void saveGame();
    }

    interface GameListView extends BaseView {

        void loadPageData(List<GameListBean.GameBean> wordsList, List<GameListBean.GamesBean> enableList);

        void stopRefresh();

        void showErrorPage(boolean isNetError);

        /**
         * Takes the same two list types as loadPageData: a GameBean list and a GamesBean list.
         */
        void refreshEditData(List<GameListBean.GameBean> wordsList, List<GameListBean.GamesBean> enableList);

        void saveGameFinish();
    }

}
