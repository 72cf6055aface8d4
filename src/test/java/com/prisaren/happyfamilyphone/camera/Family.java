package com.prisaren.happyfamilyphone.camera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.util.AliPicDiscernUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.AliyunEvmHelp;
import com.prisaren.happyfamilyphone.camera.util.TextCensorUtil;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import io.rong.imlib.RongIMClient;

/** Test help for the camera screens: a member of a family with a box, signed in on the stand-in backend; the phone's cameras. */
public final class Family {
    static final int BOX = 123456;

    private Family() {
    }

    /** As the splash screen and a login leave it: the backend runs, phone is signed in with the box and online over IM. */
    public static Map<String, Object> online(String phone) throws IOException {
        StubServer.start(8866);
        BaseApplication.getInstance().initThirds();
        Map<String, Object> me = signIn(phone);
        RongTools.getInstance().saveRongToken((String) me.get("rongToken"));
        RongTools.getInstance().connect();
        return me;
    }

    /** The app's requests answered, the IM session ended, the backend stopped. */
    public static void offline() {
        quiet();
        RongIMClient.getInstance().logout();
        StubServer.stop();
    }

    /** phone's family gets the box; the session is cached as a login caches it. The OSS client of an earlier test's backend is dropped. */
    public static Map<String, Object> signIn(String phone) {
        StubServer.bindBox(phone, BOX);
        String token = StubServer.token(phone);
        Map<String, Object> a = StubServer.account(phone);
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken(token).setPhone(phone)
                .setUserId((Integer) a.get("userId")).setIsAdmin((Integer) a.get("isAdmin"))
                .setFamilyId((Integer) a.get("familyId")).setFamilyRoleId((Integer) a.get("familyRoleId"))
                .setBoxNum((Integer) a.get("boxNum")).build());
        UserCache.getInstance().saveBoxCount((Integer) a.get("boxCount"));
        ReflectionHelpers.setField(AliyunEvmHelp.getInstance(), "uploader", null);
        return a;
    }

    /** A back and a front camera; camera and storage granted. */
    static void cameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** The open camera shows one colour (Y, U, V as NV21): a picture is taken from this preview frame. */
    static void frame(CameraPreviewLayout view, int y, int u, int v) {
        byte[] nv21 = new byte[view.previewWidth * view.previewHeight * 3 / 2];
        Arrays.fill(nv21, 0, view.previewWidth * view.previewHeight, (byte) y);
        for (int i = view.previewWidth * view.previewHeight; i < nv21.length; i += 2) {
            nv21[i] = (byte) v;
            nv21[i + 1] = (byte) u;
        }
        shadowOf(view.camera).invokePreviewCallback(nv21);
    }

    static <T extends Activity> T open(Class<T> type, Postcard route) {
        route.navigation();
        return Screens.launch(type, Screens.navigated(route.getPath()));
    }

    /** Runs the main looper (a little time passing) until done holds; fails after some seconds. */
    public static void await(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's requests, text checks and picture checks have all been answered and their answers handled. */
    public static void quiet() {
        OkHttpClient app = ReflectionHelpers.getField(RequestHelp.getInstance(), "client");
        OkHttpClient censor = ReflectionHelpers.getStaticField(TextCensorUtil.class, "CLIENT");
        ThreadPoolExecutor checks = ReflectionHelpers.getField(AliPicDiscernUtil.getInstance(), "executor");
        java.util.function.IntSupplier busy = () -> app.dispatcher().runningCallsCount() + censor.dispatcher().runningCallsCount()
                + checks.getActiveCount();
        do { // a reply handled on the main looper may start the next request
            await("the requests in flight", () -> busy.getAsInt() == 0);
            Screens.idle();
        } while (busy.getAsInt() > 0);
    }

    /** What the backend serves at url (OSS objects through the CDN address). */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A small JPEG picture in dir; its path. */
    static String jpeg(File dir, String name) throws IOException {
        File file = new File(dir, name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
