/*
 * showText and showView each build a Toast and pass it through onMain to show. show cancels the
 * toast held in the toast field, then stores and shows the new one. cancel clears that same field
 * on the main thread. Because every read and write of the field happens inside a main-thread
 * action, no locking is needed around it.
 */
package com.prisaren.happyfamilyphone.baselibrary.toast;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

/**
 * Shows one toast at a time: a new one replaces the one on screen. Calls from any thread are
 * carried out on the main thread.
 */
public class ToastManager {

    private static volatile ToastManager instance;
    /**
     * Bound to the main looper, so posted actions run on the UI thread whichever thread first
     * created the manager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The toast last shown, or null after cancel; it is touched only inside onMain actions, so
     * only on the main thread.
     */
    private Toast toast;

    public static ToastManager getInstance() {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    public void showText(final String text, final int duration, final int gravity, final int xOffset, final int yOffset) {
        // Toast.makeText runs inside the main-thread action, with the application context rather
        // than an activity, so no page needs to be alive.
        onMain(() -> show(Toast.makeText(BaseApplication.getInstance(), text, duration), gravity, xOffset, yOffset));
    }

    public void showView(final View view, final int duration, final int gravity, final int xOffset, final int yOffset) {
        onMain(() -> {
            // A custom-view toast; the view and the caller's duration are set before show applies
            // gravity and offsets.
            Toast t = new Toast(BaseApplication.getInstance());
            t.setView(view);
            t.setDuration(duration);
            show(t, gravity, xOffset, yOffset);
        });
    }

    public void cancel() {
        onMain(() -> {
            if (toast != null) {
                toast.cancel();
                // Nulled so the next show does not cancel a toast that is already gone.
                toast = null;
            }
        });
    }

    private void show(Toast next, int gravity, int xOffset, int yOffset) {
        // The previous toast is cancelled first, so at most one toast from this manager is queued
        // or on screen.
        if (toast != null) {
            toast.cancel();
        }
        next.setGravity(gravity, xOffset, yOffset);
        toast = next;
        next.show();
    }

    private void onMain(Runnable action) {
        // On the main thread the action runs at once, in order with the caller; from other threads
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
