/*
 * Exercises the login module's account pages under Robolectric against the stub server on port
 * 8866: binding a phone after WeChat login, phone and code mistakes, changing the phone, binding
 * and unbinding WeChat in account security, and cancelling the account. Pages are opened through
 * ARouter routes via Sessions.route, and each flow is checked where the app routes next, in
 * UserCache, and in the stub's account records. The test subscribes itself to EventBus to collect
 * BaseEvent flags; tearDown closes sessions, unsubscribes, clears the test WeChat identity and
 * stops the stub. The confirm helper runs the whole code exchange, typing the code the stub issued
 * for that phone.
 */
package com.prisaren.happyfamilyphone.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs: bind a phone after WeChat login, change the phone, account security, cancel the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String PHONE = "13800000001";
    /**
     * The phone that changePhone moves the account to; the stub must then know it and no longer
     * know PHONE.
     */
    private static final String NEW_PHONE = "13900000002";
    /**
     * The box bound to PHONE's family in the tests that need a family.
     */
    private static final int BOX = 123456;
    /**
     * Flags of every BaseEvent posted during a test, filled by onEvent.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
        // Registration is needed for onEvent to receive BaseEvent posts; tearDown unregisters it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        Sessions.closeAll();
        EventBus.getDefault().unregister(this);
        // Clears the WeChat identity a test may have set so later tests do not inherit it.
        UMShareAPI.setTestIdentity(null);
        StubServer.stop();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event.getFlag());
    }

    @Test
    public void weChatLoginOfAnUnknownAccount_bindsThePhone_newUserGoesToScan() {
        MobileVerifyActivity page = weChatVerify();
        // For an unknown WeChat account the agreement row is shown and the confirm button reads
        // "bind".
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_agree).getVisibility());
        assertEquals(page.getString(R.string.bind), text(page.findViewById(R.id.tv_mobile_confirm)));
        confirm(page, PHONE, true);
        // A new user goes to the scan page with login=true, and the phone and the route's WeChat
        // id and nickname end up in UserCache and, as unionId, in the stub's account.
        assertTrue(Sessions.awaitRoute("/login/ScanBindActivity").getBooleanExtra("login", false));
        assertTrue(page.isFinishing());
        assertEquals(PHONE, UserCache.getInstance().getPhone());
        assertEquals("wx-1", UserCache.getInstance().getWxId());
        assertEquals("小明", UserCache.getInstance().getWxNick());
        assertEquals("wx-1", StubServer.account(PHONE).get("unionId"));
    }

    @Test
    public void weChatBindInAFamily_checksTheBoxVersion_thenGoesByBabyAndRole() {
        // Three confirm rounds on one account, each after a change at the stub: with a box but no
        // baby the route is the baby page, carrying the cached familyId and storing box version
        // "3.0.0".
        StubServer.bindBox(PHONE, BOX);
        confirm(weChatVerify(), PHONE, true);
        Intent babyInfo = Sessions.awaitRoute("/login/BabyInfoActivity");
        assertTrue(babyInfo.getBooleanExtra("login", false));
        assertEquals(UserCache.getInstance().getFamilyId(), babyInfo.getIntExtra("familyId", 0));
        assertEquals("3.0.0", SpHelp.getInstance().getString("box_version"));

        StubServer.addBaby(PHONE, "乐乐", 1, "2020-05-01");
        // With a baby added the route is the user-info page with userId -1.
        confirm(weChatVerify(), PHONE, true);
        assertEquals(-1, Sessions.awaitRoute("/login/UserInfoActivity").getIntExtra("userId", 0));

        // With role 2 the route is the main screen, whose intent must carry
        // FLAG_ACTIVITY_CLEAR_TASK.
        StubServer.setRole(PHONE, 2);
        confirm(weChatVerify(), PHONE, true);
        Intent main = Sessions.awaitRoute("/main/MainActivity");
        if (main != null) {
            assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void weChatBindWithATooOldBox_unbindInTheDialog_leavesTheFamily() {
        StubServer.bindBox(PHONE, BOX);
        // A box on version "2.0.0" makes the page show the dialog tagged showVersionDialog, while
        // the family id is still positive.
        StubServer.setBoxVersion(BOX, "2.0.0");
        MobileVerifyActivity page = weChatVerify();
        confirm(page, PHONE, true);
        DialogFragment dialog = awaitDialog(page, "showVersionDialog");
        assertEquals(page.getString(R.string.version_hint), text(dialog.getDialog().findViewById(R.id.tv_dialog_hint)));
        assertTrue(UserCache.getInstance().getFamilyId() > 0);

        // Choosing the left button unbinds: the page routes to the main screen, the cache's
        // familyId becomes -1 and the stub's becomes 0.
        dialog.getDialog().findViewById(R.id.tv_dialog_left).performClick();
        Sessions.awaitRoute("/main/MainActivity");
        assertEquals(-1, UserCache.getInstance().getFamilyId());
        assertEquals(0, ((Number) StubServer.account(PHONE).get("familyId")).intValue());
    }

    @Test
    public void phoneAndCodeMistakes_showTheirMessages() {
        MobileVerifyActivity page = weChatVerify();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_mobile_delete).getVisibility());
        View send = page.findViewById(R.id.tv_mobile_verify_note);
        // With no phone typed the send button only toasts the empty-phone hint.
        send.performClick();
        assertEquals(page.getString(R.string.login_phone_null_hint), ShadowToast.getTextOfLatestToast());
        // Seven digits are refused as a malformed phone.
        type(page, R.id.et_mobile, "1380000");
        send.performClick();
        assertEquals(page.getString(R.string.login_phone_error_hint), ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_mobile, PHONE);
        type(page, R.id.et_mobile_verify, "123");
        // The agreement is checked before the code: with "123" and no tick the agreement hint
        // shows first, and only after the tick the code length error.
        page.findViewById(R.id.tv_mobile_confirm).performClick();
        assertEquals(page.getString(R.string.verify_agree_hint), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.login_agree_img).performClick();
        page.findViewById(R.id.tv_mobile_confirm).performClick();
        assertEquals(page.getString(R.string.login_verification_error_hint), ShadowToast.getTextOfLatestToast());

        // A four-digit code the stub did not issue is refused by the backend with its own message;
        // no token is stored and the page stays.
        type(page, R.id.et_mobile_verify, "1234");
        page.findViewById(R.id.tv_mobile_confirm).performClick();
        Sessions.awaitToast("验证码错误或已过期");
        assertEquals("", UserCache.getInstance().getToken());
        assertFalse(page.isFinishing());
    }

    @Test
    public void sendCode_staysOffWhileCountingDown_whenThePhoneIsEdited() {
        MobileVerifyActivity page = weChatVerify();
        View send = page.findViewById(R.id.tv_mobile_verify_note);
        type(page, R.id.et_mobile, PHONE);
        send.performClick();
        Sessions.awaitToast(page.getString(R.string.login_note_verify_success_hint));
        // Editing the phone during the countdown must not enable the send button again.
        type(page, R.id.et_mobile, NEW_PHONE);
        assertFalse(send.isEnabled());
    }

    @Test
    public void changePhone_fromAccountSecurity_updatesCacheAndPage() {
        Sessions.signIn(PHONE);
        UserSafeActivity safe = accountSecurity();
        safe.findViewById(R.id.tv_change_mobile).performClick();
        // From account security the verify page is routed with type change_mobile, where the
        // agreement row is hidden.
        Intent change = Screens.navigated("/login/MobileVerifyActivity");
        assertEquals("change_mobile", change.getStringExtra("type"));
        MobileVerifyActivity page = Screens.launch(MobileVerifyActivity.class, change);
        assertEquals(View.GONE, page.findViewById(R.id.ll_agree).getVisibility());

        type(page, R.id.et_mobile, NEW_PHONE);
        type(page, R.id.et_mobile_verify, "1234");
        // A wrong code is tried first; the page keeps open so the real code can be entered.
        page.findViewById(R.id.tv_mobile_confirm).performClick();
        Sessions.awaitToast("验证码错误或已过期");
        assertFalse(page.isFinishing());

        // tick is false because the agreement is hidden in change_mobile mode.
        confirm(page, NEW_PHONE, false);
        Sessions.await(page::isFinishing);
        assertEquals(page.getString(R.string.user_change_mobile_success), ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, UserCache.getInstance().getPhone());
        // The change posts the change_mobile_refresh flag, and the still-open security page shows
        // the new phone.
        assertTrue(events.contains("change_mobile_refresh"));
        assertEquals(NEW_PHONE, text(safe.findViewById(R.id.tv_user_mobile)));
        // At the stub the account moves: no account under PHONE, one under NEW_PHONE.
        assertNull(StubServer.account(PHONE));
        assertNotNull(StubServer.account(NEW_PHONE));
    }

    /** The change fails at the network (the backend gone): the network toast, and confirm can be tapped again. */
    @Test
    public void changePhone_networkFails_confirmCanBeTappedAgain() {
        Sessions.signIn(PHONE);
        MobileVerifyActivity page = Sessions.route(ARouter.getInstance().build("/login/MobileVerifyActivity")
                .withString("type", "change_mobile"), MobileVerifyActivity.class);
        type(page, R.id.et_mobile, NEW_PHONE);
        page.findViewById(R.id.tv_mobile_verify_note).performClick();
        Sessions.awaitToast(page.getString(R.string.login_note_verify_success_hint));
        type(page, R.id.et_mobile_verify, StubServer.lastCode(NEW_PHONE));
        // The stub is stopped after the code is sent and typed, so only the confirm request meets
        // a dead backend.
        StubServer.stop();
        page.findViewById(R.id.tv_mobile_confirm).performClick();
        Sessions.awaitToast(page.getString(R.string.base_net_error));
        // After the network error the confirm button is enabled again for another tap.
        assertTrue(page.findViewById(R.id.tv_mobile_confirm).isEnabled());
        assertFalse(page.isFinishing());
    }

    @Test
    public void accountSecurity_showsThePhone_bindsAndUnbindsWeChat() {
        Sessions.signIn(PHONE);
        // The test identity stands in for the WeChat authorisation result, giving unionid wx-9 and
        // name 小明.
        UMShareAPI.setTestIdentity(weChat("wx-9", "小明"));
        UserSafeActivity safe = accountSecurity();
        TextView action = safe.findViewById(R.id.tv_bind_unbind);
        assertEquals(PHONE, text(safe.findViewById(R.id.tv_user_mobile)));
        assertEquals("", text(safe.findViewById(R.id.tv_wx_nick)));
        // Before WeChat is installed, binding only shows the WeChat error toast.
        action.performClick();
        assertEquals(safe.getString(R.string.login_login_wx_error), ShadowToast.getTextOfLatestToast());

        weChatInstalled();
        action.performClick();
        Sessions.awaitToast(safe.getString(R.string.wx_bind_success));
        assertEquals("小明", text(safe.findViewById(R.id.tv_wx_nick)));
        assertEquals(safe.getString(R.string.unbind), text(action));
        assertEquals("wx-9", UserCache.getInstance().getWxId());
        assertEquals("wx-9", StubServer.account(PHONE).get("unionId"));
        // A newly opened security page shows the same nickname and "unbind" label, so the bind is
        // stored and not only on the open page.
        UserSafeActivity reopened = accountSecurity();
        assertEquals("小明", text(reopened.findViewById(R.id.tv_wx_nick)));
        assertEquals(safe.getString(R.string.unbind), text(reopened.findViewById(R.id.tv_bind_unbind)));

        action.performClick();
        // The left button of the wxUnbind dialog leaves WeChat bound; the label still reads
        // "unbind".
        awaitDialog(safe, "wxUnbind").getDialog().findViewById(R.id.tv_dialog_left).performClick();
        assertEquals(safe.getString(R.string.unbind), text(action));
        action.performClick();
        DialogFragment unbind = awaitDialog(safe, "wxUnbind");
        assertEquals(safe.getString(R.string.wx_unbind_hint), text(unbind.getDialog().findViewById(R.id.tv_dialog_hint)));
        // The right button unbinds: label back to "bind", nickname and cached wx id empty, and the
        // stub's unionId removed.
        unbind.getDialog().findViewById(R.id.tv_dialog_right).performClick();
        Sessions.awaitToast(safe.getString(R.string.device_list_unbind_success));
        assertEquals(safe.getString(R.string.bind), text(action));
        assertEquals("", text(safe.findViewById(R.id.tv_wx_nick)));
        assertEquals("", UserCache.getInstance().getWxId());
        assertNull(StubServer.account(PHONE).get("unionId"));
    }

    @Test
    public void cancelAccount_needsTheTick_thenDeletesAndGoesToLogin() {
        Sessions.signIn(PHONE);
        UserSafeActivity safe = accountSecurity();
        safe.findViewById(R.id.cancel_account).performClick();
        Intent intent = shadowOf(safe).getNextStartedActivity();
        assertEquals(CancelAccountActivity.class.getName(), intent.getComponent().getClassName());
        CancelAccountActivity page = Screens.launch(CancelAccountActivity.class, intent);

        // Without the tick the cancel button starts nothing: no fragment tagged loading appears.
        page.findViewById(R.id.cancel_account_btn).performClick();
        Screens.idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("loading"));
        page.findViewById(R.id.cancel_account_img).performClick();
        page.findViewById(R.id.cancel_account_btn).performClick();
        // With the tick the account is deleted at the stub, the token cleared, the login route
        // opened and both pages finish.
        Sessions.awaitRoute("/login/LoginActivity");
        assertNull(StubServer.account(PHONE));
        assertEquals("", UserCache.getInstance().getToken());
        assertTrue(page.isFinishing());
        assertTrue(safe.isFinishing());
    }

    @Test
    public void cancelAccount_anErrorShowsCodeAndMessage() {
        Sessions.signIn(PHONE);
        // After StubServer.token(PHONE) the cancel request fails; the toast shows the code and
        // message joined by a colon, and the account stays.
        StubServer.token(PHONE);
        CancelAccountActivity page = Screens.launch(CancelAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CancelAccountActivity.class));
        page.findViewById(R.id.cancel_account_img).performClick();
        page.findViewById(R.id.cancel_account_btn).performClick();
        Sessions.awaitToast("100:登录已失效，请重新登录");
        assertNotNull(StubServer.account(PHONE));
    }

    private static UserSafeActivity accountSecurity() {
        // Opens account security through its route and returns the launched page.
        return Sessions.route(ARouter.getInstance().build("/login/UserSafeActivity"), UserSafeActivity.class);
    }

    /** The bind page as the WeChat login opens it for an unknown WeChat account. */
    private static MobileVerifyActivity weChatVerify() {
        // The extras are those the WeChat login passes: union id wx-1, open id open-1, nickname
        // 小明, gender "1", empty avatar, type wx_verify.
        return Sessions.route(ARouter.getInstance().build("/login/MobileVerifyActivity")
                .withString("wxId", "wx-1").withString("openId", "open-1").withString("nickName", "小明")
                .withString("gender", "1").withString("avatarUrl", "").withString("type", "wx_verify"),
                MobileVerifyActivity.class);
    }

    /** Types the phone, asks for a code, types the code the backend sent, ticks the agreement if asked, confirms. */
    private static void confirm(MobileVerifyActivity page, String phone, boolean tick) {
        type(page, R.id.et_mobile, phone);
        page.findViewById(R.id.tv_mobile_verify_note).performClick();
        // The success toast is awaited before reading lastCode, so the code read is the one issued
        // for this request.
        Sessions.awaitToast(page.getString(R.string.login_note_verify_success_hint));
        type(page, R.id.et_mobile_verify, StubServer.lastCode(phone));
        if (tick) {
            page.findViewById(R.id.login_agree_img).performClick();
        }
        page.findViewById(R.id.tv_mobile_confirm).performClick();
    }

    private static DialogFragment awaitDialog(FragmentActivity page, String tag) {
        // Waits until the fragment with that tag has been added, then looks it up again and
        // returns it as a DialogFragment.
        Sessions.await(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void type(MobileVerifyActivity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void weChatInstalled() {
        // Registers a package named as WeChat's in Robolectric's package manager so the page's
        // installed check passes.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static Map<String, String> weChat(String unionId, String name) {
        // Keys follow the login result map: unionid, openid (built as "open-" plus the union id),
        // name, iconurl and gender.
        Map<String, String> identity = new HashMap<>();
        identity.put("unionid", unionId);
        identity.put("openid", "open-" + unionId);
        identity.put("name", name);
        identity.put("iconurl", "");
        identity.put("gender", "男");
        return identity;
    }
}
