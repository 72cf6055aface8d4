package com.prisaren.happyfamilyphone.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Test help for the login screens: a user signed in on the stand-in backend and cached as LoginPresenterImpl caches
 * a login; screens opened by route or Intent and destroyed after the test (they stay EventBus subscribers until then).
 */
final class Sessions {
    /** Opened screens, and whether each got past onCreate (then it is paused and stopped first). */
    private static final Map<ActivityController<?>, Boolean> OPEN = new LinkedHashMap<>();

    private Sessions() {
    }

    /** A fresh session of phone, with its family, role, box and baby as the backend has them. */
    static void signIn(String phone) {
        String token = StubServer.token(phone);
        Map<String, Object> a = StubServer.account(phone);
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken(token).setPhone(phone)
                .setUserId((Integer) a.get("userId")).setIsAdmin((Integer) a.get("isAdmin"))
                .setFamilyId((Integer) a.get("familyId")).setFamilyRoleId((Integer) a.get("familyRoleId"))
                .setBoxNum((Integer) a.get("boxNum")).build());
        UserCache.getInstance().saveFamilyName((String) a.get("familyName"));
        UserCache.getInstance().saveBoxCount((Integer) a.get("boxCount"));
        @SuppressWarnings("unchecked")
        Map<String, Object> baby = (Map<String, Object>) a.get("baby");
        if (baby != null) {
            UserCache.getInstance().saveBabyId((Integer) baby.get("babyUid"));
            UserCache.getInstance().saveBabyName((String) baby.get("babyName"));
            UserCache.getInstance().saveBabySex((Integer) baby.get("babySex"));
        }
    }

    /** Names phone's user and gives it role in its current family, through the backend's updateinfo. */
    static void profile(String phone, String name, int role) throws IOException {
        String query = "token=" + StubServer.token(phone) + "&family_id=" + account(phone, "familyId")
                + "&family_role_id=" + role + "&username=" + URLEncoder.encode(name, "UTF-8");
        try (InputStream reply = new URL("http://127.0.0.1:8866/ref/account/phone/updateinfo?" + query).openStream()) {
            assertTrue(new String(reply.readAllBytes(), StandardCharsets.UTF_8).contains("\"errorCode\":0"));
        }
    }

    static Object account(String phone, String key) {
        return StubServer.account(phone).get(key);
    }

    /** Navigates to path as the app does and opens the screen its route starts. */
    static <T extends Activity> T route(String path, Class<T> type) {
        return route(ARouter.getInstance().build(path), type);
    }

    static <T extends Activity> T route(Postcard card, Class<T> type) {
        card.navigation();
        return open(type, Screens.navigated(card.getPath()));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        OPEN.put(controller, !controller.get().isFinishing());
        if (OPEN.get(controller)) {
            controller.start().postCreate(null).resume().visible();
        }
        Screens.idle();
        return controller.get();
    }

    /** Opens the screen that the last plain startActivity asked for. */
    static <T extends Activity> T openStarted(Class<T> type) {
        return open(type, started(type));
    }

    /** The Intent of the next plain startActivity, checked to target type. */
    static Intent started(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lets the requests in flight be answered (their callbacks run), then destroys the screens opened. */
    static void closeAll() {
        OkHttpClient client = ReflectionHelpers.getField(RequestHelp.getInstance(), "client");
        await(() -> {
            Screens.idle();
            return client.dispatcher().runningCallsCount() == 0;
        });
        for (Map.Entry<ActivityController<?>, Boolean> c : OPEN.entrySet()) {
            if (c.getValue()) {
                c.getKey().pause().stop();
            }
            c.getKey().destroy();
        }
        OPEN.clear();
    }

    /** The dialog of type shown last. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        await(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static <T> T find(FragmentActivity activity, Class<T> type) {
        T last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                last = type.cast(f);
            }
        }
        return last;
    }

    static String hint(DialogFragment dialog) {
        return text(dialog.requireView(), R.id.tv_dialog_hint);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        Screens.idle();
    }

    /** Row i of a list, once it holds more than i rows. */
    static View row(RecyclerView list, int i) {
        await(() -> list.getAdapter().getItemCount() > i && list.getLayoutManager().findViewByPosition(i) != null);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Screens.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Screens.idle();
        assertTrue("not done within 10 s", done.getAsBoolean());
    }
}
