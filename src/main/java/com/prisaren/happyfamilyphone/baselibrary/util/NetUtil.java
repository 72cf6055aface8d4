/*
 * Answers whether the device is connected, on Wi-Fi, or on Wi-Fi through a proxy, all from the
 * active NetworkInfo. A broadcast receiver turns connectivity changes into an EventBus event.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Network state read from ConnectivityManager.
 */
public class NetUtil {

    /**
     * Uses the application context. A missing manager or no active network gives null, which every
     * caller treats as not connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The network must also be connected, so a Wi-Fi network that is still connecting gives false.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True on Wi-Fi with an HTTP proxy set, either on the network or through the proxy system
     * properties.
     */
    public static boolean isWifiProxy(Context context) {
        // Only Wi-Fi is checked; a proxy on a mobile network gives false.
        if (!isWifi(context)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo proxy = cm.getDefaultProxy();
        // A network proxy counts only with a non-empty host and a positive port.
        if (proxy != null && !TextUtils.isEmpty(proxy.getHost()) && proxy.getPort() > 0) {
            return true;
        }
        String host = System.getProperty("http.proxyHost");
        // Falls back to JVM properties. With a host set and port "8888" the result is true. A
        // missing or non-numeric port parses to -1 and gives false.
        return !TextUtils.isEmpty(host) && FormatUtil.parseIntSafely(System.getProperty("http.proxyPort"), -1) > 0;
    }

    /**
     * Registered for CONNECTIVITY_ACTION. Posts "net_connected_flag" while connected, also for the
     * sticky broadcast delivered at registration (the main screen's start-up checks run on it).
     */
    public static class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored in case the receiver is registered for more than one
            // action.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            // A disconnect posts nothing, so subscribers never hear of lost connections. Each
            // broadcast while connected posts a new event, so repeats can arrive.
            if (hasConnection(context)) {
                BaseEvent<Object> event = new BaseEvent<>();
                event.setFlag("net_connected_flag");
                EventBus.getDefault().post(event);
            }
        }
    }
}
