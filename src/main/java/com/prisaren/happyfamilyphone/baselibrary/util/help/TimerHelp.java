package com.prisaren.happyfamilyphone.baselibrary.util.help;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A repeating tick on the main thread: the first update comes delay ms after execute, then one
 * every period ms. update receives the number of whole periods since execute, so with period 1000
 * it is the elapsed seconds: 0 at once for delay 0, 1 first for delay 1000. A timer can be
 * cancelled and executed again; destroy stops it for good.
 */
public class TimerHelp {

    private final long period;
    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;
    private boolean destroyed;

    public TimerHelp(long period, long delay) {
        this.period = period > 0 ? period : 1000;
        this.delay = Math.max(delay, 0);
    }

    /**
     * Starts counting from 0 again, replacing any task that is running.
     */
    public void execute(final ExecuteTask task) {
        cancel();
        if (destroyed || task == null) {
            return;
        }
        final long start = SystemClock.uptimeMillis();
        tick = new Runnable() {
            private int count = (int) (delay / period);

            @Override
            public void run() {
                if (tick != this) {
                    return;
                }
                handler.postAtTime(this, start + delay + (count - delay / period + 1) * period);
                task.update(count++);
            }
        };
        handler.postAtTime(tick, start + delay);
    }

    public void cancel() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }

    public void destroy() {
        cancel();
        destroyed = true;
    }

    public interface ExecuteTask {
        void update(int count);
    }
}
