/*
 * Builds and shows a guide overlay through chained calls on one shared helper. create() must come
 * first. It makes a new GuideView for the activity and stores it in a static field. It then
 * registers a lifecycle observer that clears that field on destroy, and adds the dismiss button.
 * Each later call (setOnDismissListener, addView, addBitmap, addLight, show) acts on that stored
 * view and does nothing while it is null. Each returns the same instance so the calls can be
 * chained.
 */
package com.prisaren.happyfamilyphone.baselibrary.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;

public class GuideHelp {

    /**
     * Static, so only the view from the most recent create() is acted on, whichever activity made
     * it.
     */
    private static GuideView guideView;

    private static volatile GuideHelp instance;

    private GuideHelp() {
    }

    /**
     * Does not make a view, so the chained calls are no-ops until create() has run.
     */
    public static GuideHelp getInstance() {
        if (instance == null) {
            synchronized (GuideHelp.class) {
                if (instance == null) {
                    instance = new GuideHelp();
                }
            }
        }
        return instance;
    }

    /**
     * topMargin is in dp; GuideView.addDismissButton converts it with dp2px.
     */
    public static GuideHelp create(AppCompatActivity activity, int topMargin) {
        if (instance == null) {
            synchronized (GuideHelp.class) {
                if (instance == null) {
                    instance = new GuideHelp();
                }
            }
        }

        //创建
        final GuideView createdView = new GuideView(activity);
        guideView = createdView;
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    // Clears the field only if it still holds this activity's view, so destroying
                    // an older activity does not drop a view that a later create() made.
                    if (guideView == createdView) {
                        guideView = null;
                    }
                }
            }
        });
        //增加知道啦按钮
        guideView.addDismissButton(topMargin);

        return instance;
    }


    public GuideHelp setOnDismissListener(IOnDismissListener onDismissListener) {

        if (guideView != null) {
            guideView.setOnDismissListener(onDismissListener);
        }

        return instance;
    }




    public GuideHelp addView(View view, RelativeLayout.LayoutParams params) {

        if (guideView != null) {
            guideView.addView(view, params);
        }

        return instance;
    }


    /**
     * Width, height, top and left are in pixels; a left or top of 0 is treated as "centre it"
     * rather than as the screen edge.
     */
    public GuideHelp addBitmap(int drawableResId, int width, int height, int top, int left) {
        if (guideView != null) {
            ImageView imageView = new ImageView(guideView.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(drawableResId);
            RelativeLayout.LayoutParams viewFrame = new RelativeLayout.LayoutParams(width, height);

            if (left == 0) {
                // Example: screen width 1080 and width 400 give left (1080 - 400) / 2 = 340.
                left = (UnitUtil.getScreenWidth() - width) / 2;
            }

            if (left < 0) {
                left = 0;
            }

            // Keeps the right edge on screen, so a left of 900 with width 400 on a 1080 screen
            // becomes 680.
            if (left + width > UnitUtil.getScreenWidth()) {
                left = UnitUtil.getScreenWidth() - width;
            }

            if (top == 0) {
                // Centres vertically on the guide height, then lifts the picture by 20 dp.
                top = (UnitUtil.getGuideScreenHeight() - height) / 2 - (int) UnitUtil.dp2px(20);
            }

            if (top < 0) {
                top = 0;
            }

            viewFrame.leftMargin = left;
            viewFrame.topMargin = top;

            guideView.addView(imageView, viewFrame);
        }

        return instance;
    }




    public GuideHelp addLight(GuideLightShape ... lightShapes) {

        if (guideView != null) {
            // Shapes must be stored before drawLight, which adds the pictures of every stored
            // shape.
            guideView.createLightShape(lightShapes);
            guideView.drawLight();
        }

        return instance;
    }

    public void show() {
        if (guideView != null) {
            guideView.show();
        }
    }
}
