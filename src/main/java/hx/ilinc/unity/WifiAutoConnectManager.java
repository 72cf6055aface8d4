/*
 * connect runs joinNetwork on a new thread and posts the result to a Handler on the context's main
 * looper, where it is logged and passed to the current WifiCallback. joinNetwork turns Wi-Fi on if
 * needed and polls until it is enabled. It then adds the configuration built by createConfig,
 * enables only that network and reconnects. Finally it polls until the supplicant reports a
 * completed connection to the quoted SSID. Each wait polls every STEP_MS up to TIMEOUT_MS, and an
 * interrupt gives false.
 */
package hx.ilinc.unity;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * Joins a Wi-Fi network by name and password on a worker thread, then reports on the context's
 * main thread whether the device got onto that network within the timeout.
 */
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    public interface WifiCallback {
        void changeWifi(boolean isChanged);
    }

    private static final String TAG = "WifiAutoConnect";
    /**
     * 15000 / 500 gives at most 30 polls for each of the two waits.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final int STEP_MS = 500;

    private final WifiManager mWifiManager;
    /**
     * Volatile because it may be set from any thread and is read on the main thread.
     */
    private volatile WifiCallback mWifiCallback;

    public WifiAutoConnectManager(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    public void setWifiCallback(WifiCallback callback) {
        mWifiCallback = callback;
    }

    public void connect(final String ssid, final String password, final WifiCipherType type, final Context context) {
        // Created on the calling thread but bound to the main looper, so the result is always
        // delivered on the main thread.
        final Handler handler = new Handler(context.getMainLooper());
        new Thread("WifiAutoConnect") {
            @Override
            public void run() {
                final boolean ok = joinNetwork(ssid, password, type);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.getIn().addlog(TAG, "connect " + ssid + ": " + ok);
                        if (null != mWifiCallback) {
                            mWifiCallback.changeWifi(ok);
                        }
                    }
                });
            }
        }.start();
    }

    private boolean joinNetwork(String ssid, String password, WifiCipherType type) {
        // Fails at once only when Wi-Fi is off and cannot be switched on.
        if (!mWifiManager.isWifiEnabled() && !mWifiManager.setWifiEnabled(true)) {
            return false;
        }
        // Exits as soon as Wi-Fi reports enabled; after the timeout the method goes on regardless.
        for (int waited = 0; !mWifiManager.isWifiEnabled() && waited < TIMEOUT_MS; waited += STEP_MS) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // addNetwork returns -1 when the configuration is rejected.
        int netId = mWifiManager.addNetwork(createConfig(ssid, password, type));
        // Passing true to enableNetwork disables all other configured networks, so the device is
        // steered to this one.
        if (netId < 0 || !mWifiManager.enableNetwork(netId, true)) {
            return false;
        }
        mWifiManager.reconnect();
        for (int waited = 0; waited < TIMEOUT_MS; waited += STEP_MS) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            // getConnectionInfo reports a UTF-8 SSID wrapped in quotes, so the name is quoted the
            // same way before comparing, e.g. Home becomes "Home".
            if (null != info && SupplicantState.COMPLETED == info.getSupplicantState()
                    && ("\"" + ssid + "\"").equals(info.getSSID())) {
                return true;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // Quotes mark the SSID as a plain string rather than hex digits.
        config.SSID = "\"" + ssid + "\"";
        if (WifiCipherType.WIFICIPHER_WEP == type) {
            // A quoted WEP key is read as ASCII; slot 0 holds it and is used for sending.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (WifiCipherType.WIFICIPHER_WPA == type) {
            // A quoted pre-shared key is taken as a passphrase, not a raw hex key.
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // NOPASS and INVALID both produce an open network with no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}
