package com.prisaren.happyfamilyphone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * Test help for the main screen's jobs: a member signed in with the family's box online over IM (as the splash and the
 * main screen set it up), the main screen, the screens the test opens from there (closed at the end).
 */
final class FamilyBox {
    final int box;
    private final List<ActivityController<?>> open = new ArrayList<>();

    FamilyBox(String phone) throws IOException {
        Family.online(phone);
        Screens.idle();
        box = UserCache.getInstance().getBoxNum();
        front(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The app's task is in front, with this screen on top (the IM receiver asks). */
    private static void front(ComponentName top) {
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = top;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
    }

    void close() {
        try {
            Family.quiet();
            for (ActivityController<?> c : open) c.pause().stop().destroy();
        } finally {
            RongIMClient.getInstance().logout();
            StubServer.stop();
        }
    }

    /** The main screen, its start-up calls answered. */
    MainActivity main() {
        ARouter.getInstance().build("/main/MainActivity").navigation();
        MainActivity main = launch(MainActivity.class, Screens.navigated("/main/MainActivity"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The screen the app started last, of type, opened. */
    <T extends Activity> T next(Class<T> type) {
        Screens.idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
        open.add(c);
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
        Family.quiet();
        return c.get();
    }

    /** The app sends the box a command (as the screens that play content do); waits for the box to reach state. */
    void play(int code, String json, int state) {
        RongTools.getInstance().sendMessage(box + "", code, json, null);
        Family.await("box state " + state, () -> StubServer.boxState(box) == state);
        Family.quiet();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
