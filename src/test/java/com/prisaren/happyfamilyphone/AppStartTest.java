/*
 * Drives one full first launch under Robolectric against a local StubServer seeded with a single
 * user. It goes through the launcher activity with its agreement dialog and optional root tip,
 * each welcome page, and a login with the code the server issued. It then checks the main screen's
 * start-up calls, the analytics upload and each tab. Every screen passes through screen(), which
 * appends a line of activity name and visible texts to reached and writes a PNG. The assertions
 * check reached by position and StubServer's served log.
 */
package com.prisaren.happyfamilyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.service.UploadBuriedPointService;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.login.ui.LoginActivity;
import com.prisaren.happyfamilyphone.main.MainScreenTest;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.happyfamilyphone.ui.WelcomeActivity;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * The start: the stand-in backend, then the app from its launcher activity along a first run (agreement, welcome
 * pages, login with a seed user's phone and the code the backend sent, the main screen and its tabs). Prints each
 * screen reached (activity and visible texts) and saves a screenshot of it.
 * com.umeng is instrumented as in SplashActivityTest (its class files lack stack map frames).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Each entry reads "fully.qualified.Activity: text | text"; its position matches the
     * screenshot file number minus one.
     */
    private final List<String> reached = new ArrayList<>();
    /**
     * Uses the build.dir system property when set, otherwise a relative target folder.
     */
    private final File shots = new File(System.getProperty("build.dir", "target"), "screenshots");

    /** A parent whose family has its box, baby and role set up. */
    private static final String PHONE = "13800005678";
    /**
     * Kept in a field so stopBackend can pause, stop and destroy the main activity after the test.
     */
    private ActivityController<MainActivity> main;

    /** The backend with the seed user; a fresh app process (the helpers that keep state in statics start over). */
    @Before
    public void startBackend() throws IOException {
        // The seed calls must follow start so the server is listening before it stores the user's
        // box, baby and role.
        StubServer.start(8866);
        StubServer.bindBox(PHONE, 200001);
        StubServer.addBaby(PHONE, "豆豆", 1, "2021-03-04");
        StubServer.setRole(PHONE, 2);
    }

    @After
    public void stopBackend() {
        Family.quiet();
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Logout and server shutdown come after the main activity is destroyed, so the screen is
        // torn down while the server still answers.
        RongIMClient.getInstance().logout();
        StubServer.stop();
    }

    @Test
    public void firstRun_fromTheLauncher() throws Exception {
        // Resolved from the package manager, so the test follows whichever activity the manifest
        // marks as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", launcher);
        Activity splash = Screens.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        screen(splash);
        // Requires the agreement dialog to be the most recently shown dialog at this point.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_dialog_agree).performClick();
        Screens.idle();
        // The root tip may or may not be shown; it is captured and clicked through only when
        // present.
        DialogFragment rootTip = (DialogFragment) ((FragmentActivity) splash)
                .getSupportFragmentManager().findFragmentByTag("rootTip");
        if (rootTip != null) {
            screen(splash);
            rootTip.getDialog().findViewById(R.id.tv_dialog_left).performClick();
        }

        // The splash must have started the welcome activity directly, not through a route.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Screens.launch(WelcomeActivity.class, next);
        ViewPager pages = welcome.findViewById(R.id.vp_welcome);
        // Each page is set without scrolling and idled before its screenshot, one reached entry
        // per page.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            Screens.idle();
            screen(welcome);
        }
        // The last page's start button leads on to the login route that Screens.navigated reads
        // below.
        welcome.findViewById(R.id.tv_item3).performClick();

        Intent login = Screens.navigated("/login/LoginActivity");
        LoginActivity loginScreen = Screens.launch(LoginActivity.class, login);
        screen(loginScreen);
        signIn(loginScreen);

        // Positions assume no root tip entry: 0 is the splash, 1 to 3 the welcome pages and 4 the
        // login screen.
        assertTrue(reached.get(0).startsWith(launcher.getComponent().getClassName() + ":"));
        // The title comes from the agreement dialog, whose texts screen() adds to the splash
        // entry.
        assertTrue(reached.get(0).contains(splash.getString(R.string.app_agreement_title)));
        for (int i = 1; i < 4; i++) {
            assertTrue(reached.get(i).startsWith(WelcomeActivity.class.getName() + ":"));
        }
        assertTrue(reached.get(3).contains(welcome.getString(R.string.app_welcome_start)));
        assertTrue(reached.get(4).startsWith(LoginActivity.class.getName() + ":"));
        mainScreen(main.get());
    }

    /** Signs the seed user in with the code the backend sent; the main screen opens. */
    private void signIn(LoginActivity login) throws IOException {
        // The agreement box is ticked before the code is requested.
        login.findViewById(R.id.login_agree_img).performClick();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        login.findViewById(R.id.tv_login_verify_note).performClick();
        // Waits until the server has issued a code, then types that same code into the form.
        Family.await("the sign-in code", () -> StubServer.lastCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(StubServer.lastCode(PHONE));
        screen(login);
        login.findViewById(R.id.tv_login_login).performClick();
        // The login activity finishing marks the sign-in as done.
        Family.await("the login", login::isFinishing);
        // the system's sticky connectivity broadcast, which the main screen's receiver gets when it registers
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setup runs create, start and resume with the intent the app navigated to.
        main = Robolectric.buildActivity(MainActivity.class, Screens.navigated("/main/MainActivity")).setup();
    }

    /** The main screen's start-up calls and its hourly analytics upload, then each tab (interact after its guide). */
    private void mainScreen(MainActivity main) throws IOException {
        // The upgrade call is taken as the signal that the start-up requests have been served.
        Family.await("the start-up calls", () -> StubServer.served().contains("ref/account/phone/upgrade 0"));
        Family.quiet();
        screen(main);
        for (String call : new String[]{"account/phone/getLoginSuccess", "socket/state/getDevice",
                "account/phone/getBoxVersionByBoxId", "account/phone/appUploadVideoTime", "sysconfig/rotationPicture/getSwitchFunctionList"}) {
            assertTrue(call, StubServer.served().contains("ref/" + call + " 0"));
        }
        // The start-up calls are expected to have stored 30 under upload_video_time_limit.
        assertEquals("30", SpHelp.getInstance().getString("upload_video_time_limit"));
        // The main screen must have started the upload service; it is run synchronously here
        // through handleIntent.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadBuriedPointService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(UploadBuriedPointService.class, upload).handleIntent();
        // Waits until the server has received the bottom-tab home analytics event.
        Family.await("the analytics upload", () -> StubServer.buriedPoints().contains("底部按钮-首页"));
        System.out.println("[start] backend calls: " + StubServer.served());

        main.findViewById(R.id.rb_interact_tab).performClick();
        screen(main);
        // The interact tab shows a guide first; it is captured, dismissed and captured again.
        MainScreenTest.dismissGuide(main);
        Family.quiet();
        screen(main);
        for (int tab : new int[]{R.id.rb_class_tab, R.id.rb_setting_tab}) {
            main.findViewById(tab).performClick();
            Family.quiet();
            screen(main);
        }
        // The final entry must still belong to the main screen after the last tab.
        assertTrue(reached.get(reached.size() - 1).startsWith(MainActivity.class.getName() + ":"));
    }

    /** Prints the screen (activity, texts on it and on its open dialogs) and saves its picture. */
    private void screen(Activity activity) throws IOException {
        // Idles first so pending layout and posted work settle before texts and pixels are read.
        Screens.idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Unwraps the dialog's context chain until it reaches this activity or a context that
            // is not a wrapper, so dialogs of other activities are left out.
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                dialogs.add(dialog.getWindow().getDecorView());
                texts(dialogs.get(dialogs.size() - 1), texts);
            }
        }
        // Entries are joined with " | " into one line, which is then appended to reached.
        String line = activity.getClass().getName() + ": " + String.join(" | ", texts);
        reached.add(line);
        System.out.println("[start] " + reached.size() + " " + line);

        // With the test qualifiers (360x640 dp at xhdpi) the decor is 720x1280 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        for (View dialog : dialogs) {
            // Each dialog gets a half-transparent black scrim (alpha 128 of 255) over what is
            // already drawn.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            // Centres the dialog, e.g. a 600x400 dialog on 720x1280 is shifted by (60, 440).
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        shots.mkdirs();
        // The file is named after the entry count and activity, e.g. 5-LoginActivity.png.
        try (OutputStream out = new FileOutputStream(new File(shots, reached.size() + "-" + activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, List<String> into) {
        // Only text views that are shown and have some visible area on screen are taken, including
        // buttons and edit fields.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            TextView shown = (TextView) view;
            // Falls back to the hint when the text is empty; String.valueOf turns a null hint into
            // "null", which the next check drops.
            String text = String.valueOf(shown.length() > 0 ? shown.getText() : shown.getHint()).trim();
            if (!text.isEmpty() && !"null".equals(text)) {
                // Newlines are replaced so each entry stays on one printed line.
                into.add(text.replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
