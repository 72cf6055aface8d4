/*
 * Checks the decisions BoxStateHelp makes about the box state. EvmHelp is pointed at a loopback
 * server on a free port and the request service is initialised again; the server answers every
 * path with a 200 and the envelope the test set. Each helper wraps one BoxStateHelp entry point in
 * a callback that records its arguments as an Object array, and await pumps the main looper until
 * that array is set. The tests compare those arrays and the toasts shown to pin down allow lists,
 * block lists, state 2, a missing box_state, an unbound user, code 100, other codes and transport
 * failures.
 */
package com.prisaren.happyfamilyphone.baselibrary.util.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisaren.happyfamilyphone.baselibrary.HostActivity;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp.SitaiState;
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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * BoxStateHelp against the app's own request layer, pointed at a loopback server that answers
 * every path with the body the test sets. Each test covers one rule, across the check variants it
 * applies to.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxStateHelpTest {

    /**
     * %d takes the box state. subCode 7, the message, jsonMsg "{}" and the switches are fixed so
     * the tests can check they are passed through; NO_STATE has the same switches and role but no
     * box_state.
     */
    private static final String STATE = "{\"box_state\":{\"state\":%d,\"subCode\":7,\"message\":\"盒子正在播放\",\"jsonMsg\":\"{}\"},"
            + "\"monitorSwitch\":1,\"distanceSwitch\":1,\"roleName\":\"妈妈\"}";
    private static final String NO_STATE = "{\"monitorSwitch\":1,\"distanceSwitch\":1,\"roleName\":\"妈妈\"}";

    private HttpServer server;
    private volatile String body;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        EvmHelp.getInstance().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // This runs after setUrl; the tests depend on their requests reaching this server.
        RequestHelp.getInstance().initLService();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void stateInAllowList_isIdleForVoiceCommand() throws Exception {
        // State 1000 is in the allow list [1000], so the result is IDLE with no toast.
        respond(0, String.format(STATE, 1000));
        assertArrayEquals(new Object[]{SitaiState.SITAI_STATE_IDLE}, voice(Collections.singletonList(1000)));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void stateOutsideAllowList_isBusyForVoiceCommand() throws Exception {
        // State 1001 is not in [1000], so the result is BUSY, still with no toast.
        respond(0, String.format(STATE, 1001));
        assertArrayEquals(new Object[]{SitaiState.SITAI_STATE_BUSY}, voice(Collections.singletonList(1000)));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void stateTwo_isOfflineForVoiceCommandEvenWhenAllowed() throws Exception {
        // State 2 gives OFFLINE even though it is in the allow list, and the toast is the box
        // message followed by retry_later.
        respond(0, String.format(STATE, 2));
        assertArrayEquals(new Object[]{SitaiState.SITAI_STATE_OFFLINE}, voice(Collections.singletonList(2)));
        assertEquals("盒子正在播放" + string(R.string.retry_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateInBlockList_failsWithTheBoxMessage() throws Exception {
        respond(0, String.format(STATE, 2202));
        // 2202 is in the block list, so both checkBoxState and the video check fail; the video
        // check also passes monitorSwitch 1.
        assertArrayEquals(new Object[]{false}, blocked(Arrays.asList(2, 2202)));
        assertEquals("盒子正在播放" + string(R.string.retry_later), ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the second check's toast is verified on its own.
        ShadowToast.reset();
        assertArrayEquals(new Object[]{false, 1}, video(Arrays.asList(2, 2202)));
        assertEquals("盒子正在播放" + string(R.string.retry_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateOutsideBlockList_passesWithMonitorSwitch() throws Exception {
        // 1000 is not in the block list, so both checks pass; the video check reports
        // monitorSwitch 1.
        respond(0, String.format(STATE, 1000));
        assertArrayEquals(new Object[]{true}, blocked(Collections.singletonList(2202)));
        assertArrayEquals(new Object[]{true, 1}, video(Collections.singletonList(2202)));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void stateTwoBlockedForVideo_asksForFamilyMemberInstead() throws Exception {
        // With state 2 blocked, the video check calls getFaimlyMember instead of checkResult.
        respond(0, String.format(STATE, 2));
        assertArrayEquals(new Object[]{"getFaimlyMember"}, video(Collections.singletonList(2)));
    }

    @Test
    public void readState_passesStateFieldsUninterpreted() throws Exception {
        // The read-only variants report the fields unchanged with ok true, even for state 2, and
        // show no toast.
        respond(0, String.format(STATE, 2));
        assertArrayEquals(new Object[]{true, 2, 7, "盒子正在播放", "{}"}, boxState());
        assertArrayEquals(new Object[]{true, 2, 7, "盒子正在播放", "{}", 1, 1, "妈妈"}, fullState());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void missingBoxState_failsEveryCheck_keepingSwitches() throws Exception {
        // Without box_state, each of the three checks fails with a box_state_error toast, three in
        // all. The read variants report false, 0, 0, "", "", while the full one still forwards
        // both switches and the role.
        respond(0, NO_STATE);
        assertArrayEquals(new Object[]{SitaiState.SITAI_STATE_OFFLINE}, voice(Collections.singletonList(1000)));
        assertEquals(string(R.string.box_state_error), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new Object[]{false}, blocked(Collections.singletonList(2202)));
        assertArrayEquals(new Object[]{false, 0}, video(Collections.singletonList(2202)));
        assertEquals(3, ShadowToast.shownToastCount());
        assertArrayEquals(new Object[]{false, 0, 0, "", ""}, boxState());
        assertArrayEquals(new Object[]{false, 0, 0, "", "", 1, 1, "妈妈"}, fullState());
    }

    @Test
    public void unboundUser_failsEveryCheck_andAsksToLogIn() throws Exception {
        // The activity hosts the login dialog. A box_user_state of 602 fails every check with no
        // toast and shows the fragment tagged showNotifyToLogin. fullState still forwards
        // distanceSwitch 0 and the role from the data.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        respond(0, "{\"box_state\":{\"state\":1000},\"box_user_state\":{\"state\":602},\"monitorSwitch\":1,\"distanceSwitch\":0,\"roleName\":\"爸爸\"}");
        assertArrayEquals(new Object[]{SitaiState.SITAI_STATE_OFFLINE}, voice(Collections.singletonList(1000)));
        assertArrayEquals(new Object[]{false}, blocked(Collections.singletonList(2202)));
        assertArrayEquals(new Object[]{false, 0}, video(Collections.singletonList(2202)));
        assertArrayEquals(new Object[]{false, 0, 0, "", ""}, boxState());
        assertArrayEquals(new Object[]{false, 0, 0, "", "", 1, 0, "爸爸"}, fullState());
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("showNotifyToLogin"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void droppedSession_failsWithoutToast() throws Exception {
        // Code 100 fails every check without any toast.
        respond(100, "null");
        assertArrayEquals(new Object[]{SitaiState.SITAI_STATE_OFFLINE}, voice(Collections.singletonList(1000)));
        assertArrayEquals(new Object[]{false}, blocked(Collections.singletonList(2202)));
        assertArrayEquals(new Object[]{false, 0}, video(Collections.singletonList(2202)));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void otherErrorCode_failsWithStateError_forwardingSwitchesOfAnyData() throws Exception {
        // Code 1 counts as a failure with box_state_error even though state 1000 would otherwise
        // pass, and the switches are still taken from the data.
        respond(1, String.format(STATE, 1000));
        assertArrayEquals(new Object[]{SitaiState.SITAI_STATE_OFFLINE}, voice(Collections.singletonList(1000)));
        assertEquals(string(R.string.box_state_error), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new Object[]{false}, blocked(Collections.singletonList(2202)));
        assertArrayEquals(new Object[]{false, 0}, video(Collections.singletonList(2202)));
        assertEquals(3, ShadowToast.shownToastCount());
        assertArrayEquals(new Object[]{false, 0, 0, "", ""}, boxState());
        assertArrayEquals(new Object[]{false, 0, 0, "", "", 1, 1, "妈妈"}, fullState());
    }

    @Test
    public void noData_givesUnknownSwitches() throws Exception {
        // When data is null, the switches come back as -1 and the role as "", which is distinct
        // from the 0 sent by the server.
        respond(0, "null");
        assertArrayEquals(new Object[]{false, 0, 0, "", "", -1, -1, ""}, fullState());
    }

    @Test
    public void requestFailure_failsEveryCheck_withNetworkError() throws Exception {
        // A body that is not JSON takes the request-failure path: base_net_error toasts, switches
        // of -1, and function reports false.
        body = "not json";
        assertArrayEquals(new Object[]{SitaiState.SITAI_STATE_OFFLINE}, voice(Collections.singletonList(1000)));
        assertEquals(string(R.string.base_net_error), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new Object[]{false}, blocked(Collections.singletonList(2202)));
        assertArrayEquals(new Object[]{false, 0}, video(Collections.singletonList(2202)));
        assertArrayEquals(new Object[]{false, 0, 0, "", ""}, boxState());
        assertArrayEquals(new Object[]{false, 0, 0, "", "", -1, -1, ""}, fullState());
        assertArrayEquals(new Object[]{false}, function());
        assertEquals(string(R.string.base_net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void functionValueOne_enablesIt() throws Exception {
        // checkFunction reports true only for data 1. Other values report false with a
        // function_not_used toast, and an error code reports false silently.
        respond(0, "1");
        assertArrayEquals(new Object[]{true}, function());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void functionOtherValue_disablesIt_withNotice() throws Exception {
        respond(0, "0");
        assertArrayEquals(new Object[]{false}, function());
        assertEquals(string(R.string.function_not_used), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void functionErrorCode_disablesIt_silently() throws Exception {
        respond(1, "1");
        assertArrayEquals(new Object[]{false}, function());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * errorMsg is always empty here; data is raw JSON and may be the literal null.
     */
    private void respond(int errorCode, String data) {
        body = "{\"errorCode\":" + errorCode + ",\"errorMsg\":\"\",\"data\":" + data + "}";
    }

    private static String string(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    private static Object[] voice(java.util.List<Integer> allowStates) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // Each helper uses a new reference, so a result from an earlier call can never satisfy
        // await.
        BoxStateHelp.checkBoxStateBeforeVoiceCommand(allowStates, state -> result.set(new Object[]{state}));
        return await(result);
    }

    private static Object[] blocked(java.util.List<Integer> states) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The cast names the callback interface and so picks which checkBoxState overload is
        // called; the same holds in boxState and fullState.
        BoxStateHelp.checkBoxState(states, (BoxStateHelp.ICheckCallBack) ok -> result.set(new Object[]{ok}));
        return await(result);
    }

    private static Object[] video(java.util.List<Integer> states) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // Either method fills the result: checkResult with the outcome and monitorSwitch,
        // getFaimlyMember with a marker string.
        BoxStateHelp.checkVideoBoxState(states, new BoxStateHelp.IVideoCheckCallBack() {
            @Override
            public void checkResult(boolean ok, int monitorSwitch) {
                result.set(new Object[]{ok, monitorSwitch});
            }

            @Override
            public void getFaimlyMember() {
                result.set(new Object[]{"getFaimlyMember"});
            }
        });
        return await(result);
    }

    private static Object[] boxState() throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        BoxStateHelp.checkBoxState((BoxStateHelp.ICheckBoxStateCallBack) (ok, state, subCode, msg, jsonMsg) ->
                result.set(new Object[]{ok, state, subCode, msg, jsonMsg}));
        return await(result);
    }

    private static Object[] fullState() throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        BoxStateHelp.checkBoxState((BoxStateHelp.ICheckStateCallBack) (ok, state, subCode, msg, jsonMsg, monitor, distance, role) ->
                result.set(new Object[]{ok, state, subCode, msg, jsonMsg, monitor, distance, role}));
        return await(result);
    }

    private static Object[] function() throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        BoxStateHelp.checkFunction("DHBG", ok -> result.set(new Object[]{ok}));
        return await(result);
    }

    /**
     * Runs the main looper until the callback has fired (the request itself runs on OkHttp's
     * threads), then once more so that posted toasts are shown.
     */
    private static Object[] await(AtomicReference<Object[]> result) throws InterruptedException {
        // The loop polls for up to 10 s, idling the main looper and sleeping 10 ms per round, and
        // asserts a callback fired.
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no callback within 10 s", result.get());
        return result.get();
    }
}
