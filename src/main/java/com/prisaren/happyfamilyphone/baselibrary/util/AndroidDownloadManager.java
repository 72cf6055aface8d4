/*
 * Queues one download with the system DownloadManager and reports its result from the completion
 * broadcast. download registers the receiver first, then enqueues and stores the returned id. The
 * receiver drops completions for other ids, reads the status row for its own, and hands the result
 * to finish. finish unregisters the receiver and calls the listener. downloadId holds only the
 * latest enqueued id.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

/**
 * One file downloaded by the system DownloadManager into DCIM/<dirName>, with a notification
 * titled title. The listener hears onPrepare once queued, then onSuccess or onFailed.
 */
public class AndroidDownloadManager {

    private final Context context;
    private final String url;
    private final String title;
    private final String dirName;
    private AndroidDownloadManagerListener listener;
    /**
     * Stays -1 until enqueue returns; the receiver compares broadcast ids against it.
     */
    private long downloadId = -1;

    public AndroidDownloadManager(Context context, String url, String title, String dirName) {
        // Keeping the application context means the registered receiver holds no reference to an
        // Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.title = title;
        this.dirName = dirName;
    }

    public AndroidDownloadManager setListener(AndroidDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // A path ending in /clip.mp4 gives "clip.mp4". With no last segment the name becomes
            // the current millis plus ".mp4".
            String name = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = System.currentTimeMillis() + ".mp4";
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(title)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, dirName + "/" + name);
            request.allowScanningByMediaScanner();
            // Registered before enqueue, so a download that finishes very fast still finds a
            // listener. On API 33 and above the flagged overload is used, and RECEIVER_EXPORTED
            // lets the system's broadcast in.
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            downloadId = manager.enqueue(request);
        } catch (RuntimeException e) {
            // Any failure here, for example a URL scheme the Request rejects, ends in
            // finish(false), which also unregisters a receiver already registered; onPrepare is
            // then skipped.
            e.printStackTrace();
            finish(false);
            return;
        }
        if (listener != null) {
            listener.onPrepare();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The default -2 differs from the initial -1, so a broadcast with no id never matches,
            // even before enqueue.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) != downloadId) {
                return;
            }
            // Stays false when the row is gone or the query throws, for example after the download
            // was removed.
            boolean success = false;
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
                if (cursor != null && cursor.moveToFirst()) {
                    success = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            finish(success);
        }
    };

    /**
     * Each call gives exactly one of onSuccess or onFailed. A failure unregisters without needing
     * any broadcast.
     */
    private void finish(boolean success) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
        if (listener != null) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailed();
            }
        }
    }

    public interface AndroidDownloadManagerListener {
        void onPrepare();

        void onSuccess();

        void onFailed();
    }
}
