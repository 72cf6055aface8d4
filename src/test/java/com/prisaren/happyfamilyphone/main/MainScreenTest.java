package com.prisaren.happyfamilyphone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideView;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.login.ui.LoginActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.main.ui.fragment.HomeFragment;
import com.prisaren.happyfamilyphone.main.ui.fragment.HomeMainFragment;
import com.prisaren.happyfamilyphone.main.ui.fragment.SettingMainFragment;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.sft.hx_hldh.ui.fragment.KcFragment;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/** The main screen's tab host, and a dropped session or a member or box leaving the family while it is open. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String PHONE = "13800007001", ADMIN = "13800007002";
    private static final int BOX = 200101;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private int familyId;

    /** ADMIN's family has the box and a baby; PHONE is a member with a role. A fresh app process. */
    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
        familyId = StubServer.bindBox(ADMIN, BOX);
        StubServer.addBaby(ADMIN, "豆豆", 1, "2021-03-04");
        StubServer.bindBox(PHONE, BOX);
        StubServer.setRole(PHONE, 2);
        BaseApplication.getInstance().initThirds(); // as the splash screen does
    }

    @After
    public void tearDown() {
        closeAll();
        RongIMClient.getInstance().logout();
        StubServer.stop();
    }

    /** Home, interact (after its first-visit guide), course and mine switch and keep their fragments; back twice exits. */
    @Test
    public void tabs_switchAndKeepTheirFragments_backTwiceExits() {
        MainActivity main = signIn(null);
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        main.findViewById(R.id.rb_interact_tab).performClick();
        assertSame(home, shown(main));
        dismissGuide(main);
        Fragment interact = shown(main);
        assertTrue(interact instanceof HomeMainFragment);
        main.findViewById(R.id.rb_class_tab).performClick();
        Fragment course = shown(main);
        assertTrue(course instanceof KcFragment);
        main.findViewById(R.id.rb_setting_tab).performClick();
        assertTrue(shown(main) instanceof SettingMainFragment);
        assertTrue(main.findViewById(R.id.tv_setting_tab).isSelected());

        main.findViewById(R.id.rb_interact_tab).performClick();
        assertSame(interact, shown(main));
        main.findViewById(R.id.rb_class_tab).performClick();
        assertSame(course, shown(main));
        main.findViewById(R.id.rb_home_tab).performClick();
        assertSame(home, shown(main));
        assertTrue(main.findViewById(R.id.tv_home_tab).isSelected());
        assertFalse(main.findViewById(R.id.tv_setting_tab).isSelected());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** The account signs in elsewhere; the next main-screen call gets errorCode 100: the login dialog, then login. */
    @Test
    public void droppedSession_loginDialog_thenLoginAgain() {
        MainActivity main = signIn(null);
        StubServer.token(PHONE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shows(main, "toLogin", "登录已失效，请重新登录");
        click(main, "toLogin", R.id.tv_dialog_right);
        assertTrue(main.isFinishing());
        assertEquals("", UserCache.getInstance().getToken());

        MainActivity again = signIn(Screens.navigated("/login/LoginActivity"));
        assertFalse(again.isFinishing());
        assertEquals(PHONE, UserCache.getInstance().getPhone());
    }

    /**
     * The box pushes login-state records: the admin unbinds it (602) or removes the member (604), it is unbound (605)
     * or the member removed (606) on the TV; each shows its login dialog. Handing the admin over (9003): the admin
     * dialog. Another phone taking over the IM link: the login dialog.
     */
    @Test
    public void boxPushesOrKickedOff_loginDialog_madeAdmin_adminDialog() throws IOException {
        MainActivity main = signIn(null);
        String admin = StubServer.token(ADMIN), me = "uid=" + UserCache.getInstance().getUserId();
        call(admin, "out_family", "family_id=" + familyId + "&box_id=" + BOX);
        shows(main, "showNotifyToLogin", main.getString(R.string.admin_unbind_hint));
        StubServer.bindBox(ADMIN, BOX);
        call(admin, "delFamilyUser", "family_id=" + familyId + "&" + me);
        shows(main, "showNotifyToLogin", main.getString(R.string.delete_user_hint));
        StubServer.bindBox(PHONE, BOX);
        StubServer.unbindOnBox(BOX);
        shows(main, "showNotifyToLogin", main.getString(R.string.box_unbind_hint));
        StubServer.bindBox(ADMIN, BOX);
        StubServer.removeOnBox(BOX, PHONE);
        shows(main, "showNotifyToLogin", main.getString(R.string.box_delete_user_hint));

        StubServer.bindBox(PHONE, BOX);
        call(admin, "turnAdmin", "familyId=" + familyId + "&" + me);
        shows(main, "showNotifyToAdmin", ADMIN + "已将家庭管理员转让给你");
        assertEquals(1, UserCache.getInstance().getIsAdmin());
        RongIMClient.kickOffline();
        shows(main, "toLogin", main.getString(R.string.login_hint));
    }

    /** The box is off (no pushes): the box check finds the user left the family (604) at the next start, the box unbound (605) on reconnecting. */
    @Test
    public void boxCheck_userOrBoxLeftTheFamily_loginDialog() throws IOException {
        signIn(null);
        StubServer.setBoxOnline(BOX, false);
        call(StubServer.token(ADMIN), "delFamilyUser", "family_id=" + familyId + "&uid=" + UserCache.getInstance().getUserId());
        closeAll();
        ReflectionHelpers.setStaticField(BoxStateDispatchHelp.class, "instance", null);
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shows(main, "showNotifyToLogin", main.getString(R.string.delete_user_hint));

        StubServer.bindBox(PHONE, BOX);
        StubServer.unbindOnBox(BOX);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shows(main, "showNotifyToLogin", main.getString(R.string.box_unbind_hint));
    }

    /** PHONE signs in on the login screen (of login, or a new one) with the code the backend sent; the main screen opens. */
    private MainActivity signIn(Intent login) {
        LoginActivity screen = open(LoginActivity.class, login);
        screen.findViewById(R.id.login_agree_img).performClick();
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(PHONE);
        screen.findViewById(R.id.tv_login_verify_note).performClick();
        Family.await("the sign-in code", () -> StubServer.lastCode(PHONE) != null);
        ((EditText) screen.findViewById(R.id.et_login_verify)).setText(StubServer.lastCode(PHONE));
        screen.findViewById(R.id.tv_login_login).performClick();
        Family.await("the login", screen::isFinishing);
        return open(MainActivity.class, Screens.navigated("/main/MainActivity"));
    }

    /**
     * Opens a screen (finished ones are destroyed first), with the system's sticky connectivity broadcast that the
     * main screen's receiver gets at registration; waits for its start-up calls.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        for (ActivityController<?> c : opened) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        Family.quiet();
        return c.get();
    }

    /** Lets the requests in flight be answered, then destroys the screens opened (no longer EventBus subscribers). */
    private void closeAll() {
        Family.quiet();
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
    }

    private static Fragment shown(FragmentActivity main) {
        Screens.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
    }

    /** Taps "got it" on the first-use guide over the screen. */
    public static void dismissGuide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        GuideView guide = (GuideView) decor.getChildAt(decor.getChildCount() - 1);
        for (int i = guide.getChildCount() - 1; i >= 0; i--) {
            if (guide.getChildAt(i).hasOnClickListeners()) guide.getChildAt(i).performClick();
        }
        Screens.idle();
    }

    /** Waits for the dialog under tag to show text. */
    private static void shows(FragmentActivity screen, String tag, String text) {
        Family.await("a dialog saying " + text, () -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null
                    && text.equals(((TextView) f.getView().findViewById(R.id.tv_dialog_hint)).getText().toString());
        });
    }

    private static void click(FragmentActivity screen, String tag, int button) {
        view(screen, tag).findViewById(button).performClick();
        Screens.idle();
    }

    private static View view(FragmentActivity screen, String tag) {
        return screen.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    /** A backend call of another phone (the admin's) with its session token. */
    private static void call(String token, String path, String query) throws IOException {
        URL url = new URL("http://127.0.0.1:8866/ref/account/phone/" + path + "?token=" + token + "&" + query);
        try (InputStream reply = url.openStream()) {
            String answer = new String(reply.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("\"errorCode\":0"));
        }
    }
}
