/*
 * Checks how the phone turns IM traffic into app events, dialogs, records, notifications and
 * screens, against a stub server on port 8866. send() has the phone send a box code addressed to
 * chat.box, and service() delivers content as a private message from "system" and then idles the
 * main looper. Each test then reads the outcome. The Events subscriber, registered on the default
 * EventBus before each test and unregistered after it, turns every BaseEvent into a "flag:carried"
 * string, so event order can be compared as one joined line. Chat(PHONE) supplies chat.me, which
 * holds familyId and userId, and chat.box, which the helpers use as ids.
 */
package com.prisaren.happyfamilyphone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.HostActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.PushDataDao;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MonitorStateBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.message.CustomizeMessage;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.message.SystemMessage;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.happyfamilyphone.ui.SplashActivity;
import com.prisaren.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/** Jobs: the box's answers and the service's notices over IM (MessageReceiver) become the app's events, dialogs and records; push. */
@RunWith(RobolectricTestRunner.class)
public class BoxEventsTest {
    private static final String PHONE = "13800000104";
    private Chat chat;
    /**
     * One instance for the whole test, so setUp registers and tearDown unregisters the same
     * subscriber; EventBus only unregisters the object it was given.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
        chat = new Chat(PHONE);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Runs after every test whatever its outcome, after the subscriber is gone, so nothing
        // more is recorded while going offline.
        Family.offline();
    }

    @Test
    public void theBoxAnswers_becomeTheAppsEvents() {
        // Seven codes are sent in a row to the box; the last two carry an empty body and a null
        // body, so replies without data are covered too.
        send(1013, "{\"videoId\":\"V1012\",\"programSetName\":\"两只老虎\"}");
        send(1016, "{\"id\":\"KC101\",\"packId\":\"11\",\"pageId\":\"1101\",\"type\":\"KC\"}");
        send(1034, "{\"id\":\"KC102\",\"packId\":\"12\",\"pageId\":\"1201\",\"type\":\"KC\"}");
        send(1037, "{\"id\":\"KC103\",\"packId\":\"13\",\"pageId\":\"1301\",\"type\":\"KC\"}");
        send(1027, "{\"command\":1}");
        send(1029, "");
        send(1031, null);
        // The answers arrive asynchronously; monitorAble:true is the last entry of the expected
        // order, so the test waits for it before comparing.
        Family.await("the answers", () -> events.got.contains("monitorAble:true"));
        events.got.removeIf("stateRefresh"::equals); // the state records the box pushes as well (what plays now)
        // LinkedHashSet drops repeats but keeps first-arrival order. For example, got =
        // [videoStart:V1012, kcVideoStart:KC101, kcVideoStart:KC101, ...] joins as
        // "videoStart:V1012 kcVideoStart:KC101 ...", so an event fired twice still matches once.
        assertEquals("videoStart:V1012 kcVideoStart:KC101 kcVideoStart:KC102 kcVideoStart:KC103 controllerOpen:1 videoCallable monitorAble:true",
                String.join(" ", new LinkedHashSet<>(events.got)));
    }

    @Test
    public void photoLikes_countedPerFamily_theCurrentOneToldAtOnce() {
        // The current family's id, unboxed from chat.me; the like counters are kept per family
        // under this id.
        int mine = (Integer) chat.me.get("familyId");
        // Two likes for the current family (2, then 3) and one for family 77.
        service(new SystemMessage(("{\"event\":\"like_photo\",\"likenum\":2,\"familyId\":" + mine + "}").getBytes(StandardCharsets.UTF_8)));
        service(new SystemMessage(("{\"event\":\"like_photo\",\"likenum\":3,\"familyId\":" + mine + "}").getBytes(StandardCharsets.UTF_8)));
        service(new SystemMessage("{\"event\":\"like_photo\",\"likenum\":1,\"familyId\":77}".getBytes(StandardCharsets.UTF_8)));
        // Waits on family 77's counter because its message is sent last. The key is
        // familyId_userId_jtxc_unread_fabulous, read with a default of 0.
        Family.await("the likes", () -> SpHelp.getInstance().getInt("77_" + chat.me.get("userId") + "_jtxc_unread_fabulous", 0) == 1);
        // The current family's counts add up: 2 + 3 = 5.
        assertEquals(5, SpHelp.getInstance().getInt(mine + "_" + chat.me.get("userId") + "_jtxc_unread_fabulous", 0));
        // Only two events: family 77's like is counted in storage but raises no event.
        assertEquals("like_photo like_photo", String.join(" ", events.got));
    }

    /** In front: 9010 and 9011 ask to open their pages, 10001-10012 / 10200 are kept for My messages, 9404 signs out. */
    @Test
    public void noticesInFront_dialogsRecordsAndSignOut() {
        // A HostActivity in front gives the dialogs a fragment manager; dialog() looks each one up
        // there by its tag.
        HostActivity page = Screens.launch(HostActivity.class, new Intent(RuntimeEnvironment.getApplication(), HostActivity.class));
        // The hint expected next is the contents title that notice() picks for any state other
        // than 10200.
        service(CustomizeMessage.obtain(notice("9010", "{\"h5url\":\"http%3A%2F%2F127.0.0.1%3A8866%2Fwebu%2Fenglish%3F\"}")));
        assertEquals("英语启蒙课表", dialog(page, "showEnglishTable"));
        service(CustomizeMessage.obtain("{\"state\":\"9011\",\"message\":\"斯泰拍了一张照片\",\"data\":{\"msgJson\":\"{}\"}}"));
        assertEquals("斯泰拍了一张照片", dialog(page, "showBoxTakeCamera"));
        // A single 10200 notice leaves exactly one record for this user's id.
        service(CustomizeMessage.obtain(notice("10200", "{\"content\":\"10201\"}")));
        assertEquals(1, PushDataDao.queryRecord(chat.me.get("userId") + "", 0, 10).size());

        // 9404 shows the cancelAccount dialog with its message, empties the cached token and
        // leaves the IM client disconnected.
        service(CustomizeMessage.obtain("{\"state\":\"9404\",\"message\":\"账号已注销\"}"));
        assertEquals("账号已注销", dialog(page, "cancelAccount"));
        assertEquals("", UserCache.getInstance().getToken());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    /** In the background a notice becomes a notification that opens its screen; the box's answers do not. */
    @Test
    public void noticeInTheBackground_aNotificationThatOpensItsScreen() {
        Chat.front("com.android.launcher");
        send(1013, "{\"videoId\":\"V1012\",\"programSetName\":\"两只老虎\"}"); // the box's answer (1015) is no notice
        // Lets the box's answer be handled first, so the single notification counted below can
        // only be the notice's.
        Screens.idle();
        service(CustomizeMessage.obtain(notice("10200", "{\"content\":\"10201\"}")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification: the 10200 notice made one and the box's answer made none.
        assertEquals(1, shown.size());
        assertEquals("游戏乐园", shadowOf(shown.get(0)).getContentTitle().toString());
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent; its
        // component is the screen a tap opens.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.prisaren.happyfamilyphone.main.ui.activity.GameListActivity", open.getComponent().getClassName());
    }

    /** A tapped English notice opens its page signed in (the box bound), also when it comes without contents. */
    @Test
    public void englishNotice_opensItsPageSignedIn() {
        String notice = notice("9010", "{\"h5url\":\"http%3A%2F%2F127.0.0.1%3A8866%2Fwebu%2Fenglish%3F\"}");
        // The percent-encoded h5url, decoded, with the cached token appended as a query parameter;
        // startsWith leaves room for parameters after the "&".
        String signedIn = "http://127.0.0.1:8866/webu/english?token=" + UserCache.getInstance().getToken() + "&";
        PageJumpHelp.getInstance().jump2PushPage(notice, "app_died", false);
        assertTrue(Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url").startsWith(signedIn));
        // fluentRemove removes contents and returns the same object, so the second jump gets the
        // notice without its title block.
        PageJumpHelp.getInstance().jump2PushPage(JSONObject.parseObject(notice).fluentRemove("contents").toJSONString(), "app_died", false);
        assertTrue(Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url").startsWith(signedIn));
    }

    /** A tapped push opens the app at its start with the push's data; the main screen then routes it to its screen. */
    @Test
    public void clickedPush_opensTheAppWithItsData_thenItsScreen() {
        String data = notice("10200", "{\"content\":\"10201\"}");
        // The clicked action is addressed to this app's package, carrying the notice string as the
        // push data.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new PushNotificationMessage("游戏乐园", "新游戏上线", data)));
        Screens.idle();
        // The tap starts an activity that resolves to SplashActivity and holds the raw push data
        // under RongyunPushDataString.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(data, opened.getStringExtra("RongyunPushDataString"));
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(opened, 0).activityInfo.name);

        StubServer.setRole(PHONE, 1); // a family set up: no info page comes first
        // The role and the baby are cached locally as well as set on the server before the splash
        // runs.
        UserCache.getInstance().saveFamilyRoleId(1);
        UserCache.getInstance().saveBabyId(StubServer.addBaby(PHONE, "豆豆", 1, "2020-05-01"));
        ShadowBuild.setTags("release-keys");
        SpHelp.getInstance().save("show_privacy_agreement", false); // not a first run
        SpHelp.getInstance().save("first_login", false);
        // The splash is launched with the very intent the tap produced, so the push data reaches
        // it unchanged.
        Screens.launch(SplashActivity.class, opened);
        Intent main = Screens.navigated("/main/MainActivity");
        // The splash passes the push data through to the main screen unchanged.
        assertEquals(data, main.getStringExtra("RongyunPushDataString"));
        Screens.launch(MainActivity.class, main);
        // Lets the main screen's requests settle before the route to the game list is checked.
        Family.quiet();
        assertNotNull(Screens.navigated("/main/GameListActivity"));
    }

    private void send(int code, String data) {
        // The box's id goes out as a string together with the code; the data is passed as given,
        // including null.
        RongTools.getInstance().sendMessage(chat.box + "", code, data, null);
    }

    /** The IM service delivers content to the phone. */
    private static void service(MessageContent content) {
        // Idling after delivery runs the handlers before the caller asserts.
        RongIMClient.deliver(Message.obtain("system", Conversation.ConversationType.PRIVATE, content));
        Screens.idle();
    }

    /** A notice of the operations service: state, title and its msgJson. */
    private static String notice(String state, String msgJson) {
        JSONObject n = new JSONObject();
        n.put("state", state);
        n.put("send_time", 1700000000);
        // The title depends on state: 游戏乐园 for 10200 and 英语启蒙课表 for any other; subTitle is always
        // 新内容.
        n.put("contents", new JSONObject().fluentPut("title", "10200".equals(state) ? "游戏乐园" : "英语启蒙课表").fluentPut("subTitle", "新内容"));
        // msgJson is stored as a string inside data, not as a nested object.
        n.put("data", new JSONObject().fluentPut("msgJson", msgJson));
        return n.toJSONString();
    }

    private static String dialog(HostActivity page, String tag) {
        Screens.idle();
        DialogFragment d = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as its message when the dialog is missing or not added; the text is
        // read from tv_dialog_hint.
        assertTrue(tag, d != null && d.isAdded());
        return ((TextView) d.requireView().findViewById(R.id.tv_dialog_hint)).getText().toString();
    }

    /** What the app's screens hear: each event's flag and what it carries. */
    public static class Events {
        /**
         * Filled on the posting thread in arrival order and read by the tests.
         */
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(BaseEvent<?> e) {
            Object t = e.getT();
            // carried is chosen by type: a String as it is, a course bean's course id, a monitor
            // bean's result, or getEvent() for a flag starting with "controller"; otherwise it is
            // null and only the flag is kept. For example, a MonitorStateBean with result true
            // under flag monitorAble gives "monitorAble:true".
            String carried = t instanceof String ? (String) t : t instanceof KcCourseStateBean ? ((KcCourseStateBean) t).getCourseId()
                    : t instanceof MonitorStateBean ? String.valueOf(((MonitorStateBean) t).isResult())
                    : e.getFlag().startsWith("controller") ? String.valueOf(e.getEvent()) : null;
            got.add(e.getFlag() + (carried == null ? "" : ":" + carried));
        }
    }
}
