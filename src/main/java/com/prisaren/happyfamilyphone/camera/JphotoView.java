package com.prisaren.happyfamilyphone.camera;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Photo-only camera view for avatars: a tap takes the picture (no video), the album button picks
 * one; both end in the JCameraListener.
 */
public class JphotoView extends JCameraView {

    public JphotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVideoEnabled(false);
    }
}
