/*
 * Declares the video call contract: the presenter sends the call request and reports the outcome
 * back to the view through sendRequestOver, passing true when sending succeeded.
 */
package com.prisaren.happyfamilyphone.chat.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

/**
 * Title : 视频聊天
 * PackageName : com.prisaren.happyfamilyphone.chat.contract
 */
public interface VideoCallContract
{
    interface VideoCallPresenter extends BasePresenter<VideoCallView>
    {
        /**
         * 发送视频聊天请求
         */
        void requestVideoCall();

    }

    interface VideoCallView extends BaseView
    {
        /**
         * 完成请求发送
         * @param request 是否发送成功
         */
        void sendRequestOver(boolean request);
    }
}
