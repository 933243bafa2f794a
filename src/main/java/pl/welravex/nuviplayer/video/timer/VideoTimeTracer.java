/*
 * A thread that, every 500 ms while running, posts an empty Message to its Handler, giving the
 * handler a periodic tick; stopTracer clears the flag and drops queued messages.
 */
package pl.welravex.nuviplayer.video.timer;

import android.os.Handler;
import android.os.Message;

import timber.log.Timber;

/**
 * Thread measuring time events in player
 */
public class VideoTimeTracer extends Thread {

    private static final int SOME_DELAY = 500;

    /**
     * Volatile so the loop sees a false value written by stopTracer from another thread.
     */
    private volatile boolean runThread;

    private final Handler handler;

    public VideoTimeTracer(Handler handler) {
        this.handler = handler;
        this.runThread = true;
    }

    @Override
    public void run() {
        while (isRunning()) {

            try {
                Thread.sleep(SOME_DELAY);
            } catch (InterruptedException e) {
                Timber.w(e);
            }

            // A null handler ends the thread after its first sleep.
            if (handler == null)
                return;

            Message msg = handler.obtainMessage();

            handler.sendMessage(msg);
        }
    }

    public synchronized void stopTracer() {
        Timber.d("Turn off tracer");
        runThread = false;

        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private boolean isRunning() {
        return runThread;
    }
}
