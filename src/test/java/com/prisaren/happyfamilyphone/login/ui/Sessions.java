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
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.util.AliPicDiscernUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.AliyunUploaderUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.AliyunEvmHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Test help for the login screens: a user signed in on the stand-in backend and cached as LoginPresenterImpl caches
 * a login; screens opened by route or Intent and destroyed after the test (they stay EventBus subscribers until then);
 * waiting for replies, toasts and routes; the avatar upload.
 */
final class Sessions {
    /** Opened screens, and whether each got past onCreate (then it is paused and stopped first). */
    private static final Map<ActivityController<?>, Boolean> OPEN = new LinkedHashMap<>();

    private Sessions() {
    }

    /** A fresh session of phone, put into UserCache as LoginPresenterImpl does with a login reply. */
    static void signIn(String phone) {
        String token = StubServer.token(phone);
        Gson gson = new Gson();
        LoginInfoBean in = gson.fromJson(gson.toJson(StubServer.account(phone)), LoginInfoBean.class);
        UserCache cache = UserCache.getInstance();
        cache.saveUser(new UserCache.Builder().setToken(token).setPhone(phone).setUserId(in.getUserId())
                .setIsAdmin(in.getIsAdmin()).setFamilyId(in.getFamilyId()).setFamilyRoleId(in.getFamilyRoleId())
                .setBoxNum(in.getBoxNum()).build());
        cache.saveUserName(in.getUserName());
        cache.saveUserIcon(in.getImg());
        cache.saveFamilyName(in.getFamilyName());
        cache.saveBoxCount(in.getBoxCount());
        cache.saveWxId(in.getUnionId());
        cache.saveWxNick(in.getNickName());
        if (in.getBaby() != null) {
            cache.saveBabyId(in.getBaby().getBabyUid());
            cache.saveBabyName(in.getBaby().getBabyName());
            cache.saveBabySex(in.getBaby().getBabySex());
            cache.saveBabyBirthday(in.getBaby().getBabyBirthday());
        }
    }

    /** Names phone's user and gives it role in its current family, through the backend's updateinfo. */
    static void profile(String phone, String name, int role) throws IOException {
        profile(phone, name, role, null);
    }

    /** As profile(phone, name, role), and gives the user the avatar img unless it is null. */
    static void profile(String phone, String name, int role, String img) throws IOException {
        String query = "token=" + StubServer.token(phone) + "&family_id=" + account(phone, "familyId")
                + "&family_role_id=" + role + "&username=" + URLEncoder.encode(name, "UTF-8")
                + (img == null ? "" : "&img=" + URLEncoder.encode(img, "UTF-8"));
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

    /** Creates the screen; one that finishes in onCreate is, as on a device, neither started nor resumed. */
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

    /** Waits until the app's requests have all been answered and their callbacks have run. */
    static void quiet() {
        OkHttpClient client = ReflectionHelpers.getField(RequestHelp.getInstance(), "client");
        do { // a callback run by await may start the next request
            await(() -> client.dispatcher().runningCallsCount() == 0);
        } while (client.dispatcher().runningCallsCount() > 0);
    }

    /** Lets the requests in flight be answered (their callbacks run), then destroys the screens opened. */
    static void closeAll() {
        quiet();
        for (Map.Entry<ActivityController<?>, Boolean> c : OPEN.entrySet()) {
            if (c.getValue()) {
                c.getKey().pause().stop();
            }
            c.getKey().destroy();
        }
        OPEN.clear();
    }

    /** Runs the main looper until done holds; fails after 10 s. */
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

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the app's next navigation and checks it went to path; returns its Intent (null: no route in the build). */
    static Intent awaitRoute(String path) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Path = [" + path + "]"));
        Intent started = Screens.navigated(path);
        ShadowToast.reset();
        return started;
    }

    /** Runs deliver, which starts AliPicDiscernUtil's picture check, and waits until the check has answered. */
    static void awaitPictureCheck(Runnable deliver) {
        ThreadPoolExecutor checks = ReflectionHelpers.getField(AliPicDiscernUtil.getInstance(), "executor");
        long done = checks.getCompletedTaskCount();
        deliver.run();
        await(() -> checks.getCompletedTaskCount() > done);
    }

    /**
     * What the avatar screen hands back: a picture put into OSS under the user's account path, as its CDN URL.
     * The OSS client (kept by AliyunEvmHelp) holds the STS grant of an earlier test's backend: it is dropped.
     */
    static String uploadedAvatar() throws IOException {
        ReflectionHelpers.setField(AliyunEvmHelp.getInstance(), "uploader", null);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        final int[] outcome = {0};
        AliyunUploaderUtil uploader = AliyunUploaderUtil.create(new AliyunUploaderUtil.AliyunUploadCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                outcome[0] = 1;
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException client, ServiceException service) {
                outcome[0] = -1;
            }

            @Override
            public void onProgress(PutObjectRequest request, long current, long total) {
            }
        });
        uploader.uploadAccountFile(picture.getPath());
        await(() -> outcome[0] != 0);
        assertTrue("avatar upload failed", outcome[0] > 0);
        return uploader.getAccountUrl(picture.getPath());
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
}
