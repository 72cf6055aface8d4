/*
 * Drives the Wi-Fi sharing screen: it reads the current SSID, builds a list of unique scanned
 * network names, and sends a network name and password through VoiceLib. The view is held through
 * a SoftReference, and every call checks it before use. init creates the Wi-Fi and location
 * managers and a VoiceLib bound to the view's context, so a view must be attached first. After
 * shareWifi sends, the share button stays off until VoiceLib reports state 6, which turns it back
 * on. destroy releases the VoiceLib.
 */
package com.prisaren.happyfamilyphone.wifishar.presenter;

import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.wifishar.R;
import com.prisaren.happyfamilyphone.wifishar.contract.WifiShareContract;

import hx.ilinc.unity.VoiceLib;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class WifiSharePresenterImpl implements WifiShareContract.WifiSharePresenter {

    /**
     * A SoftReference can be cleared by the garbage collector, so each use checks both mView and
     * mView.get().
     */
    private SoftReference<WifiShareContract.WifiShareView> mView;
    private WifiManager wm;
    private LocationManager lm;
    private VoiceLib voiceUtils;

    @Override
    public void attachView(WifiShareContract.WifiShareView view) {
        // Set before init, because init reads the view's context to create the VoiceLib.
        mView = new SoftReference<>(view);
        init();

    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadWifiInfo() {
        // Any entry point that finds a manager still null runs init, which sets up the managers
        // and the VoiceLib together.
        if (wm == null) {
            init();
        }
        if (wm.isWifiEnabled()) {
            WifiInfo info = wm.getConnectionInfo();
            if (!TextUtils.isEmpty(info.getSSID())) {
                // The SSID is returned in double quotes, which are removed; "\"Home\"" becomes
                // Home.
                String wifiSsid = info.getSSID().replace("\"", "");
                if (mView != null && mView.get() != null) {
                    mView.get().setWifiName(wifiSsid);
                }
            }
        }
    }


    @Override
    public void shareWifi(String name, String pwd) {
        // Nothing happens, not even a toast, when no view is attached.
        if (mView != null && mView.get() != null) {

            if (voiceUtils == null) {
                init();
            }

            // An empty name stops the share with a hint, before the volume changes or anything is
            // sent.
            if (TextUtils.isEmpty(name)) {
                ToastHelp.showShort(R.string.wifi_share_wifi_name_null_hint);
                return;
            }

            //若当前音量为静音或者较低得其它值，则将音量调至当前设备最大值的一半
            AudioManager audioManager = (AudioManager) mView.get().getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // When music volume is under half of its maximum it is raised to that half; with
                // max 15 and volume 3, it is set to 7.
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (volume == 0 || volume < max / 2) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
                }
            }

            // An empty password is sent as "__", so the message keeps the same three fields.
            String password = TextUtils.isEmpty(pwd) ? "__" : pwd;
            // For example, name Home with no password gives "Home,.,__,.,__".
            String content = name + ",.," + password + ",.,__";
            // The share button stays disabled until the VoiceLib callback reports state 6.
            voiceUtils.startListen();
            voiceUtils.sendMsg(content);
            mView.get().changeShareBtnState(false);
        }

    }

    @Override
    public void loadWifiList() {
        if (lm == null) {
            init();
        }
        boolean permissionOpen = true;
        if (mView != null && mView.get() != null) {
            permissionOpen = mView.get().getPermission();
        } else {
            // With no view attached this leaves permissionOpen false, so the permission hint is
            // shown.
            permissionOpen = mView != null && mView.get() != null;
        }
        // Scanning also needs the GPS provider to be on; if it is off, the permission hint is
        // shown even when permission is granted.
        if (permissionOpen && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (wm.isWifiEnabled()) {
                List<ScanResult> wifiList = wm.getScanResults();
                List<String> wifiNameList = new ArrayList<>();
                if (wifiList != null && wifiList.size() > 0) {
                    for (int i = 0; i < wifiList.size(); i++) {
                        // Skips null results and empty SSIDs, and lists each name once; two access
                        // points that broadcast Home give one row.
                        if (wifiList.get(i) != null && !TextUtils.isEmpty(wifiList.get(i).SSID)) {
                            String wifi = wifiList.get(i).SSID.replace("\"", "");
                            if (!wifiNameList.contains(wifi)) {
                                wifiNameList.add(wifi);
                            }
                        }
                    }
                }
                if (mView != null && mView.get() != null) {
                    mView.get().setWifiList(wifiNameList);
                }

            } else {
                if (mView != null && mView.get() != null) {
                    // With Wi-Fi off, the view's list is cleared before the hint asks the user to
                    // turn Wi-Fi on.
                    mView.get().setWifiList(new ArrayList<>());
                }
                ToastHelp.showShort(R.string.wifi_share_wifi_open_hint);
            }

        } else {
            ToastHelp.showShort(R.string.wifi_share_permission_open_hint);
        }

    }

    @Override
    public void destroy() {
        // Stops and releases the VoiceLib; a later shareWifi creates a new one through init.
        if (voiceUtils != null) {
            voiceUtils.endListen();
            voiceUtils.onDestroy();
            voiceUtils = null;
        }

    }


    /**
     * Each call replaces both managers and builds a new VoiceLib with a new callback.
     */
    private void init() {
        wm = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        lm = (LocationManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        voiceUtils = new VoiceLib(mView.get().getContext());
        voiceUtils.setOnlySend(true);
        voiceUtils.setVoiceLibInterface(new VoiceLib.VoiceLibInterface() {
            @Override
            public void voiceCallback(String s, boolean b) {

            }

            @Override
            public void voiceStateCallback(int i) {
                Log.i("wifi share :", "share code ----- " + i);
                // State 5 only shows the send-start toast; state 6 shows the finish toast, stops
                // listening and turns the share button back on.
                if (5 == i) {
                    ToastHelp.showShort(R.string.wifi_share_send_start);
                } else if (6 == i) {
                    ToastHelp.showShort(R.string.wifi_share_send_finish);
                    voiceUtils.endListen();
                    if (mView != null && mView.get() != null) {
                        mView.get().changeShareBtnState(true);
                    }
                }
            }
        });
    }
}
