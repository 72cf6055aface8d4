/*
 * Declares the callbacks a camera screen implements: showing a captured picture, playing or
 * stopping a recorded video, resetting or confirming state, showing tips, handling focus taps and
 * signalling that preview has started.
 */
package com.prisaren.happyfamilyphone.camera.view;

import android.graphics.Bitmap;

public interface CameraView {

    void playVideo(Bitmap videoThumbnail, String videoRecordUrl);

    void showPicture(Bitmap cameraPicture, boolean isVertical);

    void stopVideo();

    void resetState(int typeVideoSynthesis);

    void confirmState(int event);

    void setTip(String toString);

    boolean handlerFoucs(float x, float y);
    /**
     * 开始预览回调
     */
    void startPreviewCallback();
}
