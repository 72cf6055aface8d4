/*
 * Robolectric tests of the Wi-Fi share screen, which sends a network name and password as sound.
 * setUp fakes an enabled Wi-Fi connected to one network, a scan list, a GPS provider and the
 * record-audio permission. It also routes every PCM buffer written to an AudioTrack into played.
 * The first test picks a network, types a password and sends, then runs the captured audio through
 * the VoiceDecoder to check the exact payload. The second test covers a denied location permission
 * and Wi-Fi turned off. Location permission is granted per test, so each one controls that case
 * itself.
 */
package com.prisaren.happyfamilyphone.wifishar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.happyfamilyphone.wifishar.ui.WifiShareActivity;

import hx.ilinc.Common;
import hx.ilinc.VoiceDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job: a Wi-Fi name and password sent to the box as sound. */
@RunWith(RobolectricTestRunner.class)
public class WifiShareActivityTest {
    /**
     * JUnit makes a new instance per test, so this buffer starts empty each time and collects all
     * audio played during one test.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Appends each written buffer in order, so heard() decodes the whole played stream as one
     * continuous signal.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> played.write(pcm, 0, pcm.length);

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo current = ShadowWifiInfo.newInstance();
        // The connected SSID carries the quotes Android reports; the screen is expected to show
        // HomeNet without them.
        shadowOf(current).setSSID("\"HomeNet\"");
        shadowOf(wifi).setConnectionInfo(current);
        // The scan has the current network quoted, a neighbour, the current network unquoted, and
        // an empty name. The list check later expects just HomeNet and Neighbour, so quotes must
        // be stripped, duplicates merged and empty names dropped.
        shadowOf(wifi).setScanResults(Arrays.asList(network("\"HomeNet\""), network("Neighbour"), network("HomeNet"), network("")));
        // The location provider is on in both tests, so only the permission and the Wi-Fi state
        // vary between them.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The listener is static on ShadowAudioTrack, so it must be removed in tearDown or it
        // would keep writing into this test instance's buffer later on.
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    @Test
    public void share_showsTheNetworks_sendsThePickedOneAsSound() {
        // Granted before the screen opens, so the screen can list scan results at once instead of
        // requesting the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiShareActivity page = open();
        assertEquals("HomeNet", text(page.findViewById(R.id.wifi_tv_name)));
        RecyclerView list = page.findViewById(R.id.wifi_rv_list);
        assertEquals(Arrays.asList("HomeNet", "Neighbour"), names(list));
        int white = page.getResources().getColor(R.color.color_ffffff);
        // Row 0 is HomeNet, the connected network, and its name is drawn in white.
        assertEquals(white, ((TextView) list.getChildAt(0).findViewById(R.id.tv_wifi_name)).getCurrentTextColor());

        // Tapping row 1 makes Neighbour the network to send, replacing the connected one in the
        // name field.
        list.getChildAt(1).performClick();
        assertEquals("Neighbour", text(page.findViewById(R.id.wifi_tv_name)));
        ((EditText) page.findViewById(R.id.wifi_et_password)).setText("pass 1234");
        page.findViewById(R.id.wifi_tv_share).performClick();
        // Share stays disabled while the sound plays and is enabled again once the finish toast
        // appears.
        assertFalse(page.findViewById(R.id.wifi_tv_share).isEnabled());
        // Waits until the latest toast is the finish text; the start toast must have been shown at
        // some point before it.
        Family.await("the send to finish", () -> page.getString(R.string.wifi_share_send_finish).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(page.getString(R.string.wifi_share_send_start)));
        assertTrue(page.findViewById(R.id.wifi_tv_share).isEnabled());
        // The decoder gets one message: the name, the separator ",.,", the password, the separator
        // again and a closing "__". A second decoded result would add a "|" and fail the check.
        assertEquals("Neighbour,.,pass 1234,.,__", heard());
    }

    @Test
    public void noLocationPermissionOrWifiOff_saysWhatIsMissing() {
        WifiShareActivity page = open();
        // Without location permission, opening the screen requests ACCESS_FINE_LOCATION as the
        // first requested permission.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // The request is answered as denied with code 101; the screen then shows the permission
        // hint and leaves the list empty.
        page.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(page.getString(R.string.wifi_share_permission_open_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.wifi_rv_list)).getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((WifiManager) page.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        WifiShareActivity off = open();
        assertEquals(page.getString(R.string.wifi_share_wifi_open_hint), ShadowToast.getTextOfLatestToast());
        // With no network name, share only shows the name hint; no audio is played at all.
        off.findViewById(R.id.wifi_tv_share).performClick();
        assertEquals(page.getString(R.string.wifi_share_wifi_name_null_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, played.size());
    }

    /**
     * Navigates through ARouter first, then launches the screen with the Intent Screens.navigated
     * gives for that route, so a wrong route makes the test fail here.
     */
    private static WifiShareActivity open() {
        ARouter.getInstance().build("/wifishare/WifiShareActivity").navigation();
        return Screens.launch(WifiShareActivity.class, Screens.navigated("/wifishare/WifiShareActivity"));
    }

    /** The text the box's decoder gets from the tones the phone played. */
    private String heard() {
        List<String> heard = new ArrayList<>();
        // Each decoded message is collected as a UTF-8 string in arrival order.
        VoiceDecoder decoder = new VoiceDecoder(new VoiceDecoder.Callback() {
            @Override
            public void onVoiceDecoderStart() {
            }

            @Override
            public void onVoiceDecoderResult(byte[] data) {
                heard.add(new String(data, StandardCharsets.UTF_8));
            }
        });
        // The decoder is created with the same Common ids as the sender. All captured bytes are
        // fed in one putData call, and heard is read only after stop and destroy return.
        decoder.create(null, Common.COMPANY_ID, Common.APP_ID);
        decoder.start();
        byte[] pcm = played.toByteArray();
        decoder.putData(pcm, pcm.length);
        decoder.stop();
        decoder.destroy();
        // Several decoded messages would be joined with "|", e.g. "a|b".
        return String.join("|", heard);
    }

    private static ScanResult network(String ssid) {
        // Only SSID is set; the screen's filtering is checked on names alone.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    private static List<String> names(RecyclerView list) {
        // Idle first so the adapter's rows are laid out. Only the rows currently attached are
        // read.
        Screens.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i).findViewById(R.id.tv_wifi_name)));
        }
        return names;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
