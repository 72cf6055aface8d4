/*
 * Runs the chat page's jobs end to end under Robolectric against the stub server on port 8866,
 * with a fresh Chat helper per test that signs PHONE in and connects to IM. Tests act through
 * views, touch events, the speech recognizer's speak hook and IM messages, then check three
 * places: rows on the page, commands the stub server recorded for the box, and records in
 * MessageDao. Sends, replies and uploads finish asynchronously, so outcomes are waited for with
 * Family.await conditions rather than read at once. The last test replaces RxJava's computation
 * scheduler with a TestScheduler and restores the hooks in finally.
 */
package com.prisaren.happyfamilyphone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.tools.ScreenUtils;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.MessageDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.MessageEntity;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.util.SpeechUtil;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.chat.ui.activity.ChatActivity;
import com.prisaren.happyfamilyphone.chat.ui.activity.ChatHelpActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.rongcloud.rtc.RongRTCEngine;

import io.rong.imlib.RongIMClient;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Jobs of the chat page: history, text, hold to talk (and spoken commands), phrases, resending, watching the baby, help. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private static final String PHONE = "13800000101";
    private Chat chat;

    @Before
    public void setUp() throws IOException {
        // The stub server must be running before the Chat helper signs in and connects.
        StubServer.start(8866);
        chat = new Chat(PHONE);
    }

    @After
    public void tearDown() {
        // Takes the family offline after each test so the next one starts without the previous IM
        // link.
        Family.offline();
    }

    @Test
    public void history_fromTheHomeMenu_newest20OldestOnTop_olderOnPull() {
        // Saves 25 records of status 3 with createTime i minutes (60_000 ms each), so record 25 is
        // the newest and record 1 the oldest.
        for (int i = 1; i <= 25; i++) {
            MessageEntity row = new MessageEntity();
            row.setUserId(chat.me.get("userId") + "");
            row.setFamilyId(chat.me.get("familyId") + "");
            row.setBoxId(chat.box + "");
            row.setCreateTime(i * 60_000L);
            row.setStatus(3);
            row.setContent("{\"text\":\"第" + i + "条\"}");
            MessageDao.saveMessage(row);
        }
        ARouter.getInstance().build("/main/MainActivity").navigation();
        // The page is reached through the main screen's menu instead of chat.open(), so this test
        // covers that route.
        MainActivity main = Screens.launch(MainActivity.class, Screens.navigated("/main/MainActivity"));
        SpHelp.getInstance().save("first_chat", false);
        main.findViewById(R.id.home_more).performClick();
        main.findViewById(R.id.home_more_chat).performClick();
        chat.page = Screens.launch(ChatActivity.class, Screens.navigated("/chat/ChatActivity"));
        // The first load holds the newest 20 of 25: records 6 to 25 (25 - 20 + 1 = 6), oldest at
        // the top, so row 0 is record 6 and row 19 record 25.
        assertEquals(20, chat.count());
        assertEquals("第6条 第7条", chat.text(0) + " " + chat.text(1));
        assertEquals("第25条", chat.text(19));
        chat.type("你好");
        chat.page.findViewById(R.id.send_text).performClick();
        chat.awaitBox(1); // a new row: the older ones follow the rows shown, none twice

        SmartRefreshLayout pull = chat.page.findViewById(R.id.srl_list_refresh);
        pull.autoRefresh();
        Screens.idle();
        // The pull loads the 5 older records: 20 shown + 1 new + 5 = 26 rows, with record 1 now in
        // row 0.
        assertEquals(26, chat.count());
        assertEquals("第1条", chat.text(0));
        // A second pull finds nothing older: the no-more-data toast appears and the count stays
        // 26.
        pull.autoRefresh();
        Screens.idle();
        assertEquals(chat.page.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(26, chat.count());
    }

    @Test
    public void sendText_buttonAndKeyboard_toTheBox_aFailedOneResendsFromItsIcon() {
        chat.open();
        // Row 0 is the greeting the page shows on opening, so the sent texts are in rows 1 and 2.
        assertEquals("宝宝爸爸，你好~", chat.text(0));
        chat.type("你好宝贝");
        chat.page.findViewById(R.id.send_text).performClick();
        chat.awaitBox(1);
        EditText editor = chat.page.findViewById(R.id.text_editor);
        editor.setText("吃饭了吗");
        // Sending from the keyboard's send action, passing no KeyEvent, must send just as the
        // button does.
        chat.page.onEditorAction(editor, EditorInfo.IME_ACTION_SEND, null);
        chat.awaitBox(2);
        assertEquals(1003, chat.sent(1).getIntValue("event_name"));
        assertEquals("吃饭了吗", chat.sentText(1));
        assertEquals("你好宝贝 吃饭了吗", chat.text(1) + " " + chat.text(2));

        RongIMClient.getInstance().disconnect(); // the phone loses its IM link for a moment
        chat.type("在吗");
        chat.page.findViewById(R.id.send_text).performClick();
        // The failure icon appears on row 3, the text sent while the link was down, together with
        // the network error toast.
        Family.await("the failure icon", () -> chat.failed(3));
        assertEquals(chat.page.getString(R.string.base_net_error), ShadowToast.getTextOfLatestToast());
        // The test waits for the IM link to come back by itself before tapping resend.
        Family.await("the link back", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // Tapping the failure icon resends the same row's text, which becomes the box's third
        // command.
        chat.row(3).findViewById(R.id.failure).performClick();
        chat.awaitBox(3);
        assertEquals("在吗", chat.sentText(2));
        assertFalse(chat.failed(3));
        // Counts the records of status 3 and type 0 returned by queryRecord with 0 and 9; the
        // three matching the three texts the box received are expected.
        assertEquals(3, MessageDao.queryRecord(chat.me.get("userId") + "", chat.me.get("familyId") + "", chat.box + "", 0, 9)
                .stream().filter(r -> r.getStatus() == 3 && r.getType() == 0).count());
    }

    /** Empty text is refused; a box that is asleep (guidance 2903) or off shows its state and gets nothing. */
    @Test
    public void sendRules_emptyRefused_aBlockedBoxSaysWhy() {
        chat.open();
        // Nothing has been typed, so the send is refused with a toast and no row is added.
        chat.page.findViewById(R.id.send_text).performClick();
        assertEquals(chat.page.getString(R.string.empty_msg_tips), ShadowToast.getTextOfLatestToast());
        // Sends a 1025 message with orderCode 2903 to the box over IM; the stub then reports state
        // 2903 for it, which the next line awaits.
        RongTools.getInstance().sendMessage(chat.box + "", 1025, "{\"orderCode\":2903}", null);
        Family.await("the box asleep", () -> StubServer.boxState(chat.box) == 2903);
        chat.type("晚安");
        chat.page.findViewById(R.id.send_text).performClick();
        // The toast joins the box's state text with the retry_later string.
        Family.await("the box check", () -> ("宝宝正在睡觉" + chat.page.getString(R.string.retry_later)).equals(ShadowToast.getTextOfLatestToast()));
        // With the box set offline the same send is tried again and now gets the offline state
        // text.
        StubServer.setBoxOnline(chat.box, false);
        chat.page.findViewById(R.id.send_text).performClick();
        Family.await("the box check", () -> ("设备离线" + chat.page.getString(R.string.retry_later)).equals(ShadowToast.getTextOfLatestToast()));
        // Only the greeting row exists and the box holds only the guidance command, so neither
        // blocked send reached the box.
        assertEquals(1, chat.count());
        assertEquals(1, StubServer.boxReceived(chat.box).size()); // the guidance command only
    }

    @Test
    public void holdToTalk_theRecognizedTextGoesAs1003_slidingUpCancels() {
        SpeechUtil.getInstance().init(RuntimeEnvironment.getApplication()); // as the app's start does
        chat.open();
        View talk = chat.page.findViewById(R.id.hold_talk);
        // The first press comes before RECORD_AUDIO is granted, so only the audio permission toast
        // appears.
        chat.touch(talk, MotionEvent.ACTION_DOWN, 10);
        assertEquals(chat.page.getString(R.string.requestRecordAudioAuth), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");

        chat.hold(talk);
        // The two recognized pieces are joined as "你好宝贝" in the command.
        assertTrue(SpeechRecognizer.speak("你好", "宝贝"));
        // The command is awaited before the button is released, so the text is sent as soon as
        // recognition ends.
        chat.awaitBox(1);
        chat.touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals("你好宝贝", chat.sentText(0));
        assertEquals(1003, chat.sent(0).getIntValue("event_name"));

        chat.hold(talk);
        // Moving the finger to y = -50, above the button, shows the out-of-area tip.
        chat.touch(talk, MotionEvent.ACTION_MOVE, -50);
        assertEquals(chat.page.getString(R.string.out_rect_tip), ((TextView) chat.page.findViewById(R.id.touch_tip_text)).getText().toString());
        // Releasing outside cancels: speak then returns false as nothing is listening, the tips
        // are hidden and the box keeps one command.
        chat.touch(talk, MotionEvent.ACTION_UP, -50);
        assertFalse(SpeechRecognizer.speak("不要了"));
        assertEquals(View.GONE, chat.page.findViewById(R.id.touch_tips).getVisibility());
        Family.quiet();
        assertEquals(1, StubServer.boxReceived(chat.box).size());
    }

    /** "斯泰斯泰" and a command: a programme is searched and sent as 1008, volume goes as 1009; the tiger answers. */
    @Test
    public void spokenCommands_playSearchedAs1008_volumeAs1009_noSuchVideo() {
        SpeechUtil.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        chat.open();
        View talk = chat.page.findViewById(R.id.hold_talk);
        chat.hold(talk);
        // The first recognized piece is spelt "四太斯泰", yet the sent text begins "斯泰斯泰", so the page
        // accepts this spelling of the wake words.
        assertTrue(SpeechRecognizer.speak("四太斯泰", "播放两只老虎"));
        chat.awaitBox(1);
        JSONObject play = chat.sent(0);
        assertEquals(1008, play.getIntValue("event_name"));
        JSONObject data = JSON.parseObject(play.getString("data"));
        // videoId, beCourse and text are checked in one string: programme V1012, beCourse 0, and
        // the whole spoken text.
        assertEquals("V1012 0 斯泰斯泰,播放两只老虎", data.getString("videoId") + " " + data.getIntValue("beCourse") + " " + data.getString("text"));
        // Three rows are expected: the greeting, the spoken text and the received reply.
        Family.await("the tiger's reply", () -> chat.count() == 3);
        assertEquals("斯泰斯泰,播放两只老虎 " + chat.page.getString(R.string.chat_received_tips), chat.text(1) + " " + chat.text(2));

        chat.say(talk, "斯泰斯泰大点声");
        chat.awaitBox(2);
        // For the volume command the wake words are dropped, so the box gets "大点声" as event 1009.
        assertEquals("1009 大点声", chat.sent(1).getIntValue("event_name") + " " + chat.sentText(1));
        chat.say(talk, "斯泰斯泰我要看恐龙");
        // No programme matches, so the last row shows the no-video reply and the box gets no third
        // command.
        Family.await("the tiger's reply", () -> chat.page.getString(R.string.chat_not_video_tips).equals(chat.text(chat.count() - 1)));
        assertEquals(2, StubServer.boxReceived(chat.box).size());
    }

    @Test
    public void phrase_sentAs1003_theDialogCloses() {
        chat.open();
        chat.page.findViewById(R.id.chat_encourage).performClick();
        LinearLayout phrases = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        // The phrase dialog holds 4 entries; index 2 is tapped and its text is both sent and shown
        // in row 1.
        assertEquals(4, phrases.getChildCount());
        phrases.getChildAt(2).performClick();
        chat.awaitBox(1);
        assertEquals("相信自己，你是最棒的！", chat.sentText(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("相信自己，你是最棒的！", chat.text(1));
    }

    @Test
    public void help_fromTheTitleBar() {
        chat.open();
        // The title bar's more button starts the help page, which is launched from the recorded
        // intent.
        chat.page.findViewById(R.id.more).performClick();
        Intent help = shadowOf(chat.page).getNextStartedActivity();
        ChatHelpActivity page = Screens.launch(ChatHelpActivity.class, help);
        assertEquals(page.getString(R.string.chat_help_title), ((TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void watchBaby_firstTimeDialog_theBoxCameraIn16to9AndFullScreen_closingLeavesTheRoom() {
        chat.open();
        chat.page.findViewById(R.id.view_monitor).performClick();
        Screens.idle();
        // The first monitor tap shows the dialog fragment tagged monitorDialog; both of its
        // buttons are tapped before the video starts.
        View first = ((DialogFragment) chat.page.getSupportFragmentManager().findFragmentByTag("monitorDialog")).requireView();
        first.findViewById(R.id.iv_confirm).performClick();
        first.findViewById(R.id.tv_dialog_left).performClick();
        ViewGroup video = chat.page.findViewById(R.id.monitor_videoview);
        Family.await("the box's camera", () -> video.getChildCount() == 1);
        // After that dialog the monitor preference is saved as true, which the next test sets
        // directly.
        assertTrue(SpHelp.getInstance().getBoolean("monitor", false));
        assertEquals(1031, chat.sent(0).getIntValue("event_name"));
        // The room id is read from the page by reflection to find the box's remote user, "box-"
        // plus the box number, in the RTC engine.
        String room = ReflectionHelpers.getField(chat.page, "mRoomId");
        // The view shown must be the same object as the box's first remote stream's video view.
        assertSame(video.getChildAt(0), RongRTCEngine.getInstance().getRoom(room).getRemoteUsers().get("box-" + chat.box)
                .getRemoteAVStreams().get(0).getRongRTCVideoView());
        View panel = chat.page.findViewById(R.id.monitor_layout);
        int width = ScreenUtils.getScreenWidth(chat.page);
        // Portrait size is the screen width by width × 9 / 16 truncated: a 1080 width gives 1080 ×
        // 9 / 16 = 607.5, so 1080x607.
        assertEquals(width + "x" + (int) (width * 9 / 16f), size(panel));
        chat.page.findViewById(R.id.monitor_switch).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chat.page.getRequestedOrientation());
        // In landscape the panel's height equals the portrait screen width.
        assertEquals(width, panel.getLayoutParams().height);
        chat.page.findViewById(R.id.monitor_switch).performClick();
        assertEquals(width + "x" + (int) (width * 9 / 16f), size(panel));

        chat.page.findViewById(R.id.monitor_close).performClick();
        Screens.idle();
        // Closing hides the panel, removes the video view and clears the engine's joinedRoomId, so
        // the room is left.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, video.getChildCount());
        assertNull(ReflectionHelpers.getField(RongRTCEngine.getInstance(), "joinedRoomId"));
    }

    @Test
    public void watchBaby_aBoxThatNeverAnswers_givesUpAfter10s() {
        // The page's 10 s wait runs on RxJava's computation scheduler, which is swapped for a
        // TestScheduler whose clock moves only when the test advances it.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            // With the monitor preference already true, the tap goes straight to the loading panel
            // without the first-time dialog.
            SpHelp.getInstance().save("monitor", true);
            RongIMClient.registerDevice(chat.box + "", message -> { }); // takes the command, says nothing
            chat.open();
            chat.page.findViewById(R.id.view_monitor).performClick();
            Family.await("the loading panel", () -> chat.page.findViewById(R.id.monitor_layout).getVisibility() == View.VISIBLE);
            // Waits until the TestScheduler's queue, read by reflection, holds the timer;
            // advancing time before it is scheduled would fire nothing.
            Family.await("the 10s timer", () -> !((java.util.Queue<?>) ReflectionHelpers.getField(clock, "queue")).isEmpty());
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            Family.await("the panel to close", () -> chat.page.findViewById(R.id.monitor_layout).getVisibility() == View.GONE);
            assertEquals(chat.page.getString(R.string.monitor_box_hangup), ShadowToast.getTextOfLatestToast());
        } finally {
            // Resets the RxJava hooks so later tests get the real computation scheduler even when
            // an assert fails.
            RxJavaHooks.reset();
        }
    }

    private static String size(View view) {
        // Gives the layout size as "widthxheight" so one assert checks both.
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }
}
