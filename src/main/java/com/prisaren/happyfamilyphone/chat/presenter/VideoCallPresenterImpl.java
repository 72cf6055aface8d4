/*
 * Sends a video-call request command to the box whose number is cached for the user, through the
 * RongTools message helper, and reports whether sending succeeded to the attached view. attachView
 * must run before requestVideoCall for the result to reach a view; after detachView, or once the
 * soft reference is cleared, the result is dropped without notice.
 */
package com.prisaren.happyfamilyphone.chat.presenter;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.chat.contract.VideoCallContract;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;

public class VideoCallPresenterImpl implements VideoCallContract.VideoCallPresenter {

    /**
     * Held softly, so the garbage collector may clear it under memory pressure; every callback
     * therefore checks both the field and get() before use.
     */
    private SoftReference<VideoCallContract.VideoCallView> mView;

    @Override
    public void attachView(VideoCallContract.VideoCallView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * The target id is the cached box number turned into a string by concatenation; onSuccess and
     * onFailure map to sendRequestOver(true) and sendRequestOver(false).
     */
    @Override
    public void requestVideoCall() {
        // 1029: video call request message type
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", MessageConstance.IM_CMD_REQUEST_VIDEO_CALL, "", new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (mView != null && mView.get() != null) {
                    mView.get().sendRequestOver(true);
                }
            }

            @Override
            public void onFailure(String string) {
                if (mView != null && mView.get() != null) {
                    mView.get().sendRequestOver(false);
                }
            }
        });
    }
}
