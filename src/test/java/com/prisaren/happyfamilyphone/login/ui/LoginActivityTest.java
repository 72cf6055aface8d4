/*
 * Drives LoginActivity under Robolectric against a StubServer on port 8866. It checks the
 * code-sending countdown, where login routes depending on the account's state, the validation
 * toasts, and WeChat login for a known and an unknown identity. Each test starts from a fresh
 * server and an empty UserCache. The helpers chain together: open launches the screen, optionally
 * ticks the agreement and types the phone; sendCode clicks send, waits for the success toast and
 * fetches the issued code from the server; logIn submits a code and waits for the activity to
 * finish. Asynchronous replies are awaited with Sessions.await before anything is asserted.
 */
package com.prisaren.happyfamilyphone.login.ui;

import static com.prisaren.happyfamilyphone.login.ui.Sessions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/** Phone and WeChat login against the stand-in backend; com.umeng is instrumented as in SplashActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A number the screen accepts as valid; the refusal test contrasts it with 12800001111, which
     * it rejects.
     */
    private static final String PHONE = "13800001111";

    @Before
    public void setUp() throws IOException {
        // The same port is written into the binding URL of the WeChat test, so the two must change
        // together.
        StubServer.start(8866);
        // A user left cached by an earlier test would change where login routes and what the cache
        // assertions see.
        UserCache.getInstance().clearUser();
    }

    @After
    public void tearDown() {
        // The WeChat test installs fake profiles on UMShareAPI; resetting to null keeps them from
        // reaching the next test.
        UMShareAPI.setTestIdentity(null);
        StubServer.stop();
        UserCache.getInstance().clearUser();
    }

    @Test
    public void sendCode_countsDown_thenTheCodeLogsANewUserIn() {
        LoginActivity login = open(PHONE, true);
        TextView send = login.findViewById(R.id.tv_login_verify_note);
        String code = sendCode(login);
        assertEquals("60秒后重发", send.getText().toString());
        assertFalse(send.isEnabled());
        // Advancing the main looper clock by 15 s moves the label from 60 to 60 − 15 = 45 seconds
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("45秒后重发", send.getText().toString());
        // Another 46 s brings the total to 61 s, past the 60-second countdown, so the label is
        // back to its default text and clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals(login.getString(R.string.login_note_verify), send.getText().toString());
        assertTrue(send.isEnabled());

        // The code from the first send is still accepted after the countdown has ended.
        logIn(login, code);
        Screens.navigated("/main/MainActivity");
        assertEquals(PHONE, UserCache.getInstance().getPhone());
        assertEquals(StubServer.account(PHONE).get("userId"), UserCache.getInstance().getUserId());
        assertFalse(UserCache.getInstance().getToken().isEmpty());
    }

    @Test
    public void login_routesByNewUserAdminWithoutBabyAndRole() {
        // Binding a box to the phone creates a family with this user as admin (isAdmin 1) but no
        // baby, so login goes to BabyInfoActivity with no way back.
        int familyId = StubServer.bindBox(PHONE, 5001);
        logIn(open(PHONE, true), null);
        Intent babyInfo = Screens.navigated("/login/BabyInfoActivity");
        assertFalse(babyInfo.getBooleanExtra("can_back", true));
        assertEquals(familyId, babyInfo.getIntExtra("familyId", 0));
        assertEquals(1, UserCache.getInstance().getIsAdmin());

        // A second phone bound to the same box joins that family as a non-admin with no role, so
        // it is routed to UserInfoActivity for its own profile (userId -1).
        StubServer.bindBox("13800002222", 5001);
        logIn(open("13800002222", true), null);
        Intent userInfo = Screens.navigated("/login/UserInfoActivity");
        assertEquals(-1, userInfo.getIntExtra("userId", 0));
        assertEquals(familyId, UserCache.getInstance().getFamilyId());
        assertEquals(0, UserCache.getInstance().getIsAdmin());

        // Once the first user has a baby and role 2, the same login skips both setup screens and
        // loads the baby id and role into the cache.
        int baby = StubServer.addBaby(PHONE, "豆豆", 1, "2020-01-02");
        StubServer.setRole(PHONE, 2);
        logIn(open(PHONE, true), null);
        Screens.navigated("/main/MainActivity");
        assertEquals(baby, UserCache.getInstance().getBabyId());
        assertEquals(2, UserCache.getInstance().getFamilyRoleId());
    }

    @Test
    public void refusals_andAWrongCode_showTheirMessages() {
        // Opened with no phone and no agreement, so the checks can be seen in turn: empty phone,
        // badly formed phone, then the agreement for both login and WeChat.
        LoginActivity login = open("", false);
        TextView send = login.findViewById(R.id.tv_login_verify_note);
        send.performClick();
        assertEquals(login.getString(R.string.login_phone_null_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("12800001111");
        send.performClick();
        assertEquals(login.getString(R.string.login_phone_error_hint), ShadowToast.getTextOfLatestToast());
        // The default label still showing proves a rejected send does not start the countdown.
        assertEquals(login.getString(R.string.login_note_verify), send.getText().toString());

        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_verify)).setText("1234");
        login.findViewById(R.id.tv_login_login).performClick();
        assertEquals(login.getString(R.string.login_agree_hint), ShadowToast.getTextOfLatestToast());
        // Before WeChat is installed, its button shows the not-installed error even without
        // agreement, so that check runs before the agreement check.
        login.findViewById(R.id.iv_login_wx).performClick();
        assertEquals(login.getString(R.string.login_login_wx_error), ShadowToast.getTextOfLatestToast());
        installWeChat();
        login.findViewById(R.id.iv_login_wx).performClick();
        assertEquals(login.getString(R.string.login_agree_hint), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_agree_img).performClick();
        String code = sendCode(login);
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.tv_login_login).performClick();
        // Waiting for the login button to be enabled again is how the test knows the failed reply
        // was handled before reading the toast.
        await(() -> login.findViewById(R.id.tv_login_login).isEnabled());
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(UserCache.getInstance().getToken().isEmpty());
    }

    @Test
    public void weChat_knownIdLogsIn_unknownIdGoesToVerifyWithItsData() throws IOException {
        installWeChat();
        // Binds unionId wx-known to the account through the server's HTTP endpoint, authorised
        // with the account's token; the JSON reply must report errorCode 0.
        String bound = "http://127.0.0.1:8866/ref/account/wechat/binding?login=" + PHONE + "&unionId=wx-known&token="
                + StubServer.token(PHONE);
        try (InputStream reply = new URL(bound).openStream()) {
            assertTrue(new String(reply.readAllBytes(), StandardCharsets.UTF_8).contains("\"errorCode\":0"));
        }
        // The WeChat click reads this profile from UMShareAPI; a unionid already bound logs
        // straight in and fills the cache, including the WeChat id.
        UMShareAPI.setTestIdentity(Map.of("unionid", "wx-known", "openid", "o-known", "gender", "男"));
        LoginActivity known = open("", true);
        known.findViewById(R.id.iv_login_wx).performClick();
        await(known::isFinishing);
        Screens.navigated("/main/MainActivity");
        assertEquals(PHONE, UserCache.getInstance().getPhone());
        assertEquals("wx-known", UserCache.getInstance().getWxId());

        UserCache.getInstance().clearUser();
        // An unbound unionid does not log in: the screen stays open, no token is stored, and the
        // profile is passed to MobileVerifyActivity, with this gender sent on as "2".
        UMShareAPI.setTestIdentity(Map.of("unionid", "wx-new", "openid", "o-new", "name", "小明", "iconurl", "a.png", "gender", "女"));
        LoginActivity unknown = open("", true);
        unknown.findViewById(R.id.iv_login_wx).performClick();
        Intent verify = Sessions.awaitRoute("/login/MobileVerifyActivity");
        assertEquals("wx-new", verify.getStringExtra("wxId"));
        assertEquals("o-new", verify.getStringExtra("openId"));
        assertEquals("小明", verify.getStringExtra("nickName"));
        assertEquals("2", verify.getStringExtra("gender"));
        assertEquals("a.png", verify.getStringExtra("avatarUrl"));
        assertEquals("wx_verify", verify.getStringExtra("type"));
        assertFalse(unknown.isFinishing());
        assertTrue(UserCache.getInstance().getToken().isEmpty());
    }

    /**
     * Launches a fresh LoginActivity, ticks the agreement box when agree is true, and fills the
     * phone field.
     */
    private static LoginActivity open(String phone, boolean agree) {
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        if (agree) {
            login.findViewById(R.id.login_agree_img).performClick();
        }
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        return login;
    }

    /** Presses "send code", waits for the backend's answer; returns the code it sent. */
    private static String sendCode(LoginActivity login) {
        // Counting toasts first makes the wait stop at a new toast rather than at an older one
        // with the same text.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.tv_login_verify_note).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(login.getString(R.string.login_note_verify_success_hint), ShadowToast.getTextOfLatestToast());
        // Reads the code the server last issued for whatever phone is currently in the field.
        return StubServer.lastCode(((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
    }

    /** Logs in with code (or a freshly sent one) and waits for the screen to go on. */
    private static void logIn(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(code != null ? code : sendCode(login));
        login.findViewById(R.id.tv_login_login).performClick();
        // The activity finishing is the sign that login succeeded and navigation happened.
        await(login::isFinishing);
    }

    private static void installWeChat() {
        // Registering a package named com.tencent.mm with the shadow package manager is what makes
        // the screen treat WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
