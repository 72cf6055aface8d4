/*
 * onStartCommand queues at most one download per service instance, registers a receiver for the
 * download-complete broadcast and keeps the id it gets back. The receiver ignores broadcasts for
 * other ids. For its own id, it asks DownloadManager for the file's URI, then either opens the
 * package installer on it or shows a toast, and then stops the service. onDestroy unregisters the
 * receiver only if registration happened.
 */
package com.prisaren.happyfamilyphone.main.ui.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;

/**
 * Downloads the new APK (extra upgradeUrl) with the system DownloadManager under the notification
 * title upgradeTitle, shown with progress when upgradeLoading (forced upgrade), then opens the
 * installer on it and stops.
 */
public class UpgradeService extends Service {
    /**
     * -1 means nothing is queued yet; once enqueue returns an id, later start commands are ignored
     * until the service is destroyed.
     */
    private long downloadId = -1;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default -2 differs from the -1 sentinel, so a broadcast without an id never
            // matches, even before anything is queued.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) != downloadId) {
                return;
            }
            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // Null when the download did not succeed, which leads to the toast instead of an
            // install.
            Uri apk = manager.getUriForDownloadedFile(downloadId);
            if (apk != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                // NEW_TASK is needed to start an activity from a Service, and the read grant lets
                // the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            } else {
                ToastHelp.showShort("下载失败，请稍后重试");
            }
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("upgradeUrl");
        // A missing URL stops the service only when nothing is in progress; a repeated start
        // during a download is ignored, so the first download keeps running.
        if (TextUtils.isEmpty(url) || downloadId != -1) {
            if (downloadId == -1) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(intent.getStringExtra("upgradeTitle"))
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(intent.getBooleanExtra("upgradeLoading", false)
                            ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                            : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                    .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "prisaren_" + System.currentTimeMillis() + ".apk");
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // From Android 13, a runtime receiver must declare an export flag; it is exported
            // because the completion broadcast comes from the system's download process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
            // The receiver is registered before enqueue. This method and onReceive both run on the
            // main thread, so downloadId is set before any completion is handled.
            registered = true;
            downloadId = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        } catch (RuntimeException e) {
            ToastHelp.showShort("下载失败，请稍后重试");
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (registered) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
