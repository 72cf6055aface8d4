/*
 * Pairs a view that shows one OneClickClassBean and updates play, play-on-TV and selection state
 * by position with a presenter that loads data and sets selection for a day string.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;

public interface PersonalLessonContract {

    interface PersonalLessonView extends BaseView{

        void loadRightData(OneClickClassBean bean);

        void updatePlayOnTvBtn(int position);

        void stopPlayLoading();

        void updatePlayState(int position,boolean isSelect);

        void updateStateFromFlag();

        void showErrorPage(boolean refresh);

    }

    interface PersonalLessonPresenter extends BasePresenter<PersonalLessonView>{

       void checkBoxState(String day, boolean isSelected);

       void loadRightData(String day);
    }
}
