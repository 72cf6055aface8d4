/*
 * The presenter checks login, box version and box state, reads a video limit time and sends voice
 * commands. The view handles upgrade checks, monitoring and its loading state, video-call jumps
 * and a call-up list of UserInfoOfflineBean.
 */
package com.prisaren.happyfamilyphone.main.contract;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoOfflineBean;
import com.prisaren.happyfamilyphone.main.util.VoiceCommandCallBack;

import java.util.List;

public interface MainContract {

    interface MainPresenter extends BasePresenter<MainView> {

        void checkLoginState();

        /**
         * Returns void and takes a VoiceCommandCallBack for the reply to the command.
         */
        void sendVoiceCommandToBox(String command, VoiceCommandCallBack callBack);

        void checkBoxVersion(boolean isInBox);

        void checkBoxState(int type);

        void getVideoLimitTime();
    }

    interface MainView extends BaseView {

        void checkUpgrade();

        void beginMonitor();

        /**
         * The one method in this view interface that returns a value, a RongRTCVideoView.
         */
        RongRTCVideoView getVideoView();

        void jump2VideoCall(int callType);

        void showMonitorLoading();

        void dismissMonitorLoading(boolean isSuccess, int userId);

        void showCallUp(List<UserInfoOfflineBean> list);
    }

}
