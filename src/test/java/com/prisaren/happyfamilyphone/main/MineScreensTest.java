/*
 * Tests, under Robolectric, the mine tab and the screens it reaches, against a StubServer started
 * on port 8866 before each test and stopped after. Most tests start with mineTab(): it binds the
 * phone to a box with role 2, signs in, opens MainActivity through its route, switches to the mine
 * tab, and clears the recorded starts so later checks see only what the test itself causes. Every
 * activity goes through launch(), which records its controller in open; tearDown lets pending work
 * settle and destroys each one. Started activities are read with started(). Dialogs are found with
 * dialog() and last(), which take the most recently added fragment of a type that has a view.
 */
package com.prisaren.happyfamilyphone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseUpgradeDialog;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.MessageDao;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.PushDataDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.MessageEntity;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.login.ui.UserInfoActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.EyesCareActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.GrowUpActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MessageActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.RecordsActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.SettingActivity;
import com.prisaren.happyfamilyphone.main.ui.service.UpgradeService;
import com.prisaren.happyfamilyphone.main.weight.MessageDialog;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

/** Jobs of the mine tab: its header, function pages and rows; settings; the app's upgrade; my messages. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * The one account every test signs in with; its server record is also read back to check
     * saves.
     */
    private static final String PHONE = "13800000071";
    /**
     * Controllers in launch order; tearDown destroys each, and tests pick the first or last to
     * pause and resume that screen.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Set only by openMain; settings() treats null as "the mine tab has not been opened yet".
     */
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
    }

    @After
    public void tearDown() {
        // Pending replies are let through first, so none arrives at a screen already destroyed.
        Family.quiet();
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        StubServer.stop();
    }

    @Test
    public void mineTab_headerFromTheSession_functionPagesAndEachRowsScreen() {
        mineTab();
        UserCache user = UserCache.getInstance();
        // The account has no nickname, so the header falls back to the default name string.
        assertEquals(main.getString(R.string.default_name), text(R.id.tv_user_nickname));
        // Role 2, set in mineTab, shows as this label.
        assertEquals("角色：妈妈", text(R.id.tv_user_role));
        ViewPager pages = main.findViewById(R.id.vp_home);
        // The function pages come from a server reply, so the test waits for exactly one page.
        Family.await("the function pages", () -> pages.getAdapter().getCount() == 1);
        RecyclerView grid = pages.getChildAt(0).findViewById(R.id.rv_function);
        assertEquals(4, grid.getAdapter().getItemCount()); // seed.json "myFunctions"
        grid.getLayoutManager().findViewByPosition(0).performClick(); // CZBG
        assertEquals(GrowUpActivity.class.getName(), started().getComponent().getClassName());

        // Web rows are expected under the EVM base address the app resolved, so the checks follow
        // whatever base is in use.
        String evm = EvmHelp.getInstance().getEvmUrl();
        // A LinkedHashMap keeps the rows in insertion order, so each started() call returns the
        // intent of the row just tapped.
        Map<Integer, String> rows = new LinkedHashMap<>();
        rows.put(R.id.rl_eye_setting, EyesCareActivity.class.getName());
        rows.put(R.id.rl_records, RecordsActivity.class.getName());
        rows.put(R.id.rl_my_message, MessageActivity.class.getName());
        rows.put(R.id.setting_grow_up, GrowUpActivity.class.getName());
        rows.put(R.id.setting_my_setting, SettingActivity.class.getName());
        rows.put(R.id.iv_setting, SettingActivity.class.getName());
        // Rows that open a web page are matched by the prefix of the "url" extra; native rows are
        // matched by the component class name.
        rows.put(R.id.rl_feed_back_setting, evm + "webu/customerServices/");
        rows.put(R.id.rl_my_order_setting, evm + "refMobile/myOrder/#/?familyId=" + user.getFamilyId());
        rows.put(R.id.setting_order, evm + "refMobile/myOrder/#/?familyId=" + user.getFamilyId());
        rows.put(R.id.setting_shopping, evm + "refMobile/hjhMall/#/?familyId=" + user.getFamilyId());
        rows.put(R.id.rl_my_app_setting, Util.getRuleUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_eye_setting).getVisibility()); // menu MENU-HYPZ
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            main.findViewById(row.getKey()).performClick();
            Intent next = started();
            String url = next.getStringExtra("url");
            // A row passes if either check holds; when the url extra is null, only the class name
            // can match.
            assertTrue(row.getValue() + " <- " + next, row.getValue().equals(next.getComponent().getClassName())
                    || url != null && url.startsWith(row.getValue()));
        }
    }

    /** The profile screen saves the name and posts userRefresh: the header shows it without a reload. */
    @Test
    public void profileSavedFromTheHeader_showsInTheHeader() {
        mineTab();
        main.findViewById(R.id.tv_user_info_setting).performClick();
        Intent route = Screens.navigated("/login/UserInfoActivity");
        // Both flags must be set, so the profile screen opens with a back button and as the
        // signed-in user's own profile.
        assertTrue(route.getBooleanExtra("can_back", false) && route.getBooleanExtra("isCurrentUser", false));
        assertEquals(UserCache.getInstance().getFamilyId(), route.getIntExtra("familyId", 0));
        UserInfoActivity info = launch(UserInfoActivity.class, route);
        // The profile's start-up calls are answered before the name is typed, so a late reply
        // cannot overwrite it.
        Family.quiet();
        ((EditText) info.findViewById(com.prisaren.happyfamilyphone.login.R.id.et_user_nickname)).setText("小明妈妈");
        info.findViewById(com.prisaren.happyfamilyphone.login.R.id.tv_user).performClick();
        Family.await("the profile saved", info::isFinishing);
        assertEquals("小明妈妈", text(R.id.tv_user_nickname));
        // The server's account record changed too, so the save reached the backend and not just
        // the header.
        assertEquals("小明妈妈", StubServer.account(PHONE).get("userName"));
    }

    /** A user without a family: the rows that need one ask to bind a box instead. */
    @Test
    public void noFamily_rowsAskToBind() {
        // The session has a token, phone and user id but no family or box, so the main screen
        // treats the user as having no family.
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken(StubServer.token(PHONE)).setPhone(PHONE)
                .setUserId((Integer) StubServer.account(PHONE).get("userId")).build());
        openMain();
        main.findViewById(R.id.rb_setting_tab).performClick();
        Family.quiet(); // the start-up calls answered before the rows are tapped
        for (int row : new int[]{R.id.tv_user_info_setting, R.id.rl_records, R.id.setting_shopping}) {
            main.findViewById(row).performClick();
            Screens.idle();
            // A row that needs a family starts no activity; it only shows the bind dialog.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            DialogFragment bind = dialog(main, DialogFragment.class);
            assertEquals(main.getString(R.string.bind_hint), text(bind, R.id.tv_dialog_hint));
            // Each dialog is dismissed before the next row is tapped, so last() finds the new
            // dialog rather than this one.
            bind.dismiss();
            Screens.idle();
        }
    }

    @Test
    public void settings_cacheAndChatRecordCleared_accountSecurity_logoutBackToLogin() throws IOException {
        mineTab();
        File picture = new File(main.getCacheDir(), "pictures/p.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300 KB file in the cache guarantees the shown cache size is at least 300K.
            out.write(new byte[300 * 1024]);
        }
        UserCache user = UserCache.getInstance();
        // One chat line is saved for the user's own box and one for another box, so the clear can
        // be checked to remove only the current box's line.
        chat(user.getBoxNum());
        chat(654321);
        SettingActivity settings = settings();
        String size = ((TextView) settings.findViewById(R.id.tv_setting_cache)).getText().toString();
        // The label must look like "300.00K" or "1.20M"; a K value must be at least 300, and any M
        // value is large enough.
        assertTrue(size, size.matches("\\d+\\.\\d+[KM]") && (size.endsWith("M") || Double.parseDouble(size.replace("K", "")) >= 300));
        settings.findViewById(R.id.rl_setting_clear_cache).performClick();
        // The size label is emptied once clearing is done, so the file check after it runs on a
        // finished clear.
        Family.await("the cache cleared", () -> ((TextView) settings.findViewById(R.id.tv_setting_cache)).getText().length() == 0);
        assertFalse(picture.exists());

        settings.findViewById(R.id.rl_setting_clear_chat_record).performClick();
        click(dialog(settings, DialogFragment.class), R.id.tv_dialog_right);
        assertEquals("聊天记录已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chats(user.getBoxNum()));
        // The line saved for the other box survives the clear.
        assertEquals(1, chats(654321));

        settings.findViewById(R.id.rl_setting_user_safe).performClick();
        // Only the route the account-security row navigates to is checked; the screen itself is
        // not opened.
        Screens.navigated("/login/UserSafeActivity");

        settings.findViewById(R.id.tv_setting_logout).performClick();
        DialogFragment logout = dialog(settings, DialogFragment.class);
        assertEquals(settings.getString(R.string.logout_hint), text(logout, R.id.tv_dialog_hint));
        click(logout, R.id.tv_dialog_right);
        Screens.navigated("/login/LoginActivity");
        // Logging out finishes both the settings screen and the main screen and empties the saved
        // token.
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertEquals("", UserCache.getInstance().getToken());
    }

    /** Forced (state 1): the only button starts UpgradeService, which downloads the installer the backend serves. */
    @Test
    public void forcedUpgrade_downloadsTheServedApkAndOpensTheInstaller() throws IOException {
        StubServer.setAppVersion("5.4.0", "5.4.0");
        SettingActivity settings = settings();
        // The storage permissions are granted so the in-app download is used; the optional test,
        // without them, gets the browser instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        settings.findViewById(R.id.rl_setting_check_upgrade).performClick();
        BaseUpgradeDialog ask = dialog(settings, BaseUpgradeDialog.class);
        // A forced upgrade cannot be cancelled and hides "later", leaving the force button as the
        // only way on.
        assertFalse(ask.isCancelable());
        assertEquals("新版本 5.4.0", text(ask, R.id.tv_upgrade_item1));
        assertEquals(View.GONE, ask.requireView().findViewById(R.id.tv_upgrade_later).getVisibility());
        click(ask, R.id.tv_upgrade_force);

        // The tap starts UpgradeService; the download address travels in its upgradeUrl extra.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        String url = "http://127.0.0.1:8866/files/app/5.4.0.apk";
        assertEquals(url, start.getStringExtra("upgradeUrl"));
        // The service is built from that intent and started with flags 0 and start id 1; its
        // downloadId field holds the id of the request it queued.
        UpgradeService service = Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1).get();
        long id = ReflectionHelpers.getField(service, "downloadId");
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(
                shadowOf(service.getSystemService(DownloadManager.class)).getRequest(id));
        assertEquals(url, request.getUri().toString());
        // Robolectric's DownloadManager fetches nothing: the system's part is done here.
        File apk = new File(request.getDestination().getPath());
        try (InputStream in = new URL(url).openStream()) {
            // The served file is written to the destination the service chose, as if the system
            // download had run.
            Files.write(apk.toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request id; the service compares it with its own
        // downloadId before opening the installer.
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Screens.idle();
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // After starting the installer, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            // The served apk is a zip whose first entry is the manifest; it names version 5.4.0.
            assertEquals("META-INF/MANIFEST.MF", zip.getNextEntry().getName());
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("Version-Name: 5.4.0"));
        }
    }

    /** Optional (state 2): "later" does nothing; without storage permission the browser gets the URL; up to date: a toast. */
    @Test
    public void optionalUpgrade_laterOrBrowser_upToDateToast() {
        StubServer.setAppVersion("5.4.0", "5.0.0");
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_setting_check_upgrade).performClick();
        click(dialog(settings, BaseUpgradeDialog.class), R.id.tv_upgrade_later);
        // "Later" starts neither a service nor an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        settings.findViewById(R.id.rl_setting_check_upgrade).performClick();
        // A second check shows a new dialog, and dialog() returns the most recently added one.
        BaseUpgradeDialog ask = dialog(settings, BaseUpgradeDialog.class);
        assertEquals(View.GONE, ask.requireView().findViewById(R.id.tv_upgrade_force).getVisibility());
        // This test never grants storage permission, so tapping upgrade opens the browser with the
        // apk address instead of downloading.
        click(ask, R.id.tv_upgrade);
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8866/files/app/5.4.0.apk"), browser.getData());

        // Once the server reports 5.3.3, the check ends with the up-to-date toast instead of a
        // dialog.
        StubServer.setAppVersion("5.3.3", "5.0.0");
        settings.findViewById(R.id.rl_setting_check_upgrade).performClick();
        Family.await("the check", () -> settings.getString(R.string.version_check_hint).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myMessages_savedPushesPageByPage_openedOneIsMarkedRead() {
        mineTab();
        // The 25 pushes get send times one second apart, so their order is fixed.
        for (int i = 0; i < 25; i++) {
            PageJumpHelp.getInstance().savePushData(push(i), 1700000000 + i); // as MessageReceiver keeps a push
        }
        main.findViewById(R.id.rl_my_message).performClick();
        MessageActivity messages = launch(MessageActivity.class, started());
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        // The first page holds 20 items, newest first, so message 24 is at the top.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("消息24", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ((SmartRefreshLayout) messages.findViewById(R.id.refresh)).autoLoadMore();
        // The second load adds the remaining 5.
        Family.await("the next page", () -> list.getAdapter().getItemCount() == 25);
        ((SmartRefreshLayout) messages.findViewById(R.id.refresh)).autoLoadMore();
        // A third load has nothing left and shows the end toast.
        Family.await("the end", () -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));

        View first = list.getChildAt(0);
        // A visible look_flag marks a message not yet opened.
        assertEquals(View.VISIBLE, first.findViewById(R.id.look_flag).getVisibility());
        first.performClick();
        // The push's module 10202 routes to the eye-care screen.
        Screens.navigated("/main/EyesCareActivity");
        // The messages screen was launched last; pausing and resuming it reloads the list, so the
        // opened item shows as read.
        open.get(open.size() - 1).pause().resume();
        Screens.idle();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.look_flag).getVisibility());
        // The user's first stored record, a page of size 1 from offset 0, is now marked clicked.
        assertTrue(PushDataDao.queryRecord(UserCache.getInstance().getUserId() + "", 0, 1).get(0).getIsClick());
    }

    /** Nothing saved: the empty page; the notice switch's dialog leads to the app's notification settings. */
    @Test
    public void myMessages_empty_noticeDialogOpensNotificationSettings() {
        // Here only the sign-in happens; the messages screen is launched directly, without the
        // main screen.
        Family.signIn(PHONE);
        MessageActivity messages = launch(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.no_data).getVisibility());
        // With notifications allowed, the switch shows its "open" state.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.rl_switch_open).getVisibility());
        messages.findViewById(R.id.rl_switch).performClick();
        MessageDialog notice = dialog(messages, MessageDialog.class);
        assertEquals("关闭推送通知", text(notice, R.id.main_message_dialog_title));
        click(notice, R.id.main_message_dialog_action);
        Intent settings = started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names this app's package, so the system opens this app's
        // notification page.
        assertEquals(messages.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        shadowOf(messages.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The only screen launched in this test is the messages screen, and resuming it re-reads
        // the notification state.
        open.get(0).pause().resume();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.rl_switch_cloed).getVisibility());
        messages.findViewById(R.id.rl_switch).performClick();
        notice = dialog(messages, MessageDialog.class);
        assertEquals("开启推送通知", text(notice, R.id.main_message_dialog_title));
        click(notice, R.id.main_message_dialog_close);
        assertFalse(notice.isAdded());
        // Closing the dialog starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private SettingActivity settings() {
        // Tests that set server state first, such as the upgrade tests, get the mine tab opened
        // here; tests that already opened it reuse main.
        if (main == null) {
            mineTab();
        }
        main.findViewById(R.id.iv_setting).performClick();
        // The tap on the gear records the started intent, which is then launched as the real
        // screen.
        return launch(SettingActivity.class, started());
    }

    /** A saved chat line of the signed-in user with box (as the chat screen saves one). */
    private static void chat(int box) {
        UserCache user = UserCache.getInstance();
        MessageEntity line = new MessageEntity();
        line.setUserId(user.getUserId() + "");
        line.setFamilyId(user.getFamilyId() + "");
        line.setBoxId(box + "");
        line.setContent("你好");
        // Each line is stamped with the current time, as a freshly sent line would be.
        line.setCreateTime(System.currentTimeMillis());
        MessageDao.saveMessage(line);
    }

    private static int chats(int box) {
        UserCache user = UserCache.getInstance();
        // At most 10 lines are read from offset 0 for this user, family and box, so larger counts
        // would still show 10.
        return MessageDao.queryRecord(user.getUserId() + "", user.getFamilyId() + "", box + "", 0, 10).size();
    }

    /** A kept push (state 10200) that opens the eye-care screen (module 10202). */
    private static String push(int i) {
        // msgJson holds a JSON string nested as escaped text inside data, and send_time matches
        // the time passed to savePushData.
        return "{\"state\":\"10200\",\"send_time\":" + (1700000000 + i) + ",\"contents\":{\"id\":" + i + ",\"title\":\"消息" + i
                + "\",\"subTitle\":\"护眼提醒\"},\"data\":{\"msgJson\":\"{\\\"content\\\":\\\"10202\\\"}\"}}";
    }

    /** A mother (role 2) of a family with a box, signed in, on the main screen's mine tab. */
    private void mineTab() {
        StubServer.bindBox(PHONE, 123456);
        StubServer.setRole(PHONE, 2);
        Family.signIn(PHONE);
        openMain();
        Family.quiet();
        main.findViewById(R.id.rb_setting_tab).performClick();
        Family.quiet();
        // Starts recorded while the main screen came up are dropped, so started() sees only the
        // test's own taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the analytics upload
    }

    private void openMain() {
        // Navigating records the route, and the Intent it produced launches the real MainActivity.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/MainActivity").navigation();
        main = launch(MainActivity.class, Screens.navigated("/main/MainActivity"));
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() brings the activity to resumed and visible, and Screens.idle then runs the work
        // it posted.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        Screens.idle();
        return c.get();
    }

    private Intent started() {
        Screens.idle();
        // Each call takes the next recorded start and removes it, so consecutive calls return
        // consecutive starts; none left fails with "nothing started".
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        Screens.idle();
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // The wait lasts until a fragment of this type is added with a view, then returns the
        // newest one.
        Family.await(type.getSimpleName(), () -> last(activity, type) != null);
        return last(activity, type);
    }

    private static <T> T last(FragmentActivity activity, Class<T> type) {
        T found = null;
        // Every fragment is scanned, and later matches replace earlier ones, so the most recently
        // added match wins; the result is null when none matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                found = type.cast(f);
            }
        }
        return found;
    }
}
