/*
 * Drives the app's box-control screens end to end under Robolectric. Each test uses FamilyBox to
 * sign a member in, opens a screen from MainActivity, clicks its views, and then checks two
 * things: the UI, and what the stub server recorded on the box side (the box's state and the
 * messages it received). Clicks that start IM or network work are followed by Family.quiet or
 * Family.await, so replies arrive before the assertions run. Reopening a screen with its own
 * intent checks that saved settings are read back. The private helpers read the box's last
 * message, wait for tagged dialogs, and map an ImageView back to its drawable resource.
 */
package com.prisaren.happyfamilyphone.main;

import static com.prisaren.happyfamilyphone.main.FamilyBox.text;
import static com.prisaren.happyfamilyphone.main.GrowthTest.texts;
import static com.prisaren.happyfamilyphone.main.HomeTabsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.ControllerActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.DistanceEyeCareActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.EyesCareActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.ParentalGuidanceActivity;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import io.rong.imlib.RongIMClient;

/** Jobs that set the box from the phone: eye care, eye distance, the remote-control lock, parental guidance. */
@RunWith(RobolectricTestRunner.class)
public class BoxControlTest {
    /**
     * A new instance per test: setUp creates it, and tearDown closes it, which destroys the
     * screens it opened, logs out of IM and stops the stub server.
     */
    private FamilyBox family;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        // The phone number is the member that Family.online signs in; the box number is read from
        // the user cache afterwards.
        family = new FamilyBox("13800000132");
        // main() clears the queue of started activities, so the first family.next sees only
        // screens started by this test's clicks.
        main = family.main();
    }

    @After
    public void tearDown() {
        // close logs out and stops the stub server in a finally block, so a screen that fails
        // while being destroyed does not leave the next test with a live server.
        family.close();
    }

    /** From the function BBHY: the settings read and saved, a programme previewed, eye care and black screen on the box. */
    @Test
    public void eyeCare_settingsSaved_preview_eyeCareAndBlackScreenOnTheBox() throws IOException {
        // family.next asserts that the next started intent targets EyesCareActivity before
        // launching it.
        main.jump2Function("BBHY", "");
        EyesCareActivity eye = family.next(EyesCareActivity.class);
        assertEquals("30分钟 合计:6首", text(eye.getWindow().getDecorView(), R.id.limit_duration) + " "
                + text(eye.getWindow().getDecorView(), R.id.total_select));
        assertTrue(eye.findViewById(R.id.tv_play_loop).isShown());
        assertEquals("[小红帽, 龟兔赛跑]", texts(eye.findViewById(R.id.mRecyclerView01), R.id.mTvTitle));

        // The latest popup window is the limit menu this click opened; choosing fifteen minutes
        // shows up as "15分钟" once the screen is reopened.
        eye.findViewById(R.id.limit_duration).performClick();
        PopupWindow limits = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        limits.getContentView().findViewById(R.id.tv_limit_fifteen).performClick();
        // Switches the play mode; after the reopen the random label is shown where the loop label
        // was before.
        eye.findViewById(R.id.rl_select_play_mode).performClick();
        Family.quiet();

        View decor = eye.getWindow().getDecorView();
        assertEquals("故事 名曲 儿歌 诗歌", text(decor, R.id.mTvProgram01) + " " + text(decor, R.id.mTvProgram02) + " "
                + text(decor, R.id.mTvProgram03) + " " + text(decor, R.id.mTvProgram04));
        eye.findViewById(R.id.mTvProgram02).performClick();
        assertEquals("[摇篮曲]", texts(eye.findViewById(R.id.mRecyclerView02), R.id.mTvTitle));
        eye.findViewById(R.id.mTvProgram03).performClick();
        RecyclerView songs = eye.findViewById(R.id.mRecyclerView03);
        assertEquals("[小星星, 数鸭子]", texts(songs, R.id.mTvTitle));
        // Each tab switch must not add another item decoration: three switches still leave exactly
        // one.
        assertEquals("one divider after three tab switches", 1, songs.getItemDecorationCount());
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; here that is a 120000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8866/files/eye/1301.mp3"),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        row(songs, 0).findViewById(R.id.mIvListener).performClick();
        Family.quiet();
        // The preview player is read from the activity's private mediaPlayerList by reflection.
        List<MediaPlayer> players = org.robolectric.util.ReflectionHelpers.getField(eye, "mediaPlayerList");
        assertTrue(players.get(0).isPlaying());
        assertEquals(0xFF, Family.fetch("http://127.0.0.1:8866/files/eye/1301.mp3")[0] & 0xFF); // an MP3 frame
        // Unchecking the first song takes the total from 6 to 5 and clears the select-all icon;
        // checking it again restores the icon, then unchecking row 1 leaves 5, which is what gets
        // saved.
        row(songs, 0).findViewById(R.id.mRlEyeCheck).performClick();
        assertEquals("合计:5首", text(eye.getWindow().getDecorView(), R.id.total_select));
        assertEquals(R.mipmap.music_program_unchecked, res(eye.findViewById(R.id.allCheck)));
        row(songs, 0).findViewById(R.id.mRlEyeCheck).performClick();
        assertEquals(R.mipmap.music_program_checked, res(eye.findViewById(R.id.allCheck)));
        row(songs, 1).findViewById(R.id.mRlEyeCheck).performClick();
        eye.findViewById(R.id.save_setting).performClick();
        Family.quiet();
        // After the save the select-all bar is hidden.
        assertFalse(eye.findViewById(R.id.ll_all_select).isShown());

        eye.findViewById(R.id.rl_eyes_care_switch).performClick();
        Family.quiet();
        assertTrue(eye.findViewById(R.id.rl_eyes_care_open).isShown());
        // Switching eye care on moves the stub box to state 2900.
        assertEquals(2900, StubServer.boxState(family.box));
        eye.findViewById(R.id.eyes_black_switch).performClick();
        // Polls until the open state shows, because it only appears once the exchange with the box
        // has finished.
        Family.await("the box's black screen", () -> eye.findViewById(R.id.eyes_black_open).isShown());
        assertEquals("{\"command\":1}", JSON.parseObject(last()).getString("data"));

        // A new instance launched with the same intent must load the saved 15 minutes, the 5
        // songs, random play and both switches on.
        EyesCareActivity again = family.launch(EyesCareActivity.class, eye.getIntent());
        assertEquals("15分钟 合计:5首", text(again.getWindow().getDecorView(), R.id.limit_duration) + " "
                + text(again.getWindow().getDecorView(), R.id.total_select));
        assertTrue(again.findViewById(R.id.tv_play_random).isShown() && again.findViewById(R.id.rl_eyes_care_open).isShown());
        assertTrue(again.findViewById(R.id.eyes_black_open).isShown());
        again.findViewById(R.id.rl_eyes_care_switch).performClick();
        Family.quiet();
        // Switching off returns the box to 1000, the same state the parental-guidance test sees
        // after stopping a mode.
        assertEquals(1000, StubServer.boxState(family.box));
    }

    /** A video on the box: eye care asks first; "later" starts it once the video ends. Then the distance screen. */
    @Test
    public void eyeCare_busyBoxLater_thenEyeDistance() {
        // Puts the box in state 2201 with command 1013 before eye care is switched on, so the
        // screen finds it busy.
        family.play(1013, "{\"videoId\":\"P11\"}", 2201);
        main.findViewById(R.id.rb_setting_tab).performClick();
        Family.quiet();
        main.findViewById(R.id.rl_eye_setting).performClick();
        EyesCareActivity eye = family.next(EyesCareActivity.class);
        eye.findViewById(R.id.rl_eyes_care_switch).performClick();
        Family.quiet();
        // The busy prompt is the dialog fragment tagged "eye".
        DialogFragment ask = (DialogFragment) eye.getSupportFragmentManager().findFragmentByTag("eye");
        assertEquals("宝宝正在看，此时中断会影响孩子的专注度与集中力。", text(ask.requireView(), R.id.tv_dialog_hint));
        ask.requireView().findViewById(R.id.tv_dialog_right).performClick(); // 稍后
        Family.quiet();
        // Deferring leaves the box at 2201: eye care has not started yet.
        assertEquals(2201, StubServer.boxState(family.box));
        // play waits for state 2900, so this only passes if the deferred eye care starts once the
        // box gets command 1014.
        family.play(1014, "{\"videoId\":\"P11\"}", 2900);

        eye.findViewById(R.id.rl_eye_care_distance).performClick();
        DistanceEyeCareActivity distance = family.next(DistanceEyeCareActivity.class);
        // With nothing saved, the third distance option is checked and the button offers to open.
        assertTrue(((RadioButton) distance.findViewById(R.id.rb_distance3)).isChecked());
        assertEquals(distance.getString(R.string.distance_eye_care_open), text(distance.getWindow().getDecorView(), R.id.tv_distance));
        distance.findViewById(R.id.tv_distance).performClick();
        Family.quiet();
        // Picking the fourth option after opening saves it and shows the success toast.
        distance.findViewById(R.id.rb_distance4).performClick();
        Family.quiet();
        assertEquals(distance.getString(R.string.distance_eye_care_success), ShadowToast.getTextOfLatestToast());
        distance.findViewById(R.id.iv_help).performClick();
        assertEquals(distance.getString(R.string.main_eye_distance_help), text(dialog(distance, "help").requireView(), R.id.tv_dialog_hint));

        // On reopening, the fourth option stays checked and the button now offers to close.
        DistanceEyeCareActivity again = family.launch(DistanceEyeCareActivity.class, distance.getIntent());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_distance4)).isChecked());
        assertEquals(again.getString(R.string.distance_eye_care_close), text(again.getWindow().getDecorView(), R.id.tv_distance));
    }

    /** The home tab's scan menu: the lock's state from the box, locked and unlocked; a box that does not answer times out. */
    @Test
    public void remoteControlLock_stateFromTheBox_toggles_timeout() {
        main.findViewById(R.id.home_scan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_home_pop_controller).performClick();
        ControllerActivity lock = family.next(ControllerActivity.class);
        // Opening the lock screen first sends the box a query with command -1, and the label is
        // set from the box's reply.
        assertEquals("{\"command\":-1}", JSON.parseObject(last()).getString("data"));
        assertEquals(lock.getString(R.string.controller_lock), text(lock.getWindow().getDecorView(), R.id.tv_controller)); // not locked yet
        lock.findViewById(R.id.tv_controller).performClick();
        Family.quiet();
        // The toggle goes out to the box as event 1027.
        assertEquals(1027, JSON.parseObject(last()).getIntValue("event_name"));
        assertEquals("按键锁已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(lock.getString(R.string.controller_unlock), text(lock.getWindow().getDecorView(), R.id.tv_controller));

        // This replaces the box's IM handler with one that ignores messages, so the next toggle
        // gets no reply and the screen must show its timeout toast.
        RongIMClient.registerDevice(family.box + "", message -> { }); // the box takes the command and says nothing
        lock.findViewById(R.id.tv_controller).performClick();
        Family.await("the timeout", () -> lock.getString(R.string.request_timeout).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the function JZYD: the six modes, one started and stopped on the box, a busy box, the class mode, a timeout. */
    @Test
    public void parentalGuidance_modesOnTheBox_conflict_classMode_timeout() {
        main.jump2Function("JZYD", "");
        ParentalGuidanceActivity guide = family.next(ParentalGuidanceActivity.class);
        RecyclerView modes = guide.findViewById(R.id.rv);
        // The guidance list has six mode rows.
        assertEquals(6, modes.getAdapter().getItemCount());
        tap(modes, 2); // sleep
        assertEquals(2903, StubServer.boxState(family.box));
        assertEquals(R.mipmap.stop_sleep, res(row(modes, 2).findViewById(R.id.iv_action)));
        // Once the box has answered, the loading fragment is gone.
        assertFalse(loading(guide));
        tap(modes, 2);
        assertEquals(1000, StubServer.boxState(family.box));
        assertEquals(R.mipmap.start_sleep, res(row(modes, 2).findViewById(R.id.iv_action)));

        family.play(1013, "{\"videoId\":\"P11\"}", 2201);
        tap(modes, 0); // water
        DialogFragment ask = dialog(guide, "guidance");
        assertEquals("宝宝正在看，此时中断会影响孩子的专注度与集中力。", text(ask.requireView(), R.id.tv_dialog_hint));
        // Choosing to continue on the busy prompt starts water mode anyway, which the stub box
        // reports as 2901.
        ask.requireView().findViewById(R.id.tv_dialog_left).performClick(); // 继续
        Family.await("water", () -> StubServer.boxState(family.box) == 2901);
        Family.quiet();
        // While water mode runs, tapping class shows a hint instead of starting it.
        tap(modes, 5); // class, while the baby drinks
        assertEquals("正在哄宝宝喝水，请稍后。", text(dialog(guide, "guidance").requireView(), R.id.tv_dialog_hint));
        // Stopping water first lets class mode start, taking the box to 2906.
        tap(modes, 0);
        tap(modes, 5);
        assertEquals(2906, StubServer.boxState(family.box));
        // The class command's data object carries a week key.
        assertTrue(JSON.parseObject(JSON.parseObject(last()).getString("data")).containsKey("week"));
        // The class list request must appear among the requests the stub server served.
        assertTrue(StubServer.served().contains("ref/classroom/oneClickClass/list 0"));

        // Stops class mode before the box is silenced, so the next tap starts a fresh request.
        tap(modes, 5);
        RongIMClient.registerDevice(family.box + "", message -> { });
        tap(modes, 3);
        // Advances the main looper's clock by 5 s, past the request timeout, so the timeout toast
        // is posted and the loading fragment is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("请求超时，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(loading(guide));
    }

    /**
     * True only while a fragment tagged functionloading exists and is attached; null means no
     * loading fragment was shown.
     */
    private static boolean loading(FragmentActivity screen) {
        androidx.fragment.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag("functionloading");
        return f != null && f.isAdded();
    }

    /**
     * Taps row i's action icon, then lets the box's reply arrive before the caller asserts.
     */
    private void tap(RecyclerView modes, int i) {
        row(modes, i).findViewById(R.id.iv_action).performClick();
        Family.quiet();
    }

    private String last() {
        // The messages the stub server recorded for this box, oldest first; l.get throws if the
        // box received nothing.
        List<String> l = StubServer.boxReceived(family.box);
        return l.get(l.size() - 1);
    }

    private static DialogFragment dialog(FragmentActivity screen, String tag) {
        // Fragment commits are asynchronous, so this waits until the tag can be found before
        // reading it.
        Family.await(tag, () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static int res(View image) {
        // Compares images by the resource id their drawable was created from, as with the R.mipmap
        // ids in the asserts.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
