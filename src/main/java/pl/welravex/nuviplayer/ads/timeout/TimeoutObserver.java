package pl.welravex.nuviplayer.ads.timeout;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Watches an ad that loads or stalls: if it is not stopped within the timeout, the callback hears
 * onAdTimeout on the main thread.
 */
public class TimeoutObserver {

    static final long TIMEOUT_MS = 10000;

    private final TimeoutObserverCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;
    private volatile boolean timerStarted;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            timerStarted = false;
            callback.onAdTimeout();
        }
    };

    public TimeoutObserver(TimeoutObserverCallback callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        handler.removeCallbacks(timeout);
        startedAt = SystemClock.elapsedRealtime();
        timerStarted = true;
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    public synchronized void stop() {
        handler.removeCallbacks(timeout);
        if (timerStarted) {
            timerStarted = false;
            callback.onAdTimerStop(SystemClock.elapsedRealtime() - startedAt);
        }
    }

    public synchronized boolean isTimerStarted() {
        return timerStarted;
    }
}
