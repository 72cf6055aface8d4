/*
 * Checks video calls between the phone and the box against the stub server on port 8866. For
 * incoming calls, ring() has the stub box place a call, reads the routed intent and builds
 * VideoCallAcivity from it. For outgoing calls, videoCallFromHome() taps the home menu and
 * outgoing() builds the call screen from the routed intent. The screen field holds the current
 * controller, so ring() and tearDown can destroy the previous one; tearDown also hangs up any
 * session that is left. Time moves by idling the main looper for set durations, so countdowns and
 * timeouts are checked to the second.
 */
package com.prisaren.happyfamilyphone.chat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.VersionControllHelp;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.chat.ui.activity.VideoCallAcivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.Paid;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import io.rong.calllib.RongCallClient;
import io.rong.imlib.DeviceEndpoint;
import io.rong.imlib.RongIMClient;

/** Jobs: a video call from the box, the phone's own state during a call; the video call to the box from home, behind its purchase. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final String PHONE = "13800000103", GRANDPA = "13800000104";
    private Chat chat;
    /**
     * The current call screen; ring() and outgoing() replace it and tearDown destroys it.
     */
    private ActivityController<VideoCallAcivity> screen;

    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
        chat = new Chat(PHONE);
        // The baby's name is what the ringing screen shows as targetName.
        StubServer.addBaby(PHONE, "豆豆", 2, "2020-05-01");
        // Audio and camera are granted before any call screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        // Every media source reports 3000 ms of length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(tone -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the ring tones play
    }

    @After
    public void tearDown() {
        // The null check covers tests that never open a call screen.
        if (screen != null) screen.pause().stop().destroy();
        // Ends any session a test left behind, so it cannot carry into the next test.
        RongCallClient.getInstance().hangUpCall();
        Family.offline();
    }

    @Test
    public void incomingCall_theBabyShows_acceptTalkHangUp() {
        VideoCallAcivity call = ring();
        assertEquals("豆豆", ReflectionHelpers.getField(call, "targetName"));
        // Reads the head image's resource id through reflection on the view's mResource field.
        assertEquals(R.mipmap.ic_girl_baby_default_icon, (int) ReflectionHelpers.getField(call.findViewById(R.id.head_portrait), "mResource"));
        call.findViewById(R.id.accept).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.chat_layout).getVisibility());
        // After the answer, the box's view sits in the large preview and the phone's own view in
        // the small one.
        ViewGroup large = call.findViewById(R.id.large_preview), small = call.findViewById(R.id.small_preview);
        assertEquals(1, large.getChildCount());
        View box = large.getChildAt(0), me = small.getChildAt(0);
        // A tap on the small preview swaps the two views, checked by identity.
        small.performClick();
        assertSame(me, large.getChildAt(0));
        assertSame(box, small.getChildAt(0));
        // Two seconds of looper time after the answer show on the timer as 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", ((TextView) call.findViewById(R.id.conv_time)).getText().toString());
        muteSwitchCameraHangUp(call);
    }

    @Test
    public void incomingCall_unanswered30s_hangsUp() {
        VideoCallAcivity call = ring();
        // The session still exists at 29 s and is gone by 31 s, so the unanswered limit falls
        // between the two; 3 s more finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(RongCallClient.getInstance().getCallSession() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(RongCallClient.getInstance().getCallSession());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(call.isFinishing());
    }

    /** Home or the screen going off while it rings, or a phone call during the talk, end the call; a headset takes the sound. */
    @Test
    public void phoneState_homeOrScreenOffWhileRinging_aPhoneCall_aHeadset() {
        ring();
        // Home while ringing finishes the screen and ends the session.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(screen.get().isFinishing());
        assertNull(RongCallClient.getInstance().getCallSession());

        ring();
        // The screen going off while it rings also finishes the screen.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(screen.get().isFinishing());

        // The third call is accepted, so the checks below happen during a talk.
        ring().findViewById(R.id.accept).performClick();
        Screens.idle();
        // Headset plugged (state 1) turns the speakerphone off, and unplugged (state 0) turns it
        // back on; both are read from the client's field.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertFalse(ReflectionHelpers.<Boolean>getField(RongCallClient.getInstance(), "speakerphone"));
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(ReflectionHelpers.<Boolean>getField(RongCallClient.getInstance(), "speakerphone"));
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertFalse(screen.get().isFinishing()); // Home during the talk keeps it
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // An off-hook phone call during the talk finishes the screen and ends the session.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Screens.idle();
        assertTrue(screen.get().isFinishing());
        assertNull(RongCallClient.getInstance().getCallSession());
    }

    /** The home menu's video call: SPTH is not bought (seed.json), so the open-function dialog offers it for sale. */
    @Test
    public void videoCallFromHome_notBought_offersTheFunction() throws IOException {
        // Passing null opens a new main screen.
        MainActivity main = videoCallFromHome(null);
        Family.await("the open-function dialog", () -> main.getSupportFragmentManager().findFragmentByTag("showOpenFunction") != null);
        View offer = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("showOpenFunction")).requireView();
        assertEquals(main.getString(R.string.no_function_hint), ((TextView) offer.findViewById(R.id.tv_dialog_hint)).getText().toString());
        // The dialog's right button leads to the pay page.
        offer.findViewById(R.id.tv_dialog_right).performClick();
        Family.await("the pay page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pay = Screens.navigated("/base/BaseWebViewActivity");
        // The URL names rightsType 1006, contentId OEM_SPTH and the phone number; startsWith
        // allows more parameters after them.
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").startsWith("http://127.0.0.1:8866/pay/goods?rightsType=1006&contentId=OEM_SPTH&mobile=" + PHONE));
        // The page is fetched from the stub server to check its title.
        assertTrue(new String(Family.fetch(pay.getStringExtra("url")), UTF_8).contains("<title>会员开通</title>"));
        // The offer neither messages the box nor starts a call session.
        assertTrue(StubServer.boxReceived(chat.box).isEmpty());
        assertNull(RongCallClient.getInstance().getCallSession());
    }

    /** Bought, to a new box (4.1.0): the box gets 1029, agrees (1030), counts down once, takes the call; mute, switch camera, hang up. */
    @Test
    public void videoCallFromHome_paidNewBox_agreesAndAnswers_muteSwitchHangUp() {
        Paid.give((Integer) chat.me.get("familyId"), "OEM_SPTH");
        StubServer.setBoxVersion(chat.box, "4.1.0");
        // The version is set on the server first, then checkVersion loads it into the app before
        // the tap.
        VersionControllHelp.getInstance().checkVersion(null, null); // the box's version, as the login keeps it
        Family.quiet();
        DeviceEndpoint box = RongIMClient.device(chat.box + "");
        // The box's endpoint is registered under its id as a string, the same form send()
        // addresses it by.
        RongIMClient.registerDevice(chat.box + "", box::onMessage); // agrees; the call rings there a while
        videoCallFromHome(null);
        VideoCallAcivity call = outgoing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 1 s the countdown reads 29, down from 30.
        assertEquals(call.getString(R.string.video_call_time_down, 29), ((TextView) call.findViewById(R.id.count_down)).getText().toString());
        // The box takes the call using the current session's id.
        box.onCall(RongCallClient.getInstance().getCallSession().getCallId());
        Family.await("the box to answer", () -> call.findViewById(R.id.chat_layout).getVisibility() == View.VISIBLE);
        Screens.idle();
        // Exactly one message reached the box, and the phone's first sent message was 1029.
        assertEquals(1, StubServer.boxReceived(chat.box).size());
        assertEquals(1029, chat.sent(0).getIntValue("event_name"));
        assertEquals(1, ((ViewGroup) call.findViewById(R.id.large_preview)).getChildCount()); // the box
        assertEquals(1, ((ViewGroup) call.findViewById(R.id.small_preview)).getChildCount()); // me
        muteSwitchCameraHangUp(call);
    }

    /** Bought, to a box of version 10.0.0: newer than 4.1.0, so it too is asked first (1029). */
    @Test
    public void videoCallFromHome_paidBoxVersionTen_isAskedFirst() {
        Paid.give((Integer) chat.me.get("familyId"), "OEM_SPTH");
        StubServer.setBoxVersion(chat.box, "10.0.0");
        VersionControllHelp.getInstance().checkVersion(null, null);
        Family.quiet();
        videoCallFromHome(null);
        outgoing();
        // 10.0.0 sorts below 4.1.0 as text, so a 1029 here shows the versions are compared by
        // number.
        assertEquals(1029, chat.sent(0).getIntValue("event_name"));
    }

    /**
     * An old box is called at once (no 1029) and nobody takes it there: 30 s count down, then "no answer"; an offline
     * box: the call-up dialog lists the family's other phones instead.
     */
    @Test
    public void videoCallFromHome_unansweredCountsDown_offlineBoxOffersTheFamily() {
        Paid.give((Integer) chat.me.get("familyId"), "OEM_SPTH");
        // No box version is set in this test, which is the old-box case: the call rings out
        // without first asking the box.
        MainActivity main = videoCallFromHome(null);
        VideoCallAcivity call = outgoing();
        // call_layout is the ringing-out layout.
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(call.getString(R.string.video_call_time_down, 29), ((TextView) call.findViewById(R.id.count_down)).getText().toString());
        // No 1029 went to the box.
        assertTrue(StubServer.boxReceived(chat.box).isEmpty());
        // At 28 s the session still exists; by 31 s it has ended and the no-connection toast
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(27));
        assertTrue(RongCallClient.getInstance().getCallSession() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(RongCallClient.getInstance().getCallSession());
        assertEquals(call.getString(R.string.video_call_target_no_connection),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // The screen finishes 3 s after the call ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(call.isFinishing());

        // GRANDPA joins the box with role 3 and the box goes offline, so the next tap offers the
        // family's phones instead of a call.
        StubServer.bindBox(GRANDPA, chat.box);
        StubServer.setRole(GRANDPA, 3);
        StubServer.setBoxOnline(chat.box, false);
        // The same main screen is reused, so the home menu may already be open.
        videoCallFromHome(main);
        Family.await("the call-up dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        View member = ShadowAlertDialog.getLatestAlertDialog().<ViewGroup>findViewById(R.id.dialog_content).getChildAt(0);
        // Role 3 shows as 爷爷, followed by the number.
        assertEquals("爷爷 " + GRANDPA, ((TextView) member.findViewById(R.id.call_name)).getText() + " " + ((TextView) member.findViewById(R.id.call_phone)).getText());
        member.findViewById(R.id.call_btn).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather than
        // placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + GRANDPA, dial.getDataString());
    }

    /** The main screen (main, or a new one), its home tab's "more" menu, then the video call. */
    private MainActivity videoCallFromHome(MainActivity main) {
        if (main == null) {
            // The router's intent for the main screen is captured and launched, so it gets the
            // same extras as in the app.
            ARouter.getInstance().build("/main/MainActivity").navigation();
            main = Screens.launch(MainActivity.class, Screens.navigated("/main/MainActivity"));
            Family.quiet(); // the home's start-up calls answered before the tap
            SpHelp.getInstance().save("first_chat", false);
        }
        // The more menu is tapped only when the video entry is hidden, so a reused screen with the
        // menu already open is not tapped again.
        if (main.findViewById(R.id.home_more_video).getVisibility() != View.VISIBLE) main.findViewById(R.id.home_more).performClick();
        main.findViewById(R.id.home_more_video).performClick();
        return main;
    }

    /** The call screen the tap opened once the purchase and box checks passed, ringing out. */
    private VideoCallAcivity outgoing() {
        Family.await("the call screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent calling = Screens.navigated("/chat/VideoCallAcivity");
        // action_outgoing_call tells the call screen it is ringing out.
        assertEquals("action_outgoing_call", calling.getStringExtra("callAction"));
        // setup() takes the activity through create, start and resume.
        screen = Robolectric.buildActivity(VideoCallAcivity.class, calling).setup();
        Screens.idle();
        return screen.get();
    }

    /** The box calls; the listener registered at the app's start opens the call screen, which rings. */
    private VideoCallAcivity ring() {
        // Destroys the previous screen, so repeated rings in one test do not stack screens.
        if (screen != null) screen.pause().stop().destroy();
        // boxCalls reports whether the stub box placed the call.
        assertTrue(StubServer.boxCalls(chat.box));
        Screens.idle();
        Intent ringing = Screens.navigated("/chat/VideoCallAcivity");
        assertEquals("action_incomming_call", ringing.getStringExtra("callAction"));
        screen = Robolectric.buildActivity(VideoCallAcivity.class, ringing).setup();
        Screens.idle();
        // in_layout is the incoming-ring layout, shown before the call is accepted.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.in_layout).getVisibility());
        return screen.get();
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Screens.idle();
    }

    /** Mute and the back camera reach the call; hanging up ends it and the screen closes 3 s later. */
    private static void muteSwitchCameraHangUp(VideoCallAcivity call) {
        // One tap each, read back from the client: localAudio false means muted, and frontCamera
        // false means the back camera.
        call.findViewById(R.id.btn_mute).performClick();
        call.findViewById(R.id.btn_switch_camera).performClick();
        assertFalse(ReflectionHelpers.<Boolean>getField(RongCallClient.getInstance(), "localAudio"));
        assertFalse(ReflectionHelpers.<Boolean>getField(RongCallClient.getInstance(), "frontCamera"));
        call.findViewById(R.id.btn_hand_up).performClick();
        // Hanging up ends the session at once; the screen finishes only after 3 s of looper time.
        assertNull(RongCallClient.getInstance().getCallSession());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(call.isFinishing());
    }
}
