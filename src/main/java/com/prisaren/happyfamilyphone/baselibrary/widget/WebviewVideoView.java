package com.prisaren.happyfamilyphone.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Black full-screen holder for a web page's video in full screen. It keeps touches that the
 * video does not use, so they never reach the page below.
 */
public class WebviewVideoView extends FrameLayout {

    public WebviewVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
