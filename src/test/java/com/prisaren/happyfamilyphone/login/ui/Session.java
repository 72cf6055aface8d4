package com.prisaren.happyfamilyphone.login.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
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
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/** Test help for the login screens: a signed-in user of the stand-in backend, waiting for replies, routes, uploads. */
final class Session {

    private Session() {
    }

    /** A fresh session of phone, put into UserCache as LoginPresenterImpl does with a login reply. */
    static LoginInfoBean signIn(String phone) {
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
        return in;
    }

    /** Runs the main looper (a little time passing) until done holds; fails after a few seconds. */
    static void await(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the app's next navigation and checks it went to path; returns its Intent (null: no route in the build). */
    static Intent awaitRoute(String path) {
        await("a navigation to " + path, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Path = [" + path + "]"));
        Intent started = Screens.navigated(path);
        ShadowToast.reset();
        return started;
    }

    /** Starts a screen by its route, as a caller's navigation does. */
    static <T extends Activity> T open(Class<T> type, Postcard route) {
        route.navigation();
        return Screens.launch(type, Screens.navigated(route.getPath()));
    }

    /** Waits until the app's requests have all been answered and their callbacks have run. */
    static void quiet() {
        try {
            java.lang.reflect.Field field = RequestHelp.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(RequestHelp.getInstance());
            await("the requests in flight", () -> client.dispatcher().runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs deliver, which starts AliPicDiscernUtil's picture check, and waits until the check has answered. */
    static void awaitPictureCheck(Runnable deliver) throws ReflectiveOperationException {
        java.lang.reflect.Field field = AliPicDiscernUtil.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor checks = (ThreadPoolExecutor) field.get(AliPicDiscernUtil.getInstance());
        long done = checks.getCompletedTaskCount();
        deliver.run();
        await("the picture check", () -> checks.getCompletedTaskCount() > done);
        Screens.idle();
    }

    /**
     * What the avatar screen hands back: a picture put into OSS under the user's account path, as its CDN URL.
     * The OSS client (kept by AliyunEvmHelp) holds the STS grant of an earlier test's backend: it is dropped.
     */
    static String uploadedAvatar() throws IOException, ReflectiveOperationException {
        java.lang.reflect.Field oss = AliyunEvmHelp.class.getDeclaredField("uploader");
        oss.setAccessible(true);
        oss.set(AliyunEvmHelp.getInstance(), null);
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
        await("the avatar upload", () -> outcome[0] != 0);
        assertTrue("avatar upload failed", outcome[0] > 0);
        return uploader.getAccountUrl(picture.getPath());
    }
}
