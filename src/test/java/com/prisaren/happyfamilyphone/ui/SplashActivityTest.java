/*
 * Tests SplashActivity's start-up decisions from the stored flags and the cached session: the
 * privacy dialog and its links, agree or disagree, then routing to Welcome, Login or Main. They
 * also cover forwarding push data, the rooted-device prompt and the finish when the activity is
 * not the task root. Each test sets SpHelp flags and UserCache through agreedBefore and session
 * before Screens.launch. It then checks the next started Intent through the shadow or
 * Screens.navigated, which also checks the route. The UserCache singleton is cleared before and
 * after every test, and setUp sets release build tags so that only the rooted test, which sets
 * test-keys, gets the root prompt.
 */
package com.prisaren.happyfamilyphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prisaren.happyfamilyphone.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseWebViewActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Comparator;

/** Umeng's jar (run by init()) has class files without stack map frames: Robolectric rewrites them for the JVM. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Release tags keep the root prompt away; the rooted test sets "test-keys" to get it.
        ShadowBuild.setTags("release-keys");
        UserCache.getInstance().clearUser();
    }

    @After
    public void noUser() {
        // Cleared after each test as well, so a session saved here does not reach the next test.
        UserCache.getInstance().clearUser();
    }

    @Test
    public void firstRun_agree_initsAndGoesToWelcome() {
        // With no stored flags the privacy dialog shows on this first launch.
        SplashActivity splash = Screens.launch(SplashActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.agreement_dialog_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SpHelp.getInstance().getBoolean("show_privacy_agreement", true));
        // Agreeing sets both flags to false, while disagreeing leaves both reading true with a
        // default of true.
        assertFalse(SpHelp.getInstance().getBoolean("DHBG", true));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementLinks_openTheWebPageWithUrlAndTitle() {
        Screens.launch(SplashActivity.class, null);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_dialog_tip);
        Spanned text = (Spanned) tip.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no order, so the links are sorted by start offset and links[0] is the
        // first one in the text.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        links[0].onClick(tip);
        // navigated returns the Intent only when the path has a route; its extras carry the page
        // url, the title and noNeedDeviceInfo true.
        Intent agreement = Screens.navigated("/base/BaseWebViewActivity");
        assertEquals(BaseWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://app.example/web4/Hjwxrt/agreement.html", agreement.getStringExtra("url"));
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getBooleanExtra("noNeedDeviceInfo", false));

        links[1].onClick(tip);
        Intent privacy = Screens.navigated("/base/BaseWebViewActivity");
        assertEquals("http://content.example/web4/Hjwxrt/privacy.html", privacy.getStringExtra("url"));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        // Clicking a link opens the page but leaves the agreement dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void disagree_finishesWithoutInit() {
        SplashActivity splash = Screens.launch(SplashActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_dialog_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(SpHelp.getInstance().getBoolean("show_privacy_agreement", true));
        assertTrue(SpHelp.getInstance().getBoolean("DHBG", true));
        // Disagreeing starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noSession_goesToLogin() {
        // The agreement was accepted before and first_login is false, so there is no dialog and no
        // welcome screen, and with no session the app goes to login.
        agreedBefore(false);
        SplashActivity splash = Screens.launch(SplashActivity.class, null);
        Screens.navigated("/login/LoginActivity");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void session_goesToMainWithThePushData() {
        agreedBefore(false);
        session();
        Intent intent = new Intent().putExtra("RongyunPushDataString", "{\"state\":\"9001\"}");
        SplashActivity splash = Screens.launch(SplashActivity.class, intent);
        Intent main = Screens.navigated("/main/MainActivity");
        // The push-data extra reaches main unchanged.
        assertEquals("{\"state\":\"9001\"}", main.getStringExtra("RongyunPushDataString"));
        assertTrue(splash.isFinishing());
    }

    // ---- the rules the jobs rest on

    @Test
    public void agreedBefore_skipsTheDialog_firstRunStillWelcomes() {
        agreedBefore(true);
        SplashActivity splash = Screens.launch(SplashActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        // first_login true still leads to Welcome even though the dialog is skipped, and a
        // positive "first_open" time is stored.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SpHelp.getInstance().getLong("first_open", 0) > 0);
    }

    @Test
    public void aSessionNeedsTokenAndPhone() {
        agreedBefore(false);
        // A token without a phone is not a session, so the app goes to login.
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken("tk").build());
        Screens.launch(SplashActivity.class, null);
        Screens.navigated("/login/LoginActivity");
    }

    @Test
    public void pushData_fromTheUriOptions_orFromAppDataWithAState() {
        agreedBefore(false);
        session();
        // The options extra holds appData as a JSON string inside JSON; the forwarded push data is
        // that inner object's text.
        Intent fromUri = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://app/conversation?isFromPush=true"))
                .putExtra("options", "{\"appData\":\"{\\\"state\\\":\\\"1\\\"}\"}");
        Screens.launch(SplashActivity.class, fromUri);
        assertEquals("{\"state\":\"1\"}", forwardedPushData());

        // A copy of the same Intent plus an appData extra: the extra's state 2 wins over the
        // options' state 1.
        Screens.launch(SplashActivity.class, new Intent(fromUri).putExtra("appData", "{\"state\":\"2\"}"));
        assertEquals("{\"state\":\"2\"}", forwardedPushData());

        Screens.launch(SplashActivity.class, new Intent().putExtra("appData", "{\"title\":\"x\"}"));
        // appData without a state key forwards nothing, which the log prints as the text "null".
        assertEquals("null", forwardedPushData());
    }

    @Test
    public void sessionWithAFamily_opensTheMissingInfoPageOverMain() {
        agreedBefore(false);
        session();
        UserCache.getInstance().saveFamilyId(7);
        // Family id 7 with one box and admin 1 but no baby id leads to BabyInfoActivity with
        // can_back false and familyId 7.
        UserCache.getInstance().saveBoxCount(1);
        UserCache.getInstance().saveIsAdmin(1);
        Screens.launch(SplashActivity.class, null);
        // the info page is started last, over main
        Intent babyInfo = Screens.navigated("/login/BabyInfoActivity");
        assertFalse(babyInfo.getBooleanExtra("can_back", true));
        assertEquals(7, babyInfo.getIntExtra("familyId", 0));
        Screens.navigated("/main/MainActivity");

        // Once a baby id is stored, the missing page is the user info page, opened with userId -1.
        UserCache.getInstance().saveBabyId(3);
        Screens.launch(SplashActivity.class, null);
        Intent userInfo = Screens.navigated("/login/UserInfoActivity");
        assertEquals(-1, userInfo.getIntExtra("userId", 0));
        Screens.navigated("/main/MainActivity");
    }

    @Test
    public void rootedDevice_asksFirst_continueInits_quitFinishes() {
        agreedBefore(false);
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = Screens.launch(SplashActivity.class, null);
        // The root prompt is a DialogFragment tagged "rootTip"; the splash keeps running until it
        // is answered.
        DialogFragment rootTip = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("rootTip");
        assertEquals(splash.getString(R.string.root_tip), ((TextView) rootTip.getDialog().findViewById(R.id.tv_dialog_hint)).getText().toString());
        assertFalse(splash.isFinishing());
        // The left button continues start-up, which here goes to login because there is no
        // session.
        rootTip.getDialog().findViewById(R.id.tv_dialog_left).performClick();
        Screens.navigated("/login/LoginActivity");
        assertTrue(splash.isFinishing());

        SplashActivity quit = Screens.launch(SplashActivity.class, null);
        ((DialogFragment) quit.getSupportFragmentManager().findFragmentByTag("rootTip")).getDialog()
                .findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(quit.isFinishing());
        assertNull(shadowOf(quit).getNextStartedActivity());
    }

    @Test
    public void notTheTaskRoot_finishesAtOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // Must be set before create, because the task-root check runs in onCreate.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // Checked on the application, not the splash, so nothing was started from anywhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void agreedBefore(boolean firstRun) {
        // Marks the agreement as already accepted; firstRun is stored as "first_login".
        SpHelp.getInstance().save("show_privacy_agreement", false);
        SpHelp.getInstance().save("first_login", firstRun);
    }

    private static void session() {
        // A session here needs a token, a phone and a user id.
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken("tk").setPhone("13800000000").setUserId(1).build());
    }

    /** The push data Splash hands to /main/MainActivity, as its log reports it. */
    private static String forwardedPushData() {
        String last = null;
        // Several launches in one test each log a line, so every item is scanned and the last
        // match is kept; the result is null if none matched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SplashActivity")) {
            if (item.msg.startsWith("jump2Main pushData=")) {
                last = item.msg.substring("jump2Main pushData=".length());
            }
        }
        return last;
    }
}
