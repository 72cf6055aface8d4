package com.prisaren.happyfamilyphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Test help: starts a screen as the system does, and tells where an ARouter navigation went.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Creates the activity; one that finishes in onCreate is, as on a device, neither started nor resumed.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        return controller.get();
    }

    /**
     * Checks that the app navigated to path, through ARouter's own route table: returns the started Intent
     * when the path has a route, or null when it has none (ARouter's debug toast then names the path).
     */
    public static Intent navigated(String path) {
        idle();
        Postcard route = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(route);
        } catch (NoRouteFoundException notInTheBuild) {
            String group = path.split("/")[1];
            assertTrue("no navigation to " + path, ShadowToast.showedToast(
                    "There's no route matched!\n Path = [" + path + "]\n Group = [" + group + "]"));
            return null;
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started for " + path, started);
        assertEquals(route.getDestination().getName(), started.getComponent().getClassName());
        return started;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
