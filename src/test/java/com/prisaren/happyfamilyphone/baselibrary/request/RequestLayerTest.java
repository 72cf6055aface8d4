package com.prisaren.happyfamilyphone.baselibrary.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisaren.happyfamilyphone.baselibrary.HostActivity;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LoginStateBean;
import com.prisaren.happyfamilyphone.baselibrary.util.help.UrlHelp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request layer (EvmHelp's DEV base, RequestHelp, RequestParamUtil, CallBackFactory,
 * BaseModel) against a loopback server on the DEV port that answers with the envelope a test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * These fields are written by the server's handler thread and read by the test thread, hence
     * volatile; JUnit builds a new instance per test, so status starts at 200 each time.
     */
    private HttpServer server;
    private volatile int status = 200;
    private volatile String body;
    private volatile String lastPath;
    private volatile Map<String, String> lastQuery;

    @Before
    public void setUp() throws IOException {
        // The port is fixed because the DEV URL in the resources is asserted to be this address;
        // if another process holds 8866, setUp fails with a bind error.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8866), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            // Each request replaces lastPath and lastQuery, so assertions only see the most recent
            // call.
            lastQuery = queryOf(exchange.getRequestURI().getRawQuery());
            // body must have been set by respond before a request arrives; otherwise getBytes is
            // called on null.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The static flag and the stored session are reset before each test, and tearDown clears
        // the user, so state from earlier tests does not leak in.
        BaseApplication.isKickedOffline = false;
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken("tk-1").setPhone("13800000000")
                .setUserId(42).setFamilyId(7).setBoxNum(9).build());
    }

    @After
    public void tearDown() {
        server.stop(0);
        UserCache.getInstance().clearUser();
    }

    @Test
    public void devEnvironment_pointsAtTheLoopbackSetting() {
        String dev = BaseApplication.getInstance().getString(R.string.dev_server_url);
        assertEquals("http://127.0.0.1:8866/", dev);
        assertEquals(dev, EvmHelp.getInstance().getUrl());
        assertEquals(dev, EvmHelp.getInstance().getEvmUrl());
        assertEquals("127.0.0.1", EvmHelp.getInstance().getHost());
    }

    @Test
    public void success_deliversData_andEveryRequestCarriesTheSession() throws Exception {
        // The data object {"data":1} is parsed into LoginStateBean, whose getData is then expected
        // to return 1.
        respond(0, "", "{\"data\":1}");
        AtomicReference<Object> result = new AtomicReference<>();
        BaseModel.getInstance().checkLoginState(new Recorder<LoginStateBean>(result));
        BaseResponse<LoginStateBean> response = awaitSuccess(result);
        assertEquals(0, response.getErrorCode());
        assertEquals(1, response.getData().getData());
        assertEquals("/ref/account/phone/getLoginSuccess", lastPath);
        assertEquals("tk-1", lastQuery.get("token"));
        assertEquals("42", lastQuery.get("userId"));

        respond(0, "", "{\"monitorSwitch\":1,\"roleName\":\"妈妈\"}");
        // The result is cleared first; otherwise await would return the earlier response at once.
        result.set(null);
        BaseModel.getInstance().getBoxState(new Recorder<BoxStateBean>(result));
        BaseResponse<BoxStateBean> state = awaitSuccess(result);
        assertEquals("妈妈", state.getData().getRoleName());
        assertEquals("/ref/socket/state/getDevice", lastPath);
        assertEquals("tk-1", lastQuery.get("token"));
        assertEquals("42", lastQuery.get("userId"));
        assertEquals("7", lastQuery.get("familyId"));
        assertEquals("9", lastQuery.get("boxId"));
        // Successful responses are expected to show no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void sessionParams_keepCallerKeys_andSkipNulls() {
        // Arguments are key/value pairs: the caller's userId "-1" is kept over the cached 42, the
        // token is added from the cache, and the pair with a null value is dropped.
        Map<String, String> params = RequestParamUtil.createLocalParams("userId", "-1", "payType", null);
        assertEquals("-1", params.get("userId"));
        assertEquals("tk-1", params.get("token"));
        assertFalse(params.containsKey("payType"));
        UserCache.getInstance().clearUser();
        // With no stored login, the single caller entry is all the map holds, so no session keys
        // are added.
        assertEquals(1, RequestParamUtil.createLocalParams(Collections.singletonMap("page", 2)).size());
    }

    @Test
    public void errorCode_reachesTheCallerWithItsMessage_sessionKept() throws Exception {
        // A non-zero code other than 100 still arrives through onSuccess, carrying its message,
        // and leaves the session and the offline flag alone.
        respond(-1, "参数错误", "null");
        AtomicReference<Object> result = new AtomicReference<>();
        BaseModel.getInstance().getBoxState(new Recorder<BoxStateBean>(result));
        BaseResponse<BoxStateBean> response = awaitSuccess(result);
        assertEquals(-1, response.getErrorCode());
        assertEquals("参数错误", response.getErrorMsg());
        assertEquals("tk-1", UserCache.getInstance().getToken());
        assertFalse(BaseApplication.isKickedOffline);
    }

    @Test
    public void droppedSession_withNoScreen_clearsUserAndFlagsTheNextResume() throws Exception {
        // Code 100 with no activity running clears the stored user and sets isKickedOffline; the
        // next request therefore carries no token, and no toast appears.
        respond(100, "账号已在其他设备登录", "null");
        AtomicReference<Object> result = new AtomicReference<>();
        BaseModel.getInstance().getBoxState(new Recorder<BoxStateBean>(result));
        assertEquals(100, awaitSuccess(result).getErrorCode());
        assertEquals("", UserCache.getInstance().getToken());
        assertTrue(BaseApplication.isKickedOffline);

        respond(0, "", "null");
        result.set(null);
        BaseModel.getInstance().getBoxState(new Recorder<BoxStateBean>(result));
        awaitSuccess(result);
        assertNull(lastQuery.get("token"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void droppedSession_withAScreen_showsTheLoginDialog() throws Exception {
        // The activity is built while no user is stored, and the login is saved afterwards. Code
        // 100 is then expected to add a fragment tagged toLogin to that activity instead of
        // setting isKickedOffline.
        UserCache.getInstance().clearUser();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken("tk-2").setPhone("13800000000").setUserId(42).build());
        respond(100, "", "null");
        AtomicReference<Object> result = new AtomicReference<>();
        BaseModel.getInstance().getBoxState(new Recorder<BoxStateBean>(result));
        assertEquals(100, awaitSuccess(result).getErrorCode());
        // Idling the main looper lets the posted fragment transaction run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("toLogin"));
        assertEquals("", UserCache.getInstance().getToken());
        assertFalse(BaseApplication.isKickedOffline);
    }

    @Test
    public void transportAndHttpErrors_goToOnFailure_withToastUnlessSwitchedOff() throws Exception {
        // A 500 status goes to onFailure with the HTTP status line as the message, plus a
        // base_net_error toast.
        status = 500;
        respond(0, "", "null");
        AtomicReference<Object> result = new AtomicReference<>();
        BaseModel.getInstance().getBoxState(new Recorder<BoxStateBean>(result));
        assertEquals("HTTP 500 Internal Server Error", await(result));
        assertEquals(BaseApplication.getInstance().getString(R.string.base_net_error), ShadowToast.getTextOfLatestToast());

        // Stopping the server makes the next call fail at the transport level; isShowToast(false)
        // suppresses its toast so the count stays at 1, and the token survives both failures.
        server.stop(0);
        result.set(null);
        BaseModel.getInstance().getBoxState(new Recorder<BoxStateBean>(result).isShowToast(false));
        assertTrue(await(result) instanceof String);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("tk-1", UserCache.getInstance().getToken());
    }

    @Test
    public void urlHelp_readsQueryParameters_alsoAfterAnH5Route() throws Exception {
        // Parameters after a '#' route are still found and percent-escapes are decoded; a missing
        // name, or a string with no query at all, yields "".
        UrlHelp url = UrlHelp.createUrl("https://familyapp.example/refMobile/hjhMall/#/toyDetails?goodsId=12&familyId=7&name=a%20b").compile();
        assertEquals("12", url.getParameter("goodsId"));
        assertEquals("7", url.getParameter("familyId"));
        assertEquals("a b", url.getParameter("name"));
        assertEquals("", url.getParameter("boxId"));
        assertEquals("", UrlHelp.createUrl("123456").compile().getParameter("num"));
    }

    /**
     * errorMsg is inserted without escaping, so it must not contain a quote; data is raw JSON and
     * may be the literal null.
     */
    private void respond(int errorCode, String errorMsg, String data) {
        body = "{\"errorCode\":" + errorCode + ",\"errorMsg\":\"" + errorMsg + "\",\"data\":" + data + "}";
    }

    private static Map<String, String> queryOf(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        // A null raw query gives an empty map; each pair is expected to contain '='.
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseResponse<T> awaitSuccess(AtomicReference<Object> result) throws InterruptedException {
        Object value = await(result);
        // If onFailure fired instead, the assertion message carries the failure text.
        assertTrue("onFailure: " + value, value instanceof BaseResponse);
        return (BaseResponse<T>) value;
    }

    /**
     * Runs the main looper until the callback has fired (the request runs on OkHttp's threads).
     */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // The loop polls for up to 10 s, idling the main looper and sleeping 10 ms per round; the
        // final idle runs anything posted alongside the callback, such as toasts.
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no callback within 10 s", result.get());
        return result.get();
    }

    /**
     * Keeps the envelope (onSuccess) or the failure message (onFailure).
     */
    private static class Recorder<T> extends ICallBack<BaseResponse<T>> {
        /**
         * Both callbacks write to this shared reference, so await returns whichever one fired.
         */
        private final AtomicReference<Object> result;

        Recorder(AtomicReference<Object> result) {
            this.result = result;
        }

        @Override
        public void onSuccess(BaseResponse<T> response) {
            result.set(response);
        }

        @Override
        public void onFailure(String message) {
            result.set(message);
        }
    }
}
