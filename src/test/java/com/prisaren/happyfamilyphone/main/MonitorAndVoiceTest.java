/*
 * Tests two jobs of MainActivity against the stub server: watching the box's camera from the home
 * menu, and sending a recognized voice command to the box, including how each reacts to a busy or
 * offline box. setUp brings the family online, reads the box number, routes to MainActivity
 * through ARouter and builds the screen from the Intent that route started. It then marks
 * MainActivity as the front task and silences the start-up traffic. Each test drives the UI by
 * clicks, waits with Family.await for asynchronous results, and checks what StubServer recorded
 * for the box. tearDown always logs out of RongIM and stops the stub, even if destroying the
 * activity fails.
 */
package com.prisaren.happyfamilyphone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.tools.ScreenUtils;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import io.rong.imlib.RongIMClient;

/** Jobs of the main screen: watch the baby through the box's camera, a voice command to the box. */
@RunWith(RobolectricTestRunner.class)
public class MonitorAndVoiceTest {
    private static final String PHONE = "13800000091";
    private int box;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        Family.online(PHONE);
        // Read only after Family.online, so the box number used below is the one that call left in
        // UserCache.
        box = UserCache.getInstance().getBoxNum();
        ARouter.getInstance().build("/main/MainActivity").navigation();
        // Built from the Intent that the ARouter navigation just started, so the activity receives
        // the same extras a real navigation would give it.
        screen = Robolectric.buildActivity(MainActivity.class, Screens.navigated("/main/MainActivity")).setup();
        main = screen.get();
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = main.getComponentName();
        // Robolectric's ActivityManager is given one task whose top activity is MainActivity, so
        // code that asks for the running tasks sees the app in front.
        shadowOf(main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        Family.quiet(); // the start-up calls answered (a late reply of them would land in the jobs below)
    }

    @After
    public void tearDown() {
        try {
            Family.quiet();
            screen.pause().stop().destroy(); // no longer an EventBus subscriber
        } finally {
            // In finally so the RongIM logout and the stub shutdown still run when destroying the
            // activity throws.
            RongIMClient.getInstance().logout();
            StubServer.stop();
        }
    }

