/*
 * Finds a reachable address for the VRM server on one background thread, then points EvmHelp and
 * the request layer at it. It tries the domain first, then a fixed IP whose certificate is still
 * checked against the domain, then an encrypted HTTP DNS lookup; each step is queued only when the
 * one before it fails. The service stops itself on the first success, or when the lookup also
 * fails. The preference key httpdns_ip carries the chosen IP between starts: it is applied before
 * probing, cleared when the domain works, and rewritten when an IP works.
 */
package com.prisaren.happyfamilyphone.baselibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.HttpDNSDesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 检测vrm连接
 */
public class CheckVrmService extends Service {
    /**
     * Shared by all three steps; each step overwrites it, and its finally block disconnects it
     * before the next queued step can start, which works only because the steps run one after
     * another on one thread.
     */
    private HttpURLConnection connection;
    /**
     * Used as both the connect and the read timeout, in milliseconds, so one step can take about
     * 3000 + 3000 = 6000 ms before it falls through to the next.
     */
    private int timeout = 3000;
    /**
     * Created in the constructor, then shut down and set to null in onDestroy; the later steps
     * test it before queuing.
     */
    private ExecutorService singleExecutor;

    /**
     * 通过ip访问时，证书须与vrm域名匹配
     */
    private static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Ignores the hostname it is given, which is the bare IP, and runs the platform's
            // default check against vrm.example, so the IP request passes only if the server's
            // certificate is valid for that domain.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify("vrm.example", session);
        }
    };

    public CheckVrmService() {
        singleExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A saved IP is applied at once, on the main thread, so requests made while the probe runs
        // use the last working address instead of whatever EvmHelp held before.
        String savedHttpDnsIp = SpHelp.getInstance().getString("httpdns_ip");
        Log.d("CheckVrmService", "onStartCommand httpDnsIp=" + savedHttpDnsIp);
        if (!TextUtils.isEmpty(savedHttpDnsIp)) {
            resetEvmHelpUrl("https://" + savedHttpDnsIp);
        }

        // Probing always starts with the domain, even when a saved IP exists, so a domain that
        // works again replaces the saved IP.
        checkVrm();

        return super.onStartCommand(intent, flags, startId);
    }

    private void checkVrm() {
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String localUrl = "https://vrm.example/test.html";
                    Log.d("CheckVrmService", "checkVrm localUrl=" + localUrl);
                    URL url = new URL(localUrl);
                    connection = (HttpURLConnection) url.openConnection();

                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);

                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    Log.d("CheckVrmService", "checkVrm responseCode=" + responseCode);
                    // Only an exact 200 counts as reachable; a redirect or error code moves on to
                    // the IP check, just as an exception does.
                    if (responseCode == 200) {
                        String serverHost = "https://vrm.example";
                        Log.d("CheckVrmService", "checkVrm serverHost=" + serverHost);
                        resetEvmHelpUrl(serverHost);
                        // The domain works, so the saved IP is dropped and the next start will not
                        // apply it in advance.
                        SpHelp.getInstance().remove("httpdns_ip");
                        CheckVrmService.this.stopSelf();
                    } else {
                        // Queued on the same single thread, so it runs only after this task's
                        // finally block has disconnected the current connection.
                        checkVrmIp();
                    }
                } catch (Exception e) {
                    checkVrmIp();
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });

    }

    /**
     * Called from onStartCommand on the main thread and from the probe tasks on the executor
     * thread.
     */
    private void resetEvmHelpUrl(String serverHost) {
        Log.d("CheckVrmService", "resetEvmHelpUrl serverHost=" + serverHost);
        EvmHelp.getInstance().setUrl(serverHost);
        RequestHelp.getInstance().initLService();
    }

    /**
     * 使用ip检测
     */
    private void checkVrmIp() {
        ExecutorService executor = singleExecutor;
        // Skips the step once onDestroy has shut the executor down or set the field to null;
        // calling execute on a shut-down executor would throw RejectedExecutionException.
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String localUrl = "https://203.0.113.10/test.html";
                    Log.d("CheckVrmService", "checkVrmIp localUrl=" + localUrl);
                    URL url = new URL(localUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    ((HttpsURLConnection) connection).setHostnameVerifier(DO_NOT_VERIFY);
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);

                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    Log.d("CheckVrmService", "checkVrmIp responseCode=" + responseCode);
                    if (responseCode == 200) {
                        String serverHost = "https://203.0.113.10";
                        Log.d("CheckVrmService", "checkVrmIp serverHost=" + serverHost);
                        resetEvmHelpUrl(serverHost);
                        // Saving the fixed IP makes later starts apply it in onStartCommand before
                        // the domain probe.
                        SpHelp.getInstance().save("httpdns_ip", "203.0.113.10");
                        CheckVrmService.this.stopSelf();
                    } else {
                        getHttpDns();
                    }

                } catch (Exception e) {
                    getHttpDns();
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });

    }

    private void getHttpDns() {
        // The domain is encrypted with the key before the lookup, and the same key decrypts the
        // answer below; this runs on whichever thread calls getHttpDns, which here is the executor
        // thread.
        String encrypt = HttpDNSDesUtil.encrypt("vrm.example", "YOUR_HTTPDNS_KEY");
        Log.d("CheckVrmService", "getHttpDns encrypt=" + encrypt);
        ExecutorService executor = singleExecutor;
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String localUrl = "http://119.29.29.29/d?dn=" + encrypt + "&id=YOUR_HTTPDNS_ID";
                    Log.d("CheckVrmService", "getHttpDns localUrl=" + localUrl);
                    URL url = new URL(localUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);

                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    Log.d("CheckVrmService", "getHttpDns responseCode=" + responseCode);
                    if (responseCode == 200) {
                        String result = is2String(connection.getInputStream());
                        Log.d("CheckVrmService", "getHttpDns result=" + result);
                        String decrypt = HttpDNSDesUtil.decrypt(result, "YOUR_HTTPDNS_KEY");
                        Log.d("CheckVrmService", "getHttpDns decrypt=" + decrypt);
                        final String httpDnsIp = decrypt;
                        String serverHost = "https://" + httpDnsIp;
                        resetEvmHelpUrl(serverHost);
                        SpHelp.getInstance().save("httpdns_ip", httpDnsIp);
                        CheckVrmService.this.stopSelf();
                    } else {
                        // This is the last fallback, so a non-200 answer or any exception stops
                        // the service and leaves the current URL and the saved IP as they were.
                        CheckVrmService.this.stopSelf();
                    }
                } catch (Exception e) {
                    CheckVrmService.this.stopSelf();
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        try {
                            // On a failed request getInputStream throws; that is caught here so
                            // that disconnect still runs.
                            connection.getInputStream().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so a body "ab\ncd"
     * becomes "abcd"; it uses the platform default charset and does not close the stream.
     */
    public static String is2String(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }
        return buffer.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (singleExecutor != null) {
            // Tasks already queued still run after shutdown, but later execute calls are rejected;
            // the guards in checkVrmIp and getHttpDns test this state and the null.
            singleExecutor.shutdown();
            singleExecutor = null;
        }
    }
}
