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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.happyfamilyphone.ui.WelcomeActivity;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the stand-in backend, then the app from its launcher activity along a first run (agreement, welcome
 * pages, login). Prints each screen reached (activity and visible texts) and saves a screenshot of it.
 * com.umeng is instrumented as in SplashActivityTest (its class files lack stack map frames).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private final List<String> reached = new ArrayList<>();
    private final File shots = new File(System.getProperty("build.dir", "target"), "screenshots");

    @Before
    public void startBackend() throws IOException {
        StubServer.start(8866);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void firstRun_fromTheLauncher() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", launcher);
        Activity splash = Screens.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        screen(splash);
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_dialog_agree).performClick();
        Screens.idle();
        DialogFragment rootTip = (DialogFragment) ((FragmentActivity) splash)
                .getSupportFragmentManager().findFragmentByTag("rootTip");
        if (rootTip != null) {
            screen(splash);
            rootTip.getDialog().findViewById(R.id.tv_dialog_left).performClick();
        }

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Screens.launch(WelcomeActivity.class, next);
        ViewPager pages = welcome.findViewById(R.id.vp_welcome);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            Screens.idle();
            screen(welcome);
        }
        welcome.findViewById(R.id.tv_item3).performClick();

        Intent login = Screens.navigated("/login/LoginActivity");
        if (login == null) {
            System.out.println("[start] /login/LoginActivity: not in the build yet (ARouter: no route)");
        } else {
            screen(Screens.launch(Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login));
        }
        assertTrue(reached.get(0).startsWith(launcher.getComponent().getClassName() + ":"));
        assertTrue(reached.get(0).contains(splash.getString(R.string.app_agreement_title)));
        int first = reached.size() - (login == null ? 3 : 4);
        for (int i = 0; i < 3; i++) {
            assertTrue(reached.get(first + i).startsWith(WelcomeActivity.class.getName() + ":"));
        }
        assertTrue(reached.get(first + 2).contains(welcome.getString(R.string.app_welcome_start)));
        if (login != null) {
            assertTrue(reached.get(reached.size() - 1).startsWith(login.getComponent().getClassName() + ":"));
        }
    }

    /** Prints the screen (activity, texts on it and on its open dialogs) and saves its picture. */
    private void screen(Activity activity) throws IOException {
        Screens.idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                dialogs.add(dialog.getWindow().getDecorView());
                texts(dialogs.get(dialogs.size() - 1), texts);
            }
        }
        String line = activity.getClass().getName() + ": " + String.join(" | ", texts);
        reached.add(line);
        System.out.println("[start] " + reached.size() + " " + line);

        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        for (View dialog : dialogs) {
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        shots.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(shots, reached.size() + "-" + activity.getClass().getSimpleName() + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            TextView shown = (TextView) view;
            String text = String.valueOf(shown.length() > 0 ? shown.getText() : shown.getHint()).trim();
            if (!text.isEmpty() && !"null".equals(text)) {
                into.add(text.replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