    @Test
    public void watchBaby_firstTimeDialog_boxCameraInTheStripAndFullScreen_close() {
        monitor();
        DialogFragment first = dialog("monitorDialog");
        // The first-time dialog's confirm view, then its left button; the stored "monitor" flag is
        // expected to be true afterwards.
        first.requireView().findViewById(R.id.iv_confirm).performClick();
        first.requireView().findViewById(R.id.tv_dialog_left).performClick();
        ViewGroup video = main.findViewById(R.id.monitor_videoview);
        Family.await("the box's camera", () -> video.getChildCount() == 1);
        assertTrue(SpHelp.getInstance().getBoolean("monitor", false));
        // The first message the stub recorded for the box must carry event_name 1031.
        assertEquals(1031, JSON.parseObject(StubServer.boxReceived(box).get(0)).getIntValue("event_name"));
        String room = ReflectionHelpers.getField(main, "mRoomId");
        // The box joins the room as the remote user "box-" plus its number, and its first remote
        // stream is expected to be the camera.
        RongRTCAVInputStream camera = RongRTCEngine.getInstance().getRoom(room).getRemoteUsers().get("box-" + box)
                .getRemoteAVStreams().get(0);
        assertEquals(MediaType.VIDEO, camera.getMediaType());
        // assertSame: the strip must hold the stream's own video view object, not a copy.
        assertSame(video.getChildAt(0), camera.getRongRTCVideoView());
        Family.await("the loading to end", () -> main.findViewById(R.id.moitor_loading).getVisibility() == View.GONE);
        View overlay = main.findViewById(R.id.monitor_layout);
        int width = ScreenUtils.getScreenWidth(main);
        // The overlay is sized 16:9 from the screen width and the height is truncated by the int
        // cast, e.g. 1080 gives 1080*9/16 = 607.5, so "1080x607".
        assertEquals(width + "x" + (int) (width * 9f / 16f), size(overlay));

        main.findViewById(R.id.monitor_switch).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // In landscape the overlay takes the full-screen height as its width and the portrait
        // screen width as its height.
        assertEquals(ScreenUtils.getFullScreenHeight(main) + "x" + width, size(overlay));
        main.findViewById(R.id.monitor_switch).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        main.findViewById(R.id.monitor_close).performClick();
        Screens.idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, video.getChildCount());
        // A null joinedRoomId on the engine shows that closing the overlay also left the RTC room.
        assertNull(ReflectionHelpers.getField(RongRTCEngine.getInstance(), "joinedRoomId"));
    }

    @Test
    public void voiceCommand_theRecognizedTextGoesToTheBox() {
        main.findViewById(R.id.fab_main_mike).performClick();
        DialogFragment voice = dialog("VoiceCommandDialog");
        TextView text = voice.requireView().findViewById(R.id.id_label_your_name);
        // The label shows voice_command_start only once the dialog is listening; speaking before
        // that point is not tested.
        Family.await("listening", () -> main.getString(R.string.voice_command_start).equals(text.getText().toString()));
        // The two strings are fed as the recognition result; the box is expected to get them
        // joined into one text.
        assertTrue(SpeechRecognizer.speak("播放", "小猪佩奇"));
        Family.await("the command to reach the box", () -> !StubServer.boxReceived(box).isEmpty());
        JSONObject sent = JSON.parseObject(StubServer.boxReceived(box).get(0));
        assertEquals(1040, sent.getIntValue("event_name"));
        // The message's "data" field is itself a JSON string, so it is parsed a second time.
        assertEquals("播放小猪佩奇", JSON.parseObject(sent.getString("data")).getString("text"));
        assertEquals(main.getString(R.string.send_message_to_box_success), ShadowToast.getTextOfLatestToast());
        assertFalse(voice.isAdded());
    }

    /**
     * A busy box (bedtime guidance) or an offline one: the voice dialog says so and closes; watching the baby toasts the
     * box's state (the video call's offer to call up the family is in chat's CallTest).
     */
    @Test
    public void busyOrOfflineBox_eachJobShowsTheBoxState() {
        // Sends a type 1025 message with orderCode 2903 to the box, using the box number as the
        // target id; the await below waits until the stub reports state 2903.
        RongTools.getInstance().sendMessage(box + "", 1025, "{\"orderCode\":2903}", null);
        Family.await("the box to start the guidance", () -> StubServer.boxState(box) == 2903);
        assertEquals(main.getString(R.string.voice_command_busy), voiceAnswer());

        StubServer.setBoxOnline(box, false);
        assertEquals(main.getString(R.string.voice_command_offline), voiceAnswer());
        monitor();
        dialog("monitorDialog").requireView().findViewById(R.id.tv_dialog_left).performClick();
        // The toast is the fixed prefix followed by retry_later; the overlay never opens.
        Family.await("the box check", () -> ("设备离线" + main.getString(R.string.retry_later)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.monitor_layout).getVisibility());
        assertEquals(1, StubServer.boxReceived(box).size()); // the guidance command only
    }

    /** A busy box: the user leaves the app while the voice dialog says so; the dialog still closes. */
    @Test
    public void voiceCommand_busyBox_userLeavesTheApp_theDialogCloses() {
        RongTools.getInstance().sendMessage(box + "", 1025, "{\"orderCode\":2903}", null);
        Family.await("the box to start the guidance", () -> StubServer.boxState(box) == 2903);
        main.findViewById(R.id.fab_main_mike).performClick();
        DialogFragment voice = dialog("VoiceCommandDialog");
        TextView text = voice.requireView().findViewById(R.id.id_label_your_name);
        Family.await("the box check", () -> !text.getText().toString().isEmpty());
        screen.pause().stop().saveInstanceState(new Bundle()); // the app goes to the background
        Family.await("the dialog to close", () -> !voice.isAdded());
        // Brings the activity back to resumed, the state from which tearDown's
        // pause().stop().destroy() starts.
        screen.restart().resume();
    }

    /** The home tab's "more" menu, then its camera button. */
    private void monitor() {
        // Each caller starts the camera flow with "first_chat" stored as false.
        SpHelp.getInstance().save("first_chat", false);
        main.findViewById(R.id.home_more).performClick();
        // isShown is true only if the item and all its ancestors are visible, so a single tap must
        // open the menu.
        assertTrue("one tap opens the menu", main.findViewById(R.id.home_more_camera).isShown());
        main.findViewById(R.id.home_more_camera).performClick();
        // Runs the main-looper work posted by the taps, so the monitor dialog can be looked up.
        Screens.idle();
    }

    /** Opens the voice dialog and returns what it shows about the box, once it has closed by itself. */
    private String voiceAnswer() {
        main.findViewById(R.id.fab_main_mike).performClick();
        DialogFragment voice = dialog("VoiceCommandDialog");
        TextView text = voice.requireView().findViewById(R.id.id_label_your_name);
        // The label stays empty until the box check fills it in; its text is read before waiting
        // for the dialog to dismiss itself.
        Family.await("the box check", () -> !text.getText().toString().isEmpty());
        String shown = text.getText().toString();
        Family.await("the dialog to close", () -> !voice.isAdded());
        return shown;
    }

    private DialogFragment dialog(String tag) {
        // Dialogs are added through the fragment manager after the click returns, so the tag is
        // polled; a fragment that is not a DialogFragment fails the cast.
        Family.await(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String size(View view) {
        // These are layout-param values, so MATCH_PARENT or WRAP_CONTENT appear as -1 or -2 rather
        // than pixels.
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }
}
